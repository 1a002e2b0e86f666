/*
 * Checks iterators over pairwise alignment files. Each next() yields one frame as a tuple: a
 * header line, the query name and row, and the template name and row. Edinburgh frames also carry
 * two integers. Iteration goes on until hasNext() turns false, and the secondary-structure variant
 * also keeps the structure rows of the latest frame.
 */
package jbcl.data.formats.alignments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import jbcl.data.basic.FiveTuple;
import jbcl.data.basic.SevenTuple;

public class AlignmentReadersTest {

	@Test
	public void fastaFramesJoinSequenceLines() throws Exception {
		FastaAlignmentReader r = new FastaAlignmentReader("examples/alignment.fasta");
		FiveTuple<String, String, String, String, String> f = r.next();
		// first holds the frame's comment line; the query name and row follow, then the template
		// name and row.
		assertEquals("#0.97 first frame", f.first);
		assertEquals(">query.1", f.second);
		// Sequence lines split across the file are joined into one row.
		assertEquals("TGNE--VLQVVTVPGKPEERGF", f.third);
		assertEquals("QGSTVVLNIHLENTEGAVDV--", f.fifth);
		assertEquals(">templ.2", r.next().fourth);
		assertFalse(r.hasNext());
	}

	@Test
	public void edinburghBlocksAreConcatenated() throws Exception {
		EdinburghAlignmentReader r = new EdinburghAlignmentReader("examples/alignment.edi");
		SevenTuple<String, String, String, String, String, Integer, Integer> f = r.next();
		// Edinburgh rows are three-letter codes, concatenated block after block with no
		// separators.
		assertEquals("THRLYSGLY", f.third);
		assertEquals("THRARGALA", f.fifth);
		assertEquals(279, (int) f.sixth);
		assertEquals(422, (int) f.seventh);
		assertEquals("TPL", r.next().fourth);
		assertFalse(r.hasNext());
	}

	@Test
	public void edinburghWithSecondaryStructureLines() throws Exception {
		EdinburghSSAlignmentReader r = new EdinburghSSAlignmentReader("examples/alignment-ss.edi");
		SevenTuple<String, String, String, String, String, Integer, Integer> f = r.next();
		assertEquals("CA1", f.second);
		assertEquals("THRLYS", f.third);
		assertEquals("THRARG", f.fifth);
		// The structure rows are not in the tuple; they are read from the reader after next() has
		// returned the frame.
		assertEquals("CCHHHH", r.recentQuerySS());
		assertEquals("CCHHEE", r.recentTemplateSS());
		assertFalse(r.hasNext());
	}
}
