/*
 * Tests the reader of CE result files: main prints one summary line per readable file, skips files
 * that are absent or cut short, and carries on with the files after them.
 */
package jbcl.data.formats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jbcl.Printed;

public class CETest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void mainPrintsOneLinePerReadableFile() {
		// The line holds the file name, the two structure paths and five numbers from the file;
		// table.txt is not a result file, so it prints nothing.
		assertEquals("examples/result.ce /data/1abc.pdb /data/2xyz.pdb 2.13 5.4 23.1 108 6\n",
				Printed.stdout(() -> CE.main(new String[] { "examples/result.ce", "examples/table.txt" })));
	}

	@Test
	public void mainSkipsAbsentFile() {
		assertEquals("", Printed.stdout(() -> CE.main(new String[] { "absent.ce" })));
	}

	@Test
	public void mainSkipsTruncatedFilesAndGoesOn() throws Exception {
		// result.ce cut before the query line, before the target line and before the statistics line
		List<String> lines = Files.readAllLines(Paths.get("examples/result.ce"));
		String[] args = new String[4];
		for (int i = 0; i < 3; i++) {
			File f = folder.newFile("cut" + i + ".ce");
			// Keeps only the first 0, 6 or 8 lines, and for each cut file createCE returns null.
			Files.write(f.toPath(), lines.subList(0, new int[] { 0, 6, 8 }[i]));
			args[i] = f.getPath();
			assertNull(CE.createCE(args[i]));
		}
		args[3] = "examples/result.ce";
		assertEquals("examples/result.ce /data/1abc.pdb /data/2xyz.pdb 2.13 5.4 23.1 108 6\n",
				Printed.stdout(() -> CE.main(args)));
	}
}
