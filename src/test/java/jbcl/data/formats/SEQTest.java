/*
 * Checks the one-letter sequence reader, which turns letters into amino-acid residues numbered
 * from 1, and its failure on a missing file.
 */
package jbcl.data.formats;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import jbcl.data.types.AAResidue;
import jbcl.util.exceptions.NoDataAcquiredException;

public class SEQTest {

	@Test
	public void readsOneLetterCodesOverSeveralLines() throws Exception {
		File f = File.createTempFile("protein", ".seq");
		f.deleteOnExit();
		// The header line is skipped and letters are read across lines with spaces ignored, giving
		// M K V A C.
		Files.write(f.toPath(), ">protein\nMKV\n A C\n".getBytes());
		AAResidue[] r = SEQ.createResiduesArray(f.getPath());
		assertEquals(5, r.length);
		assertEquals("MET", r[0].residueName);
		assertEquals("CYS", r[4].residueName);
		assertEquals(5, r[4].residueId);
	}

	@Test(expected = NoDataAcquiredException.class)
	public void aMissingFileGivesNoData() {
		// A missing file is reported as NoDataAcquiredException.
		SEQ.createResiduesArray("examples/no-such-file.seq");
	}
}
