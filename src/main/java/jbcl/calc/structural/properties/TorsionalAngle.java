package jbcl.calc.structural.properties;

import jbcl.data.types.Vector3D;

/**
 * The torsional (dihedral) angle defined by four points.
 */
public class TorsionalAngle {

	/**
	 * @return the torsion a-b-c-d in radians, in (-PI, PI]; 0 when a and d are cis, positive for a
	 * clockwise turn of a-b onto c-d seen along b-c
	 */
	public static double calculateValue(Vector3D a, Vector3D b, Vector3D c, Vector3D d) {
		Vector3D b1 = new Vector3D(b.x - a.x, b.y - a.y, b.z - a.z);
		Vector3D b2 = new Vector3D(c.x - b.x, c.y - b.y, c.z - b.z);
		Vector3D b3 = new Vector3D(d.x - c.x, d.y - c.y, d.z - c.z);
		Vector3D n1 = Vector3D.vectorProduct(b1, b2);
		Vector3D n2 = Vector3D.vectorProduct(b2, b3);
		double l2 = Math.sqrt(b2.dotProduct(b2));
		// |b2| b1.n2 and n1.n2 are the sine and cosine of the torsion scaled by the same positive
		// factor, so atan2 needs no normalisation.
		return Math.atan2(l2 * b1.dotProduct(n2), n1.dotProduct(n2));
	}

	/**
	 * @return the same angle mapped into [0, 2 PI)
	 */
	public static double convertToStartFromZero(double angle) {
		// % keeps the sign of angle, so a negative remainder is shifted up by 2 PI. For example,
		// -PI/2 becomes 3 PI/2.
		double a = angle % (2 * Math.PI);
		return a < 0 ? a + 2 * Math.PI : a;
	}
}
