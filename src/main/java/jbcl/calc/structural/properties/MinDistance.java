package jbcl.calc.structural.properties;

import jbcl.data.types.Vector3D;

/**
 * The shortest distance between two groups of points, e.g. between the atoms of two residues.
 */
public class MinDistance {

	private final Vector3D[] first;
	private final Vector3D[] second;

	/**
	 * @param first points of the first group
	 * @param second points of the second group
	 */
	public MinDistance(Vector3D[] first, Vector3D[] second) {
		// The arrays are kept, not copied, so later changes to them show in evaluate().
		this.first = first;
		this.second = second;
	}

	/**
	 * @return the shortest distance between a point of the first group and a point of the second;
	 * Double.MAX_VALUE when a group is empty
	 */
	public double evaluate() {
		// When either group is empty no pair is compared, and MAX_VALUE comes back unchanged.
		double min = Double.MAX_VALUE;
		for (Vector3D a : first)
			for (Vector3D b : second)
				min = Math.min(min, a.distance(b));
		return min;
	}
}
