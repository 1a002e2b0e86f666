package jbcl.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.LinkedHashSet;

import jbcl.calc.numeric.functions.MultidimensionalFunction;
import jbcl.data.basic.DataTable;

/**
 * Static helpers that turn a labelled (x, y, z) grid into Gnuplot data blocks, one block per x
 * position, each block ended by a blank line.
 */
public class GnuplotUtils
{
	
	/**
	 * Converts 2D array of data (x,y,z) into the format used by Gunoplot
	 * in order to plot the data in 3D box.
	 * 
	 * Note, that the x-labels array as well as the y-labels array has to contain the same number of elements as
	 * the sizes of the outet dimension of the data matrix. If the x-labels array has n elements then the corresponding
	 * data matrix has to have the dimensions n x m , where m is the number of elements in the y-labels array.
	 * 
	 * @param xLabels -- x scale labels
	 * @param lastXLabel -- label closing the last x interval
	 * @param yLabels -- y scale labels
	 * @param values -- the actual data
	 * @param writer -- the data in the format readable by GNUPLOT, with additional data on the boundaries
	 * that are necessary for the correct display, is written here
	 */
	public final static void fromXyzToGnuplot(final String[] xLabels, final String lastXLabel,
	                                          final String[] yLabels, final String[][] values, final PrintWriter writer)
	{
		// These asserts run only when assertions are enabled; without them a size mismatch
		// surfaces as an index exception or a short output. values[0] and xLabels[0] need at least
		// one x row.
		assert(xLabels.length == values.length) : "invalid size of x-labels array";
		assert(yLabels.length == values[0].length) : "invalid size of y-labels array";
		              
		// Opening block places row 0 at the first x mark. With three x marks the block sequence is
		// (x0,v0), (x1,v0), (x1,v1), (x2,v1), (x2,v2), (last,v2).
		for(int i=0; i < yLabels.length; i++)
		{
		  writer.write(xLabels[0]);
		  writer.write(' ');
		  writer.write(yLabels[i]);
		  writer.write(' ');
		  writer.write(values[0][i]);
		  writer.write(0x0A); // \n
		}
		// A blank line ends each block; Gnuplot treats it as the break between scans of a surface.
		writer.write(0x0A); // \n
		
		// At xLabels[i] the previous row closes its interval and row i opens its own, so the
		// surface is flat across each x interval.
		for(int i=1; i<xLabels.length; i++)
		{
			// now printing the data to the left
			for(int j=0; j < yLabels.length; j++)
		  {
			  writer.write(xLabels[i]);
			  writer.write(' ');
		    writer.write(yLabels[j]);
		    writer.write(' ');
		    writer.write(values[i-1][j]);
		    writer.write(0x0A); // \n
		  }
		  writer.write(0x0A); // \n
			
		  // now printing the data to the right
		  for(int j=0; j < yLabels.length; j++)
		  {
			  writer.write(xLabels[i]);
			  writer.write(' ');
		    writer.write(yLabels[j]);
		    writer.write(' ');
		    writer.write(values[i][j]);
		    writer.write(0x0A); // \n
		  }
		  writer.write(0x0A); // \n
		}
		
    final int i = xLabels.length-1; // index of the last element in x marks
		
		// Closing block repeats the last row at lastXLabel so the final interval also gets a right
		// edge.
		for(int j=0; j < yLabels.length; j++)
		{
      writer.write(lastXLabel);
      writer.write(' ');
      writer.write(yLabels[j]);
      writer.write(' ');
      writer.write(values[i][j]);
      writer.write(0x0A); // \n
		}
		writer.write(0x0A); // \n
	}
	
	/**
	 * Converts 2D array of data (x,y,z) into the format used by Gunoplot
	 * in order to plot the data in 3D box.
	 * 
	 * Note, that the x-labels array as well as the y-labels array has to contain the same number of elements as
	 * the sizes of the outet dimension of the data matrix. If the x-labels array has n elements then the corresponding
	 * data matrix has to have the dimensions n x m , where m is the number of elements in the y-labels array.
	 * 
	 * @param xLabels -- x scale labels
	 * @param lastXLabel -- label closing the last x interval
	 * @param yLabels -- y scale labels
	 * @param values -- the actual data
	 * 
	 * @return string with an array of data in the format readable by GNUPLOT with an additional data on the boundaries.
	 * Such data are necessary for the correct display. 
	 */
	public final static String fromXyzToGnuplot(final String[] xLabels, final String lastXLabel,
	                                            final String[] yLabels, final String[][] values)
	{
		final StringWriter sw = new StringWriter();
		// PrintWriter over a Writer adds no buffer of its own, so everything written is already in
		// sw when toString is called.
		final PrintWriter pw = new PrintWriter(sw);
		
		fromXyzToGnuplot(xLabels, lastXLabel, yLabels, values, pw);
		
		return sw.toString();
	}
	
	public final static String fromXyzToGnuplot(final String[] xLabels, final String[] yLabels, final String[][] values)
	{
		final StringWriter sw = new StringWriter();
		final PrintWriter pw = new PrintWriter(sw);
		
		// Closing label is extrapolated as last + (last - previous), e.g. marks 0.5 and 1.0 give
		// 1.5. Needs at least two x labels, and both must parse as doubles.
		final String lastXLabel = Double.toString( 2*Double.parseDouble(xLabels[xLabels.length-1]) - Double.parseDouble(xLabels[xLabels.length-2]) );
		
		fromXyzToGnuplot(xLabels, lastXLabel, yLabels, values, pw);
		
		return sw.toString();
	}
	
	/**
	 * delta is written verbatim as the closing x label; it is not added to the last mark.
	 */
	public final static String fromXyzToGnuplot(final double[] xLabels, final double delta,
	                                            final double[] yLabels, final MultidimensionalFunction mdfxy)
	{
		final String[] xLabelsStr = new String[xLabels.length]; 
		for(int i=0; i<xLabels.length; i++)
		{
			xLabelsStr[i] = Double.toString(xLabels[i]);
		}
		
		final String[] yLabelsStr = new String[yLabels.length]; 
		for(int i=0; i<yLabels.length; i++)
		{
			yLabelsStr[i] = Double.toString(yLabels[i]);
		}
		
		final String[][] values = new String[xLabels.length][yLabels.length];
		// One point array is reused for every evaluation; both coordinates are overwritten before
		// each call.
		final double[] pt = {0,0};
		for(int i=0; i<xLabels.length; i++)
		{
			pt[0] = xLabels[i];
			for(int j=0; j<yLabels.length; j++)
			{
				pt[1] = yLabels[j];
				values[i][j] = Double.toString( mdfxy.evaluate(pt) );
			}
		}
		
		final StringWriter sw = new StringWriter();
		final PrintWriter pw = new PrintWriter(sw);
		
		fromXyzToGnuplot(xLabelsStr, Double.toString(delta), yLabelsStr, values, pw);
		
		return sw.toString();
	}
	
	public final static String fromXyzToGnuplot(final double[] xLabels,
	                                            final double[] yLabels, final double[][] values)
	{
		final String[] xLabelsStr = new String[xLabels.length]; 
		for(int i=0; i<xLabels.length; i++)
		{
			xLabelsStr[i] = Double.toString(xLabels[i]);
		}
		
		final String[] yLabelsStr = new String[yLabels.length]; 
		for(int i=0; i<yLabels.length; i++)
		{
			yLabelsStr[i] = Double.toString(yLabels[i]);
		}
		
		final String[][] valuesStr = new String[xLabels.length][yLabels.length];
		for(int i=0; i<xLabels.length; i++)
		{
			for(int j=0; j<yLabels.length; j++)
			{
				valuesStr[i][j] = Double.toString( values[i][j] );
			}
		}
		
		final StringWriter sw = new StringWriter();
		final PrintWriter pw = new PrintWriter(sw);
		
		// the last x label is extrapolated from the last two x marks
		fromXyzToGnuplot(xLabelsStr, Double.toString( 2*xLabels[xLabels.length-1] - xLabels[xLabels.length-2] ), yLabelsStr, valuesStr, pw);
		
		return sw.toString();
	}
	
	public final static String fromXyzToGnuplot(final double[] xLabels, final double[] yLabels,
	                                            final MultidimensionalFunction mdfxy)
	{
		// The extrapolated closing mark is passed through the delta parameter, which the overload
		// writes out as the closing label.
		return fromXyzToGnuplot(xLabels, 2*xLabels[xLabels.length-1] - xLabels[xLabels.length-2], yLabels, mdfxy);
	}
	
	/**
	 * Allows to process a file with data in the format:
	 * (label_1, label_2, value)
	 * 
	 * and to plot them as 2D data.
	 * 
	 * @param args -- are used as follows: args[0] -- absolute path to the data file
	 * @throws IOException 
	 */
	public static void main(final String args[]) throws IOException
	{
	  // args[0] is the data file path; no other argument is read.
	  final DataTable dt = DataTable.fromFile(args[0]);
	  final LinkedHashSet<String> xLabels = new LinkedHashSet<String>();
	  final LinkedHashSet<String> yLabels = new LinkedHashSet<String>();
	  
	  final HashMap<String,String> hash = new HashMap<String, String>();
	  
	  for(final DataTable.DataRow row : dt)
	  {
	  	// Rows that do not have exactly three fields are skipped.
	  	if(row.size()==3)
	  	{
	  		// Insertion-ordered sets keep labels in order of first appearance and collapse
	  		// repeats.
	  		xLabels.add(row.getString(0));
	  		yLabels.add(row.getString(1));
	  		// Key is the two labels joined by a space, which no label holds (fields are split at
	  		// whitespace), so "1","23" and "12","3" stay apart. A repeated pair keeps the last value read.
	  		hash.put(row.getString(0)+" "+row.getString(1), row.getString(2));
	  	}
	  }
	  
	  final String[] xLabelsS = xLabels.toArray( new String[0] );
	  final String[] yLabelsS = yLabels.toArray( new String[0] );
	  final String[][] values = new String[xLabelsS.length][yLabelsS.length];
	  for(int i=0; i<xLabelsS.length; i++)
	  {
	  	for(int j=0; j<yLabelsS.length; j++)
	  	{
	  		// An (x, y) pair absent from the file gets NaN, which Gnuplot reads as an undefined point.
	  		values[i][j] = hash.getOrDefault(xLabelsS[i]+" "+yLabelsS[j], "NaN");
	  	}
	  }
	  
	  final int n = xLabelsS.length;
	  
	  // Needs at least two x labels, and the last two must parse as numbers.
	  final double lastXVal = 2*Double.parseDouble(xLabelsS[n-1]) - Double.parseDouble(xLabelsS[n-2]);
	  
	  // Autoflush fires only on println, which is never called here, so the explicit flush below
	  // is what pushes the output.
	  final PrintWriter pw = new PrintWriter(System.out, true);
	  fromXyzToGnuplot(xLabelsS, Double.toString(lastXVal), yLabelsS, values, pw);
	  pw.flush();
	}

}
