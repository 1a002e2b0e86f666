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
		double x1 = a.x - b.x, y1 = a.y - b.y, z1 = a.z - b.z;
		double x2 = c.x - b.x, y2 = c.y - b.y, z2 = c.z - b.z;
		double cx = y1 * z2 - z1 * y2, cy = z1 * x2 - x1 * z2, cz = x1 * y2 - y1 * x2;
		return Math.atan2(Math.sqrt(cx * cx + cy * cy + cz * cz), x1 * x2 + y1 * y2 + z1 * z2);
	}
}
