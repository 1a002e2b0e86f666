/*
 * Checks that superimposeNCaC finds the rototranslation that takes a moved residue back onto a
 * reference. Two identical four-atom backbone residues are built, one is rotated about an axis and
 * shifted, and all four atoms must return with RMSD 0.
 */
package jbcl.calc.structural.transformations;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import jbcl.data.dict.AtomType;
import jbcl.data.types.AAResidue;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.Vector3D;

public class CommonTransformationsTest {

	/**
	 * Padded four-character atom names, used both to build the atoms and to find them again.
	 */
	private static final String[] NAMES = { " N  ", " CA ", " C  ", " O  " };

	/**
	 * Builds one residue whose atoms take the names in NAMES order, so the rows of xyz are N, CA,
	 * C and O.
	 */
	private static AAResidue residue(double[][] xyz) {
		AAResidue r = new AAResidue(1, 'A', 'H');
		for (int i = 0; i < xyz.length; i++)
			r.addAtom(new PdbAtom(i + 1, NAMES[i], AtomType.C, xyz[i]));
		return r;
	}

	@Test
	public void superimposeNCaCBringsARotatedMovedCopyBack() {
		double[][] xyz = { { 0, 0, 0 }, { 1.458, 0, 0 }, { 2.009, 0.711, -1.231 }, { 2.910, 1.543, -1.121 } };
		AAResidue reference = residue(xyz);
		AAResidue target = residue(xyz);
		Rototranslation move = CommonTransformations.axisRotation(new Vector3D(1, 2, 3), new Vector3D(4, -1, 2), 2.0);
		for (PdbAtom a : target.getAtoms()) {
			move.transform(a);
			a.x += 7;
		}
		Rototranslation back = CommonTransformations.superimposeNCaC(target, reference);
		double sum = 0;
		for (int i = 0; i < NAMES.length; i++)
			sum += Math.pow(back.transformCopy(target.findAtom(NAMES[i])).distance(reference.findAtom(NAMES[i])), 2);
		// O coming back too shows the fitted motion carries the whole residue.
		assertEquals(0, Math.sqrt(sum / NAMES.length), 1e-9);
	}
}
