/*
 * Checks GnuplotUtils.main, which reads rows of x, y and a value and prints them as blank-line
 * separated gnuplot blocks. Each x row appears at its own x and again at the next x, and the last
 * at x plus the step. The tests cover a regular grid, labels that run together into the same text,
 * and a missing cell.
 */
package jbcl.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jbcl.Printed;

public class GnuplotUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void mainWritesGridAsGnuplotBlocks() throws Exception {
		assertEquals("0.0 0.0 1.5\n0.0 1.0 2.5\n\n0.5 0.0 1.5\n0.5 1.0 2.5\n\n"
				+ "0.5 0.0 3.5\n0.5 1.0 4.5\n\n1.0 0.0 3.5\n1.0 1.0 4.5\n\n",
				Printed.stdout(() -> GnuplotUtils.main(new String[] { "examples/grid.txt" })));
	}

	@Test
	public void mainKeepsCellsWhoseLabelsJoinToTheSameText() throws Exception {
		// (1, 23) and (12, 3) both read "123" when the labels are run together
		File grid = tmp.newFile("grid.txt");
		// Four cells at x 1 and 12, y 23 and 3. All four values 5, 6, 7 and 8 must appear, each
		// under its own labels.
		Files.write(grid.toPath(), "1 23 5\n1 3 6\n12 23 7\n12 3 8\n".getBytes());
		assertEquals("1 23 5\n1 3 6\n\n12 23 5\n12 3 6\n\n12 23 7\n12 3 8\n\n23.0 23 7\n23.0 3 8\n\n",
				Printed.stdout(() -> GnuplotUtils.main(new String[] { grid.getPath() })));
	}

	@Test
	public void mainWritesNaNForAMissingCell() throws Exception {
		File grid = tmp.newFile("grid.txt");
		Files.write(grid.toPath(), "0 0 1\n0 1 2\n1 0 3\n".getBytes());
		// Cell (1, 1) is missing, so it prints as NaN in both blocks that show row x = 1, at 1 and
		// at 2.0.
		assertEquals("0 0 1\n0 1 2\n\n1 0 1\n1 1 2\n\n1 0 3\n1 1 NaN\n\n2.0 0 3\n2.0 1 NaN\n\n",
				Printed.stdout(() -> GnuplotUtils.main(new String[] { grid.getPath() })));
	}
}
