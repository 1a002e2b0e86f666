package jbcl.calc.structural;

import jbcl.data.types.Vector3D;

/**
 * The centre from which the radius of gyration of a set of points is measured. All the points
 * weigh the same.
 */
public class GyrationRadiusSquare {

	/**
	 * Writes the centre of the given points (rows x, y, z) into out[0..2].
	 * @return out
	 */
	public static double[] centerOfMass(double[][] coords, double[] out) {
		// out is cleared first, so whatever it held before does not add to the sum.
		out[0] = out[1] = out[2] = 0;
		for (double[] c : coords) {
			out[0] += c[0];
			out[1] += c[1];
			out[2] += c[2];
		}
		// An empty coords gives 0/0, so all three entries become NaN.
		out[0] /= coords.length;
		out[1] /= coords.length;
		out[2] /= coords.length;
		return out;
	}

	/**
	 * @return a new vector in the centre of the given points
	 */
	public static Vector3D centerOfMass(Vector3D[] atoms) {
		Vector3D c = new Vector3D();
		for (Vector3D a : atoms) {
			c.x += a.x;
			c.y += a.y;
			c.z += a.z;
		}
		// An empty array gives 0/0, so NaN in every coordinate.
		c.x /= atoms.length;
		c.y /= atoms.length;
		c.z /= atoms.length;
		return c;
	}
}
