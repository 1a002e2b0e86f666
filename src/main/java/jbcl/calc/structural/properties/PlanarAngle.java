package jbcl.calc.structural.properties;

import jbcl.data.types.Vector3D;

/**
 * The planar angle defined by three points.
 */
public class PlanarAngle {

	/**
	 * @return the angle a-b-c at the middle point b, in radians, in [0, PI]
	 */
	public static double calculateValue(Vector3D a, Vector3D b, Vector3D c) {
		Vector3D u = new Vector3D(a);
		u.sub(b);
		Vector3D v = new Vector3D(c);
		v.sub(b);
		Vector3D n = Vector3D.vectorProduct(u, v);
		// atan2 of |u x v| and u.v stays accurate near 0 and PI, where acos of the cosine loses
		// precision.
		return Math.atan2(Math.sqrt(n.dotProduct(n)), u.dotProduct(v));
	}
}
