package jbcl.data.basic;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.logging.Logger;

import jbcl.calc.statistics.SimpleStatistics;
import jbcl.util.GZipAwareBufferedReader;
import jbcl.util.StringUtils;

/**
 * Rows are kept in load order, and column names map to positions through columnIndices. Rows are
 * not forced to match the header's width, so any row may be shorter or longer than the declared
 * columns.
 */
public class DataTable implements Iterable<DataTable.DataRow> {
	/**
	 * Parsed line of data
	 * 
	 *
	 */
	public class DataRow {
		private final String[] cells;
		private DataTable table;
		
		/**
		 * Create a line of data entries stored as Strings. Splits the
		 * given string into individual entries
		 * 
		 * @param str
		 */
		public DataRow(String str) {
			this.table = DataTable.this;
			cells = StringUtils.whiteSpaceSplitter.split(str);
		}
		
		/**
		 * Create a line of data entries stored as Strings. 
		 * 
		 * @param tks
		 */
		public DataRow(String[] tks) {
			this.table = DataTable.this;
			cells = new String[tks.length];
			// The array is copied, so later changes to tks do not reach the row.
			System.arraycopy(tks, 0, cells, 0, cells.length);
		}
		
		/**
		 * Fill the given array with the current line of data 
		 * parsed as integers
		 * 
		 * @param out
		 */
		public final void get(int[] out) {
			// out must have at least size() slots. A cell that does not parse throws
			// NumberFormatException, and the cells before it have already been written.
			for(int i = 0; i < cells.length; i++) {
				out[i] = Integer.parseInt(cells[i]);
			}
		}
		
		/**
		 * Fill the given array with the current line of data 
		 * parsed as doubles
		 * 
		 * @param out
		 */
		public final void get(double[] out) {
			for(int i = 0; i < cells.length; i++) {
				out[i] = Double.parseDouble(cells[i]);
			}
		}
		
		/**
		 * Fill the given array with the current line of data 
		 * parsed as floats
		 * 
		 * @param out
		 */
		public final void get(float[] out) {
			for(int i = 0; i < cells.length; i++) {
				out[i] = Float.parseFloat(cells[i]);
			}
		}
		
		/**
		 * Return the <i>i</i>-th entry of the current line of
		 * data parsed as integer
		 * 
		 * @param i
		 * @return
		 */
		public final int getInt(int i) {
			return Integer.parseInt(cells[i]);
		}
		
		/**
		 * Return the <i>i</i>-th entry of the current line of
		 * data parsed as double
		 * 
		 * @param i
		 * @return
		 */
		public final double getDouble(int i) {
			return Double.parseDouble(cells[i]);
		}
		
		/**
		 * Return the first character of the <i>i</i>-th entry
		 * of the current line of data
		 * 
		 * @param i
		 * @return
		 */
		public final char getChar(int i) {
			// Throws if the cell is an empty string.
			return cells[i].charAt(0);
		}
		
		/**
		 * Return the <i>i</i>-th entry of the current line of 
		 * data as a String
		 * 
		 * @param i
		 * @return
		 */
		public final String getString(int i) {
			return cells[i];
		}
		
		/**
		 * Return the specified column (denoted as @code{str}
		 * as an integer
		 * 
		 * @param str column name
		 * @return
		 */
		public final int getInt(String str) {
			// An unknown name gives null from the map, and unboxing it throws
			// NullPointerException. This applies to every name-based getter.
			return Integer.parseInt(cells[table.columnIndices.get(str)]);
		}
		
		/**
		 * Return the specified column (denoted as @code{str}
		 * as a double value
		 * 
		 * @param str column name
		 * @return
		 */
		public final double getDouble(String str) {
			return Double.parseDouble(cells[table.columnIndices.get(str)]);
		}
		
		/**
		 * Return the specified column (denoted as @code{str}
		 * as a String
		 * 
		 * @param str
		 * @return
		 */
		public final String getString(String str) {
			return cells[table.columnIndices.get(str)];
		}
		
		/**
		 * Return the specified column (denoted as @code{str}
		 * as a character
		 * 
		 * @param str
		 * @return
		 */
		public final char getChar(String str) {
			return cells[table.columnIndices.get(str)].charAt(0);
		}
		
		/**
		 * Returns the number of tokens on the current line
		 */
		public final int size() {
			return cells.length;
		}
		
		/**
		 * Returns all tokens in the current line concatenated
		 * by spaces
		 */
		public final String toString() {
			// Needs at least one cell. add() refuses empty rows, but the constructors do not.
			StringBuilder str = new StringBuilder(cells[0]);
			for(int i = 1; i < cells.length; i++) {
				str.append(' ').append(cells[i]);
			}
			return str.toString();
		}
	}
	
	/**
	 * Create an empty DataTable object, without 
	 * any columns
	 */
	public DataTable() {
		super();
	}
	
	
	/**
	 * Create a DataTable with the header created from @code{str}
	 * Header elements are separated by whitespace, and should not 
	 * contain any other whitespace characters
	 * 
	 * @param str
	 */
	public DataTable(String str) {
		this();
		this.setHeader(str);
	}
	
	/**
	 * Create a DataTable object with the columns names
	 * defined by the given set of Strings
	 * 
	 * @param cnames
	 */
	public DataTable(String[] cnames) {
		this();
		StringBuilder str = new StringBuilder();
		for(String name: cnames) {
			str.append(name).append(' ');
		}
		this.setHeader(str.toString());
	}
	
	/**
	 * Create a DataTable with a specified number of columns,
	 * named column-0, column-1, column-2, etc.
	 * 
	 * @param columns
	 */
	public DataTable(int columns) {
		this();
		StringBuilder str = new StringBuilder();
		for(int i = 0; i < columns; i++) {
			String name = String.format("column-%d", i);
			str.append(name).append(' ');
		}
		this.setHeader(str.toString());
	}
	
	/**
	 * Set up the header for this DataTable using the data
	 * specified by the collection of Strings
	 * 
	 * @param cols
	 */
	public final void setHeader(Collection<String> cols) {
		// Names are appended after any already declared, and every index is rebuilt. If a name
		// appears twice, it maps to its last position.
		columnNames.addAll(cols);
		for(int i = 0; i < columnNames.size(); i++) {
			columnIndices.put(columnNames.get(i), i);
		}		
	}
	
	/**
	 * Set up the header for this DataTable using the data
	 * specified by the array of Strings
	 * 
	 * @param cols
	 */
	public final void setHeader(String[] cols) {
		for(String col: cols) {
			columnNames.add(col);
		}
		for(int i = 0; i < columnNames.size(); i++) {
			columnIndices.put(columnNames.get(i), i);
		}		
	}
	
	/**
	 * Set up the header for this DataTable using data
	 * specified as a String which will be split by
	 * whitespace (and thus should not contain them)
	 * 
	 * @param header
	 */
	public final void setHeader(String header) {
		// Splitting on runs of whitespace after trimming: "  x   y " gives x at 0 and y at 1.
		for(String c: header.trim().split("\\s+")) {
			columnNames.add(c);
		}
		for(int i = 0; i < columnNames.size(); i++) {
			columnIndices.put(columnNames.get(i), i);
		}		
	}
	
	/**
	 * Return all data stored in this table in a simple
	 * ArrayList
	 * 
	 * @return
	 */
	public final ArrayList<DataRow> getData() {
		// Returns the live list, not a copy. Changes to it change the table.
		return rows; 
	}
	
	/**
	 * Remove <i>i</i>-th row from this DataTable 
	 * and return the removed DataRow object
	 * 
	 * @param i index of the row to remove
	 * @return the removed DataRow
	 */
	public final DataRow remove(int i) {
		// Later rows shift down by one, so indices taken before the call go stale.
		return rows.remove(i);
	}
	
	/**
	 * Return <i>i<i>-th row from this DataTable
	 * 
	 * @param i
	 * @return
	 */
	public final DataRow get(int i) {
		return (rows.get(i));
	}
		
	/**
	 * Returns the number of rows 
	 * contained in this DataTable
	 */
	public final int countRows() {
		return rows.size();
	}
	
	
	/**
	 * Return the number of entries declared in the row with
	 * the specified index
	 * 
	 * @param row index of the row
	 * @return number of entries/columns
	 */
	public final int countEntries(int row) {
		 return rows.get(row).size();
	}
	
	/**
	 * Return an column of integers 
	 * 
	 * @param column index of the column to be returned
	 * @return
	 */
	public final int[] getIntColumn(int column) {
		// The result is compacted to the entries that parsed. For example, with 5 rows and one bad
		// cell it has length 4, so positions no longer line up with row indices.
		int[] tmp = new int[this.size()];
		int pos = 0;
		for(DataRow row: rows) {					
			if(row.cells.length <= column) {
				logger.warning("Can't get column " + column + ", " +
						"the line is too short: " + row.cells[0]);
			}	
			else {
				try {
					tmp[pos] = Integer.parseInt(row.cells[column]);
					pos++;
				}
				catch(Exception e) {
					logger.warning("Can't parse the following entry into integer: " + row.cells[column]);
				}
			}
		}
		// Trimmed to the number of values actually stored.
		int[] out = new int[pos];
		System.arraycopy(tmp, 0, out, 0, pos);
		return out;
	}
	
	/**
	 * Return an column of double values 
	 * 
	 * @param column index of the column to be returned
	 * @return
	 */
	public final double[] getDoubleColumn(int column) {
		// Same compaction as getIntColumn: the length is the number of parsed values, not the row
		// count.
		double[] tmp = new double[this.size()];		
		int idx = 0;
		for(DataRow row: rows) {
			if(row.cells.length <= column) {
				logger.warning("Can't get column " + column + ", " +
						"the line starting with is too short: " + row.cells[0]);
			}
			else {
				try {
					tmp[idx] = Double.parseDouble(row.cells[column]);
					idx++;
				}
				catch(ArrayIndexOutOfBoundsException e) {
					logger.warning("Invalid data index: requested " + (column - 1) 
							+ " column, but there are only " + row.size());
				}
				catch(Exception e) {
					logger.warning("Can't parse the following entry into double: " 
							+ row.cells[column]); 
				}
			}
		}
		
		double[] out = new double[idx];
		System.arraycopy(tmp, 0, out, 0, idx);
		return out;
	}
	
	/**
	 * Return a number of columns of double values
	 * 
	 * @param cols an array of column indices specifying
	 * 				columns to be returned
	 * @return
	 */
	public final double[][] getDoubleColumns(int[] cols) {
		double[][] tmp = new double[cols.length][];
		for(int i = 0; i < cols.length; i++) {
			tmp[i] = this.getDoubleColumn(cols[i]);
		}
		return tmp;
	}
	
	/**
	 * Return all columns of the data table as double values
	 * (use only if all columns contain numerical values)
	 * 
	 * @return array of all columns in the table
	 */
	public final double[][] getDoubleColumns() {
		// The column count comes from row 0 alone. Throws if the table has no rows.
		double[][] tmp = new double[this.countEntries(0)][];
		for(int i = 0; i < tmp.length; i++) {
			tmp[i] = this.getDoubleColumn(i);
		}
		return tmp;
	}
	
	/**
	 * Return a number of columns of integer values
	 * 
	 * @param cols an array of column indices specifying
	 * 				columns to be returned
	 * @return
	 */
	public final int[][] getIntegerColumns(int[] cols) {
		int[][] tmp = new int[cols.length][];
		for(int i = 0; i < cols.length; i++) {
			tmp[i] = this.getIntColumn(cols[i]);
		}
		return tmp;
	}
	
	/**
	 * Return all columns of the data table as integer values
	 * (use only if all columns contain numerical values)
	 * 
	 * @return array of all columns in the table
	 */
	public final int[][] getIntegerColumns() {
		int[][] tmp = new int[this.countEntries(0)][];
		for(int i = 0; i < tmp.length; i++) {
			tmp[i] = this.getIntColumn(i);
		}
		return tmp;
	}
	
	/**
	 * Return a column of strings
	 * 
	 * @param column index of the column to be returned
	 * @return
	 */
	public final String[] getStringColumn(int column) {
		// Unlike the numeric columns, the row alignment is kept: a slot stays null for a row that
		// was skipped.
		String[] tmp = new String[this.size()];
		for(int i = 0; i < rows.size(); i++) {
			if((rows.get(i).cells.length) <= column) {
				logger.warning("Can't get column " + column + ", " +
						"the line is too short: " + rows.get(i).cells[0]);
			}
			else {
				tmp[i] = rows.get(i).cells[column];
			}
		}
		return tmp;
	}	
	
	/**
	 * Return a column of integer values, specified
	 * by its name (as defined in this DataTable header)
	 * 
	 * @param column column name as defined in this table's header
	 * @return
	 */
	public final int[] getIntColumn(String column) {
		return (this.getIntColumn(columnIndices.get(column)));
	}
	
	/**
	 * Return a column of double values, specified
	 * by its name (as defined in this DataTable header)
	 * 
	 * @param column column name as defined in this table's header
	 * @return
	 */
	public final double[] getDoubleColumn(String column) {
		return (this.getDoubleColumn(columnIndices.get(column)));
	}
	
	/**
	 * Return a column of String values, specified
	 * by its name (as defined in this DataTable header)
	 * 
	 * @param column column name as defined in this table's header
	 * @return
	 */
	public final String[] getStringColumn(String column) {
		return (this.getStringColumn(columnIndices.get(column)));
	}
	
	/**
	 * Return all double values in this table as a rectangular 
	 * array. Use only if you're sure that all entries in the 
	 * table are numerical values
	 * 
	 * @return 2d double array containing all data from the table
	 */
	public final double[][] getDoubleData() {
		// Each inner array is sized to its own row's cell count. The result is rectangular only if
		// all rows have equal length. One non-numeric cell throws NumberFormatException and
		// nothing is returned.
		double[][] dataArray = new double[rows.size()][];
		DataRow tmp;
		int pos = -1;
		for(Iterator<DataRow> it = rows.iterator(); it.hasNext();) {
			double[] row = new double[(tmp = it.next()).cells.length];
			for(int i = 0; i < row.length; i++) {
				row[i] = Double.parseDouble(tmp.cells[i]);
			}
			// pos starts at -1 so the pre-increment puts the first row at 0.
			dataArray[++pos] = row;
		}
		return dataArray;
	}
	
	/**
	 * Return all float values in this table as a rectangular 
	 * array. Use only if you're sure that all entries in the 
	 * table are numerical values
	 * 
	 * @return 2d float array containing all data from the table
	 */
	public final float[][] getFloatData() {
		float[][] dataArray = new float[rows.size()][];
		DataRow tmp;
		int pos = -1;
		for(Iterator<DataRow> it = rows.iterator(); it.hasNext();) {
			float[] row = new float[(tmp = it.next()).cells.length];
			for(int i = 0; i < row.length; i++) {
				row[i] = Float.parseFloat(tmp.cells[i]);
			}
			dataArray[++pos] = row;
		}
		return dataArray;
	}
	
	/**
	 * Returns the size of this DataTable
	 * (i.e. the number of rows)
	 */
	public final int size() {
		return rows.size();
	}
	
	/**
	 * Returns the number of columns defined for this
	 * table (based on the header)
	 * 
	 * @return
	 */
	public final int nColumnsDeclared() {
		return this.columnNames.size();
	}

	/**
	 * Returns iterator over the rows of this data table
	 */
	@Override
	public Iterator<DataRow> iterator() {
		return rows.iterator();
	}
	
	/**
	 * Return the index of the column with the name @code{cname} 
	 * 
	 * @param cname column name
	 * @return column index
	 */
	public final int getColumnId(String cname) {
		return columnIndices.get(cname);
	}
	
	/**
	 * Adds a row of data to this table
	 * 
	 * @param row a DataRow object specifying the data row to be added
	 * @return
	 */
	public final boolean add(DataRow row) {
		// Rows with no cells are rejected. addAll does not apply this check.
		if(row.size() > 0) {
			rows.add(row);
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Adds all rows in the @code{ldr} collection to this DataTable
	 * 
	 * @param ldr collection of rows
	 */
	public final void addAll(Collection<DataRow> ldr) {
		rows.addAll(ldr);
	}
	
	/**
	 * Load data to this DataTable from a buffer specified by @code{br}.
	 * Non-empty lines that don't start with any of the comment prefixes
	 * are added as rows.
	 * 
	 * @param br Buffer containing data
	 * @return number of rows read into this DataTable
	 * @throws IOException
	 */
	public final int loadData(BufferedReader br) throws IOException {
		int nlin = 0;
		String line;		
		while((line = br.readLine()) != null) {
			// Trimming first lets indented comment lines match their prefix and drops lines that
			// are only whitespace.
			line = line.trim(); //empty external whitespace
			if(line.length() > 0) {
				boolean isData = true;
				// Prefixes are tried in list order and the first match wins. commentPrefixes
				// starts empty, so unless fromBuffer(br, prefixes) filled it, every non-empty line
				// is data, including lines starting with '#'.
				for(String prefix: commentPrefixes) {
					if(line.startsWith(prefix)) {
						isData = false;
						logger.fine("The following line has been recognized as a comment: " + line);
						break;
					}
				}
				if(isData) {
					rows.add(new DataRow(line));
					nlin++;
				}
			}
		}
		// Counts only the rows added by this call, not the table's total.
		return nlin;
	}
	
	/**
	 * Load data to this DataTable from a file specified by 
	 * @code{filename}.
	 * 
	 * @param filename file name
	 * @return number of rows read
	 * @throws IOException
	 */
	public int loadData(String filename) throws IOException {
		// Uses a plain FileReader, unlike fromFile, which goes through GZipAwareBufferedReader.
		int i = loadData(new BufferedReader(new FileReader(filename)));
		logger.info(i + " data entries loaded from " + filename);
		return i;
	}
	
	/**
	 * Drop all rows containing less than @code{nc} entries.
	 * This method uses @link{java.util.Iterator} to remove
	 * the corresponding entries (so it won't create a copy
	 * of this DataTable).
	 * 
	 * @param nc minimal number of columns required (inclusive)
	 */
	public final void atLeastNColumns(int nc) {
		DataRow tmp = null;
		// Iterator.remove avoids the ConcurrentModificationException that removing through
		// rows.remove inside this loop would cause.
		for(Iterator<DataRow> it = rows.iterator(); it.hasNext();) {
			tmp = it.next();
			if(tmp.size() < nc) {
				it.remove();
			}
		}
	}
	
	/**
	 * Drop all rows containing more than @code{nc} entries.
	 * This method uses @link{java.util.Iterator} to remove
	 * the corresponding entries (so it won't create a copy
	 * of this DataTable).
	 * 
	 * @param nc maximal number of columns allowed (inclusive)
	 */
	public final void noMoreThanNColumns(int nc) {
		DataRow tmp = null;
		for(Iterator<DataRow> it = rows.iterator(); it.hasNext();) {
			if((tmp = it.next()).size() > nc) {
				it.remove();
			}
		}
	}
	
	/**
	 * Remove all rows that don't have exactly @code{nc} entries.
	 * Rows that have more than @code{nc} columns are not allowed. 
	 * 
	 * @param nc required number of columns
	 */
	public final void onlyNColumns(int nc) {
		DataRow tmp = null;
		for(Iterator<DataRow> it = rows.iterator(); it.hasNext();) {
			if((tmp = it.next()).size() != nc) {
				it.remove();
			}
		}
	}
	
	/**
	 * Drop all data.
	 */
	public final void clear() {
		// Only rows are dropped: the header names and indices stay. System.gc() is just a hint to
		// the JVM.
		rows.clear();
		System.gc();
	}
	
	/**
	 * Create a DataTable based on the given BufferedReader.
	 * The first line of input is treated as the header of
	 * the table if it starts with a '#', otherwise as a line of data
	 * 
	 * @param br BufferedReader 
	 * @return DataTable
	 * @throws IOException
	 */
	public final static DataTable fromBuffer(BufferedReader br) throws IOException {
		// The first line is read before anything else. Empty input and a blank first line give
		// neither a header nor a row.
		String line = br.readLine();
		line = (line == null) ? "" : line.trim();
		DataTable out = new DataTable();
		if(line.startsWith("#")) {
			// The '#' is stripped and the rest is split into column names.
			out.setHeader(line.substring(1));
		}
		else if(line.length() > 0) {
			// The first line becomes a data row without being tested against comment prefixes.
			out.add(out.new DataRow(line));
		}
		out.loadData(br);		
		return out;
	}
	
	/**
	 * Create a DataTable based on the specified buffer.
	 * The first line is treated as the header if it starts with
	 * a '#', otherwise as a line of data. Any following line that
	 * starts with one of the prefixes specified in the 
	 * @code{commentPrefixes} is treated as a comment.
	 * 
	 * @param br BufferedReader
	 * @param commentPrefixes
	 * @return DataTable
	 */
	public final static DataTable fromBuffer(BufferedReader br, String[] commentPrefixes) 
	throws IOException {
		String line = br.readLine();
		line = (line == null) ? "" : line.trim();
		DataTable out = new DataTable();
		if(line.startsWith("#")) {
			out.setHeader(line.substring(1));
		}
		else if(line.length() > 0) {
			out.add(out.new DataRow(line));
		}
		// Prefixes are installed only after the first line is consumed, so they apply from the
		// second line on.
		for(String prefix: commentPrefixes) {
			out.commentPrefixes.add(prefix);
		}
		out.loadData(br);		
		return out;
	}
	
	/**
	 * Read data from a file into a DataTable.
	 * The first line is treated as the header if it starts with
	 * a '#', otherwise as a line of data.
	 * 
	 * @param filename name of the file
	 * @return a DataTable object loaded with data from a given file
	 * @throws IOException
	 */
	public final static DataTable fromFile(String filename) throws IOException {
		try {
			return DataTable.fromBuffer(GZipAwareBufferedReader.getReader(filename));
		} 
		catch (IOException e) {
			// Logged and rethrown, so the caller still sees the failure.
			logger.severe("Problems while reading " + filename + ", check the file!");
			throw e;
		}		
	}
	
	/**
	 * Read data from a file into a DataTable.
	 * The first line is treated as the header if it starts with
	 * a '#', otherwise as a line of data. Any following line that
	 * starts with one of the prefixes specified in the 
	 * @code{commentPrefixes} is treated as a comment.
	 * 
	 * @param filename name of the file
	 * @param commentPrefixes
	 * @return DataTable
	 * @throws IOException
	 */
	public final static DataTable fromFile(String filename, String[] commentPrefixes) throws IOException {
		return DataTable.fromBuffer(GZipAwareBufferedReader.getReader(filename), commentPrefixes);
	}
	
	/**
	 * Read data from an input stream
	 * 
	 * @return DataTable
	 * @throws IOException
	 */
	public static DataTable fromStream(InputStream is) throws IOException {
		// InputStreamReader without a charset decodes with the platform default.
		return DataTable.fromBuffer(new BufferedReader(new InputStreamReader(is)));
	}

	/**
	 * Read data from an input stream (the first line is treated as header 
	 * if it starts with a "#")
	 * 
	 * @return DataTable
	 * @throws IOException
	 */
	public static DataTable fromStream(InputStream is, String[] commentPrefixes) throws IOException {
		return DataTable.fromBuffer(new BufferedReader(new InputStreamReader(is)), commentPrefixes);
	}
	
	/**
	 * @param args
	 * @throws IOException 
	 */
	public static void main(String[] args) throws IOException {
		// Arguments are a file followed by column indices. Output lines are labelled with the
		// argument position, not the column: "f 3 5" prints lines labelled 1 and 2.
		if(args.length > 1) {
			DataTable data = DataTable.fromFile(args[0]);
			System.out.println("(min max average variance skewness kurtosis)");
			for(int i = 1; i < args.length; i++) {
				double[] c = data.getDoubleColumn(Integer.parseInt(args[i]));
				System.out.println(i + " " + SimpleStatistics.statistics(c));
			}
		}
		else {
			System.err.println("USAGE:\njava jbcl.data.basic.DataTable filename col1 [col2 ...]");
		}
	}
	
	/**
	 * Empty by default; only fromBuffer(br, prefixes) adds entries.
	 */
	private LinkedList<String> commentPrefixes = new LinkedList<String>();
	private HashMap<String, Integer> columnIndices = new HashMap<String, Integer>();
	private final ArrayList<DataRow> rows = new ArrayList<DataRow>();
	private final ArrayList<String> columnNames = new ArrayList<String>();
	private static final Logger logger = Logger.getLogger(DataTable.class.getCanonicalName());

}
