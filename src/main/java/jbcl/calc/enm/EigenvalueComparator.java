/*
 * Orders double arrays by their second element in ascending order, so sorting ranks rows by index
 * 1.
 */
package jbcl.calc.enm;

import java.util.Comparator;

/**
 * A comparator of eigenvalues.
 */
public class EigenvalueComparator implements Comparator<double[]> {

	@Override
	public int compare(double[] d1, double[] d2) {
		// Arrays shorter than two elements throw ArrayIndexOutOfBoundsException here.
		double val1=d1[1];
		double val2=d2[1];
		
		if (val1 != val2) {
			if (val1 < val2)
				return -1;
			else
				return 1;
		} else {
			return 0;
		}
	}
}
