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
		Vector3D u = new Vector3D(b);
		u.sub(a);
		Vector3D v = new Vector3D(c);
		v.sub(a);
		Vector3D n = Vector3D.vectorProduct(u, v);
		// The cross product's length is the parallelogram area. Example: a=(0,0,0), b=(1,0,0),
		// c=(0,1,0) give n=(0,0,1) and area 0.5.
		return 0.5 * Math.sqrt(n.dotProduct(n));
	}

	/**
	 * Solid angle (in steradians) subtended by the triangle (a,b,c) at the point apex, by the
	 * formula of Van Oosterom and Strackee. The result does not depend on the order of a, b and c.
	 */
	public static final double solidAngle(Vector3D a, Vector3D b, Vector3D c, Vector3D apex) {
		Vector3D pa = new Vector3D(a);
		pa.sub(apex);
		Vector3D pb = new Vector3D(b);
		pb.sub(apex);
		Vector3D pc = new Vector3D(c);
		pc.sub(apex);
		double la = Math.sqrt(pa.dotProduct(pa));
		double lb = Math.sqrt(pb.dotProduct(pb));
		double lc = Math.sqrt(pc.dotProduct(pc));
		double tripleProduct = pa.dotProduct(Vector3D.vectorProduct(pb, pc));
		double denominator = la * lb * lc + pa.dotProduct(pb) * lc + pa.dotProduct(pc) * lb + pb.dotProduct(pc) * la;
		// abs drops the sign of the orientation; atan2 keeps the right quadrant when the
		// denominator is negative, so results range from 0 to 2π.
		return 2.0 * Math.atan2(Math.abs(tripleProduct), denominator);
	}
}
