/*
 * Exercises the primitive collections of the package: the int-to-double hash map, sparse matrices
 * of doubles and of objects, growable int, short and char lists, the column reader, the statistics
 * accumulator and tuple equality. Most tests trace edge cases. These include growth from tiny
 * capacities, removals that change row extremes, ranges ending at a type's largest value, empty
 * inputs that return sentinels, and equality of distinct but equal objects.
 */
package jbcl.data.basic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.HashSet;
import java.util.Iterator;

import org.junit.Test;

import jbcl.calc.statistics.SimpleStatistics;

public class BasicDataStructuresTest {

	@Test
	public void intDoubleHashMapGrowsShrinksAndFindsExtremes() {
		IntDoubleHashMap m = new IntDoubleHashMap(3);
		// An empty map reports Double.MAX_VALUE as its minimum and -Double.MAX_VALUE as its
		// maximum, so any real value replaces them.
		assertEquals(Double.MAX_VALUE, m.minValue(), 0);
		assertEquals(-Double.MAX_VALUE, m.maxValue(), 0);
		// Starting from capacity 3, the keys 0, 7, ..., 6993 force repeated growth. Overwriting
		// key 14 with -5 keeps the size at 1000 and makes 14 the key of the smallest value, which
		// is what minKey returns.
		for (int k = 0; k < 1000; k++) m.put(k * 7, k);
		m.put(14, -5);
		assertEquals(1000, m.size());
		assertEquals(-5, m.get(14), 0);
		assertEquals(14, m.minKey());
		assertEquals(999 * 7, m.maxKey());
		// Removing keys 0 to 989 leaves ten; key 7 is already gone, so removing it again returns
		// false.
		for (int k = 0; k < 990; k++) assertTrue(m.removeKey(k * 7));
		assertFalse(m.removeKey(7));
		assertEquals(10, m.size());
		assertTrue(m.containsKey(995 * 7));
		assertEquals(995, m.get(995 * 7), 0);
		// Given an empty array, keys still returns all ten keys.
		int[] keys = m.keys(new int[0]);
		assertEquals(10, keys.length);
		m.clear();
		assertEquals(0, m.size());
		assertFalse(m.containsKey(995 * 7));
	}

	@Test
	public void doubleSparseMatrixKeepsOnlyFilledCells() {
		// In this 3x3 matrix, any cell never inserted reads as the default 0.0.
		DoubleSparseMatrix s = new DoubleSparseMatrix(3, 3, 0.0);
		s.insert(0, 2, 4.0);
		s.insert(2, 1, -1.5);
		assertTrue(s.isEmpty(1, 1));
		assertEquals(0.0, s.get(1, 1), 0);
		ThreeTuple<Integer, Integer, Double> min = s.min(), max = s.max();
		// min and max return (row column value) tuples, printed space-separated in parentheses.
		assertEquals("(2 1 -1.5)", min.toString());
		assertEquals("(0 2 4.0)", max.toString());
		assertEquals(4.0, s.remove(0, 2), 0);
		assertEquals(1, s.size());
	}

	@Test
	public void sparseMatrixOfCountersAndTuples() {
		// The shared MutableInteger is the default for empty cells, while inserted cells hold
		// their own counters, changed in place through get: 2 + 4 = 6 and 5 - 1 = 4.
		SparseMatrix<MutableInteger> s = new SparseMatrix<MutableInteger>(4, 4, new MutableInteger());
		s.insert(1, 3, new MutableInteger(2));
		s.insert(2, 0, new MutableInteger(5));
		s.get(1, 3).add(4);
		s.get(2, 0).dec();
		assertEquals(6, s.max().third.getValue());
		assertEquals(4, s.min().third.getValue());
		ThreeTuple<Integer, Integer, MutableInteger>[] all = s.getElementsAsTuples();
		assertEquals(2, all.length);
	}

	@Test
	public void sparseMatrixColumnExtremesComeFromTheColumn() {
		SparseMatrix<Double> s = new SparseMatrix<Double>(2, 5, 0.0);
		s.insert(0, 0, 9.0);
		s.insert(0, 1, 3.0);
		s.insert(0, 2, -8.0);
		s.insert(0, 4, -2.0);
		s.insert(1, 1, 5.0);
		s.insert(1, 4, -7.0);
		// Column 4 holds -2.0 and -7.0, so its maximum is -2.0, and querying the extremes of row 0
		// in between must leave that answer unchanged.
		assertEquals(-2.0, s.columnMax(4), 0);
		s.rowMin(0);
		s.rowMax(0);
		assertEquals(-2.0, s.columnMax(4), 0);
		// Column 1 holds 3.0 and 5.0, so its minimum is 3.0, not a value from row 0 such as -8.0.
		assertEquals(3.0, s.columnMin(1), 0);
	}

	@Test
	public void intListRemovesValuesNotPositions() {
		IntList l = new IntList(2);
		// Adding 3..7 grows the list past capacity 2, and adding 5 again puts 5 in it twice;
		// remove(5) drops every 5, so four values remain.
		l.addRangeInclusive(3, 7);
		l.add(5);
		assertTrue(l.remove(5));
		assertFalse(l.remove(42));
		assertEquals(4, l.size());
		int[] a = new int[4];
		// expose gives the backing array, so only the first size() entries are compared.
		System.arraycopy(l.expose(), 0, a, 0, 4);
		assertArrayEquals(new int[] { 3, 4, 6, 7 }, a);
	}

	@Test
	public void shortAndCharListsGrowAndRemoveValues() {
		ShortList s = new ShortList(1);
		// The list 1, 2, 3, 4, 2 loses both 2s, and remove(0, 1) then drops the element at
		// position 0, leaving [3,4].
		s.addRangeInclusive((short) 1, (short) 4);
		s.add((short) 2);
		s.remove((short) 2);
		s.remove(0, 1);
		assertEquals("[3,4]", s.toString());
		CharList c = new CharList(1);
		c.addRangeInclusive('a', 'e');
		c.remove('c');
		assertArrayEquals("abde".toCharArray(), c.toArray());
	}

	@Test
	public void charListRemovesAdjacentMatches() {
		// Removing a char drops every occurrence, including runs of adjacent matches such as the
		// leading "aa".
		CharList c = new CharList("aabcaad", ' ');
		c.remove('a');
		assertEquals("bcd", c.toString());
		c = new CharList("aabcaad", ' ');
		c.remove(new char[] { 'a', 'c' });
		assertEquals("bd", c.toString());
		c = new CharList("aabcaad", ' ');
		// A CharList argument removes each of its characters, so "ab" leaves "cd".
		c.remove(new CharList("ab", ' '));
		assertEquals("cd", c.toString());
	}

	@Test
	public void multicolumnReadsNumericColumnsSkippingComments() throws Exception {
		BufferedMulticolumn m = new BufferedMulticolumn();
		// The line starting with # is skipped, so two rows are read; column indices start at 0, so
		// getColumn(1) is the second column.
		int n = m.read(new BufferedReader(new StringReader("# x y\n1 2.5\n3 4.5\n")));
		assertEquals(2, n);
		assertArrayEquals(new double[] { 2.5, 4.5 }, m.getColumn(1), 0);
		// table.txt yields six data rows.
		assertEquals(6, new BufferedMulticolumn(2).read("examples/table.txt"));
	}

	@Test
	public void multicolumnKeepsOnlyRowsRead() throws Exception {
		BufferedMulticolumn m = new BufferedMulticolumn();
		// The row "4 5" has too few values and is dropped, so four of the five rows are kept and
		// column 2 is 3, 8, 11, 14.
		assertEquals(4, m.read(new BufferedReader(new StringReader("1 2 3\n4 5\n6 7 8\n9 10 11\n12 13 14\n"))));
		assertArrayEquals(new double[] { 3, 8, 11, 14 }, m.getColumn(2), 0);
	}

	@Test
	public void multicolumnWithoutDataLinesReadsNoRows() throws Exception {
		assertEquals(0, new BufferedMulticolumn().read(new BufferedReader(new StringReader(""))));
		BufferedMulticolumn m = new BufferedMulticolumn();
		// A reader that found only comment lines can read again, and the next call returns the two
		// new rows.
		assertEquals(0, m.read(new BufferedReader(new StringReader("# a b\n#c\n"))));
		assertEquals(2, m.read(new BufferedReader(new StringReader("1 2\n3 4\n"))));
		assertArrayEquals(new double[] { 2, 4 }, m.getColumn(1), 0);
	}

	@Test
	public void statisticsAccumulator() {
		SimpleStatistics s = new SimpleStatistics();
		for (double x : new double[] { 2, 4, 9 }) s.add(x);
		// For 2, 4 and 9 the mean is 15 / 3 = 5; the squared deviations 9 + 1 + 16 = 26 divided by
		// n - 1 = 2 give a variance of 13.
		assertEquals(5, s.getAvg(), 1e-12);
		assertEquals(13, s.getVar(), 1e-12);
		assertEquals(2, s.getMin(), 0);
		assertEquals(9, s.getMax(), 0);
	}

	@Test
	public void listRangesEndingAtTheLargestValue() {
		ShortList s = new ShortList(1);
		// Ranges ending at each type's largest value stop after that value and yield exactly two
		// elements.
		s.addRangeInclusive((short) 32766, (short) 32767);
		assertEquals("[32766,32767]", s.toString());
		CharList c = new CharList(1);
		c.addRangeInclusive('\ufffe', '\uffff');
		assertArrayEquals(new char[] { '\ufffe', '\uffff' }, c.toArray());
		IntList l = new IntList(1);
		l.addRangeInclusive(2147483646, 2147483647);
		assertEquals(2, l.size());
		assertEquals(2147483646, l.expose()[0]);
		assertEquals(2147483647, l.expose()[1]);
	}

	@Test
	public void emptyDoubleSparseMatrixHasSentinelExtremes() {
		// With no cells filled, max returns row and column -1 with value -Double.MAX_VALUE; the
		// column minimum is Double.MAX_VALUE and the column maximum is -Double.MAX_VALUE.
		DoubleSparseMatrix s = new DoubleSparseMatrix(2, 3, 0.0);
		ThreeTuple<Integer, Integer, Double> max = s.max();
		assertEquals(-1, (int) max.first);
		assertEquals(-1, (int) max.second);
		assertEquals(-Double.MAX_VALUE, max.third, 0);
		assertEquals(Double.MAX_VALUE, s.columnMin(1), 0);
		assertEquals(-Double.MAX_VALUE, s.columnMax(1), 0);
	}

	@Test
	public void sparseMatrixIteratorRemovalResetsRowExtremes() {
		SparseMatrix<Double> s = new SparseMatrix<Double>(2, 3, 0.0);
		s.insert(0, 0, 1.0);
		s.insert(0, 1, 5.0);
		s.insert(0, 2, 2.0);
		s.insert(1, 2, 3.0);
		assertEquals(1.0, s.rowMin(0), 0);
		assertEquals(5.0, s.rowMax(0), 0);
		// Removing (0,0) = 1.0 and (0,1) = 5.0 through the iterator leaves only 2.0 in row 0, so
		// both row extremes become 2.0 and the matrix extremes come from the remaining cells.
		Iterator<ThreeTuple<Integer, Integer, Double>> it = s.iterator();
		while (it.hasNext()) {
			ThreeTuple<Integer, Integer, Double> t = it.next();
			if (t.first == 0 && t.second < 2) it.remove();
		}
		assertEquals(2.0, s.rowMin(0), 0);
		assertEquals(2.0, s.rowMax(0), 0);
		assertEquals("(0 2 2.0)", s.min().toString());
		assertEquals("(1 2 3.0)", s.max().toString());
	}

	@Test
	public void tuplesWithEqualComponentsAreEqual() {
		// new String makes distinct but equal strings, and 1000 lies outside the small Integer
		// cache, so equality must compare the components by value; equal tuples must also hash
		// alike to be found in a HashSet.
		ThreeTuple<String, Integer, Double> a = Tuple.tuple(new String("ab"), 1000, 2.5);
		ThreeTuple<String, Integer, Double> b = Tuple.tuple(new String("ab"), 1000, 2.5);
		assertTrue(a.equals(b));
		assertFalse(a.equals(Tuple.tuple("ab", 1000, 3.5)));
		HashSet<Object> set = new HashSet<Object>();
		set.add(a);
		assertTrue(set.contains(b));
		assertTrue(Tuple.tuple(new String("x"), 1000).equals(Tuple.tuple(new String("x"), 1000)));
		// Equality also holds for two-component and seven-component tuples, and a difference in
		// only the last component is detected.
		assertTrue(Tuple.tuple(1, 2, 3, 4, 5, 6, 1000).equals(Tuple.tuple(1, 2, 3, 4, 5, 6, 1000)));
		assertFalse(Tuple.tuple(1, 2, 3, 4, 5, 6, 1000).equals(Tuple.tuple(1, 2, 3, 4, 5, 6, 1001)));
	}

	@Test
	public void equalListsFindEachOtherInHashSets() {
		HashSet<Object> set = new HashSet<Object>();
		// Lists with equal contents but built differently and with other capacities must be equal
		// and hash alike; this holds for both CharList and ShortList.
		set.add(new CharList("abc", ' '));
		CharList c = new CharList(10);
		c.add('a', 'b', 'c');
		assertTrue(set.contains(c));
		ShortList s = new ShortList(10);
		s.add((short) 1, (short) 2);
		set.add(s);
		ShortList t = new ShortList(1);
		t.add((short) 1, (short) 2);
		assertTrue(set.contains(t));
	}
}
