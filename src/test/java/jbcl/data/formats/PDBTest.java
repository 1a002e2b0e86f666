/*
 * Checks the PDB reader and writer against example files. It looks at the models and chains read,
 * a write-then-read round trip through a gzip file, copies made from symmetry records, and a
 * nucleic chain whose first record is a modified nucleotide. Each test loads its own input. The
 * only shared state is the static PROCESS_ALL_MODELS switch, which one test turns off and then
 * restores in a finally block so that later readers still see every model.
 */
package jbcl.data.formats;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

import jbcl.data.types.Chain;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.Structure;

public class PDBTest {

	/**
	 * Renders every atom of every model as a PDB line, in model order, so comparing the list with
	 * the file's ATOM lines checks both the values and their order.
	 */
	private static List<String> atomLines(Structure[] models) {
		List<String> lines = new ArrayList<String>();
		for (Structure s : models)
			for (PdbAtom a : s.getAtomsArray())
				lines.add(PDB.createPdbLine(a));
		return lines;
	}

	@Test
	public void readsModelsAndChainsWritesThemAndReadsBackWhatItWrote() throws Exception {
		PDB pdb = new PDB("examples/models.pdb");
		Structure[] models = pdb.getStructuresArray();
		assertEquals(2, pdb.countModels());
		assertEquals("0MOD", models[1].code);
		// The second model is the one checked, so chains and residues must be read for models
		// after the first as well.
		assertArrayEquals(new char[] { 'A', 'B' }, models[1].getChainIds());
		assertEquals(10, models[1].getAAResidues().size());
		// every ATOM record of the file comes back as it was
		List<String> expected = new ArrayList<String>();
		// Only ATOM lines are expected, and they are trimmed, so written lines must match the file
		// up to trailing spaces.
		for (String l : Files.readAllLines(Paths.get("examples/models.pdb")))
			if (l.startsWith("ATOM")) expected.add(l.trim());
		assertEquals(expected, atomLines(models));

		File f = File.createTempFile("models", ".pdb.gz");
		f.deleteOnExit();
		// The writer sits on a gzip stream. Closing it finishes the gzip data, which must happen
		// before the file is read back.
		PrintWriter out = PDB.createPrintWriter(new PrintWriter(new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(f)))));
		// The whole Structure array is printed at once, so the returned writer has to write
		// several models; reading back two models below confirms it did.
		out.println(models);
		out.close();
		PDB again = new PDB(f.getPath());
		assertEquals(2, again.countModels());
		assertEquals(expected, atomLines(again.getStructuresArray()));
		// The switch is static and read by every PDB reader, hence the finally that restores it
		// even if the assertion fails. With it off, only the first model of the same file is read.
		PDB.PROCESS_ALL_MODELS = false;
		try {
			assertEquals(1, new PDB(f.getPath()).countModels());
		} finally {
			PDB.PROCESS_ALL_MODELS = true;
		}
	}

	@Test
	public void biologicalUnitAndCrystalImagesFromTheSymmetryRecords() {
		PDB pdb = new PDB("examples/crystal.pdb");
		Structure model = pdb.getStructure();
		assertEquals("HOH", model.getChain('A').getLigands().get(0).residueName);
		PdbAtom[] atoms = model.getAtomsArray();
		// BIOMT: the identity and the two-fold axis along y
		Structure[] unit = pdb.createBiologicalUnit(0);
		// Two operators give two copies, and the first is the model under the identity.
		assertEquals(2, unit.length);
		PdbAtom[] turned = unit[1].getAtomsArray();
		assertEquals(atoms.length, turned.length);
		// A two-fold rotation about y maps (x, y, z) to (-x, y, -z), so an atom at (1, 2, 3) must
		// come out at (-1, 2, -3).
		for (int i = 0; i < atoms.length; i++) {
			assertEquals(-atoms[i].x, turned[i].x, 1e-9);
			assertEquals(atoms[i].y, turned[i].y, 1e-9);
			assertEquals(-atoms[i].z, turned[i].z, 1e-9);
		}
		// P 1 2 1 in a 19 x 16 x 24 cell: the images whose centres lie within 1.2 diameters
		LinkedList<Structure> images = pdb.createCrystalImages(0, 1.2);
		assertEquals(11, images.size());
		// Each image is identified by its first atom. The three looked for are the model itself,
		// its two-fold copy, and the model moved one cell edge along y, so exactly one match each
		// gives 3.
		int found = 0;
		for (Structure s : images) {
			PdbAtom a = s.getAtomsArray()[0];
			if (a.distance(atoms[0]) < 1e-9) found++;
			if (a.distance(turned[0]) < 1e-9) found++;
			// Sum of absolute differences against the first atom shifted by +16 in y, the b edge
			// of the cell named above.
			if (Math.abs(a.x - atoms[0].x) + Math.abs(a.y - atoms[0].y - 16) + Math.abs(a.z - atoms[0].z) < 1e-9) found++;
		}
		assertEquals(3, found);

		// without those records the model is its own biological unit and has no crystal images
		PDB plain = new PDB("examples/reference.pdb");
		// assertSame requires the model object itself, not a copy.
		assertSame(plain.getStructure(), plain.createBiologicalUnit(0)[0]);
		assertTrue(plain.createCrystalImages(0, 1.2).isEmpty());
	}

	@Test
	public void nucleicChainThatStartsWithAModifiedNucleotide() throws Exception {
		// The file is written by hand so that the chain opens with a HETATM modified nucleotide
		// followed by two ordinary DNA residues.
		File f = File.createTempFile("dna", ".pdb");
		f.deleteOnExit();
		PrintWriter out = new PrintWriter(new FileWriter(f));
		out.println("HETATM    1  P   5CM A   1       1.000   2.000   3.000  1.00  0.00           P");
		out.println("ATOM      2  P    DG A   2       4.000   2.000   3.000  1.00  0.00           P");
		out.println("ATOM      3  P    DA A   3       7.000   2.000   3.000  1.00  0.00           P");
		out.close();
		Chain c = new PDB(f.getPath()).getStructure().getChain('A');
		// The leading HETATM does not stop the chain from being recognised as nucleic; the
		// modified nucleotide is filed as a ligand, not a residue.
		assertTrue(c.isNucleicChain());
		assertEquals("[A:DG2, A:DA3]", c.getResidues().toString());
		assertEquals("[A:5CM1]", c.getLigands().toString());
	}
}
