package jbcl.data.basic;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map.Entry;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Generic implementation of a sparse matrix.
 * The matrix is stored as an array of rows, each one implemented as an
 * HashMap between the column index and the values of the element. The column indexes
 * filled in a row are returned by getFilledColumns(int).
 *
 *
 * @param <D> the element type.
 */
public class SparseMatrix<D extends Comparable<? super D>> implements Iterable<ThreeTuple<Integer, Integer, D>> {

	/**
	 * Creates a new matrix.
	 *
	 * @param rows the row count.
	 * @param columns the column count.
	 * @param emptyValue the default value used for the empty coordinates.
	 */
	public SparseMatrix(final int rows, final int columns, final D emptyValue) {
		this.emptyValue = emptyValue;
		this.rowCount = rows;
		this.columnCount = columns;
		// Java cannot create a generic array directly, so the runtime class of a HashMap instance
		// stands in for the element type. prototype is initialised before the constructor body
		// runs, so it is non-null here.
		this.rows = (HashMap<Integer, D>[]) Array.newInstance(
			this.prototype.getClass(), this.rowCount);
		this.minColumns = new int[this.rowCount];
		this.maxColumns = new int[this.rowCount];
		// -1 marks a row whose min or max column is not cached. Every mutator resets the row's
		// entry to -1.
		Arrays.fill(this.minColumns, -1);
		Arrays.fill(this.maxColumns, -1);
		for (int i = 0; i < this.rowCount; i++)
			this.rows[i] = new HashMap<Integer, D>();
	}
	
	/**
	 * Returns the number of filled columns of a row.
	 *
	 * @return the filled column count.
	 */
	public final int nColumns(final int row) {
		return this.rows[row].size();
	}
	
	/**
	 * Returns the column count of the matrix.
	 *
	 * @return the column count.
	 */
	public final int nColumns() {
		return this.columnCount;
	}
	
	/**
	 * Returns the row count of the matrix.
	 *
	 * @return the row count.
	 */
	public final int nRows() {
		return this.rowCount;
	}
	
	/**
	 * @return the emptyValue
	 */
	public final D getEmptyValue() {
		return this.emptyValue;
	}
	
	/**
	 * Returns TRUE if in the specified row and column there is no elements.
	 *
	 * @param row the row.
	 * @param column the column.
	 * @return the result of the condition.
	 */
	public final boolean isEmpty(final int row, final int column) {
		if (this.rows[row].containsKey(column)) return false;
		else return true;
	}
	
	/**
	 * Returns a specific element of the array if there is something,
	 * otherways the empty element {@link #emptyValue} is returned.
	 *
	 * @param row the desired row.
	 * @param column the desired column.
	 * @return the element.
	 */
	public final D get(final int row, final int column) {
		// The containsKey check lets a stored null be returned as null instead of as emptyValue.
		if (!this.rows[row].containsKey(column)) return this.emptyValue;
		return this.rows[row].get(column);
	}

	/**
	 * Returns the non-empty element with the minor value.
	 *
	 * @return the row, column and the element with the minor value.
	 */
	// @resume returns the non-empty element with the minor value.
	public final ThreeTuple<Integer, Integer, D> min() {
		int first = 0, row, col;
		
		// Throws ArrayIndexOutOfBoundsException when every row is empty, since the scan runs past
		// the last row.
		while (this.rows[first].size()==0)
			first++;
		
		D selected = this.rowMin(first);
		row = first;
		col = this.minColumns[first];
		
		for (int i = first + 1; i < this.rowCount; i++) {
			if (this.rows[i].size() == 0) continue;
			final D tmp = this.rowMin(i);
			// Only a strictly smaller row minimum replaces the current one, so ties keep the
			// earliest row.
			if (selected.compareTo(tmp)>0) {
				row = i;
				col = this.minColumns[i];
				selected = tmp;
			}
		}
		
		return new ThreeTuple<Integer, Integer, D>(row, col, selected);
	}

	/**
	 * Returns the non-empty element with the maximum value.
	 *
	 * @return the row, column and the element with the maximum value.
	 */
	// @resume returns the non-empty element with the maximum value.
	public final ThreeTuple<Integer, Integer, D> max() {
		int first = 0, row, col;
		
		while (this.rows[first].size()==0)
			first++;
		
		D selected = this.rowMax(first);
		row = first;
		col = this.maxColumns[first];
		
		for (int i = first + 1; i < this.rowCount; i++) {
			if (this.rows[i].size() == 0) continue;
			final D tmp = this.rowMax(i);
			if (selected.compareTo(tmp)<0) {
				row = i;
				col = this.maxColumns[i];
				selected = tmp;
			}
		}
		
		return new ThreeTuple<Integer, Integer, D>(row, col, selected);
	}
	
	/**
	 * Returns the non-empty element with the minor value in a row.
	 * The column of the found element is cached until the row is modified.
	 *
	 * @param row the row.
	 * @return the element with the minor value, or the empty value for an empty row.
	 */
	public D rowMin(final int row) {
		// Very fast for already searched rows
		if (this.minColumns[row] >= 0)
			return this.rows[row].get(this.minColumns[row]);
		else if (this.rows[row].size()==0)
			return this.emptyValue;
		final Set<Entry<Integer, D>> set = this.rows[row].entrySet();
		final Iterator<Entry<Integer, D>> it = set.iterator();
		Entry<Integer, D> next;
		D selected = (next = it.next()).getValue();
		int column = next.getKey();
		while (it.hasNext()) {
			final Entry<Integer, D> entry = it.next();
			// Using >= means that among equal minima the last entry in HashMap iteration order
			// wins the cached column.
			if (selected.compareTo(entry.getValue())>=0) {
				selected = entry.getValue();
				column = entry.getKey();
			}
		}
		// Caches the column, not the value. A later replace through getElementsMap bypasses the
		// reset in the mutators and leaves the cache stale.
		this.minColumns[row] = column;
		return selected;
	}

	/**
	 * Returns the non-empty element with the maximum value in a row.
	 * The column of the found element is cached until the row is modified.
	 *
	 * @param row the row.
	 * @return the element with the maximum value, or the empty value for an empty row.
	 */
	public D rowMax(final int row) {
		// Very fast for already searched rows
		if (this.maxColumns[row] >= 0)
			return this.rows[row].get(this.maxColumns[row]);
		else if (this.rows[row].size()==0)
			return this.emptyValue;
		final Set<Entry<Integer, D>> set = this.rows[row].entrySet();
		final Iterator<Entry<Integer, D>> it = set.iterator();
		Entry<Integer, D> next;
		D selected = (next = it.next()).getValue();
		int column = next.getKey();
		while (it.hasNext()) {
			final Entry<Integer, D> entry = it.next();
			// Using strict < keeps the first maximum met in iteration order, which differs from
			// rowMin's tie rule.
			if (selected.compareTo(entry.getValue())<0) {
				selected = entry.getValue();
				column = entry.getKey();
			}
		}
		this.maxColumns[row] = column;
		return selected;
	}
	
	/**
	 * Returns the non-empty element with the minor value in a column.
	 * The search starts from the column's element in the first row that fills it.
	 *
	 * @param column the column.
	 * @return the value with the minor value.
	 */
	public D columnMin(final int column) {
		int row = 0;
		while (!this.rows[row].containsKey(column))
			row++;
		D selected = this.rows[row].get(column);
		for (int i = 0; i < this.rowCount; i++) {
			if (!this.rows[i].containsKey(column)) continue;
			final D tmp = this.rows[i].get(column);
			if (selected.compareTo(tmp)>0)
				selected = tmp;
		}
		return selected;
	}

	/**
	 * Returns the non-empty element with the maximum value in a column.
	 * The search starts from the column's element in the first row that fills it.
	 *
	 * @param column the column.
	 * @return the value with the maximum value.
	 */
	public D columnMax(final int column) {
		int row = 0;
		while (!this.rows[row].containsKey(column))
			row++;
		D selected = this.rows[row].get(column);
		for (int i = 0; i < this.rowCount; i++) {
			if (!this.rows[i].containsKey(column)) continue;
			final D tmp = this.rows[i].get(column);
			if (selected.compareTo(tmp)<0)
				selected = tmp;
		}
		return selected;
	}
	
	/**
	 * Returns all the elements inside the matrix.
	 *
	 * @return the list.
	 */
	public final List<D> getElements() {
		final List<D> ret = new LinkedList<D>();
		for (final HashMap<Integer, D> a : this.rows)
			ret.addAll(a.values());
		return ret;
	}
		
	/**
	 * Returns all the elements inside a row of the matrix.
	 *
	 * @param row the row.
	 * @return the array.
	 */
	public final Collection<D> getElements(final int row) {
		// This is a live view of the row's map, and changes made through it skip the min/max cache
		// reset.
		return this.rows[row].values();
	}
	
	/**
	 * Returns the column indexes filled in given row.
	 *
	 * @param row the row of the matrix.
	 * @return the column indexes
	 */
	public final Set<Integer> getFilledColumns(final int row) {
		return this.rows[row].keySet();
	}
	
	/**
	 * Returns all the elements inside the matrix in the form of tuples.
	 *
	 * @return the array.
	 */
	public final ThreeTuple<Integer, Integer, D>[] getElementsAsTuples() {
		final int size = this.size();
		// A raw array is filled first and then copied into an array whose runtime type is the
		// ThreeTuple class.
		final Object array[] = new ThreeTuple[size];
		int index = 0;
		for (int i = 0; i < this.rowCount; i++)
			for (final Integer j : this.rows[i].keySet()) {
				array[index] = new ThreeTuple<Integer, Integer, D>(i, j, this.rows[i].get(j));
				index++;
			}
		final ThreeTuple<Integer, Integer, D> ret[] =
			(ThreeTuple<Integer, Integer, D>[]) Array.newInstance(new ThreeTuple<Integer,
				Integer, D>(0, 0, this.emptyValue).getClass(), size);
		for (int i = 0; i < size; i++)
			ret[i] = (ThreeTuple<Integer, Integer, D>) array[i];
		return ret;
	}
	
	/**
	 * Returns all the elements inside a row of the matrix in the form of tuples.
	 *
	 * @param row the row.
	 * @return the array.
	 */
	public final ThreeTuple<Integer, Integer, D>[] getElementsAsTuples(final int row) {
		final ThreeTuple<Integer, Integer, D> ret[] = (ThreeTuple<Integer, Integer, D>[]) Array.newInstance(new ThreeTuple<Integer, Integer, D>(0, 0, this.emptyValue).getClass(), 0);
		final List<ThreeTuple<Integer, Integer, D>> vect = new LinkedList<ThreeTuple<Integer, Integer, D>>();
		for (final Integer i : this.rows[row].keySet())
			vect.add(Tuple.tuple(row, i, this.rows[row].get(i)));
		// Because ret has length 0, toArray allocates a new array of the same runtime type sized
		// to the row.
		return vect.toArray(ret);
	}
	
	/**
	 * Copies the filled elements of a row into the given array.
	 *
	 * @param row the row to be copied.
	 * @param array in the array the copied elements are put.
	 */
	public final void copyRow(final int row, final D[] array) {
		for (final Integer i : this.rows[row].keySet())
			array[i] = this.rows[row].get(i);
	}
	
	/**
	 * Inserts an element at given coordinates. If the element is already present
	 * the old one is overwritted.
	 *
	 * @param row the row.
	 * @param column the column.
	 * @param element the element.
	 */
	public final void insert(final int row, final int column, final D element) {
		this.rows[row].put(column, element);
		// Both caches for the row are invalidated even when the new value would not change the
		// minimum or maximum.
		this.maxColumns[row] = this.minColumns[row] = -1;
	}

	/**
	 * Removes all the elements in the matrix.
	 */
	public final void removeAll() {
		for (final HashMap<Integer, D> a : this.rows)
			a.clear();
		Arrays.fill(this.minColumns, -1);
		Arrays.fill(this.maxColumns, -1);
	}
	
	/**
	 * Inserts an element at the given row for all the columns.
	 *
	 * @param row the row.
	 * @param element the element.
	 */
	public final void insertRow(final int row, final D element) {
		// The comparison is by reference, so only the very emptyValue object clears the row. An
		// equal but distinct value is stored in every column.
		if (element == this.emptyValue) this.rows[row].clear();
		else for (int i = 0; i < this.columnCount; i++)
			this.rows[row].put(i, element);
		this.maxColumns[row] = this.minColumns[row] = -1;
	}
	
	/**
	 * Inserts an element at the given column for all the rows.
	 *
	 * @param column the column.
	 * @param element the element.
	 */
	public final void insertColumn(final int column, final D element) {
		if (element == this.emptyValue)
			for (final HashMap<Integer, D> a : this.rows)
				a.remove(column);
		else for (int i = 0; i < this.rowCount; i++)
			this.rows[i].put(column, element);
		// Every row's cache is reset, because this column may hold any row's minimum or maximum.
		Arrays.fill(this.minColumns, -1);
		Arrays.fill(this.maxColumns, -1);
	}
	
	/**
	 * Clears one element from a specified place.
	 *
	 * @param row the row.
	 * @param column the column.
	 */
	public final D remove(final int row, final int column) {
		// The cache is reset even when nothing was stored at that column; the result is then null.
		this.maxColumns[row] = this.minColumns[row] = -1;
		return this.rows[row].remove(column);
	}
	
	/**
	 * Returns the number of filled elements.
	 *
	 * @return the size of the matrix.
	 */
	public final int size() {
		int size = 0;
		for (final HashMap<Integer, D> a : this.rows)
			size += a.size();
		return size;
	}

	/**
	 * Writes the present filled elements of the
	 * matrix to a file.
	 *
	 * @param filename the filename of the new file.
	 */
	public final void write(final String filename) {
		try {
			final PrintWriter out = new PrintWriter(new
				FileOutputStream(filename));
			this.write(out);
			// close() is skipped if write throws, and PrintWriter swallows I/O errors, so a failed
			// write is not reported.
			out.close();
		} catch (final FileNotFoundException e) {
			logger.severe("File " + filename + " cannot " +
				"be created");
		}
	}

	/**
	 * Writes the present not-empty elements of the
	 * matrix to an output stream.
	 *
	 * @param output the output stream.
	 */
	public final void write(final PrintWriter output) {
		if (output == null) {
			logger.severe("The output stream in null\n\t" +
			"Nothing was written");
			return;
		}
		for (int i = 0; i < this.rowCount; i++)
			for (final Integer j : this.rows[i].keySet())
				output.printf(outFormat, i, j, this.rows[i].get(j));
	}
	
	/**
	 * Writes the present matrix elements to a file.
	 *
	 * @param filename the filename of the new file.
	 */
	public final void writeAll(final String filename) {
		try {
			final PrintWriter out = new PrintWriter(new
				FileOutputStream(filename));
			this.writeAll(out);
			out.close();
		} catch (final FileNotFoundException e) {
			logger.severe("File " + filename + " cannot " +
				"be created");
		}
	}

	/**
	 * Writes the present matrix elements to an output stream.
	 *
	 * @param output the output stream.
	 */
	public final void writeAll(final PrintWriter output) {
		if (output == null) {
			logger.severe("The output stream in null\n\t" +
			"Nothing was written");
			return;
		}
		for (int i = 0; i < this.rowCount; i++)
			for (int j = 0; j < this.columnCount; j++) {
				if (this.rows[i].containsKey(j))
					output.printf(outFormat, i, j, this.rows[i].get(j));
				else output.printf(outFormat, i, j, this.emptyValue);
			}
	}
	
	/**
	 * Returns an iterator over the filled elements of the matrix.
	 *
	 * @return the iterator.
	 */
	public final Iterator<ThreeTuple<Integer, Integer, D>> iterator() {
		return new ElementIterator();
	}
	
	/**
	 * Returns the internal map of a row, giving access to its
	 * elements without creating tuples.
	 *
	 * @param row the row.
	 * @return the elements of the matrix in row.
	 */
	public final HashMap<Integer, D> getElementsMap(final int row) {
		return this.rows[row];
	}

	private D emptyValue = null;
	private HashMap<Integer, D>[] rows = null;
	private int rowCount = -1;
	private int columnCount = -1;
	private final HashMap<Integer, D> prototype = new HashMap<Integer, D>();
	private final static Logger logger = Logger.getLogger(SparseMatrix.class.getCanonicalName());
	private final int[] minColumns;
	private final int[] maxColumns;
	
	/**
	 * The class used by the iterator on the elements.
	 */
	final class ElementIterator implements Iterator {
		
		/**
		 * Creates a new iterator.
		 */
		@SuppressWarnings("synthetic-access")
		public ElementIterator() {
			this.row = 0;
			// Assumes at least one row. A matrix built with zero rows throws
			// ArrayIndexOutOfBoundsException here.
			this.entries = SparseMatrix.this.rows[0].entrySet().iterator();
		}

		/**
		 * Removes the current selected element.
		 */
		@SuppressWarnings("synthetic-access")
		public final void remove() {
			// The row's min/max cache is reset, as by the matrix's own remove.
			this.entries.remove();
			this.matrix.maxColumns[this.row] = this.matrix.minColumns[this.row] = -1;
		}
		
		/**
		 * Returns TRUE if there is one element remaining.
		 */
		@SuppressWarnings("synthetic-access")
		public final boolean hasNext() {
			if (this.entries.hasNext())
				return true;
			// This peeks at the following rows without moving, so hasNext has no side effects. The
			// != test relies on row never exceeding rowCount - 1, which next keeps by throwing
			// first.
			for (int i = this.row; i != (this.matrix.rowCount - 1); i++)
				if (this.matrix.rows[i + 1].entrySet().iterator().hasNext())
					return true;
			return false;
		}

		/**
		 * Returns the element.
		 */
		@SuppressWarnings("synthetic-access")
		public final Object next() {
			// Empty rows are skipped until an entry is found. Reaching rowCount means everything
			// has been consumed.
			while (!this.entries.hasNext()) {
				this.row++;
				if (this.row == this.matrix.rowCount)
					throw new NoSuchElementException();
				this.entries = this.matrix.rows[this.row].entrySet().iterator();
			}
			final Entry entry = this.entries.next();
			return new ThreeTuple<Integer, Integer, Object>(this.row,
				(Integer) entry.getKey(), entry.getValue());
		}
		
		private int row;
		private Iterator<Entry<Integer, D>> entries;
		private SparseMatrix matrix = SparseMatrix.this;
	}
	
	/**
	 * The static format to be used for printing elements of the array.
	 */
	public static String outFormat = "%5d %5d %8.3f\n";
	
}
