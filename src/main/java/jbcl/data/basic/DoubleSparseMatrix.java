package jbcl.data.basic;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.util.logging.Logger;

/**
 * Each row is an IntDoubleHashMap keyed by column, and an absent key reads as emptyValue.
 * keyBuffer is scratch space shared by every method that lists keys, so those calls must not
 * overlap on one instance.
 */
public class DoubleSparseMatrix {
	
	/**
	 * Construct a sparse matrix containing only @code{emptyValue}
	 * entries with a (@code{rowCount} X @code{columnCount}) size
	 * 
	 * @param rowCount matrix size
	 * @param columnCount matrix size
	 */
	public DoubleSparseMatrix(int rowCount, 
								int columnCount,
								double emptyValue) {
		super();
		this.emptyValue = emptyValue;
		this.rowCount = rowCount;
		this.columnCount = columnCount;
		this.rows = new IntDoubleHashMap[this.rowCount];
		// keyBuffer starts with room for one full row of keys.
		this.keyBuffer = new int[columnCount];
		for(int i = 0; i < this.rowCount; i++) {
			this.rows[i] = new IntDoubleHashMap();
		}	
	}
	
	/**
	 * Construct a sparse matrix containing only @code{emptyValue}
	 * entries with a (@code{rowCount} X @code{columnCount}) size
	 * Construct individual row maps with the initial capacity of 
	 * @code{initialCapacity} 
	 * 
	 * @param rowCount matrix size
	 * @param columnCount matrix size
	 */
	public DoubleSparseMatrix(int rowCount, 
								int columnCount,
								int initialCapacity,
								double emptyValue) {
		super();
		this.emptyValue = emptyValue;
		this.rowCount = rowCount;
		this.columnCount = columnCount;
		this.rows = new IntDoubleHashMap[this.rowCount];
		this.keyBuffer = new int[columnCount];
		for(int i = 0; i < this.rowCount; i++) {
			this.rows[i] = new IntDoubleHashMap(initialCapacity);
		}	
	}
	
	/**
	 * Return the number of non-empty entries in the specified row
	 * 
	 * @param row index of the row <i>i</i>
	 * @return number of non-empty entries
	 */
	public final int nColumns(int row) {
		return rows[row].size();
	}
	
	/**
	 * Returns the total number of columns in this sparse matrix
	 * 
	 * @return
	 */
	public final int nColumns() {
		return columnCount;
	}
	
	/**
	 * Returns the number of rows in this matrix
	 * 
	 * @return
	 */
	public final int nRows() {
		return rowCount;
	}
	
	/**
	 * Return the value used to denote empty entries
	 * 
	 * @return
	 */
	public final double getEmptyValue() {
		return emptyValue;
	}

	/**
	 * Check whether the entry <i>(i)(j)</i> is empty
	 * 
	 * @param i row index <i>i</i>
	 * @param j column index <i>j</i>
	 * @return
	 */
	public final boolean isEmpty(int i, int j) {
		// "Empty" means the key is absent. A value stored equal to emptyValue still counts as
		// non-empty here and in size().
		if(rows[i].containsKey(j)) {
			return false;
		}
		else { 
			return true;
		}
	}
	
	/**
	 * Returns the entry <i>(i)(j)</i> in this matrix.
	 * If the specified entry is empty, the emptyValue
	 * will be returned.
	 * 
	 * @param i row index <i>i</i>
	 * @param j column index <i>j</i>
	 * @param return
	 */
	public final double get(int i, int j) {
		if(!rows[i].containsKey(j)) {
			return emptyValue;
		}
		else {
			return rows[i].get(j);
		}
	}
	
	/**
	 * Return the smallest non-empty entry in this matrix
	 * 
	 * @return (row, column, min_value)
	 */
	public final ThreeTuple<Integer, Integer, Double> min() {
		// Strict < keeps the first row on ties. If no row reports a value below Double.MAX_VALUE,
		// the result is (-1, -1, Double.MAX_VALUE).
		double min = Double.MAX_VALUE;
		int row = -1, column = -1;
		for(int i = 0; i < rows.length; i++) {
			if(rows[i].minValue() < min) {
				IntDoubleHashMap rmin;
				row = i;
				column = (rmin = rows[i]).minKey();
				min = rmin.minValue();		
			}	
		}
		return new ThreeTuple<Integer, Integer, Double>(row, column, min);
	}
	
	/**
	 * Return the largest non-empty entry in this matrix
	 * 
	 * @return (row, column, max)
	 */
	public final ThreeTuple<Integer, Integer, Double> max() {
		int row = 0, column;
		for(;row < rowCount && rows[row].size() == 0; row++);
		double max = -Double.MAX_VALUE;
		column = -1;
		row = -1;
		int tmpRow = 0;
		for(IntDoubleHashMap r: rows) {
			// Strict > keeps the earliest row on ties.
			if(r.maxValue() > max) {
				row = tmpRow;
				column = r.maxKey();
				max = r.maxValue();		
			}
			tmpRow++;
		}
		return new ThreeTuple<Integer, Integer, Double>(row, column, max);
	}
	
	/**
	 * Return the smallest non-empty value in the specified row <i>i</i>
	 * 
	 * @param i row index
	 * @return min
	 */
	public final double rowMin(int i) {
		return rows[i].minValue();
	}
	
	/**
	 * Return the largest non-empty value in the specified row <i>i</i>
	 * 
	 * @param i row index
	 * @return max
	 */
	public final double rowMax(int i) {
		return rows[i].maxValue();
	}
	
	/**
	 * Return the smallest non-empty value in the specified column <i>j</i>
	 * 
	 * @param j column index
	 * @return min 
	 */
	public final double columnMin(int j) {
		int r = 0;
		for(;r < rowCount && rows[r].size() == 0; r++);
		double min = Double.MAX_VALUE;
		for(r = 0; r < rowCount; r++) {
			if(rows[r].containsKey(j) && (min > rows[r].get(j))) {
				min = rows[r].get(j);
			}
		}
		return min;
	}
	
	/**
	 * Return the largest non-empty value in the specified column <i>j</i>
	 * 
	 * @param j column index
	 * @return max 
	 */
	public final double columnMax(int j) {
		int r = 0;
		for(;r < rowCount && rows[r].size() == 0; r++);
		double max = -Double.MAX_VALUE;
		for(r = 0; r < rowCount; r++) {
			if(rows[r].containsKey(j) && (max < rows[r].get(j))) {
				max = rows[r].get(j);
			}
		}
		return max;
	}
	
	/**
	 * Return all non-empty entries in this sparse matrix
	 * as an array
	 * @return an entry<code>(i)(j)</code> with the body <code>body</code> is encoded as a triple <code>(i, j, body)</code>
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public final ThreeTuple<Integer, Integer, Double>[] getElementsAsTuples() {
		int n = size();
		// Array.newInstance with the ThreeTuple class creates a real ThreeTuple[] that is sized
		// from size() and filled in row-major order. Within a row, the order follows keys().
		ThreeTuple[] elements = (ThreeTuple[]) Array.newInstance((new ThreeTuple<Integer, Integer, Double>(0, 0, this.emptyValue)).getClass(), n);
		for(int r = 0, pos = 0; r < rowCount; r++) {
			// The returned array is kept as the buffer for the next call.
			keyBuffer = rows[r].keys(keyBuffer);
			for(int ip = 0; ip < rows[r].size(); ip++) {
				int c = keyBuffer[ip];
				elements[pos] = new ThreeTuple<Integer, Integer, Double>(r, c, rows[r].get(c) );
				pos++;
			}
		}		
		return elements;
	}
	
	/**
	 * Copy all non-empty values from the specified row <i>i</i>
	 * to the given <code>out</code> array. The correct ordering 
	 * of the values is not guaranteed. The given array should contain 
	 * enough space for all the values
	 * 
	 * @param i row index
	 * @param out output array
	 */
	public final void copyRow(int i, double[] out) {
		// out needs at least nColumns(i) slots. The values follow key order, and their column
		// indices are not reported.
		keyBuffer = rows[i].keys(keyBuffer);
		for(int i1 = 0; i1 < rows[i].size(); i1++) {
			int key = keyBuffer[i1];
			out[i1] = rows[i].get(key);
		}
	}
	
	/**
	 * Put entry <i>value</i> into the position
	 * indicated by the <i>i</i>-th row and <i>j</i>-th column
	 * 
	 * @param i row index
	 * @param j column index
	 * @param value
	 */
	public final void insert(int i, int j, double value) {
		// j is not checked against columnCount. writeAll prints only columns below columnCount.
		rows[i].put(j, value);
	}
	
	
	/**
	 * Remove all non-empty entries from this sparse matrix
	 */
	public final void removeAll() {
		for(IntDoubleHashMap r: this.rows) {
			r.clear();
		}
	}
	
	/**
	 * Clear the specified row or create one with the 
	 * given value 
	 * 
	 * @param row
	 * @param value
	 */
	public final void insertRow(int row, double value) {
		// With the default NaN emptyValue this test is always false, because NaN != NaN. The row
		// is then filled with NaN entries instead of being cleared.
		if(value == emptyValue) {
			rows[row].clear();
		}
		else {
			for(int i = 0; i < this.columnCount; i++) {
				rows[row].put(i, value);
			}
		}
	}
	
	/**
	 * Insert a column that contains a specific value
	 * in all rows
	 * 
	 * @param column
	 * @param value
	 */
	public final void insertColumn(int column, double value) {
		// With emptyValue, the column is removed from every row instead of being stored.
		if(value == emptyValue) {
			for(IntDoubleHashMap r: rows) {
				r.removeKey(column);
			}
		}
		else {
			for(int i = 0; i < rowCount; i++) {
				rows[i].put(column, value);
			}			
		}
	}
	
	/**
	 * If the element (i,j) is not empty this method 
	 * removes it from this sparse matrix and returns its value,
	 * otherwise returns the default "empty" value
	 * 
	 * @param i row number
	 * @param j col number
	 * @return the value associated with the given position (i,j)
	 */
	public final double remove(int i, int j) {
		if(rows[i].containsKey(j)) {
			double value = rows[i].get(j);
			rows[i].removeKey(j);
			return value;
		}
		else {
			// An absent entry and a stored value equal to emptyValue look the same here; use
			// isEmpty to tell them apart.
			return  emptyValue;
		}
	}
	
	
	/**
	 * Returns the number of non-empty entries in the entire sparse matrix
	 * 
	 * @return number of non-empty entries
	 */
	public final int size() {
		int sum = 0;
		for(IntDoubleHashMap row: rows) {
			sum += row.size();
		}
		return sum;
	}
	
	/**
	 * Row 2, column 7, value 1.23456 prints as "    2     7    1.235".
	 */
	public static final String outFormat = "%5d %5d %8.3f\n"; //row column value
	
	/**
	 * Write this sparse matrix to a file denoted by @code(filename)
	 * in the triple presentation and in the row-major order
	 * 
	 * @param filename
	 */
	public final void write(String filename) {
		try {
			PrintWriter pw = new PrintWriter(new FileOutputStream(filename));
			this.write(pw);
			pw.close();
		} 
		catch (FileNotFoundException e) {
			// The failure is only logged, so the caller gets no exception.
			logger.severe("File " + filename + " cannot be created");
		}
	}
	
	/**
	 * Write this sparse matrix into a given print writer
	 * 
	 * @param pw
	 */
	public final void write(PrintWriter pw) {
		if(pw == null) {
			logger.severe("The output stream in null\n\tNothing was written");
			return;
		}
		for(int i = 0; i < rowCount; i++) {
			keyBuffer = rows[i].keys(keyBuffer);
			// Only stored entries are written, with rows in order and keys within a row in keys()
			// order.
			for(int ip = 0; ip < rows[i].size(); ip++) {
				int j = keyBuffer[ip];
				pw.printf(outFormat, i, j, rows[i].get(j));
			}
		}
	}
	
	/**
	 * Write the entire sparse matrix in the triple presentation
	 * and in the row-major order
	 * Output values are formatted according 
	 * to the outFormat variable.
	 * 
	 * @param filename
	 * @see outFormat
	 */
	public final void writeAll(String filename)  {
		try {
			PrintWriter pw = new PrintWriter(new FileOutputStream(filename));
			this.writeAll(pw);
			pw.close();
		}
		catch (FileNotFoundException e) {
			logger.severe("File " + filename + " cannot be created");
		}
		
	}
	
	/**
	 * Write the entire sparse matrix (including empty entries)
	 * into a given print writer
	 * 
	 * @param pw
	 */
	public final void writeAll(PrintWriter pw) {
		if(pw == null) {
			logger.severe("The output stream in null\n\tNothing was written");
			return;
		}
		// Writes every cell, rowCount × columnCount lines: a 100 × 100 matrix gives 10000 lines.
		for(int i = 0; i < rowCount; i++) {
			for(int j = 0; j < columnCount; j++) {
				if(rows[i].containsKey(j)) {
					pw.printf(outFormat, i, j, rows[i].get(j));
				}
				else {
					pw.printf(outFormat, i, j, emptyValue);
				}
			}
		}
	}
	
	/**
	 * Return the hashmap containing mappings for entries 
	 * in the specified row
	 * 
	 * @param i
	 * @return
	 */
	public final IntDoubleHashMap getElementsMap(int i) {
		// Returns the live map, so edits to it change the matrix.
		return rows[i];
	}
	

	private double emptyValue = Double.NaN;
	private IntDoubleHashMap[] rows = null;
	private int rowCount = -1, columnCount = -1;
	private int[] keyBuffer;
	private static final Logger logger = Logger.getLogger(SparseMatrix.class.getCanonicalName());

}
