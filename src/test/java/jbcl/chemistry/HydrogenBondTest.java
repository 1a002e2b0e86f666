/*
 * Exercises backbone hydrogen bond detection on a ten-residue ideal alpha helix: the command-line
 * listing, the placed amide hydrogen, the bond geometry in a local frame, and the map of bonds
 * with its turn queries. In this helix the amide of residue i pairs with the carbonyl of residue
 * i-4, so residues 4 to 9 give six bonds.
 */
package jbcl.chemistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import jbcl.Printed;
import jbcl.data.basic.ThreeTuple;
import jbcl.data.formats.PDB;
import jbcl.data.types.AAResidue;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.Structure;

/**
 * examples/helix-backbone.pdb: N, CA, C, O of ten residues of ideal alpha helix
 */
public class HydrogenBondTest {

	/**
	 * Shared by the tests that only read it; the test that moves an oxygen loads its own copy, so
	 * HELIX keeps its geometry for the others.
	 */
	private static final Structure HELIX = new PDB("examples/helix-backbone.pdb").getStructure();

	@Test
	public void mainPrintsTheBondsOfResidueIWithIMinus4() {
		String[] lines = Printed.stdout(() -> MainChainHydrogenBond.main(new String[] { "examples/helix-backbone.pdb" })).split("\n");
		// Residues 4 to 9 each pair with residue k = i-4, giving six lines that start with donor
		// and acceptor indices in four-wide columns, e.g. "   4    0 ".
		assertEquals(6, lines.length);
		for (int k = 0; k < 6; k++)
			assertTrue(lines[k], lines[k].startsWith(String.format("%4d %4d ", k + 4, k)));
	}

	@Test
	public void amideHydrogenAndBondGeometry() {
		AAResidue[] r = HELIX.getAAResiduesArray();
		PdbAtom h = Reduce.reducePeptideN(r[4], r[5]);
		assertEquals(1.0, h.distance(r[5].findAtom(" N  ")), 1e-9);
		// A preceding residue with no atoms yields null rather than a hydrogen.
		assertNull(Reduce.reducePeptideN(new AAResidue(1, 'G', 'C'), r[5]));

		// Residue 5 paired with the O of residue 1 is the helical i to i-4 bond; the i-3 partner,
		// residue 2, gets no bond.
		MainChainHydrogenBond hb = MainChainHydrogenBond.tryMainChainHydrogenBond(r[4], r[5], r[1]);
		assertEquals(hb.rOH, hb.r, 1e-3);
		assertTrue(hb.energy() < -2);
		assertNull(MainChainHydrogenBond.tryMainChainHydrogenBond(r[4], r[5], r[2]));
	}

	@Test
	public void bondGeometryInAnOrthonormalFrameWhenCOIsNotPerpendicularToCAN() {
		AAResidue[] r = new PDB("examples/helix-backbone.pdb").getStructure().getAAResiduesArray();
		PdbAtom o = r[0].findAtom(" O  ");
		// Moves the carbonyl O of residue 0 so that C->O is no longer perpendicular to CA->N, so
		// the frame axes must be built by cross products rather than taken from the raw vectors.
		o.x = 3.0;
		o.y = 1.0;
		o.z = -2.0;
		HydrogenBond hb = new HydrogenBond(r[4], r[0], new PdbAtom(0, 3.5, 2.8, -3.0));
		// |H-O| = sqrt(0.5^2 + 1.8^2 + 1^2); the angles in the frame y = C->O, z = (CA->N2) x y, x = z x y
		assertEquals(Math.sqrt(4.49), hb.r, 1e-9);
		assertEquals(135.7691, Math.toDegrees(hb.theta), 1e-4);
		assertEquals(110.2794, Math.toDegrees(hb.phi), 1e-4);
	}

	@Test
	public void mapHoldsTheHelixBonds() {
		MainChainHydrogenBondsMap map = MainChainHydrogenBondsMap.createMap(HELIX);
		int n = 0;
		for (ThreeTuple<Integer, Integer, MainChainHydrogenBond> b : map) {
			assertEquals(b.first - 4, b.second.intValue());
			n++;
		}
		assertEquals(6, n);
		assertNotNull(map.get(4, 0));
		assertEquals(2, map.acceptsTurns(0));
		assertEquals(2, map.donatesTurns(9));
		// The pair given as residues 9 then 5 is bonded, while the indices 5 then 9 are not, so
		// the argument order matters.
		assertTrue(map.areHBonded(map.getResidue(9), map.getResidue(5)));
		assertFalse(map.areHBonded(5, 9));
	}

	@Test
	public void noTurnAcceptedNearTheChainEnd() {
		MainChainHydrogenBondsMap map = MainChainHydrogenBondsMap.createMap(HELIX);
		// the last bond is 9 -> 5, so residues 6 to 9 accept none
		for (int i = 6; i < 10; i++)
			assertEquals(0, map.acceptsTurns(i));
		// Residue 9 is the last one, so a turn of 1 would need a residue 10; the query returns
		// false instead of failing.
		assertFalse(map.acceptsTurnN(9, 1));
	}
}
