/*
 * Checks readers and writers of sequence profiles in three formats: a flat text table, a BLAST
 * ASCII PSSM and a BLAST checkpoint. Each is read into a SequenceProfile of probabilities per
 * position and column. The same protein is stored in all three formats, so the tests compare
 * values column by column. They also check that written files read back to the same numbers, that
 * all-zero rows and malformed rows are handled, and that writing to standard output leaves it
 * open.
 */
package jbcl.data.formats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jbcl.Printed;

import jbcl.data.dict.MonomersFactory;
import jbcl.data.types.SequenceProfile;

public class ProfileReadersTest {

	/**
	 * TemporaryFolder gives each test fresh files, which JUnit deletes afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void readsFlatPssmAndCheckpointProfiles() throws Exception {
		SequenceProfile flat = FlatSequenceProfile.read("examples/profile.txt");
		SequenceProfile pssm = BlastProfile.readBlastProfile("examples/profile.pssm");
		SequenceProfile checkpoint = BlastProfile.readBlastCheckpoint("examples/profile.chk");
		for (SequenceProfile p : new SequenceProfile[]{flat, pssm, checkpoint}) {
			assertEquals("MKSIRWKESQG", p.toString());
			// Every format yields twenty amino-acid columns.
			assertEquals(20, p.countColumns());
		}
		// the flat file names its columns (E before Q), the others are in the NCBI order
		assertEquals(MonomersFactory.get('E'), flat.getColumnMonomer(5));
		// In NCBI order E is column 6, which is why the checkpoint is asked for column 6 and gives
		// the same 0.835 that the flat file gives when asked by monomer.
		assertEquals(0.835, flat.getProbability(7, MonomersFactory.get('E')), 0);
		assertEquals(0.835, checkpoint.getProbability(7, 6), 0);
		// PSSM percentages are scaled to sum to 1
		assertEquals(0.83, pssm.getProbability(7, 6), 1e-12);
		assertEquals(1, pssm.sumColumns(0), 1e-12);
		assertEquals("profile.chk", checkpoint.getDescription());

		// The second argument adds pseudocounts; rows are still normalised, so the first one still
		// sums to 1.
		SequenceProfile withPseudocounts = BlastProfile.readBlastProfile("examples/profile.pssm", 0.5);
		assertEquals(1, withPseudocounts.sumColumns(0), 1e-12);
	}

	@Test
	public void pssmRowOfZerosStaysZero() throws Exception {
		// rows 64-66 of a psiblast 2.12 PSSM: R at 100 %, then G and S where nothing aligned
		SequenceProfile pssm = BlastProfile.readBlastProfile("examples/psiblast-2.12.pssm");
		assertEquals("RGS", pssm.toString());
		// The first position is R, column 1 in NCBI order, at 100 %, so its probability is 1.
		assertEquals(1, pssm.getProbability(0, 1), 0);
		// Without pseudocounts, the all-zero third row is left at zero rather than normalised.
		assertEquals(0, pssm.sumColumns(2), 0);
		// with pseudocounts an empty row becomes the background, which sums to 1
		assertEquals(1, BlastProfile.readBlastProfile("examples/psiblast-2.12.pssm", 0.5).sumColumns(2), 1e-12);
	}

	@Test
	public void writtenProfilesReadBack() throws Exception {
		SequenceProfile checkpoint = BlastProfile.readBlastCheckpoint("examples/profile.chk");
		File chk = folder.newFile("p.chk"), flat = folder.newFile("p.txt");
		// The checkpoint is written in both formats and read back. The binary copy must match
		// exactly; the flat copy only to 1e-12, since it goes through decimal text.
		BlastProfile.writeBlastCheckpoint(checkpoint, chk.getPath());
		FlatSequenceProfile.write(checkpoint, flat.getPath());
		SequenceProfile p1 = BlastProfile.readBlastCheckpoint(chk), p2 = FlatSequenceProfile.read(flat.getPath());
		for (int i = 0; i < checkpoint.length; i++)
			for (int j = 0; j < 20; j++) {
				assertEquals(checkpoint.getProbability(i, j), p1.getProbability(i, j), 0);
				assertEquals(checkpoint.getProbability(i, j), p2.getProbability(i, j), 1e-12);
			}
		assertEquals("MKSIRWKESQG", p2.toString());
	}

	@Test
	public void oneLetterHeaderColumnsAreAminoAcids() throws Exception {
		// monomers.txt also gives A, C and G as three-letter codes of nucleotides
		SequenceProfile flat = FlatSequenceProfile.read("examples/profile.txt");
		// Looking columns up by three-letter amino-acid names shows that the one-letter headers A,
		// C and G were taken as amino acids, not as the nucleotides with the same letters.
		assertEquals(0.0020, flat.getProbability(0, MonomersFactory.get("ALA")), 0);
		assertEquals(0.0060, flat.getProbability(0, MonomersFactory.get("CYS")), 0);
		assertEquals(0.9309, flat.getProbability(10, MonomersFactory.get("GLY")), 0);
	}

	@Test
	public void rowOfWrongLengthAndRowsPastDeclaredLengthAreLeftOut() throws Exception {
		// Nineteen zeros, one value short of the twenty columns a row needs.
		String zeros = " 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0";
		// The first line declares 2 positions. K has only nineteen values and is dropped, and W
		// comes after two rows were kept, so M and S remain.
		SequenceProfile p = FlatSequenceProfile.read(new BufferedReader(new StringReader(
				"2\nM" + zeros + " 1\nK" + zeros + "\nS" + zeros + " 0.5\nW" + zeros + " 1\n")));
		assertEquals("MS", p.toString());
		// Column 19, the last, holds the twentieth value of each kept row.
		assertEquals(1, p.getProbability(0, 19), 0);
		assertEquals(0.5, p.getProbability(1, 19), 0);
	}

	@Test
	public void writingOnStandardOutputLeavesItOpen() throws Exception {
		SequenceProfile p = FlatSequenceProfile.read(new BufferedReader(new StringReader(
				"M 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 1\n")));
		// Printing after the write shows that System.out was not closed by it.
		String out = Printed.stdout(() -> {
			FlatSequenceProfile.write(p);
			System.out.print("next");
		});
		// The output starts with the row count, and each value is written with four decimals.
		assertTrue(out.startsWith("1\n"));
		assertTrue(out.endsWith(" 0.0000 1.0000\nnext"));
	}
}
