/*
 * Checks the text-parsing helpers: comma lists and colon ranges expanded into int and char arrays,
 * whitespace-separated numbers split with or without a caller's array, numbers read from a file,
 * and keyed metadata lines loaded. It also covers the cases that must raise DataParsingException.
 */
package jbcl.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.StringReader;

import org.junit.Test;

import jbcl.data.Keywords;
import jbcl.util.exceptions.DataParsingException;

public class ParsingUtilsTest {

	@Test
	public void rangesAndListsAreExpanded() {
		// 3:5 expands to 3, 4 and 5 between the listed 1 and 9; for chars, x:z gives x, y and z.
		assertArrayEquals(new int[] { 1, 3, 4, 5, 9 }, ParsingUtils.parseToIntegersArray("1,3:5,9"));
		assertArrayEquals(new char[] { 'A', 'x', 'y', 'z' }, ParsingUtils.parseToCharsArray("A,x:z"));
		// A run of spaces counts as one separator.
		assertArrayEquals(new double[] { 1.5, -2 }, ParsingUtils.stringToDoubles("1.5  -2"), 0);
	}

	@Test
	public void numbersAfterLeadingSpacesAreParsed() {
		assertArrayEquals(new double[] { 1.5, -2 }, ParsingUtils.stringToDoubles("  1.5 -2"), 0);
		// The second argument is an array of the expected size, and leading tabs are skipped just
		// as spaces are.
		assertArrayEquals(new double[] { 1.5, -2 }, ParsingUtils.stringToDoubles(" \t1.5 -2", new double[2]), 0);
		assertArrayEquals(new float[] { 3, 4 }, ParsingUtils.stringToFloats("  3 4"), 0);
		assertArrayEquals(new float[] { 3, 4 }, ParsingUtils.stringToFloats(" 3  4", new float[2]), 0);
	}

	@Test
	public void ioUtilsReadsWhitespaceSeparatedNumbers() throws Exception {
		double[] d = IOUtils.readDoubles("examples/grid.txt");
		// Numbers are taken across all lines of the file in order, twelve in all here.
		assertEquals(12, d.length);
		assertEquals(4.5, d[11], 0);
	}

	@Test(expected = DataParsingException.class)
	public void badNumberIsRefused() {
		// A non-number inside a range makes the whole parse fail.
		ParsingUtils.parseToIntegersArray("1,x:5");
	}

	@Test
	public void metadataLoadsKeyedValues() throws Exception {
		Metadata<Keywords> m = new Metadata<Keywords>();
		// Each line is NAME: value, and spaces around a colon inside the value are dropped, so "a
		// : b" is stored as "a:b".
		m.load(new BufferedReader(new StringReader("LENGTH: 12\nTITLE: a : b\n")), Keywords.LENGTH);
		assertEquals(12, m.getAsInt(Keywords.LENGTH));
		assertEquals("a:b", m.get(Keywords.TITLE));
	}

	@Test(expected = DataParsingException.class)
	public void metadataRefusesALineWithAnUnknownName() throws Exception {
		// A name that is not a Keywords constant makes load fail instead of skipping the line.
		new Metadata<Keywords>().load(new BufferedReader(new StringReader("LENGTH: 12\nNO_SUCH_KEY: 3\n")), Keywords.LENGTH);
	}

	@Test(expected = DataParsingException.class)
	public void metadataRefusesNonNumericInt() {
		Metadata<Keywords> m = new Metadata<Keywords>();
		m.put(Keywords.LENGTH, "twelve");
		// put accepts any text, and the number is only parsed here, so the bad value fails at
		// getAsInt.
		m.getAsInt(Keywords.LENGTH);
	}
}
