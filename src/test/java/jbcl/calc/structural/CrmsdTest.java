/*
 * Checks optimal superposition of six fixed points A onto a rotated, shifted copy. It also checks
 * TM-score, which does its own superposition, and the per-pair score array built from a given
 * transformation. Every test reuses the shared array A, so the final asserts check that A is left
 * unchanged.
 */
package jbcl.calc.structural;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import jbcl.calc.structural.transformations.Rototranslation;
import jbcl.data.basic.TwoTuple;
import jbcl.data.types.Vector3D;

public class CrmsdTest {

	private static final Vector3D[] A = { new Vector3D(0, 0, 0), new Vector3D(3.8, 0, 0), new Vector3D(5, 3.6, 0),
			new Vector3D(4, 5, 3.2), new Vector3D(1, 7, 4), new Vector3D(-2, 6, 6.5) };

	/** A rotated by Rz(0.7)Rx(1.1), then shifted by (10,-4,2) */
	private static Vector3D[] moved() {
		double c = Math.cos(0.7), s = Math.sin(0.7), cc = Math.cos(1.1), ss = Math.sin(1.1);
		Rototranslation r = new Rototranslation();
		// The rows of the matrix Rz(0.7)Rx(1.1), set one row at a time.
		r.setRotX(c, -s * cc, s * ss);
		r.setRotY(s, c * cc, -c * ss);
		r.setRotZ(0, ss, cc);
		r.setTranslAfter(10, -4, 2);
		Vector3D[] b = new Vector3D[A.length];
		for (int i = 0; i < A.length; i++)
			b[i] = r.transformCopy(A[i]);
		return b;
	}

	@Test
	public void superimposesAOntoB() {
		Vector3D[] b = moved();
		b[5].z += 1; // one point off: the fit is no longer exact
		// first is the RMSD after fitting, second the rototranslation that moves A onto b.
		TwoTuple<Double, Rototranslation> fit = Crmsd.optimalCrmsdTransformation(A, b);
		double sum = 0;
		for (int i = 0; i < A.length; i++)
			sum += Math.pow(fit.second.transformCopy(A[i]).distance(b[i]), 2);
		// The returned RMSD equals the one recomputed with the returned transformation, so both
		// come from the same fit.
		assertEquals(Math.sqrt(sum / A.length), fit.first, 1e-9);
		assertTrue(fit.first > 0.1 && fit.first < 0.5);
		assertEquals(0, Crmsd.optimalCrmsdTransformation(A, moved()).first, 1e-9);
		assertEquals(3.8, A[1].x, 0);
	}

	@Test
	public void tmScoreSuperposesByItselfAndArrayWorksOnCopies() {
		// With an exact fit each of the six pairs scores 1, so the score is 6/20 = 0.3.
		assertEquals(A.length / 20.0, TMScore.tmScore(A, moved(), 20), 1e-9);
		// four pairs match, two are far off: the score comes from the four
		Vector3D[] b = moved();
		b[4].x += 6;
		b[5].y -= 9;
		// The four matched pairs score about 1 each and the two far ones almost nothing, giving
		// about 4/20.
		assertEquals(4 / 20.0, TMScore.tmScore(A, b, 20), 0.01);
		Rototranslation t = Crmsd.optimalCrmsdTransformation(A, moved()).second;
		double[][] s = TMScore.tmScoresArray(A, moved(), 80, t);
		// Pairing point 2 with itself scores 1 after the exact transformation, and pairing it with
		// point 3 scores under 0.5.
		assertEquals(1, s[2][2], 1e-9);
		assertTrue(s[2][3] < 0.5);
		assertEquals(5, A[2].x, 0);
	}
}
