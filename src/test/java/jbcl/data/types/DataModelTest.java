/*
 * Checks the molecular data model on a small hand-built structure. It covers atoms owned by
 * residues, residues and ligands owned by a chain, and chains held in a structure. It also covers
 * the per-chain residue dictionary, cloning through an atom selector, and the Sequence,
 * SecondaryProfile and SequenceProfile built from residues. Each test builds a fresh structure, so
 * changes made in one test never reach another.
 */
package jbcl.data.types;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

import jbcl.data.dict.AtomType;
import jbcl.data.dict.MonomersFactory;
import jbcl.data.types.selectors.AtomSelector;
import jbcl.util.exceptions.AtomNotFoundException;

public class DataModelTest {

	/** A protein chain A of three residues (N, CA, C each) and a ligand, in structure 1abc */
	private static Structure structure() {
		Structure s = new Structure("1abc");
		ProteinChain a = new ProteinChain('A');
		// Atom ids run on across residues from 1, so the zinc atom takes the next id, 10.
		int id = 1;
		for (int i = 1; i <= 3; i++) {
			// Monomers by index 0, 1 and 2 are A, R and N, as the sequence test confirms.
			AAResidue r = new AAResidue(i, MonomersFactory.get(i - 1));
			for (String name : new String[] { " N  ", " CA ", " C  " })
				r.addAtom(new PdbAtom(id++, name, AtomType.get(name.trim().substring(0, 1)), i, 0, 0));
			a.addResidue(r);
		}
		Ligand zn = new Ligand(101, "ZN");
		zn.addAtom(new PdbAtom(id, "ZN  ", AtomType.Zn, 0, 0, 0));
		a.addLigand(zn);
		s.addChain(a);
		return s;
	}

	@Test
	public void atomsOfResiduesChainsAndStructures() {
		Structure s = structure();
		AAResidue r = s.getAAResiduesArray()[1];
		assertEquals("A:ARG2", r.getResidueLabel());
		// Each atom keeps a reference to the residue that holds it.
		assertSame(r, r.getCa().getOwner());
		// getAtom gives null for a missing atom, findAtom throws
		assertNull(r.getAtom(" O  "));
		try {
			r.findAtom(" O  ");
			fail();
		} catch (AtomNotFoundException e) {
			assertEquals(" O  ", e.getMissingAtomName());
			assertSame(r, e.getSourceResidue());
		}
		// Ten atoms: nine backbone atoms from three residues plus the zinc. The CA and backbone
		// arrays leave the ligand out.
		assertEquals(10, s.getAtomsArray().length);
		assertEquals(3, s.getCaAtomsArray().length);
		assertEquals(9, s.getBackboneAtomsArray().length);

		ProteinChain a = (ProteinChain) s.getChain('A');
		// Renumbering from 1 over ten atoms returns the next free id, 11, and the ligand atom
		// comes last with id 10.
		assertEquals(11, a.reorderAtoms(1));
		assertEquals(10, a.getLigands().get(0).getAtomsArray()[0].getId());
		// A residue detaches itself through its owning chain, leaving two residues.
		r.removeYourself();
		assertEquals(2, a.countResidues());
		s.removeChain(a);
		assertEquals(0, s.getChainIds().length);
	}

	@Test
	public void removedResiduesAndLigandsLeaveTheResidueDictionary() {
		ProteinChain a = (ProteinChain) structure().getChain('A');
		AAResidue r = a.getResiduesArray()[1];
		// Dictionary keys are the residue labels, chain:name plus number, and the ligand "A:ZN101"
		// is keyed the same way.
		assertSame(r, a.residueDictionary.get("A:ARG2"));
		a.removeResidue(r);
		assertNull(a.residueDictionary.get("A:ARG2"));
		a.removeLigand(a.getLigands().get(0));
		assertNull(a.residueDictionary.get("A:ZN101"));
		NucleicChain b = new NucleicChain('B');
		NResidue g = new NResidue(5, MonomersFactory.get('g'));
		b.addResidue(g);
		assertSame(g, b.residueDictionary.get("B:G5"));
		b.removeResidue(g);
		assertNull(b.residueDictionary.get("B:G5"));
	}

	@Test
	public void clonesCopyAtomsChosenBySelector() {
		ProteinChain a = (ProteinChain) structure().getChain('A');
		// The selector drops only CA atoms. Three residues keep two atoms each and the zinc keeps
		// its one, giving 7.
		ProteinChain backbone = a.clone(new AtomSelector() {
			@Override
			public boolean selectsAtom(PdbAtom at) {
				return !at.atomName.equals(" CA ");
			}
		});
		assertEquals(3, backbone.countResidues());
		assertEquals(7, backbone.countAtoms());
		AAResidue copy = backbone.getResiduesArray()[0];
		// Clones copy their atoms rather than share them, and the copies are owned by the cloned
		// residue and chain.
		assertNotSame(a.getResiduesArray()[0].getAtom(" N  "), copy.getAtom(" N  "));
		assertSame(backbone, copy.getOwner());
		assertSame(copy, copy.getAtom(" N  ").getOwner());
		// Without a selector, all ten atoms are copied.
		assertEquals(10, a.clone().getAtomsArray().length);
	}

	@Test
	public void sequencesAndProfiles() {
		AAResidue[] rs = structure().getAAResiduesArray();
		rs[1].ssLetter = 'H';
		// Setting the letter and id on the residue shows that Sequence takes both from it.
		rs[1].residueId = 7;
		Sequence s = new Sequence(rs);
		assertEquals("ARN", s.toString());
		// Residues without a secondary letter come out as C.
		assertEquals("CHC", s.toStringSecondary());
		assertEquals(7, s.getId(1));
		SecondaryProfile sp = new SecondaryProfile(rs);
		// Values are in H E C order, so the H residue gives {1, 0, 0} and the others are C with
		// probability 1.
		assertArrayEquals(new double[] { 1, 0, 0 }, sp.getHECProbabilities(1), 0);
		assertEquals(1, sp.getC(0), 0);

		// Columns are in NCBI order, so R is column 1 and N column 2.
		SequenceProfile p = new SequenceProfile(s.getEntitiesArray(), SequenceProfile.aaOrderByNCBI);
		double[] row = new double[20];
		row[1] = 0.5;
		p.setProbabilities(0, row);
		// Changing the array after the first call leaves position 0 at 0.5, which shows the row
		// was copied in.
		row[1] = 0.25;
		p.setProbabilities(1, row);
		// rows are copied in and handed out live
		assertEquals(0.5, p.getProbability(0, MonomersFactory.get('R')), 0);
		// The returned row is the stored one, so writing 0.5 into column 2 makes position 1 sum to
		// 0.25 + 0.5 = 0.75.
		p.getProbabilities(1)[2] = 0.5;
		assertEquals(0.75, p.sumColumns(1), 0);
		// A gap has no column and gets -1.
		assertEquals(-1, p.getColumnId(MonomersFactory.GAP));
		assertEquals("ARN", p.toString());
	}
}
