/*
 * Checks Cholesky factoring of a 2x2 symmetric positive definite matrix and solving for two
 * right-hand sides at once. It also checks that indefinite, non-symmetric and non-square matrices
 * are refused.
 */
package jbcl.calc.numeric.algebra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class CholeskyDecompositionTest {

	@Test
	public void factorsAndSolves() {
		CholeskyDecomposition c = new CholeskyDecomposition(new Matrix(new double[][] { { 4, 2 }, { 2, 3 } }));
		assertTrue(c.isSPD());
		double[][] l = c.getL().getArray();
		// L L^T gives back A: 2*2 = 4, 2*1 = 2, 1 + 2 = 3.
		assertArrayEquals(new double[] { 2, 0 }, l[0], 1e-12);
		assertArrayEquals(new double[] { 1, Math.sqrt(2) }, l[1], 1e-12);
		// A * (1,2) = (8,8) and A * (-1,1) = (-2,1)
		Matrix b = new Matrix(new double[][] { { 8, -2 }, { 8, 1 } });
		// Each column of b is one right-hand side, so the columns of x are (1,2) and (-1,1).
		double[][] x = c.solve(b).getArray();
		assertArrayEquals(new double[] { 1, -1 }, x[0], 1e-12);
		assertArrayEquals(new double[] { 2, 1 }, x[1], 1e-12);
		// The right-hand side is left as it was
		assertEquals(8, b.get(0, 0), 0);
	}

	@Test
	public void refusesMatrixThatIsNotSPD() {
		// The indefinite matrix has eigenvalues 3 and -1.
		double[][][] bad = { { { 1, 2 }, { 2, 1 } }, // indefinite
				{ { 4, 1 }, { 2, 3 } }, // not symmetric
				{ { 4, 2, 0 }, { 2, 3, 0 } } }; // not square
		for (double[][] a : bad) {
			// For each bad matrix isSPD is false, and solve throws a RuntimeException with a fixed
			// message.
			CholeskyDecomposition c = new CholeskyDecomposition(new Matrix(a));
			assertFalse(c.isSPD());
			try {
				c.solve(new Matrix(new double[][] { { 1 }, { 1 } }));
				fail();
			} catch (RuntimeException e) {
				assertEquals("Matrix is not symmetric positive definite.", e.getMessage());
			}
		}
	}
}
