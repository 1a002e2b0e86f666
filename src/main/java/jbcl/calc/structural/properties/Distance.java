package jbcl.calc.structural.properties;

import jbcl.data.types.Vector3D;

/**
 * Distances between points.
 */
public class Distance {

	/**
	 * Computes all pairwise distances of the given points.
	 * @param atoms points (atoms)
	 * @return n x n symmetric matrix of distances, zero on the diagonal
	 */
	public static double[][] calculateMatrix(Vector3D[] atoms) {
		double[][] d = new double[atoms.length][atoms.length];
		// Only the lower triangle is computed and then mirrored; the diagonal keeps the array's
		// initial 0.
		for (int i = 1; i < atoms.length; i++)
			for (int j = 0; j < i; j++)
				d[i][j] = d[j][i] = atoms[i].distance(atoms[j]);
		return d;
	}
}
