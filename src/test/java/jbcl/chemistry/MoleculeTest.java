/*
 * Tests the two ways molecules gain bonds: from covalent radii when only atoms are given, and from
 * the monomer template when the molecule is built from a residue. It also checks fragment
 * counting, hydrogen removal and the ordering imposed by MoleculeComparator.
 */
package jbcl.chemistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Test;

import jbcl.data.dict.AtomType;
import jbcl.data.dict.BondType;
import jbcl.data.dict.MonomersFactory;
import jbcl.data.formats.MOL2;
import jbcl.data.types.AAResidue;
import jbcl.data.types.Atom;
import jbcl.data.types.PdbAtom;

public class MoleculeTest {

	@Test
	public void bondsFromCovalentRadiiAndFragments() throws Exception {
		// the atoms of the water dimer, without the bonds of the file
		Molecule dimer = new MOL2("examples/molecules.mol2").createMolecule(1);
		// Passing bare atoms drops the file's bonds, so the four O-H bonds must come from
		// interatomic distances; the two waters stay apart as two fragments of three atoms.
		Molecule m = Molecule.createMolecule(dimer.getAtoms().toArray(new Atom[0]));
		assertEquals(4, m.countBonds());
		assertEquals(2, m.countFragments());
		assertEquals(3, m.createMoleculeFragment(1).countAtoms());

		Molecule noH = Molecule.removeHydrogens(m);
		assertEquals(2, noH.countAtoms());
		// Only the two oxygens remain, and they were never bonded to each other, so no bonds are
		// left.
		assertEquals(0, noH.countBonds());
	}

	@Test
	public void fragmentMadeFromAGraphCountsItsFragments() throws Exception {
		// the first water of the dimer: one O and its two H atoms
		Molecule water = new MOL2("examples/molecules.mol2").createMolecule(1).createMoleculeFragment(0);
		// The fragment is connected, because its O is bonded to both H atoms, so it counts as one
		// piece.
		assertEquals(1, water.countFragments());
	}

	@Test
	public void residueBondsFromMonomerTemplate() {
		AAResidue ala = new AAResidue(1, MonomersFactory.get("ALA"));
		String[] names = { " N  ", " CA ", " C  ", " O  ", " CB ", " H  ", "HB1 " };
		// Atom i sits at x = i on a line, and its element is the first letter of the trimmed name.
		for (int i = 0; i < names.length; i++)
			ala.addAtom(new PdbAtom(i + 1, names[i], AtomType.get(names[i].trim().substring(0, 1)), i, 0, 0));
		Molecule m = Molecule.createMolecule(ala);
		// N-CA, CA-C, C=O, CA-CB, N-H; the name "HB1 " is not a PDB name (" HB1")
		assertEquals(5, m.countBonds());
		assertEquals(BondType.DOUBLE, m.getBond(ala.getAtom(" C  "), ala.getAtom(" O  ")).type);
		// N and C of the same residue are not neighbours in the template, so no bond joins them
		// even though they lie 2 A apart.
		assertNull(m.getBond(ala.getAtom(" N  "), ala.getAtom(" C  ")));
	}

	@Test
	public void comparatorOrdersByAtomsThenBonds() throws Exception {
		Molecule[] ms = new MOL2("examples/molecules.mol2").createMolecules();
		Molecule water = Molecule.removeHydrogens(ms[1]);
		Molecule[] sorted = { ms[0], ms[1], water };
		// The oxygen-only dimer has 2 atoms and comes first. The water dimer and methanol both
		// have 6 atoms, so bonds decide, and the dimer has fewer bonds than methanol's 5.
		Arrays.sort(sorted, new MoleculeComparator());
		assertSame(water, sorted[0]);
		assertSame(ms[1], sorted[1]);
		assertSame(ms[0], sorted[2]);
	}
}
