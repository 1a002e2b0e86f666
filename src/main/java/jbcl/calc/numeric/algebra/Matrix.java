package jbcl.calc.numeric.algebra;

import java.io.Serializable;

/**
 *<P>
 *Dense matrix of doubles, stored by rows. The decompositions and the determinant are handed on to
 *JAMA.
 *</P>
 */
public class Matrix implements Serializable {

  /**
   * Rows of the matrix; the array given to the constructor is kept, not copied.
   * @serial internal array storage.
   */
  private final double[][] data;

  /**
   * UID
   */
  private static final long serialVersionUID = 1L;

  /**
   * Wraps the given rows.
   * @param data rows of the matrix, all of the same length.
   */
  public Matrix(double[][] data) {
    // The array is not copied, so later changes to it show in this matrix and in any result
    // computed from it.
    this.data = data;
  }

  /**
   * @return the internal array, not a copy.
   */
  public double[][] getArray() {
    return data;
  }

  /**
   * @return a deep copy of the elements.
   */
  public double[][] cloneData() {
    double[][] copy = new double[data.length][];
    for (int i = 0; i < data.length; i++) {
      copy[i] = data[i].clone();
    }
    return copy;
  }

  public int nRows() {
    return data.length;
  }

  public int nColumns() {
    // An empty matrix has 0 columns; otherwise the first row's length is taken for all rows.
    return data.length == 0 ? 0 : data[0].length;
  }

  public double get(int row, int column) {
    return data[row][column];
  }

  /**
   * @return a new matrix, the transpose of this one.
   */
  public Matrix transpose() {
    // Example: a 2 x 3 matrix gives a 3 x 2 transpose.
    double[][] t = new double[nColumns()][nRows()];
    for (int i = 0; i < nRows(); i++) {
      for (int j = 0; j < nColumns(); j++) {
        t[j][i] = data[i][j];
      }
    }
    return new Matrix(t);
  }

  /**
   * @return determinant of this square matrix.
   */
  public double det() {
    // The matrix must be square.
    return new Jama.Matrix(data).det();
  }

  /**
   * @return eigenvalue decomposition of this square matrix.
   */
  public EigenvalueDecomposition eig() {
    return new EigenvalueDecomposition(this);
  }

  /**
   * @return singular value decomposition of this matrix (rows not fewer than columns).
   */
  public SingularValueDecomposition svd() {
    // The matrix needs at least as many rows as columns.
    return new SingularValueDecomposition(this);
  }
}
