/*
 * For each partner atom, the constructor scans the pairwise distance matrix and records the index
 * of the partner at the smallest distance.
 */
package jbcl.chemistry.geometry;

import jbcl.calc.structural.properties.Distance;
import jbcl.data.types.Atom;

public class MetalComplex {
	
	public MetalComplex(Atom metal, Atom[] partners) {
		double[][] distance_matrix = Distance.calculateMatrix(partners);
		int[] nn = new int[partners.length];
		for(int i = 0; i < partners.length; ++i) {
			double min_d = Double.MAX_VALUE;
			for(int j = 0; j < partners.length; ++j) {
				// The strict comparison keeps the first index when distances tie.
				if(min_d > distance_matrix[i][j]) {
					min_d = distance_matrix[i][j];
					nn[i] = j;
				}
			}
		}
	}

}
