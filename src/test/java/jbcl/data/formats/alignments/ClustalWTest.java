/*
 * Checks the ClustalW reader: entries kept in file order, each row joined from its blocks, and
 * lookups by index or by part of a name.
 */
package jbcl.data.formats.alignments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import jbcl.data.types.Sequence;

public class ClustalWTest {

	@Test
	public void readsBlocksInFileOrderIntoSequences() throws Exception {
		ClustalW aln = new ClustalW("examples/alignment.aln");
		// conservation lines are not entries
		assertEquals(3, aln.size());
		Sequence target = aln.getSequence(1);
		assertEquals("target", target.getDescription());
		assertEquals("MKVALSAG--EHRWLKPDQL", target.toString());
		assertEquals("1xyz_B", aln.getSequence(2).getDescription());
		// A name lookup matches part of a description: "xyz" finds 1xyz_B at index 2, and a name
		// that matches nothing gives null.
		assertEquals(2, aln.getSequenceIndex("xyz"));
		assertEquals("MKV-LAAGIDERSWLKPEQL", aln.getSequenceString("2abc"));
		assertNull(aln.getSequence("none"));
	}
}
