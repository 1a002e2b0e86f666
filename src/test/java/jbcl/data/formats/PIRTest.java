/*
 * Checks the PIR sequence format. It covers the entry count printed by main, header fields and
 * gapped sequences read from a file, a pairwise alignment built from two entries, and writing
 * entries back either byte for byte or as composed description lines. MODELLER_FORMAT is set
 * through an instance here, so it only concerns that PIR object.
 */
package jbcl.data.formats;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import jbcl.Printed;
import jbcl.calc.alignment.Alignment;
import jbcl.data.Keywords;
import jbcl.data.types.Sequence;
import jbcl.util.Metadata;

public class PIRTest {

	@Test
	public void mainCountsBuiltInEntries() {
		// Printed.stdout captures what main prints; with no arguments it reports a count of 2.
		assertEquals("2\n", Printed.stdout(() -> PIR.main(new String[0])));
	}

	@Test
	public void readsSequencesAlignmentAndWritesFileBack() throws Exception {
		PIR pir = new PIR("examples/entries.pir");
		Sequence[] seqs = pir.createSequences();
		assertEquals(2, seqs.length);
		// Gaps stay in the sequence string, and the alignment below is derived from them.
		assertEquals("MKV-LAAGIDE-RS", seqs[0].toString());
		assertEquals(">P1;2abc_A", seqs[0].getDescription());
		assertEquals("X-Ray", seqs[0].header.get(Keywords.METHOD));
		assertEquals("5", seqs[0].header.get(Keywords.START_RES));
		assertEquals("0.19", seqs[0].header.get(Keywords.R_VALUE));
		assertEquals(PIR.EntryTypes.SEQUENCE, pir.getEntryType(1));

		// entries are counted from 1 here; each row starts at its entry's first residue
		Alignment al = pir.createAlignment(1, 2);
		// There is one digit per alignment column. The target starts at index 4 because its header
		// gives START_RES 5 and indices count from 0, while the template starts at 0.
		assertEquals("22212222332122", al.getPathString());
		assertEquals(4, al.getTargetFrom());
		assertEquals(0, al.getTemplateFrom());

		StringWriter out = new StringWriter();
		pir.write(new PrintWriter(out));
		assertEquals(new String(Files.readAllBytes(Paths.get("examples/entries.pir"))), out.toString());
	}

	@Test
	public void sequenceEntryGetsDescriptionFromHeader() {
		PIR pir = new PIR();
		Sequence s = new Sequence("MKV-L");
		s.setDescription("q1");
		s.header.put(Keywords.PDB_CODE, "1abc");
		s.header.put(Keywords.START_RES, "3");
		pir.addEntry(s);
		// The description line takes the PDB code and START_RES from the header, fills unset
		// fields with LAST and _, and the sequence is closed with '*'.
		assertEquals(">P1;q1\nsequence:1abc:3:_:LAST:_::::\nMKV-L*", pir.createPIRLines()[0]);
	}

	@Test
	public void startResidueFirstAlignsFromResidueOne() {
		PIR pir = new PIR(new BufferedReader(new StringReader(">P1;a\nsequence:a:FIRST:_:LAST:_::::\nMK-V*\n"
				+ ">P1;b\nsequence:b:FIRST:_:LAST:_::::\nM-RV*\n")));
		// With FIRST as the start, both rows begin at residue one, and the path is the same
		// whether MODELLER_FORMAT is on or off.
		assertEquals("2312", pir.createAlignment(1, 2).getPathString());
		pir.MODELLER_FORMAT = false;
		assertEquals("2312", pir.createAlignment(1, 2).getPathString());
	}

	@Test
	public void methodIsWrittenAndReadBack() {
		PIR pir = new PIR();
		String[] methods = { "X-Ray", "NMR", "Theoretical model", "Other", "NONE", "X" };
		for (String method : methods) {
			Metadata<Keywords> m = new Metadata<Keywords>();
			m.put(Keywords.METHOD, method);
			// All entries share the description "e" and differ only in METHOD, which picks the
			// type word at the front of each description line.
			pir.addEntry("e", m, "MK");
		}
		assertEquals("structureX::FIRST:_:LAST:_::::", pir.getDescription(0));
		assertEquals(PIR.EntryTypes.STRUCTURE_N, pir.getEntryType(1));
		assertEquals("structureM::FIRST:_:LAST:_::::", pir.getDescription(2));
		// A method outside the known ones is written as it is, in place of the type word.
		assertEquals("X::FIRST:_:LAST:_::::", pir.getDescription(5));
		// Only the first five methods are checked on reading back; "X" is left out.
		for (int i = 0; i < 5; i++) assertEquals(methods[i], pir.parseHeader(i).get(Keywords.METHOD));
	}
}
