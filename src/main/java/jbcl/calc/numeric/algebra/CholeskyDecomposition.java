package jbcl.calc.numeric.algebra;

import java.io.Serializable;

/**
 *<P>
 *Calculates the Cholesky decomposition of a matrix, so that the matrix A (n*n) can be expressed as the
 *product of a lower triangular matrix L and its transpose:
 *A=L*L'
 *<P>
 *In other words L=Cholesky(A) if A(i,j)=SUMk(1,j-1)[L(i,k)*L(j,k)] +
 *L(i,j)*L(j,j)=sqrt[A(j,j)-SUMk(1,j-1)[L(j,k)*L(j,k)]])
 *</P>
 */
public class CholeskyDecomposition implements Serializable {

  /******************************************************************************/
  /*********************************Attributes***********************************/
  /******************************************************************************/

  /**
   * Array for internal storage of decomposition.
   * @serial internal array storage.
   */
  private double[][] factor;

  /**
   * Row and column dimension (square matrix).
   * @serial matrix dimension.
   */
  private int order;

  /**
   * Symmetric and positive definite flag.
   * @serial is symmetric.
   */
  private boolean spd;

  /**
   * UID
   */
  private static final long serialVersionUID = -8136171536776125453L;

  /******************************************************************************/
  /***********************************Methods************************************/
  /******************************************************************************/

  /**
   <P><b>Cholesky algorithm</b>
    Calculates the Cholesky decomposition of the input matrix.
    @param arg Square matrix.
    */
  public CholeskyDecomposition(Matrix arg) {
    //use internal objects for paramenter matrix
    final double[][] a = arg.getArray();

    // Initialize.
    order = arg.nRows();
    factor = new double[order][order];
    // A non-square input is flagged here, and solve then refuses it.
    spd = (arg.nColumns() == order);

    // Main loop.
    for (int j = 0; j < order; j++) {
      double[] rowJ = factor[j];

      // Compute factor and sum up elements.
      double sumAux = 0.0;

      // Row j is filled left to right because each L[j][k] needs rowJ[0..k-1] from earlier passes
      // and row k, which is already complete since k < j.
      for (int k = 0; k < j; k++) {
        double[] rowK = factor[k];
        double sumAux2 = 0.0;
        for (int i = 0; i < k; i++) {
          sumAux2 += rowK[i] * rowJ[i];
        }
        rowJ[k] = (a[j][k] - sumAux2) / factor[k][k]; //calculate L
        sumAux += rowJ[k] * rowJ[k];
        // Symmetry is checked by comparing the upper entry a[k][j] with the lower one; only the
        // lower triangle feeds L.
        spd &= (a[k][j] == a[j][k]);
      }
      sumAux = a[j][j] - sumAux;
      spd &= (sumAux > 0);
      // Clamping to zero avoids a NaN square root. A zero pivot then makes later divisions
      // infinite, but spd is already false, so solve never uses such a factor.
      factor[j][j] = Math.sqrt(Math.max(sumAux, 0));
      for (int k = j + 1; k < order; k++) {
        factor[j][k] = 0.0;
      }
    }
  }

  /**
   * Is the matrix symmetric and positive definite?
   * @return Matrix symmetric and positive definite.
   */
  public boolean isSPD() {
    return spd;
  }

  /**
    @return Triangular factor L given CholeskyDecomposition(A)= [LL'].
    */
  public Matrix getL() {
    return new Matrix(factor);
  }

  /**
    @param arg A Y.
    @return X such that L*L'*X = Y.
    @exception IllegalArgumentException  Matrix row dimensions must agree.
    @exception RuntimeException  Matrix is not symmetric positive definite.
    */
  public Matrix solve(Matrix arg) {
    if (arg.nRows() != order) {
      throw new IllegalArgumentException("Matrix row dimensions must agree.");
    }
    if (!spd) {
      throw new RuntimeException("Matrix is not symmetric positive definite.");
    }

    // Copy right hand side.
    double[][] x = arg.cloneData();
    int nx = arg.nColumns();

    // Solve L*Y = B;
    for (int k = 0; k < order; k++) {
      // Each column of the right-hand side is solved independently.
      for (int i = 0; i < nx; i++) {
        for (int j = 0; j < k; j++) {
          // This is forward substitution: rows j < k of x already hold Y.
          x[k][i] -= x[j][i] * factor[k][j];
        }
        x[k][i] /= factor[k][k];
      }
    }

    // Solve L'*X = Y;
    for (int k = order - 1; k >= 0; k--) {
      for (int i = 0; i < nx; i++) {
        for (int j = k + 1; j < order; j++) {
          // Back substitution reads L' by transposing the indices into factor[j][k]; rows below k
          // already hold X.
          x[k][i] -= x[j][i] * factor[j][k];
        }
        x[k][i] /= factor[k][k];
      }
    }
    return new Matrix(x);
  }
}
