/*
 * Checks the monomer dictionary: lookup by index, by one-letter and by three-letter code, the gap
 * monomer, parent components, and template atoms and bonds with their leaving atoms. It also
 * checks the dictionaries of covalent radii and amino acid frequencies and some lookups of atom
 * and bond types.
 */
package jbcl.data.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class MonomersFactoryTest {

	@Test
	public void codesIdsAndParents() {
		StringBuilder aa = new StringBuilder();
		// Indices 0 to 19 follow the order ARNDCQEGHILKMFPSTWYV, not the alphabet.
		for (int i = 0; i < 20; i++) aa.append(MonomersFactory.get(i).getChar());
		assertEquals("ARNDCQEGHILKMFPSTWYV", aa.toString());
		assertSame(MonomersFactory.get("TRP"), MonomersFactory.get('W'));
		assertEquals(26, MonomersFactory.GAP.id);
		// Both '_' and '.' map to the single GAP entry, whose id is 26.
		assertSame(MonomersFactory.GAP, MonomersFactory.get('_'));
		assertSame(MonomersFactory.GAP, MonomersFactory.get('.'));
		// nucleotides have lower case codes; upper case letters are amino acids
		assertEquals("A", MonomersFactory.get('a').threeLetterCode);
		assertEquals("ALA", MonomersFactory.get('A').threeLetterCode);
		// 'U' maps to a monomer whose parent is cysteine, while a standard residue such as proline
		// is its own parent.
		assertSame(MonomersFactory.CYS, MonomersFactory.get('U').parentComponent);
		assertSame(MonomersFactory.PRO, MonomersFactory.PRO.parentComponent);
		// Unknown codes such as 'J' or "HOH" give null rather than an error.
		assertNull(MonomersFactory.get('J'));
		assertNull(MonomersFactory.get("HOH"));
	}

	@Test
	public void templateAtomsAndBonds() {
		// proline: 17 atoms, 17 bonds; its amide H leaves, as OXT and HXT do
		MonomerBond[] bonds = MonomersFactory.PRO.getAllBonds();
		assertEquals(17, bonds.length);
		int leaving = 0;
		for (MonomerBond b : bonds) {
			if (b.firstAtom.atomName.equals(" H  ")) assertEquals(true, b.firstAtom.isLeaving);
			if (b.secondAtom.isLeaving) leaving++;
		}
		// Counts the bonds whose second atom is a leaving atom; three are expected.
		assertEquals(3, leaving);
		// the same template atom object is shared by its bonds
		assertSame(bonds[0].secondAtom, bonds[1].firstAtom);
		assertEquals(" CA ", bonds[0].secondAtom.atomName);
		// The tenth bond of the cysteine template ends at a sulphur atom.
		assertEquals(AtomType.S, MonomersFactory.CYS.getAllBonds()[9].secondAtom.getAtomType());
		// GAP has no template atoms, so it has no bonds.
		assertEquals(0, MonomersFactory.GAP.getAllBonds().length);
	}

	@Test
	public void dictionariesAndTypes() {
		Dictionary radii = new Dictionary(Dictionary.Dictionaries.CovalentRadii);
		// The radii dictionary is keyed by the atom type's name and the frequency dictionary by
		// three-letter codes; carbon's covalent radius is 0.76.
		assertEquals(0.76, radii.findDouble(AtomType.C.toString()), 0);
		Dictionary freq = new Dictionary(Dictionary.Dictionaries.findDictionary("AAFrequency"));
		double sum = 0;
		for (int i = 0; i < 20; i++) sum += freq.findDouble(MonomersFactory.get(i).threeLetterCode);
		// The twenty amino acid frequencies are percentages that sum to 100.
		assertEquals(100, sum, 1e-9);
		// Type lookups accept other spellings: "CL" gives Cl, "ar" gives AROMATIC and "1" gives
		// SINGLE.
		assertSame(AtomType.Cl, AtomType.get("CL"));
		assertSame(BondType.AROMATIC, BondType.getType("ar"));
		assertSame(BondType.SINGLE, BondType.getType("1"));
	}
}
