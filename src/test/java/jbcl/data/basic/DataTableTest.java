/*
 * Tests reading whitespace-separated tables into DataTable, from plain or gzipped files and from
 * readers, and the command-line tool that prints statistics of chosen columns. It covers rows
 * shorter than the others, named versus numbered columns, blank or empty input and comment
 * prefixes.
 */
package jbcl.data.basic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;

import org.junit.Test;

import jbcl.Printed;

public class DataTableTest {

	private static String run(boolean stderr, String... args) throws Exception {
		// Runs the tool's main and returns what it printed to stderr or to stdout.
		return stderr ? Printed.stderr(() -> DataTable.main(args)) : Printed.stdout(() -> DataTable.main(args));
	}

	@Test
	public void mainPrintsStatisticsOfColumnsOfPlainAndGzippedFiles() throws Exception {
		String plain = run(false, "examples/table.txt", "1", "2");
		String[] lines = plain.split("\n");
		assertEquals("(min max average variance skewness kurtosis)", lines[0]);
		// Each line gives the column index and then the six statistics in the order of the header
		// line.
		assertEquals("1 (11.0 20.0 14.583333333333334 10.341666666666669 0.9872546150999397 0.6848795615295531)", lines[1]);
		assertTrue(lines[2].startsWith("2 (-2.0 2.0 0.0 2.0 0.0 "));
		// The gzipped copy gives the same line for column 1 as the plain file.
		assertEquals(lines[1], run(false, "examples/table.txt.gz", "1").split("\n")[1]);
	}

	@Test
	public void shortRowIsSkippedAndLaterRowsKept() throws Exception {
		File f = File.createTempFile("short", ".txt");
		f.deleteOnExit();
		Files.write(f.toPath(), "# a b c\n1 2 3\n4 5 6\n7\n9 9 9\n".getBytes());
		// The one-value row "7" is skipped without ending the read, so column 2 is 3, 6, 9 and
		// column 1 is 2, 5, 9.
		DataTable t = DataTable.fromFile(f.getPath());
		assertArrayEquals(new double[] { 3, 6, 9 }, t.getDoubleColumn(2), 0);
		assertArrayEquals(new int[] { 2, 5, 9 }, t.getIntColumn(1));
	}

	@Test
	public void tableFromNamesMapsEachNameToItsPosition() {
		DataTable t = new DataTable(new String[] { "x", "y", "z" });
		// Each name maps to its position: x is 0 and z is 2.
		assertEquals(3, t.nColumnsDeclared());
		assertEquals(0, t.getColumnId("x"));
		assertEquals(2, t.getColumnId("z"));
		t.add(t.new DataRow("1 2 3"));
		assertEquals("2", t.get(0).getString("y"));
	}

	@Test
	public void tableOfNColumnsNamesThemOnce() {
		DataTable t = new DataTable(2);
		assertEquals(2, t.nColumnsDeclared());
		// Given only a count, the columns are named by index, e.g. column-1 for index 1.
		assertEquals(1, t.getColumnId("column-1"));
		t.add(t.new DataRow("7 8"));
		assertEquals(8, t.get(0).getInt("column-1"));
	}

	@Test
	public void stringColumnLeavesNullForShortRows() {
		DataTable t = new DataTable();
		t.add(t.new DataRow("a b c"));
		t.add(t.new DataRow("d e"));
		t.add(t.new DataRow("f"));
		// getStringColumn puts null where a row has too few values: column 2 exists only in the
		// first row, and column 1 is missing only in the third.
		assertArrayEquals(new String[] { "c", null, null }, t.getStringColumn(2));
		assertArrayEquals(new String[] { "b", "e", null }, t.getStringColumn(1));
	}

	@Test
	public void emptyInputOrBlankFirstLineGivesNoHeaderNorRow() throws Exception {
		assertEquals(0, DataTable.fromBuffer(new BufferedReader(new StringReader(""))).size());
		assertEquals(0, DataTable.fromBuffer(new BufferedReader(new StringReader("")), new String[] { "!" }).size());
		// A blank first line gives no header and zero declared columns, yet the data line after it
		// is still read.
		DataTable t = DataTable.fromBuffer(new BufferedReader(new StringReader("\n1 2\n")));
		assertEquals(0, t.nColumnsDeclared());
		assertArrayEquals(new int[] { 2 }, t.getIntColumn(1));
		// With "!" as a comment prefix, the whitespace-only first line and the "! c" line are
		// skipped, leaving one row.
		t = DataTable.fromBuffer(new BufferedReader(new StringReader("  \n! c\n3 4\n")), new String[] { "!" });
		assertArrayEquals(new int[] { 3 }, t.getIntColumn(0));
	}

	@Test
	public void mainWithoutColumnsPrintsUsage() throws Exception {
		assertTrue(run(true, "examples/table.txt").startsWith("USAGE:"));
	}
}
