/*
 * Computes descriptive statistics in two ways: static methods that take a whole array, boxed
 * array, collection or matrix in one call, and instances that gather running sums one value at a
 * time through add and answer through the getters. Variances and covariances use the n-1 sample
 * denominator, built either from raw sums of values and squares or from deviations around a mean.
 * The weighted forms divide by the total weight, and their variance adds a correction from the sum
 * of squared weights. Matrix methods treat each row as one sample and each column as one variable.
 * The skewness, kurtosis and statistics methods log a warning and return NaN for arrays shorter
 * than two.
 */
package jbcl.calc.statistics;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.logging.Logger;

import jbcl.data.basic.SixTuple;
import jbcl.data.basic.Tuple;

/**
 * This is a collection of static methods to facilitate simple 
 * statistical calculations.
 * 
 * It also define an object (SimpleStatistics) that can be used
 * collect average, variance, maximum and minimum of a 
 * series of samples.
 */
public class SimpleStatistics 
{
	/**
	 * Running totals let getAvg and getVar work without storing the samples, so memory stays
	 * constant however many values are added.
	 */
	private double sum;
	private double sumOfSquares;
	private double max;
	private double min;
	/**
	 * A double count keeps the divisions in getAvg and getVar in floating point; with no samples
	 * getAvg is 0/0, which is NaN.
	 */
	private double count;
	
	/**
	 * Used by skewness, kurtosis and statistics to warn about short input before returning NaN.
	 */
	private final static Logger logger = Logger.getLogger(SimpleStatistics.class.getCanonicalName());

	/**
	 * Returns the mean over all the sampled data.
	 */
	public double getAvg() {return sum/count;}

	/**
	 * Returns the variance of the sampled data.
	 */
	public double getVar() {return sumOfSquares/(count-1.0) - sum*sum/(count*(count-1.0));}
	
	/**
	 * Return the minimum value found.
	 */
	public double getMin() {return min;}
	
	/**
	 * Return the maximum value found.
	 */
	public double getMax() {return max;}
	
	/**
	 * Starts empty; getVar needs at least two add calls, because after one call count-1 is zero
	 * and the division gives infinity or NaN.
	 */
	public SimpleStatistics()
	{
		sum = 0.0;
		sumOfSquares = 0.0;
		
		// Seeding with the extreme finite doubles makes the first add replace both bounds; before
		// any add, getMin returns Double.MAX_VALUE and getMax returns -Double.MAX_VALUE. A NaN
		// sample never moves either bound because both comparisons are false.
		max = -Double.MAX_VALUE;
		min = Double.MAX_VALUE;
		
		count = 0;
	}
	
	/**
	 * Add a single value to the statistics
	 * @param x
	 */
	public void add(double x)
	{
		// Adding 1, 2 and 3 gives count 3, sum 6 and sumOfSquares 14, so getAvg is 2 and getVar is
		// 14/2 - 36/6 = 1.
		count++;
				
		sum += x;
		sumOfSquares += x*x;
		
		if(min > x) min = x;
		if(max < x) max = x;
	}
	
	// AVERAGE //////////////////////////////////////////////////////////////////
	
	/**
	 * Arithmetic mean of the given values.
	 * @param a
	 */
	public static double average(int[] a)
	{
		// The cast on the return binds to mean before the division, so {1,2} gives 1.5 rather than
		// 1; an empty array gives 0.0/0, which is NaN.
		int mean = 0;
		for(int i=0;i<a.length;i++)
			mean += a[i];
		return (double) mean/a.length;
	}
	
	public static double average(int[] a, int[] weights)
	{
		// Weighted mean sum(a*w)/sum(w), with weights matched to a by index: a={1,3} and w={1,3}
		// give (1+9)/4 = 2.5. Weights that sum to zero give infinity or NaN.
		double mean = 0;
		double sgw = 0;
		for(int i=0;i<a.length;i++)
		{
			mean += (double)a[i]*weights[i];
			sgw += weights[i];
		}
		return mean/sgw;
	}

	public static double average(double[] a)
	{
		// An empty array gives 0/0, which is NaN.
		double mean = 0d;
		for(int i=0;i<a.length;i++)
			mean += a[i];
		return mean/a.length;
	}
	
	public static double average(Double[] a)
	{
		// Each element is unboxed, so a null entry throws NullPointerException.
		double mean = 0d;
		for(int i=0;i<a.length;i++)
			mean += a[i];
		return mean/a.length;
	}
	
	public static float average(float[] a)
	{
		// The sum is kept in float, so precision is float throughout.
		float mean = 0;
		for(int i=0;i<a.length;i++)
			mean += a[i];
		return mean/a.length;
	}
		
	public static double average(Collection<Double> c)
	{
		// Divides by the collection size after the iteration; an empty collection gives NaN.
		double mean = 0;
		for(Iterator<Double> it = c.iterator();it.hasNext();)
			mean += it.next();
		return mean/c.size();
	}
	
	public static double[] average(double[][] a)
	{
		// Column means: the column count comes from a[0], so every row must be at least that long.
		// For example {{1,2},{3,4}} gives {2,3}.
		double[] retval = new double[a[0].length];
		
		for(int i=0;i<a.length;i++)
			for(int j=0;j<retval.length;j++)
				retval[j] += a[i][j];
		for(int i=0;i<retval.length;i++)
			retval[i] /= a.length;
		
		return retval; 
	}
	
	public static double[] average(double[][] a, double[] weigths)
	{
		// One weight per row; each column sum of value*weight is divided by the total of all
		// weights.
		double[] retval = new double[a[0].length];
		
		double sumw = 0;
		
		for(int i=0;i<a.length;i++)
		{	
			for(int j=0;j<retval.length;j++)
				retval[j] += a[i][j]*weigths[i];
			sumw += weigths[i];
		}
		for(int i=0;i<retval.length;i++)
			retval[i] /= sumw;
		
		return retval; 
	}

	public static double[] average(int[][] a)
	{
		// Integer rows are summed into a double array, so the column means are not truncated.
		double[] retval = new double[a[0].length];
		
		for(int i=0;i<a.length;i++)
			for(int j=0;j<retval.length;j++)
				retval[j] += a[i][j];
		for(int i=0;i<retval.length;i++)
			retval[i] /= a.length;
		
		return retval; 
	}
	
	public static double average(double[] a, double[] weights)
	{
		double mean = 0;
		double sgw = 0;
		for(int i=0;i<a.length;i++)
		{
			mean += a[i]*weights[i];
			sgw += weights[i];
		}
		return mean/sgw;
	}
	
	// MINIMUMS /////////////////////////////////////////////////////////////////
	
	public static int min(int[] a)
	{
		// Seeded with the first element, so an empty array throws ArrayIndexOutOfBoundsException
		// instead of returning a sentinel.
		int min = a[0];
		for(int i=1;i<a.length;i++)
			if(a[i]<min) min = a[i];
		return min;
	}
	
	public static int[] min(int[][] a)
	{
		// Per-column minimum, seeded from row 0; the column count is taken from a[0].
		int[] min = new int[a[0].length];
		for(int i=0;i<min.length;i++) min[i] = a[0][i];
		for(int i=1;i<a.length;i++)
			for(int j=0;j<min.length;j++)
				if(a[i][j]<min[j]) min[j] = a[i][j];
		return min;
	}
	
	public static float min(float[] a)
	{
		float min = a[0];
		for(int i=1;i<a.length;i++)
			if(a[i]<min) min = a[i];
		return min;
	}

	public static double min(double[] a)
	{
		double min = a[0];
		for(int i=1;i<a.length;i++)
			if(a[i]<min) min = a[i];
		return min;
	}
	
	public static double min(Collection<Double> c)
	{
		// Seeded with Double.MAX_VALUE, so an empty collection returns that value instead of
		// throwing.
		double min = Double.MAX_VALUE;
		for(Iterator<Double> it = c.iterator();it.hasNext();)
		{
			double v = it.next();
			if(v<min) min = v;
		}
		return min;
	}

	public static double[] min(double[][] a)
	{
		double[] min = new double[a[0].length];
		for(int i=0;i<min.length;i++) min[i] = a[0][i];
		for(int i=1;i<a.length;i++)
			for(int j=0;j<min.length;j++)
				if(a[i][j]<min[j]) min[j] = a[i][j];
		return min;
	}
	
	// MAXIMUMS /////////////////////////////////////////////////////////////////
	
	public static int max(int[] a)
	{
		int max = a[0];
		for(int i=1;i<a.length;i++)
			if(a[i]>max) max = a[i];
		return max;
	}
	
	public static double max(Collection<Double> c)
	{
		// Seeded with -Double.MAX_VALUE, so an empty collection returns that value.
		double max = -Double.MAX_VALUE;
		for(Iterator<Double> it = c.iterator();it.hasNext();)
		{
			double v = it.next();
			if(v>max) max = v;
		}
		return max;
	}
	
	public static int[] max(int[][] a)
	{
		int[] max = new int[a[0].length];
		for(int i=0;i<max.length;i++) max[i] = a[0][i];
		for(int i=1;i<a.length;i++)
			for(int j=0;j<max.length;j++)
				if(a[i][j]>max[j]) max[j] = a[i][j];
		return max;
	}

	public static double max(double[] a)
	{
		double max = a[0];
		for(int i=1;i<a.length;i++)
			if(a[i]>max) max = a[i];
		return max;
	}
	
	public static float max(float[] a)
	{
		float max = a[0];
		for(int i=1;i<a.length;i++)
			if(a[i]>max) max = a[i];
		return max;
	}

	public static double[] max(double[][] a)
	{
		double[] max = new double[a[0].length];
		for(int i=0;i<max.length;i++) max[i] = a[0][i];
		for(int i=1;i<a.length;i++)
			for(int j=0;j<max.length;j++)
				if(a[i][j]>max[j]) max[j] = a[i][j];
		return max;
	}

	// MODE  ////////////////////////////////////////////////////////////////////

	/**
	 * Calculate the mode (i.e.) the most frequent value in a set of samples 
	 * @param a
	 */

	public static final int mode(int[] a)
	{
		// Counts each element against the whole array, which takes quadratic time. The strict
		// comparison keeps the first value that reaches the top count, so {2,1,1,2} returns 2.
		// Starting prevcount at -1 guarantees the first element is taken.
		int retval = a[0];
		int prevcount=-1;
		
		for(int i=0;i<a.length;i++)
		{
			int count = 0;
			for(int j=0;j<a.length;j++)
				if(a[j]==a[i])
					count++;
			if(count>prevcount)	
			{
				prevcount=count;
				retval = a[i];
			}
			
		}
		
		return retval;
	}

	
	// VARIANCE /////////////////////////////////////////////////////////////////
	
	/**
	 * Calculates the variance or a data set
	 * @param a
	 */
	
	public static double variance(int[] a)
	{
		// The expression equals (sum2 - sum*sum/n)/(n-1), the sample variance. For {1,2,3}: 14/2 -
		// 36/6 = 1. Fewer than two elements divide by zero and give NaN or infinity.
		double var = 0.0;
		double sum = 0.0;
		double sum2=0.0;
		double wn = a.length; 
		
		//E[x^2]-E2[x]
		
		for(int i=0;i<a.length;i++)
		{
			sum+=a[i];
			// Casting before the multiplication stops the square from overflowing int.
			sum2+=(double)a[i]*a[i];
		}
		var = sum2/(wn-1.0) - sum*sum/(wn*(wn-1.0));
		return var;
	}

	public static double variance(double[] a)
	{
		double var = 0.0;
		double sum = 0.0;
		double sum2=0.0;
		double wn = a.length; 
		
		//E[x^2]-E2[x]
		
		for(int i=0;i<wn;i++)
		{
			sum+=a[i];
			sum2+=a[i]*a[i];
		}
		var = sum2/(wn-1.0) - sum*sum/(wn*(wn-1.0));
		return var;
	}
	
	public static float variance(float[] a)
	{
		double var = 0.0;
		double sum = 0.0;
		double sum2=0.0;
		double wn = a.length; 
		
		//E[x^2]-E2[x]
		
		for(int i=0;i<wn;i++)
		{
			sum+=a[i];
			sum2+=a[i]*a[i];
		}
		// Computed in double and narrowed to float only on return.
		var = sum2/(float)(wn-1.0) - sum*sum/(wn*(wn-1.0));
		return (float)var;
	}

	public static double variance(Double[] a)
	{
		double var = 0.0;
		double sum = 0.0;
		double sum2=0.0;
		double wn = a.length; 
		
		//E[x^2]-E2[x]
		
		for(int i=0;i<wn;i++)
		{
			sum+=a[i];
			sum2+=a[i]*a[i];
		}
		var = sum2/(wn-1.0) - sum*sum/(wn*(wn-1.0));
		return var;
	}
	
	public static double variance(Collection<Double> c)
	{
		double var = 0.0;
		double sum = 0.0;
		double sum2=0.0;
		double wn = c.size(); 
		
		//E[x^2]-E2[x]
		
		for(Iterator<Double> it = c.iterator();it.hasNext();)
		{
			double v = it.next();
			sum+=v;
			sum2+=v*v;
		}
		var = sum2/(wn-1.0) - sum*sum/(wn*(wn-1.0));
		return var;
	}

	public static double variance(double[] a, double[] weights)
	{
		// The weighted sum of squared deviations around the weighted mean is scaled by sw/(sw*sw -
		// sw2). With n unit weights that factor is n/(n*n - n) = 1/(n-1), which matches
		// variance(double[]).
		double m = average(a, weights);
		double retval = 0;
		
		double sw = 0, sw2=0;
		double wn = a.length;
							
		for(int i=0;i<wn;i++)
		{
			double d = a[i] - m;
			retval += d*d*weights[i];
			sw += weights[i];
			sw2 += weights[i]*weights[i];
		}
					
		retval *= (sw)/(sw*sw-sw2);
					
		return retval;
	}
	
	// MEDIAN ///////////////////////////////////////////////////////////////////
	
	/**
	 * Returns the value at the middle point (the median is defined 
	 * in fact as the value which has 50% of values above and the other 50 
	 * below it).
	 * @param a
	 */
	
	
	public static double median(int[] a)
	{
		// Sorts a copy, so the caller's array keeps its order. Index n/2 gives the upper middle
		// for even lengths: {4,1,3,2} sorts to {1,2,3,4} and returns 3. An empty array throws.
		int[] s = new int[a.length];
		System.arraycopy(a, 0, s, 0, s.length);
		
		Arrays.sort(s);
		
		return s[a.length/2];
	}

	
	/**
	 * Returns the value at the middle point (the median is defined 
	 * in fact as the value which has 50% of values above and the other 50 
	 * below it).
	 * @param c
	 */
	
	
	public static double median(Collection<Double> c)
	{
		// Copies the values in iteration order into an array and sorts that, so the collection
		// itself is not reordered.
		double[] s = new double[c.size()];
		int i=0;
		for(Iterator<Double> it = c.iterator();it.hasNext();i++)
			s[i] = it.next();
		
		Arrays.sort(s);
		
		return s[s.length/2];
	}

	public static double median(double[] a)
	{
		double[] s = new double[a.length];
		System.arraycopy(a, 0, s, 0, s.length);
		
		Arrays.sort(s);
		
		return s[a.length/2];
	}

	public static double median(Double[] a)
	{
		// Unboxing into a primitive array lets Arrays.sort work on plain doubles; a null entry
		// throws.
		double[] s = new double[a.length];
		for(int i=0;i<a.length;i++)
			s[i] = a[i];
		
		Arrays.sort(s);
		
		return s[a.length/2];
	}

	// NTH BEST /////////////////////////////////////////////////////////////////


	/**
	 * Return the values found at the given positions of the sorted data.
	 * @param a
	 * @param n
	 */


	public static double[] nthBest(int[] a, int... n)
	{
		// Positions are zero-based indices into an ascending sorted copy: 0 gives the minimum and
		// a.length-1 the maximum. Any position outside that range throws.
		int[] b = new int[a.length];
		System.arraycopy(a, 0, b, 0, b.length);
		Arrays.sort(b);
		
		double[] retval = new double[n.length];
		
		for(int i=0;i<n.length;i++)
		{
			retval[i] = b[n[i]];
		}
		return retval;
	}
	
	// QUANTILES ////////////////////////////////////////////////////////////////
	/**
	 * Return the values of the quantiles specified in the list.
	 * @param list
	 * @param q
	 */

	
	public static double[] quantiles(LinkedList<Double> list, double... q)
	{
		// Collections.sort reorders the caller's list in place. Each fraction maps to the
		// truncated index (int)(size*q), so size 10 with q 0.25 gives index 2; a q of 1 or more
		// gives the last element. Each LinkedList.get walks the list.
		Collections.sort(list);
		double[] retval = new double[q.length];
		
		for(int i=0;i<q.length;i++)
		{
			int j = (int) (list.size() * q[i]);
			if(j<list.size())
				retval[i] = list.get(j);
			else
				retval[i] = list.getLast();
		}
		
		return retval;
	}

	public static double[] quantiles(LinkedList<Double> list, LinkedList<Double> q)
	{
		Collections.sort(list);
		// Same index rule as above, with the fractions supplied as a list; the caller's data list
		// is sorted in place here too.
		double[] retval = new double[q.size()];
		
		int i=0;
		for(Iterator<Double> it = q.iterator();it.hasNext();i++)
		{
			double d = it.next();
			int j = (int) (list.size() * d);
			if(j<list.size())
				retval[i] = list.get(j);
			else
				retval[i] = list.getLast();
		}
		
		return retval;
	}


	public static final double[] quantiles(int[] a, double... q)
	{
		// Sorts a copy and uses index (int)(length*q), clamped to the last element. An empty array
		// throws when the clamp reads b[-1].
		int[] b = new int[a.length];
		System.arraycopy(a, 0, b, 0, b.length);
		Arrays.sort(b);
		
		double[] retval = new double[q.length];
		
		for(int i=0;i<q.length;i++)
		{
			int j = (int) (a.length * q[i]);
			if(j<b.length)
				retval[i] = b[j];
			else
				retval[i] = b[b.length-1];
		}
		
		return retval;
	}

	public static final double[] quantiles(double[] a, double... q)
	{
		// Same rule for doubles: a copy is sorted and the truncated index is clamped to the last
		// element.
		double[] b = new double[a.length];
		System.arraycopy(a, 0, b, 0, b.length);
		Arrays.sort(b);
		
		double[] retval = new double[q.length];
		
		for(int i=0;i<q.length;i++)
		{
			int j = (int) (a.length * q[i]);
			if(j<b.length)
				retval[i] = b[j];
			else
				retval[i] = b[b.length-1];
		}
		
		return retval;
	}

	// COVARIANCE ///////////////////////////////////////////////////////////////
	
	public static double covariance(int[] a, int[] b)
	{
		// Sample covariance from raw sums. For a={1,2,3} and b={2,4,6}: sx=6, sy=12, sxy=28, so
		// 28/2 - 72/6 = 2.
		double cov = 0.0, sx=0.0, sy=0.0, sxy=0.0;
		
		// The assert runs only when assertions are enabled. Otherwise a shorter b throws, and
		// extra elements in a longer b are ignored.
		assert(a.length==b.length);
		
		for(int i=0;i<a.length;i++)
		{
			sx += a[i];
			sy += b[i];
			sxy += (double)a[i]*b[i];
		}

		// a.length*(a.length-1) is computed in int before the cast to double.
		cov = sxy/(double)(a.length-1) - (sx*sy/(double)(a.length*(a.length-1)));
		
		return cov;
	}

	public static double covariance(double[] a, double[] b)
	{
		double cov = 0.0, sx=0.0, sy=0.0, sxy=0.0;
		
		assert(a.length==b.length);
		double wn = a.length;
		
		for(int i=0;i<wn;i++)
		{
			sx += a[i];
			sy += b[i];
			sxy += a[i]*b[i];
		}

		cov = sxy/(wn-1.0) - ((sx*sy)/(wn*(wn-1.0)));
		
		return cov;
	}
	
	public static double[][] covariance(double[][] a)
	{
		// There are n rows of samples and m columns of variables, giving an m-by-m result. Entry
		// [i][i] is the sample variance of column i, and the matrix is symmetric. Both column
		// means are recomputed for every pair.
		int n = a.length;
		int m = a[0].length;
    	
		double[][] c = new double[m][m];
    
		for(int ii = 0; ii<m; ii++)
		{
			for(int ij = 0; ij<m; ij++)
			{
				double cov = 0;
            
				// Mean
				double mw = 0, mv = 0;
				for(int i = 0; i<n; i++)
				{
					mw += a[i][ii];
					mv += a[i][ij];
				}
				mw /= n;
				mv /= n;
            
				for(int i = 0; i<n; i++)
				{
					cov += (a[i][ii]-mw)*(a[i][ij]-mv); 
				}
				// A single row makes n-1 zero, giving NaN.
				c[ii][ij] = (cov/(n-1.0));
			}
		}		
    
		return c;
	}
	
	    public static double[][] covariance(double[][] a, double[] weights)
	    {
	        int n = a.length;
	        int m = a[0].length;
	    	
	        double[][] c = new double[m][m];
	    
	        for(int ii = 0; ii<m; ii++)
	        {
	            for(int ij = 0; ij<m; ij++)
	            {
	                double cov = 0;
	            
	                // Mean
	                double mw = 0, mv = 0;
					// sw and sw2 depend only on the weights, so each pair arrives at the same
					// values.
					double sw=0, sw2=0;
	                for(int i = 0; i<n; i++)
	                {
	                    mw += a[i][ii]*weights[i];
	                    mv += a[i][ij]*weights[i];
						sw += weights[i];
						sw2 += weights[i]*weights[i];
	                }
	                mw /= sw;
	                mv /= sw;
	            
	                for(int i = 0; i<n; i++)
	                {
	                    cov += (a[i][ii]-mw)*(a[i][ij]-mv)*weights[i]; 
	                }
	                // Uses the same weight correction as variance(double[], double[]); with unit
	                // weights it reduces to dividing by n-1.
	                c[ii][ij] = (cov*sw/(sw*sw-sw2));
				}
	        }		
	    
	        return c;
	    }

	
	
	// CORRELATION //////////////////////////////////////////////////////////////
	
	public static double correlation(int[] a, int[] b)
	{
		// Pearson correlation: centred cross-products divided by the square root of the product of
		// centred sums of squares, so the result lies in [-1,1]. A constant input gives 0/0, which
		// is NaN. Both loops run over a's length; nb only divides m_y.
		double s_xy=0.0;
		double s_x2=0.0;
		double s_y2=0.0;
		double m_x =0.0;
		double m_y = 0.0;
		double denom = 0.0; 
		
		double na=a.length;
		double nb=b.length;

		for(int i=0;i<na;i++)
		{
			m_x+=a[i];
			m_y+=b[i];
		}
		m_x/=na;
		m_y/=nb;

		for(int i=0;i<na;i++)
		{
			s_xy+=(a[i]-m_x)*((b[i])-m_y);
			s_x2+=(a[i]-m_x)*((a[i])-m_x);
			s_y2+=((b[i])-m_y)*((b[i])-m_y);
		}
		denom = Math.sqrt(s_x2*s_y2);
	       
		double retval=s_xy/denom;
		return retval;
	}

	public static double correlation(double[] a, double[] b)
    {
		double s_xy=0.0;
		double s_x2=0.0;
		double s_y2=0.0;
		double m_x =0.0;
		double m_y = 0.0;
		double denom = 0.0; 
		
        double na=a.length;
        double nb=b.length;

        for(int i=0;i<na;i++)
        {
            m_x+=a[i];
            m_y+=b[i];
        }
        m_x/=na;
        m_y/=nb;

        for(int i=0;i<na;i++)
        {
            s_xy+=(a[i]-m_x)*((b[i])-m_y);
            s_x2+=(a[i]-m_x)*((a[i])-m_x);
            s_y2+=((b[i])-m_y)*((b[i])-m_y);
        }
        denom = Math.sqrt(s_x2*s_y2);
               
        double retval=s_xy/denom;
        return retval;
    }

	
	public static double[][] correlation(double[][] a)
    {
		// Copies columns m and n into vectors and correlates them. The result is symmetric, and
		// the diagonal is 1 except for constant columns, which give NaN.
		double[][] correlations = new double[a[0].length][a[0].length];
		for(int m=0;m<correlations.length;m++)
            for(int n=0;n<correlations.length;n++)
            {
				double[] valn = new double[a.length];
				double[] valm = new double[a.length];
				
				for(int i=0;i<a.length;i++)
            	{
					valn[i] = a[i][n];
					valm[i] = a[i][m];
                }
                correlations[m][n] = correlation(valm, valn);

			}
		return correlations;
	}
	/**
	 * Thiel's U1 inequality coefficient.
	 * 
	 * @param a
	 * @param b
	 */
	
	
	public static double thielsU1InequalityCoefficient(double[] a, double[] b)
	{
		// U1 = RMS(a-b)/(RMS(a)+RMS(b)), taken over the first min(a.length, b.length) elements.
		// Equal inputs give 0; a={1,1} and b={0,0} give 1/(1+0) = 1.
		double retval = 1.0;
		
		int wn = Math.min(a.length, b.length);
		double num = 0.0, squares_a = 0.0, squares_b = 0.0;
		
		for(int i=0;i<wn;i++)
		{
			num += (a[i]-b[i])*(a[i]-b[i]);
			squares_a += a[i]*a[i];
			squares_b += b[i]*b[i];
		}
		
		num = Math.sqrt(num/wn);
		double denom = Math.sqrt(squares_a/wn) + Math.sqrt(squares_b/wn);
		
		retval = num / denom;
		
		return retval;
		
	}
	
	public static double thielsU2InequalityCoefficient(double[] a, double[] b)
	{
		// U2 = sqrt(sum (a-b)^2)/sqrt(sum b^2), so b sets the scale. Identical arrays give 0, and
		// a b of all zeros divides by zero.
		double retval = 1.0;
		int wn = Math.min(a.length, b.length);
		
		double num = 0.0, squares_b = 0.0;
		
		for(int i=0;i<wn;i++)
		{
			num += (a[i]-b[i])*(a[i]-b[i]);
			squares_b += b[i]*b[i];
		}
		
		num = Math.sqrt(num);
		double denominator = Math.sqrt(squares_b);
		
		retval = num / denominator;
		
		return retval;
	}
	
	
	/**
	 * Pearson's R2 coefficient: one minus the root mean square of the 
	 * relative differences between a and b.
	 * @param a
	 * @param b
	 */
	
	public static double pearsonRCoeffSquare(double[] a, double[] b)
	{
		// Errors are measured relative to b, so a zero in b gives infinity or NaN. For a={2,1} and
		// b={1,1}: rel is 1 and 0, and 1 - sqrt(1/2) ≈ 0.293. Identical arrays give 1.
		double retval = 0.0;
		
		double tmp = 0.0;
		int wn = Math.min(a.length, b.length);
		
		for(int i=0;i<wn;i++)
		{		
			double rel = (a[i]-b[i])/b[i];
			tmp += rel*rel;
		}
		
		retval = Math.sqrt(tmp/wn);
		retval = 1-retval;
		
		return retval;
	}
	
	
	// SKEWNESS /////////////////////////////////////////////////////////////////
	
	public static double skewness(double[] a)
	{
		// Only arrays shorter than two are rejected. With exactly two, wn-2 is zero in the scaling
		// step, giving infinity or NaN.
		if(a.length < 2)
		{
			logger.warning("Skewness cannot be computed for data sets smaller that 4 elements\nReturning NaN");
			return Double.NaN;
		}
		double retval = 0.0;
		double mean=0.0, variance=0.0, sum=0.0, sum2=0.0;
		
		double wn = a.length;
		
		for(int i=0;i<wn;i++)
		{
			
			sum += a[i];
			sum2 += a[i]*a[i];
								
		}
		
		mean = sum/wn;
		double squaresum = sum*sum;
		double sum2n = wn*(wn-1);
		
		// After the sqrt this holds the sample standard deviation, and its cube is the divisor
		// below.
		variance = Math.sqrt(sum2/(wn-1) - squaresum/sum2n);
		
		for(int i=0;i<wn;i++)
			retval += Math.pow((a[i]-mean), 3); 
		
		// The n/((n-1)(n-2)) factor is the sample-size adjustment applied to the sum of cubed
		// deviations.
		retval *= wn/((wn-1)*(wn-2));
		retval /= Math.pow(variance, 3);
		
		return retval;
	}
	
	// KURTOSIS /////////////////////////////////////////////////////////////////
	
	public static double kurtosis(double[] a)
    {
		
		if(a.length < 2)
		{
			logger.warning("Skewness cannot be computed for data sets smaller that 4 elements\nReturning NaN");
			return Double.NaN;
		}
        double retval = 0.0;
        double mean=0.0, variance=0.0, sum=0.0, sum2=0.0;
        
        double wn = a.length;
        
        for(int i=0;i<wn;i++)
        {
            
            sum += a[i];
            sum2 += a[i]*a[i];
                                
        }
        
        mean = sum/wn;
        double squaresum = sum*sum;
        double sum2n = wn*(wn-1);
        
        variance = Math.sqrt(sum2/(wn-1) - squaresum/sum2n);
        
        for(int i=0;i<wn;i++)
            retval += Math.pow(a[i]-mean, 4); 
        
        // The scaling and the subtracted 3(n-1)^2/((n-2)(n-3)) term give excess kurtosis, close to
        // zero for normal data. With n equal to 2 or 3 a denominator is zero, so at least four
        // values are needed for a finite result.
        retval *= (wn*(wn+1))/((wn-1)*(wn-2)*(wn-3));
        retval /= Math.pow(variance, 4);
        retval -= 3*((wn-1)*(wn-1))/((wn-2)*(wn-3));
        return retval;
    }
	
	public static SixTuple<Double, Double, Double, Double, Double, Double> 
		statistics(double[] a, int i0, int in)
	{
		// Computes statistics of the elements i0..in
		// Min, Max, Avg, Var, Sk, K
		
		double sk = 0, kurt = 0; 
		double sum = 0, sum2=0, sum3=0, sum4=0;
		// a[i0] is read before the length guard, so an empty array throws before any warning. The
		// guard checks the whole array, not the i0..in range.
		double max = a[i0], min=a[i0];
		
		if(a.length < 2)
		{
			logger.warning("Skewness and kurtosis cannot be computed for data sets smaller that 4 elements\nReturning NaN");
			return Tuple.tuple(Double.valueOf(min), Double.valueOf(max), Double.valueOf(Double.NaN),
					Double.valueOf(Double.NaN), Double.valueOf(Double.NaN), Double.valueOf(Double.NaN));
		}
		// The range is inclusive at both ends: i0=2 and in=5 give wn=4. The tuple is returned in
		// the order min, max, mean, variance, skewness, kurtosis.
		double wn = in-i0 + 1;
		for(int i=i0;i<=in;i++)
		{
			if(a[i] < min) min = a[i];
			if(a[i] > max) max = a[i];
			
			sum += a[i];
			sum2 += a[i]*a[i];
		}
		double mean = sum/wn;
		double var = sum2/(wn-1.0) - sum*sum/(wn*(wn-1.0));
		double devst = Math.sqrt(var);
		
		for(int i=i0;i<=in;i++)
		{
			sum3 += Math.pow((a[i]-mean), 3);
			sum4 += Math.pow((a[i]-mean), 4);
		}
		// These are the same skewness and kurtosis formulas as the standalone methods, using devst
		// from the range variance; the two values are computed independently, so the order of the
		// scaling steps does not matter.
		sk = sum3 / Math.pow(devst, 3); 
		kurt = wn*(wn+1.0)/((wn-1.0)*(wn-2.0)*(wn-3.0)) * (sum4/ Math.pow(devst, 4));
		kurt -= 3.0 * Math.pow((wn-1.0), 2) / ((wn-2.0)*(wn-3.0));
		sk *= wn/((wn-1.0)*(wn-2.0)); 
			
		return Tuple.tuple(Double.valueOf(min), Double.valueOf(max), Double.valueOf(mean), Double.valueOf(var),
				Double.valueOf(sk), Double.valueOf(kurt));
	}
	
	/**
	 * Applies the range version to indices 0 through a.length-1; an empty array throws on the
	 * first read.
	 */
	public static SixTuple<Double, Double, Double, Double, Double, Double> 
		statistics(double[] a)
	{
		// Computes statistics of the whole array
		// Min, Max, Avg, Var, Sk, K
		
		return statistics(a, 0, a.length-1);
		
	}
	
}
