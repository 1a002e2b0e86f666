/*
 * Checks how an Alignment is built from gapped row strings, with or without residue offsets, and
 * how it is read back. The path string has one digit per column: 2 for an aligned pair, 3 for a
 * target-only column and 1 for a template-only column. It also checks FASTA, residue and .ali
 * output, clear and reuse, and reading an .ali file, which replaces the existing columns and
 * passes on read failures as IOException.
 */
package jbcl.calc.alignment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;

import org.junit.Test;

import jbcl.data.basic.TwoTuple;
import jbcl.data.formats.FASTA;
import jbcl.data.types.Residue;
import jbcl.data.types.Sequence;

public class AlignmentTest {

	@Test
	public void builtFromGappedStringsAndWrittenOut() {
		// Columns: M/M aligned, K/gap, gap/G, V/V aligned, L/gap, A/A aligned, which gives the
		// path 2,3,1,2,3,2 and three aligned columns; both '-' and '_' count as gaps.
		Alignment al = Alignment.fromFastaStrings("MK-VLA", "M_GV-A");
		assertEquals(6, al.length());
		assertEquals(3, al.alignedLength());
		assertEquals("231232", al.getPathString());

		Sequence target = new Sequence("MKVLA"), template = new Sequence("MGVA");
		target.setDescription("target");
		template.setDescription(">template");
		// A description without '>' gets "> " put in front, while one that already starts with '>'
		// is written unchanged; gaps are written as '_'.
		assertEquals("> target\nMK_VLA\n>template\nM_GV_A\n", FASTA.createFastaLines(al, target, template));

		// residues of the template that have a partner, in column order
		Residue[] templateResidues = FASTA.createResidues("MGVA");
		// The template's G has no partner and is skipped, so residues 0, 2 and 3 come back.
		Residue[] aligned = al.retrieveTemplate(templateResidues);
		assertArrayEquals(new Residue[] { templateResidues[0], templateResidues[2], templateResidues[3] }, aligned);
		assertEquals("M_GV_A", al.getTemplateString(templateResidues));

		StringWriter out = new StringWriter();
		al.toAliStream(new PrintWriter(out));
		// Each line gives the target and template residue index of one column, with -1 for a gap;
		// for example, "-1 1" is the column holding only template residue 1, G.
		assertEquals("0 0\n1 -1\n-1 1\n2 2\n3 -1\n4 3\n", out.toString());
	}

	@Test
	public void columnGappedInBothRowsIsDropped() {
		// The fifth column is a gap in both rows, so it is dropped and the path has five digits;
		// templateLength counts the four template residues M, R, V and E.
		Alignment al = Alignment.fromFastaStrings("MK-V-E", "M-RV-E");
		assertEquals("23122", al.getPathString());
		assertEquals(4, al.templateLength());
		assertEquals("M_RVE", al.getTemplateString("MRVE"));
		assertEquals("23122", Alignment.fromFastaStrings("MK-V-E", 1, "M-RV-E", 1).getPathString());
		assertEquals("23122", new Alignment("MK-V-E", "M-RV-E").getPathString());
		Alignment offset = new Alignment("MK-V-E", 1, "M-RV-E", 1);
		assertEquals("23122", offset.getPathString());
		// Offsets are 1-based while partner indices are 0-based, so with offset 1 the target E
		// (index 3) pairs with the template E (index 3).
		assertEquals(3, offset.getTargetPartner(3));
	}

	@Test
	public void offsetRowsTakeDashAsGap() {
		// the javadoc example: HVLS from target residue 3 over ---S from template residue 1
		Alignment al = new Alignment("HVLS", 3, "---S", 1);
		// Three target-only columns, then S over S. Target row index 3 becomes 0-based H=2, V=3,
		// L=4, S=5, and template S=0, so target 5 and template 0 are partners.
		assertEquals("3332", al.getPathString());
		assertEquals(1, al.alignedLength());
		assertEquals(0, al.getTargetPartner(5));
		assertEquals(5, al.getTemplatePartner(0));
		// '_' counts as a gap just like '-'.
		assertEquals("3332", new Alignment("HVLS", 3, "___S", 1).getPathString());
		// target residues 0 to 8 come before the rows and have no partner
		assertEquals(-1, new Alignment("AB", 10, "AB", 1).getTargetPartner(2));
	}

	@Test
	public void clearedAlignmentHasNoColumns() {
		Alignment al = Alignment.fromFastaStrings("MK-V", "M-RV");
		al.clear();
		assertEquals(0, al.length());
		assertEquals(0, al.alignedLength());
		// After clear, retrieveAlignment yields no columns at all.
		assertEquals(0, al.retrieveAlignment(new String[] { "M" }, new String[] { "M" }, "-", new TwoTuple[0]).length);
		// reused: one column, one aligned pair
		al.insertBack(0, 0);
		assertEquals(1, al.length());
		assertEquals(1, al.alignedLength());
	}

	@Test
	public void aliFileReplacesTheColumnsHeldBefore() throws IOException {
		Alignment al = Alignment.fromFastaStrings("MKV", "MKV");
		File ali = File.createTempFile("alignment", ".ali");
		ali.deleteOnExit();
		Files.write(ali.toPath(), "0 -1\n-1 0\n".getBytes());
		// two columns, neither aligned; no residue keeps its old partner
		assertEquals(2, al.fromAliFile(ali.getPath()));
		assertEquals(2, al.length());
		assertEquals(0, al.alignedLength());
		assertEquals(-1, al.getTargetPartner(0));
		assertEquals(-1, al.getTemplatePartner(2));
	}

	@Test(expected = IOException.class)
	public void aliFileThatCannotBeReadIsReportedToTheCaller() throws IOException {
		// A file that cannot be opened makes fromAliFile throw IOException to the caller.
		new Alignment().fromAliFile("examples/no-such-file.ali");
	}
}
