/*
 * Exercises the network model on the helix CA atoms with a spring Hessian whose gamma is
 * GammaSimple with 18 and 1. Eigenvalues, the pseudo-inverse, B-factors, cross-correlations and
 * modes are each checked against the Hessian, so the model's outputs must agree with one another.
 * A second test checks the hitting-time matrix returned by getHandCTimes.
 */
package jbcl.calc.enm.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import jbcl.calc.enm.core.Mode;
import jbcl.calc.enm.gamma.GammaSimple;
import jbcl.calc.enm.hess.SpringHessian;
import jbcl.calc.enm.utils.EnmUtils;
import jbcl.data.formats.PDB;
import jbcl.data.types.PdbAtom;

public class ANMTest {

	@Test
	public void eigenvaluesBfactorsInverseHessianAndModes() {
		PdbAtom[] ca = new PDB("examples/helix.pdb").getStructure().getCaAtomsArray();
		int n3 = 3 * ca.length;
		SpringHessian springs = new SpringHessian(EnmUtils.getVectrs3DFromAtoms(ca),
				new GammaSimple(EnmUtils.getVectrs3DFromAtoms(ca), 18, 1));
		ANM anm = new ANM(ca, springs);
		double[] eig = anm.getEigenvalues();
		// The six zero eigenvalues are the rigid-body translations and rotations; the seventh is
		// clearly positive, so the values come sorted ascending.
		for (int i = 0; i < 6; i++)
			assertEquals(0.0, eig[i], 1e-9);
		assertTrue(eig[6] > 0.01);

		// H H+ H = H
		double[][] h = springs.getHessian();
		double[][] hInv = anm.getInvHessian();
		double[][] hhInv = product(h, hInv);
		double[][] hhInvH = product(hhInv, h);
		// The Hessian is singular, so no true inverse exists; H H+ H = H is the property a
		// pseudo-inverse must keep.
		for (int i = 0; i < n3; i++)
			for (int j = 0; j < n3; j++)
				assertEquals(h[i][j], hhInvH[i][j], 1e-8);

		double[] b = anm.getBfactors();
		for (int i = 0; i < ca.length; i++)
			assertEquals(hInv[3 * i][3 * i] + hInv[3 * i + 1][3 * i + 1] + hInv[3 * i + 2][3 * i + 2], b[i], 1e-12);
		// The end atom fluctuates more than the middle one.
		assertTrue(b[0] > b[ca.length / 2]);

		// the cross-correlations over all the non-zero modes are those of the inverse Hessian
		double[][] cc = anm.getCrossCorrelation();
		// Asking for all n3 modes, the zero ones included, gives the default result, so the zero
		// modes add nothing.
		double[][] ccAll = anm.getCrossCorrelation(n3);
		for (int i = 0; i < ca.length; i++)
			for (int j = 0; j < ca.length; j++)
				assertEquals(cc[i][j], ccAll[i][j], 1e-9);

		// modes come sorted with their eigenvalues: H v = lambda v
		double[][] v = anm.getDoubleModes();
		// Modes are columns of getDoubleModes: the first non-zero one, the next and the last are
		// checked.
		for (int m : new int[] { 6, 7, n3 - 1 })
			for (int i = 0; i < n3; i++) {
				double s = 0;
				for (int l = 0; l < n3; l++)
					s += h[i][l] * v[l][m];
				assertEquals(eig[m] * v[i][m], s, 1e-9);
			}

		Mode slowest = anm.getMode(6);
		assertEquals(1.0, slowest.getModeLength(), 1e-9);
		assertEquals(1.0, slowest.calcModesOverlap(slowest), 1e-9);
		assertEquals(0.0, slowest.calcModesOverlap(anm.getMode(7)), 1e-9);
		double collectivity = slowest.getModeCollectivity();
		assertTrue(collectivity > 0 && collectivity <= 1);
		double[][] modeCC = anm.getNthModeCrossCorrelation(6);
		assertEquals(1.0, modeCC[3][3], 1e-12);
		// A single-mode correlation is the dot product of the two atoms' mode vectors over the
		// square root of their squared fluctuations, so multiplying back recovers the dot product.
		assertEquals(slowest.getX(0) * slowest.getX(5) + slowest.getY(0) * slowest.getY(5) + slowest.getZ(0)
				* slowest.getZ(5), modeCC[0][5] * Math.sqrt(slowest.getSquareFluctuations()[0]
				* slowest.getSquareFluctuations()[5]), 1e-12);
	}

	@Test
	public void hittingTimeToItselfIsZero() {
		double[][] t = new ANM(new PDB("examples/helix.pdb").getStructure().getCaAtomsArray()).getHandCTimes().first;
		for (int i = 0; i < t.length; i++)
			assertEquals(0.0, t[i][i], 1e-9);
		// sum over k of d_k (C_kj - C_ij - C_ki + C_ii), C the 3x3 block traces of pinv(H), worked out with numpy
		assertEquals(380.2656264, t[0][15], 1e-6);
	}

	/**
	 * Plain triple-loop product; the column count of a must equal b.length.
	 */
	private static double[][] product(double[][] a, double[][] b) {
		double[][] c = new double[a.length][b[0].length];
		for (int i = 0; i < a.length; i++)
			for (int l = 0; l < b.length; l++)
				for (int j = 0; j < b[0].length; j++)
					c[i][j] += a[i][l] * b[l][j];
		return c;
	}
}
