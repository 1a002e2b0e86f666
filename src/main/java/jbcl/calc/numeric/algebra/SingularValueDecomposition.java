package jbcl.calc.numeric.algebra;

import java.io.Serializable;

/**
 *<P>
 *Singular value decomposition A = U*S*V' of an m*n matrix with m &gt;= n, computed by JAMA.
 *The singular values come in decreasing order, and the columns of V follow them.
 *</P>
 */
public class SingularValueDecomposition implements Serializable {

  /**
   * The decomposition done by JAMA.
   * @serial decomposition.
   */
  private final Jama.SingularValueDecomposition svd;

  /**
   * UID
   */
  private static final long serialVersionUID = 1L;

  /**
   * Decomposes a matrix; the matrix itself is not modified.
   * @param arg Matrix with no fewer rows than columns.
   */
  public SingularValueDecomposition(Matrix arg) {
    // Only V is exposed; U and the singular values stay in the JAMA object.
    svd = new Jama.SingularValueDecomposition(new Jama.Matrix(arg.getArray()));
  }

  /**
   * @return matrix whose columns are the right singular vectors.
   */
  public Matrix getV() {
    // Matrix keeps the array it is given, so this wraps JAMA's array directly.
    return new Matrix(svd.getV().getArray());
  }
}
