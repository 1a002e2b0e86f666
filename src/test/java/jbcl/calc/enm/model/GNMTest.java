/*
 * Checks the Gaussian network model on the 16 CA atoms of the helix. The Kirchhoff matrix is
 * rebuilt from the model's gamma, with -gamma off the diagonal and the row sum on it. The
 * pseudo-inverse, B-factors, cross-correlations and slowest mode are then checked against it.
 */
package jbcl.calc.enm.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import jbcl.calc.enm.core.Mode;
import jbcl.data.formats.PDB;
import jbcl.data.types.PdbAtom;

public class GNMTest {

	@Test
	public void eigenvaluesBfactorsCorrelationsAndModes() {
		PdbAtom[] ca = new PDB("examples/helix.pdb").getStructure().getCaAtomsArray();
		int n = ca.length;
		GNM gnm = new GNM(ca);
		double[] eig = gnm.getEigenvalues();
		assertEquals(16, n);
		// K has zero row sums, so the uniform motion gives one zero eigenvalue; all the others are
		// positive and ascending.
		assertEquals(0.0, eig[0], 1e-9);
		assertTrue(eig[1] > 0.1);
		for (int i = 1; i < n; i++)
			assertTrue(eig[i] >= eig[i - 1]);

		double[][] k = new double[n][n];
		for (int i = 0; i < n; i++)
			for (int j = 0; j < n; j++)
				if (i != j) {
					k[i][j] = -gnm.getGamma().getGamma(i, j);
					k[i][i] += gnm.getGamma().getGamma(i, j);
				}
		// K K+ projects out the uniform vector: I - 1/N
		double[][] kInv = gnm.getPseudoInverseKirchhoff();
		for (int i = 0; i < n; i++)
			for (int j = 0; j < n; j++) {
				double s = 0;
				for (int l = 0; l < n; l++)
					s += k[i][l] * kInv[l][j];
				assertEquals((i == j ? 1.0 : 0.0) - 1.0 / n, s, 1e-9);
			}

		double[] b = gnm.getBfactors();
		double[][] cc = gnm.getCrossCorrelation();
		for (int i = 0; i < n; i++) {
			// B-factors are the diagonal of the pseudo-inverse with no scale; normalised
			// cross-correlations are 1 on the diagonal and within [-1, 1].
			assertEquals(kInv[i][i], b[i], 1e-12);
			assertEquals(1.0, cc[i][i], 1e-12);
			for (int j = 0; j < n; j++)
				assertTrue(Math.abs(cc[i][j]) <= 1.0 + 1e-12);
		}
		// Both chain ends fluctuate more than the middle.
		assertTrue(b[0] > b[n / 2] && b[n - 1] > b[n / 2]);

		// mode 1 (the slowest) is an eigenvector of K with the second eigenvalue
		Mode slowest = gnm.getMode(1);
		// Mode 1 skips the zero mode; its frequency is 1/sqrt(lambda), and its values are read
		// through getX.
		assertEquals(1.0 / Math.sqrt(eig[1]), slowest.getFreq(), 1e-12);
		for (int i = 0; i < n; i++) {
			double s = 0;
			for (int l = 0; l < n; l++)
				s += k[i][l] * slowest.getX(l);
			assertEquals(eig[1] * slowest.getX(i), s, 1e-9);
		}
	}
}
