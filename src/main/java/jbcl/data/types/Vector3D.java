package jbcl.data.types;

import java.io.Serializable;
import java.util.Locale;

/**
 * A point (or a vector) in 3D space, with an integer id.
 */
public class Vector3D implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	public double x, y, z;
	private int id;

	/**
	 * Creates the point (0,0,0).
	 */
	public Vector3D() {
	}

	/**
	 * Creates a point whose three coordinates all equal v.
	 */
	public Vector3D(double v) {
		// The id stays 0.
		this(v, v, v);
	}

	public Vector3D(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Copies the coordinates and the id of another point.
	 */
	public Vector3D(Vector3D v) {
		this(v.x, v.y, v.z);
		// Unlike the other constructors, this one also copies the id.
		id = v.id;
	}

	/**
	 * @param id the id of the new point
	 * @param xyz its coordinates
	 */
	public Vector3D(int id, double[] xyz) {
		// Only the first three elements are read; a shorter array throws
		// ArrayIndexOutOfBoundsException.
		this(xyz[0], xyz[1], xyz[2]);
		this.id = id;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Subtracts another vector from this one, in place.
	 */
	public void sub(Vector3D v) {
		x -= v.x;
		y -= v.y;
		z -= v.z;
	}

	/**
	 * Scales this vector to the unit length, in place.
	 */
	public void normalize() {
		// A zero vector gives l = 0, and all three coordinates become NaN (0/0).
		double l = Math.sqrt(x * x + y * y + z * z);
		x /= l;
		y /= l;
		z /= l;
	}

	public double dotProduct(Vector3D v) {
		return x * v.x + y * v.y + z * v.z;
	}

	/**
	 * @return the distance between this point and another one
	 */
	public double distance(Vector3D v) {
		double dx = x - v.x, dy = y - v.y, dz = z - v.z;
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	/**
	 * Writes the three coordinates into out[0..2]; the rest of out is not touched.
	 */
	public void getCoordinates(double[] out) {
		out[0] = x;
		out[1] = y;
		out[2] = z;
	}

	/**
	 * @return a new vector, the cross product a x b
	 */
	public static Vector3D vectorProduct(Vector3D a, Vector3D b) {
		// For example, (1,0,0) x (0,1,0) = (0,0,1); the result's id is 0.
		return new Vector3D(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
	}

	/**
	 * @return the dot product of two 3D vectors given as arrays
	 */
	public static double dotProduct(double[] a, double[] b) {
		return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
	}

	@Override
	public String toString() {
		// Locale.ENGLISH keeps the decimal point a dot; for example (1.5, -2, 10.25) gives "
		// 1.500   -2.000   10.250".
		return String.format(Locale.ENGLISH, "%8.3f %8.3f %8.3f", x, y, z);
	}
}
