/*
 * Builds a structure of two one-residue cysteine chains placed so that their SG atoms lie 2.04 A
 * apart. It then checks that converting the structure to a molecule joins the chains by exactly
 * one disulphide bond.
 */
package jbcl.chemistry;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import jbcl.data.dict.AtomType;
import jbcl.data.dict.BondType;
import jbcl.data.types.AAResidue;
import jbcl.data.types.Bond;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.ProteinChain;
import jbcl.data.types.Structure;

public class MoleculeFromStructureTest {

	private static final String[] NAMES = { " N  ", " CA ", " C  ", " O  ", " CB ", " SG " };
	private static final AtomType[] TYPES = { AtomType.N, AtomType.C, AtomType.C, AtomType.O, AtomType.C, AtomType.S };
	private static final double[][] XYZ = { { -1.2, 1.2, 0 }, { 0, 0.4, 0 }, { 0.2, 0.1, -1.5 }, { -0.6, 0.5, -2.3 },
			{ 0, -0.9, 0.8 }, { 1.4, -2.0, 0.5 } };

	/** A chain of one cysteine; sign -1 mirrors it through (2.42,-2,0.5), 2.04 A away from the SG */
	private static ProteinChain cysteine(char id, int sign) {
		ProteinChain chain = new ProteinChain(id);
		AAResidue cys = new AAResidue(1, 'C', 'C');
		for (int i = 0; i < NAMES.length; i++) {
			double[] c = XYZ[i].clone();
			if (sign < 0) {
				// Point reflection through P maps c to 2P - c, so the SG at (1.4, -2.0, 0.5) goes
				// to (3.44, -2.0, 0.5), 2.04 A from the first SG along x.
				c[0] = 2 * 2.42 - c[0];
				c[1] = 2 * -2.0 - c[1];
				c[2] = 2 * 0.5 - c[2];
			}
			cys.addAtom(new PdbAtom(i + 1, NAMES[i], TYPES[i], c));
		}
		chain.addResidue(cys);
		return chain;
	}

	@Test
	public void bondsOfResiduesAndDisulphideBetweenChains() {
		Structure s = new Structure("TEST");
		s.addChain(cysteine('A', 1));
		s.addChain(cysteine('B', -1));
		Molecule m = MoleculeFromStructure.create(s);
		assertEquals(12, m.countAtoms());
		int disulphides = 0;
		for (Bond b : m.getBonds())
			if (b.type == BondType.DISULPHIDE) disulphides++;
		assertEquals(1, disulphides);
		// Each cysteine gives five bonds (N-CA, CA-C, C-O, CA-CB, CB-SG), so 2 x 5 plus the
		// disulphide is 11; that bridge also makes the two chains a single fragment.
		assertEquals(11, m.countBonds());
		assertEquals(1, m.countFragments());
	}
}
