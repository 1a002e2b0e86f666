/*
 * Reads a whole file as whitespace-separated tokens and returns them as strings, ints or doubles,
 * and prints a double matrix one row per line.
 */
package jbcl.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

public class IOUtils
{
	
	public final static int[] readIntegers(final String filePath) throws IOException
	{
		final File f = new File(filePath);
		// The whole file is read into one byte buffer sized from its length, then decoded with the
		// platform default charset.
		final byte[] filebytes = new byte[(int)f.length()];
		final FileInputStream fis = new FileInputStream(f);
		fis.read(filebytes);
		fis.close();
		// Trimming before the split avoids an empty first or last token, so " 3  4\n" gives
		// ["3","4"]; an empty file still gives one empty token, which makes parseInt throw
		// NumberFormatException.
		final String[] fileStr = (new String(filebytes)).trim().split("\\s+");
		
		final int[] res = new int[fileStr.length];
		for(int i=0; i<fileStr.length; i++)
		{
			res[i] = Integer.parseInt(fileStr[i]);
		}
		
		return res;
	}
	
	public final static String[] readStrings(final String filePath) throws IOException
	{
		final File f = new File(filePath);
		final byte[] filebytes = new byte[(int)f.length()];
		final FileInputStream fis = new FileInputStream(f);
		fis.read(filebytes);
		fis.close();
		return (new String(filebytes)).trim().split("\\s+");
	}
	
	public final static double[] readDoubles(final String filePath) throws IOException
	{
		final File f = new File(filePath);
		final byte[] filebytes = new byte[(int)f.length()];
		final FileInputStream fis = new FileInputStream(f);
		fis.read(filebytes);
		fis.close();
		final String[] fileStr = (new String(filebytes)).trim().split("\\s+");
		
		final double[] res = new double[fileStr.length];
		for(int i=0; i<fileStr.length; i++)
		{
			res[i] = Double.parseDouble(fileStr[i]);
		}
		
		return res;
	}
	
	
	/**
   * Prints out any 2D array of double numbers
   * 
   * @param mat -- the array to be printed
   * @param format -- format of a single element
   * @param pw -- the stream that shall contain the array
   */
  public final static void printMatrix(final double [][] mat, final String format, final PrintWriter pw)
  {
    for (final double[] row : mat) {
      for (double elem : row) {
        // Locale.ENGLISH keeps a dot as the decimal separator; no separator is written between
        // elements, so any spacing must come from format.
        pw.printf(Locale.ENGLISH, format, elem);
      }
      pw.println();
    }
  }

}
