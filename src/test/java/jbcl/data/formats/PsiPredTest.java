/*
 * Checks the PSIPRED readers. The horizontal format becomes a Sequence with secondary-structure
 * letters, and the SS2 format becomes a SecondaryProfile of per-residue H, E and C probabilities.
 * The ProfilePrintWriter must write that profile back byte for byte, and must write a plain
 * Sequence with each residue certain of its state.
 */
package jbcl.data.formats;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import jbcl.data.types.SecondaryProfile;
import jbcl.data.types.Sequence;

public class PsiPredTest {

	@Test
	public void readsHorizontalPrediction() throws Exception {
		Sequence s = PsiPred.createSequence("examples/prediction.horiz");
		assertEquals("MKVLAAGIDERSWL", s.toString());
		assertEquals("CCHHHHHHECEEEC", s.toStringSecondary());
		// Ids start at 1, so the residue at index 13 has id 14.
		assertEquals(14, s.getId(13));
	}

	@Test
	public void readsSS2IntoProfileAndSequenceAndWritesItBack() throws Exception {
		PsiPredSS2 ss2 = new PsiPredSS2("examples/prediction.ss2");
		SecondaryProfile p = ss2.createSecondaryProfile();
		assertEquals("MKVLAA", p.toString());
		assertEquals("CCHHEC", p.toStringSecondary());
		// columns C H E of the file are kept as H E C
		assertArrayEquals(new double[] { 0.85, 0.03, 0.12 }, p.getHECProbabilities(2), 0);
		assertEquals("CCHHEC", ss2.createSequence().toStringSecondary());

		StringWriter out = new StringWriter();
		PsiPredSS2.ProfilePrintWriter w = new PsiPredSS2.ProfilePrintWriter(out);
		w.println(p);
		// flush is called before the StringWriter is read after each println.
		w.flush();
		assertEquals(new String(Files.readAllBytes(Paths.get("examples/prediction.ss2"))), out.toString());

		// a plain sequence is written with certain states
		out.getBuffer().setLength(0);
		// The buffer has been emptied, so only this output is compared. A Sequence carries letters
		// only, so each residue gets 1 for its own state and 0 for the other two.
		w.println(new Sequence("MK", "HE"));
		w.flush();
		assertEquals("# PSIPRED VFORMAT (PSIPRED V2.6 by David Jones)\n\n   1 M H   0.000  1.000  0.000\n"
				+ "   2 K E   0.000  0.000  1.000\n", out.toString());
	}
}
