/*
 * Checks symmetric eigendecomposition, with ascending eigenvalues and eigenvector columns in V. It
 * also checks singular value decomposition ordered by decreasing value, and determinants.
 */
package jbcl.calc.numeric.algebra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MatrixTest {

	@Test
	public void eigenvaluesOfSymmetricMatrixAscend() {
		double[][] a = { { 2, -1, 0 }, { -1, 2, -1 }, { 0, -1, 2 } };
		EigenvalueDecomposition e = new Matrix(a).eig();
		double s = Math.sqrt(2);
		double[] values = e.getRealEigenvalues();
		// The tridiagonal 2, -1 matrix has eigenvalues 2 - 2cos(k pi/4) for k = 1 to 3, that is 2
		// - sqrt2, 2 and 2 + sqrt2.
		assertArrayEquals(new double[] { 2 - s, 2, 2 + s }, values, 1e-12);
		Matrix v = e.getV();
		for (int k = 0; k < 3; k++) {
			assertEquals(values[k], e.getD().get(k, k), 1e-12);
			// column k is an eigenvector for eigenvalue k
			for (int i = 0; i < 3; i++) {
				double av = 0;
				for (int j = 0; j < 3; j++) av += a[i][j] * v.get(j, k);
				assertEquals(values[k] * v.get(i, k), av, 1e-12);
			}
		}
		// The lowest mode is (1, sqrt 2, 1)/2 up to sign
		assertEquals(s / 2, Math.abs(v.get(1, 0)), 1e-12);
		// The caller may change the returned eigenvalues
		values[0] = 7;
		// D keeps its own values, so writing into the returned array leaves D unchanged.
		assertEquals(2 - s, e.getD().get(0, 0), 1e-12);
	}

	@Test
	public void singularVectorsByDecreasingValue() {
		// Points spread most along y, then z, then x
		double[][] points = { { 0, 10, 0 }, { 0, -10, 0 }, { 0, 0, 3 }, { 0, 0, -3 }, { 1, 0, 0 }, { -1, 0, 0 } };
		// The right singular vectors are the axes of spread; the sums of squares along y, z and x
		// are 200, 18 and 2.
		Matrix v = new Matrix(points).svd().getV();
		double[][] axes = v.transpose().getArray();
		assertArrayEquals(new double[] { 0, 1, 0 }, abs(axes[0]), 1e-12);
		assertArrayEquals(new double[] { 0, 0, 1 }, abs(axes[1]), 1e-12);
		assertArrayEquals(new double[] { 1, 0, 0 }, abs(axes[2]), 1e-12);
		// V is orthogonal, so its determinant is 1 or -1; the 2x2 gives 1*2 - 2*4 = -6.
		assertEquals(1, Math.abs(v.det()), 1e-12);
		assertEquals(-6, new Matrix(new double[][] { { 1, 2 }, { 4, 2 } }).det(), 1e-12);
	}

	/**
	 * Takes absolute values element by element, since singular vectors are fixed only up to sign.
	 */
	private static double[] abs(double[] x) {
		double[] r = new double[x.length];
		for (int i = 0; i < x.length; i++) r[i] = Math.abs(x[i]);
		return r;
	}
}
