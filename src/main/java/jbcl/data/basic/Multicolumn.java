package jbcl.data.basic;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Numeric data read from a text file of whitespace-separated columns; columns[c][r] holds the value
 * of column c in row r.
 */
public abstract class Multicolumn {

	protected int n_columns;
	protected int n_rows;
	/**
	 * columns[c] holds one value per row, n_rows in all.
	 */
	protected double[][] columns;

	/**
	 * Reads the columns from a file.
	 * 
	 * @param fileName the input file
	 * @return the number of rows read
	 */
	public abstract int read(String fileName);

	/**
	 * Reads the columns from a reader.
	 * 
	 * @param br the input
	 * @return the number of rows read
	 * @throws IOException
	 */
	public abstract int read(BufferedReader br) throws IOException;

	/**
	 * @param column index of a column, from 0
	 * @return the values of that column, one per row (the internal array, not a copy)
	 */
	public double[] getColumn(int column) {
		// Out-of-range columns throw ArrayIndexOutOfBoundsException. Writing into the returned
		// array changes this object.
		return columns[column];
	}
}
