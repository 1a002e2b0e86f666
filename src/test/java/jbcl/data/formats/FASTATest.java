/*
 * Tests FASTA reading, writing and conversion: sequences from plain and gzipped files with their
 * headers, wrapped output, and chains and residues built from letter strings. It also tests
 * extracting SwissProt and GI identifiers from header lines.
 */
package jbcl.data.formats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;

import org.junit.Test;

import jbcl.data.Keywords;
import jbcl.data.types.Chain;
import jbcl.data.types.NResidue;
import jbcl.data.types.NucleicChain;
import jbcl.data.types.ProteinChain;
import jbcl.data.types.Residue;
import jbcl.data.types.Sequence;
import jbcl.data.types.Structure;

public class FASTATest {

	/**
	 * 79 letters, so the written sequence wraps after 70 and puts the last 9 on a second line.
	 */
	private static final String PROTEIN = "MKVLAAGIDERSWLKPEQLMKVLAAGIDERSWLKPEQLMKVLAAGIDERSWLKPEQLMKVLAAGIDERSWLKPEQLGGS";

	@Test
	public void readsPlainAndGzippedFilesAndWritesThem() throws Exception {
		for (String file : new String[] { "examples/sequences.fasta", "examples/sequences.fasta.gz" }) {
			Sequence[] seqs = FASTA.createSequences(file);
			assertEquals(3, seqs.length);
			assertEquals(PROTEIN, seqs[0].toString());
			// The stored header keeps the full line, including the '>'.
			assertEquals(">seq2 an RNA", seqs[1].header.get(Keywords.SEQUENCE_HEADER));
			assertEquals(file, seqs[2].header.get(Keywords.FILE_NAME));

			StringWriter out = new StringWriter();
			FASTA.FastaPrintWriter writer = new FASTA.FastaPrintWriter(out);
			for (Sequence s : seqs) writer.println(s);
			writer.flush();
			// Each sequence prints as its header line followed by lines of at most 70 letters.
			assertEquals(">seq1 a protein\n" + PROTEIN.substring(0, 70) + "\n" + PROTEIN.substring(70)
					+ "\n>seq2 an RNA\nACGUUGCA\n>seq3 a DNA\nacgtt\n", out.toString());
		}
	}

	@Test
	public void chainsAndStructuresFromSequences() {
		Structure s = new Structure("1abc");
		s.addChain(FASTA.createChain("MKVL", 'A'));
		s.addChain(FASTA.createChain("ACGU", 'B'));
		Chain nucleic = s.getChain('B');
		assertTrue(nucleic instanceof NucleicChain);
		assertTrue(s.getChain('A') instanceof ProteinChain);
		// Each chain line starts with "> " and then the structure id and chain id; the nucleic
		// chain ACGU is written in lower case.
		assertEquals("> 1abc A\nMKVL\n> 1abc B\nacgu\n", FASTA.createFastaLines(s));

		// upper case nucleotides become nucleotides, not amino acids
		Residue[] residues = FASTA.createResidues("ACGU");
		// createResidues makes nucleotide residues from ACGU even in upper case, with the same
		// residue type as in the chain built from those letters.
		assertTrue(residues[0] instanceof NResidue);
		assertEquals(nucleic.getResidueType(0), residues[0].residueType);

		Sequence seq = s.getChain('A').getSequence();
		// Residues are numbered from 1, so a four-letter chain spans 1 to 4.
		assertEquals("1", seq.header.get(Keywords.START_RES));
		assertEquals("4", seq.header.get(Keywords.END_RES));
		// The second string gives one secondary structure letter per residue, so the first residue
		// gets H.
		assertEquals('H', FASTA.createResidues("MK", "HE")[0].ssLetter);
	}

	@Test
	public void swissProtAndGiIdsFromHeaders() {
		// The accession is the field after "sp|", with a version suffix such as ".2" removed; a
		// header without an sp field gives null.
		assertEquals("P69905", FASTA.extractSwissProt(">sp|P69905|HBA_HUMAN Hemoglobin subunit alpha"));
		assertEquals("P69905", FASTA.extractSwissProt(">gi|122449|sp|P69905.2|HBA_HUMAN"));
		// The GI number is the integer after "gi|".
		assertEquals(122449, FASTA.extractGI(">gi|122449|sp|P69905.2|HBA_HUMAN"));
		assertNull(FASTA.extractSwissProt(">gi|122449|ref|NP_000549.1|"));
	}
}
