package jbcl.calc;

import jbcl.data.types.Vector3D;

/**
 * Static geometric helpers.
 */
public class MathUtils {

	/**
	 * Area of the triangle spanned by three points: half the length of (b-a) x (c-a).
	 */
	public static final double triangleArea(Vector3D a, Vector3D b, Vector3D c) {
		double ux = b.x - a.x, uy = b.y - a.y, uz = b.z - a.z;
		double vx = c.x - a.x, vy = c.y - a.y, vz = c.z - a.z;
		double nx = uy * vz - uz * vy;
		double ny = uz * vx - ux * vz;
		double nz = ux * vy - uy * vx;
		return 0.5 * Math.sqrt(nx * nx + ny * ny + nz * nz);
	}

	/**
	 * Solid angle (in steradians) subtended by the triangle (a,b,c) at the point apex, by the
	 * formula of Van Oosterom and Strackee. The result does not depend on the order of a, b and c.
	 */
	public static final double solidAngle(Vector3D a, Vector3D b, Vector3D c, Vector3D apex) {
		double ax = a.x - apex.x, ay = a.y - apex.y, az = a.z - apex.z;
		double bx = b.x - apex.x, by = b.y - apex.y, bz = b.z - apex.z;
		double cx = c.x - apex.x, cy = c.y - apex.y, cz = c.z - apex.z;
		double la = Math.sqrt(ax * ax + ay * ay + az * az);
		double lb = Math.sqrt(bx * bx + by * by + bz * bz);
		double lc = Math.sqrt(cx * cx + cy * cy + cz * cz);
		double tripleProduct = ax * (by * cz - bz * cy) + ay * (bz * cx - bx * cz) + az * (bx * cy - by * cx);
		double denominator = la * lb * lc + (ax * bx + ay * by + az * bz) * lc
				+ (ax * cx + ay * cy + az * cz) * lb + (bx * cx + by * cy + bz * cz) * la;
		return 2.0 * Math.atan2(Math.abs(tripleProduct), denominator);
	}
}
