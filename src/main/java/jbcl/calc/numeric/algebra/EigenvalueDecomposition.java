package jbcl.calc.numeric.algebra;

import java.io.Serializable;

/**
 *<P>
 *Eigenvalues and eigenvectors of a square matrix A, so that A*V = V*D, computed by JAMA.
 *For a symmetric matrix the eigenvalues are real and come in ascending order, and the columns of V
 *are the eigenvectors in the same order.
 *</P>
 */
public class EigenvalueDecomposition implements Serializable {

  /**
   * The decomposition done by JAMA.
   * @serial decomposition.
   */
  private final Jama.EigenvalueDecomposition evd;

  /**
   * UID
   */
  private static final long serialVersionUID = 1L;

  /**
   * Decomposes a square matrix; the matrix itself is not modified.
   * @param arg Square matrix.
   */
  public EigenvalueDecomposition(Matrix arg) {
    // JAMA uses its symmetric algorithm only for an exactly symmetric matrix; otherwise
    // eigenvalues may be complex.
    evd = new Jama.Matrix(arg.getArray()).eig();
  }

  /**
   * @return a new array with the real parts of the eigenvalues.
   */
  public double[] getRealEigenvalues() {
    // The copy gives the caller its own array.
    return evd.getRealEigenvalues().clone();
  }

  /**
   * @return block diagonal matrix of the eigenvalues.
   */
  public Matrix getD() {
    // Matrix keeps the array it is given, so this wraps JAMA's array directly.
    return new Matrix(evd.getD().getArray());
  }

  /**
   * @return matrix whose columns are the eigenvectors.
   */
  public Matrix getV() {
    return new Matrix(evd.getV().getArray());
  }
}
