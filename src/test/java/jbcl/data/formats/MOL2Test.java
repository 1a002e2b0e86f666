/*
 * Tests the MOL2 format. It covers the command-line dump of each molecule with its fragment count,
 * a write-then-read round trip that keeps atoms, bonds and charges, the UNNAMED placeholder for an
 * empty molecule name, and a FileNotFoundException when the output file cannot be opened.
 */
package jbcl.data.formats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jbcl.Printed;
import jbcl.chemistry.Molecule;
import jbcl.data.dict.AtomType;
import jbcl.data.dict.BondType;
import jbcl.data.types.Atom;

public class MOL2Test {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void mainWritesMoleculesAndTheirFragments() throws Exception {
		String out = Printed.stdout(() -> MOL2.main(new String[] { "examples/molecules.mol2" }));
		// The counts line starts with the number of atoms and of bonds: methanol has 6 atoms and 5
		// bonds.
		assertTrue(out.contains("methanol\n6 5 1 0 0\n"));
		// Atom lines give id, name, x, y, z, atom type, substructure id, molecule name and the
		// charge with four decimals.
		assertTrue(out.contains("    2    O   1.4300   0.0000   0.0000   O.3 1 methanol -0.6830\n"));
		assertTrue(out.contains("NO. of fragments: 1\n"));
		assertTrue(out.contains("    4    O   2.9000   0.0000   0.0000   O.3 2 water_dimer2 -0.8340\n"));
		// The water dimer is written last and splits into two fragments.
		assertTrue(out.endsWith("     2 water_dimer2 4\nNO. of fragments: 2\n"));
	}

	@Test
	public void writtenMoleculeReadsBack() throws Exception {
		Molecule m = new MOL2("examples/molecules.mol2").createMolecule(0);
		Atom o = m.getAtoms().get(1);
		assertEquals(AtomType.O, o.atomType);
		// The file's atom type O.3 is kept as the annotation, while the element becomes
		// AtomType.O.
		assertEquals("O.3", o.annotation);
		assertEquals(BondType.SINGLE, m.getBond(o, m.getAtoms().get(0)).type);

		StringWriter out = new StringWriter();
		MOL2.writeMolecule(m, new PrintWriter(out));
		// Reading the written text back gives the same counts, and the charge printed as -0.6830
		// parses back to -0.683.
		Molecule back = MOL2.createMolecule(new BufferedReader(new StringReader(out.toString())));
		assertEquals(6, back.countAtoms());
		assertEquals(5, back.countBonds());
		assertEquals(-0.683, back.getAtoms().get(1).charge, 0);
	}

	@Test
	public void unnamedMoleculeReadsBack() throws Exception {
		Molecule m = new MOL2("examples/molecules.mol2").createMolecule(0);
		// An empty name is written as UNNAMED in the atom lines and read back as the molecule
		// name.
		m.moleculeName = "";
		StringWriter out = new StringWriter();
		MOL2.writeMolecule(m, new PrintWriter(out));
		assertTrue(out.toString().contains(" O.3 1 UNNAMED -0.6830\n"));
		Molecule back = MOL2.createMolecule(new BufferedReader(new StringReader(out.toString())));
		assertEquals("UNNAMED", back.moleculeName);
		assertEquals(-0.683, back.getAtoms().get(1).charge, 0);
	}

	@Test(expected = FileNotFoundException.class)
	public void fileThatCannotBeOpenedIsReportedToTheCaller() throws Exception {
		Molecule m = new MOL2("examples/molecules.mol2").createMolecule(0);
		// The directory "absent" does not exist, so the output file cannot be opened.
		MOL2.writeMolecule(m, new File(folder.getRoot(), "absent/m.mol2").getPath());
	}
}
