/*
 * Models a tetrahedron for the tessellation code: four vertex references, a four-slot neighbour
 * array, and a circumsphere that each constructor computes once through computeSphere and caches
 * along with its squared radius. inSphere and testDelaunay test against that cached sphere, while
 * inTetrahedron and volume use 4x4 determinants of rows built from the vertices. The matrix and
 * barycentric arrays are private scratch space reused across calls, so volume,
 * barycentricCoordinates and inTetrahedron overwrite the same storage. The static helpers work on
 * plain arrays and need no instance.
 */
package jbcl.calc.numeric.tessalation;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import jbcl.calc.MathUtils;
import jbcl.data.types.Vector3D;

public class Tetrahedron {
	/**
	 * Vertices are held by reference; ifShareVertex and testDelaunay compare identity, not
	 * coordinates.
	 */
	public final Vector3D vertices[] = new Vector3D[4];
	/**
	 * Entries start null and nothing in this class assigns them.
	 */
	public final Tetrahedron neighbors[] = new Tetrahedron[4];
	/**
	 * Circumsphere as centre x, y, z, then radius.
	 */
	private final double sphereParams[] = { 0., 0., 0., 0. };
	/**
	 * Static, so toString on every instance writes this same array.
	 */
	private final static int sortedIds[] = { 0, 0, 0, 0 };
	/**
	 * Cached at construction; writes made through sphere() do not refresh it.
	 */
	private double sphereRadiusSquared = 0.0;
	/**
	 * Scratch matrix shared by volume and barycentricCoordinates.
	 */
	private final double matrix[][] = new double[4][4];
	private final static Logger logger = Logger.getLogger(Tetrahedron.class.getCanonicalName());
	private final double barycentric[] = { 0., 0., 0., 0. };

	/**
	 * Only the first four arguments are used; fewer than four throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Tetrahedron(final Vector3D... v) {
		vertices[0] = v[0];
		vertices[1] = v[1];
		vertices[2] = v[2];
		vertices[3] = v[3];
		computeSphere(v, sphereParams);
		sphereRadiusSquared = sphereParams[3] * sphereParams[3];
	}

	/**
	 * Picks vertices from v by the first four indices, so one point array can back many
	 * tetrahedra.
	 */
	public Tetrahedron(final Vector3D v[], final int... ids) {
		vertices[0] = v[ids[0]];
		vertices[1] = v[ids[1]];
		vertices[2] = v[ids[2]];
		vertices[3] = v[ids[3]];
		computeSphere(vertices, sphereParams);
		sphereRadiusSquared = sphereParams[3] * sphereParams[3];
	}

	/**
	 * Returns the internal array itself, not a copy.
	 */
	public final double[] sphere() {
		return sphereParams;
	}

	/**
	 * Strict test: every coordinate must be positive, so a point on a face, edge or vertex counts
	 * as outside. Dividing by the signed volume makes the signs independent of vertex order.
	 */
	public final boolean inTetrahedron(final Vector3D v) {
		barycentricCoordinates(v, barycentric);
		if (barycentric[0] <= 0.)
			return false;
		if (barycentric[1] <= 0.)
			return false;
		if (barycentric[2] <= 0.)
			return false;
		if (barycentric[3] <= 0.)
			return false;

		return true;
	}

	/**
	 * Adds squared axis offsets one at a time and returns as soon as the partial sum reaches r
	 * squared; a point exactly on the sphere is outside.
	 */
	public final boolean inSphere(final Vector3D v) {
		// everything is positive (or zero)
		double d[] = { 0., 0., 0., 0. };
		// start by checking the bounding box (it only takes few
		// instructions)
		d[0] = v.x - sphereParams[0];
		d[0] *= d[0];
		if ((d[0]) >= sphereRadiusSquared) {
			return false;
		}
		d[1] = v.y - sphereParams[1];
		d[1] *= d[1];
		if ((d[0] + d[1]) >= sphereRadiusSquared) {
			return false;
		}
		d[2] = v.z - sphereParams[2];
		d[2] *= d[2];
		if ((d[0] + d[1] + d[2]) >= sphereRadiusSquared) {
			return false;
		}
		return true;
	}

	public final boolean ifShareVertex(final Tetrahedron t) {

		// One identical reference is enough; equal coordinates in different objects don't count.
		for (final Vector3D vv : t.vertices) {
			if (vv == vertices[0] || vv == vertices[1] || vv == vertices[2] || vv == vertices[3])
				return true;
		}
		return false;
	}

	public final double longestEdgeLength() {
		double maxDSq = 0.;
		double distSq = 0.;
		Vector3D vi;
		Vector3D vj;
		// Visits each of the six unordered vertex pairs once via j < i.
		for (int i = 1; i < 4; ++i) {
			vi = vertices[i];
			for (int j = 0; j < i; ++j) {
				vj = vertices[j];
				double dx = vi.x - vj.x;
				double dy = vi.y - vj.y;
				double dz = vi.z - vj.z;
				distSq = dx * dx + dy * dy + dz * dz;
				if (distSq > maxDSq) {
					maxDSq = distSq;
				}
			}
		}
		return Math.sqrt(maxDSq);
	}

	public final double shortestEdgeLength() {
		// Starting at the largest double lets the first pair always replace it; coincident
		// vertices give 0.
		double minDSq = Double.MAX_VALUE;
		double distSq = 0.;
		Vector3D vi;
		Vector3D vj;
		for (int i = 1; i < 4; ++i) {
			vi = vertices[i];
			for (int j = 0; j < i; ++j) {
				vj = vertices[j];
				// partial sums of squares can only grow, so stop early once they reach the minimum
				distSq = vi.x - vj.x;
				if ((distSq *= distSq) >= minDSq) {
					continue;
				}

				double dy = vi.y - vj.y;
				if ((distSq += dy * dy) >= minDSq) {
					continue;
				}

				double dz = vi.z - vj.z;
				if ((distSq += dz * dz) < minDSq) {
					minDSq = distSq;
				}
			}
		}

		return Math.sqrt(minDSq);
	}

	/**
	 * The index is checked only when assertions are on; otherwise anything outside 0..3 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final Tetrahedron neighbor(final int i) {
		assert (i >= 0) : "The face id cannot be negative";
		assert (i < 4) : "Tetrahedron has only four facets!";
		return neighbors[i];
	}

	/**
	 * Prints six lines, one per edge, each with both endpoints' ids and coordinates and the same
	 * longest-edge length; Locale.ENGLISH keeps the decimal separator a dot.
	 */
	public final void printEdges(final PrintWriter p) {
		double maxEdgeLength = longestEdgeLength();
		int i, j;
		for (i = 0; i < 4; ++i)
			for (j = i + 1; j < 4; ++j)
				p.printf(
						Locale.ENGLISH,
						"%d %6.2f %6.2f %6.2f   %d %6.2f %6.2f %6.2f  %f\n",
						vertices[i].getId(),
						vertices[i].x,
						vertices[i].y,
						vertices[i].z,
						vertices[j].getId(),
						vertices[j].x,
						vertices[j].y,
						vertices[j].z,
						maxEdgeLength);
	}

	/**
	 * Rows are (x, y, z, 1), so the determinant is six times the signed volume;
	 * (0,0,0),(1,0,0),(0,1,0),(0,0,1) give determinant ±1 and volume 1/6.
	 */
	public final double volume() {
		int i;
		for (i = 0; i < 4; ++i) {
			vertices[i].getCoordinates(matrix[i]);
			matrix[i][3] = 1.;
		}
		return Math.abs(determinant(matrix)) / 6.;
	}

	/**
	 * Face i is the triangle opposite vertex i.
	 */
	public final double area(final int face) {
		assert face >= 0;
		assert face < 4;
		if (face == 0)
			return MathUtils.triangleArea(vertices[1], vertices[2], vertices[3]);
		if (face == 1)
			return MathUtils.triangleArea(vertices[0], vertices[2], vertices[3]);
		if (face == 2)
			return MathUtils.triangleArea(vertices[1], vertices[0], vertices[3]);
		if (face == 3)
			return MathUtils.triangleArea(vertices[1], vertices[2], vertices[0]);
		// Reached only for an out-of-range face with assertions disabled.
		return -1.;
	}

	/**
	 * Each coordinate is the determinant with that vertex's row replaced by v, divided by the full
	 * determinant, so the four sum to 1; a flat tetrahedron divides by zero. Writes into and
	 * returns out.
	 */
	public final double[] barycentricCoordinates(final Vector3D v, final double out[]) {
		vertices[0].getCoordinates(matrix[0]);
		matrix[0][3] = 1.;
		vertices[1].getCoordinates(matrix[1]);
		matrix[1][3] = 1.;
		vertices[2].getCoordinates(matrix[2]);
		matrix[2][3] = 1.;
		vertices[3].getCoordinates(matrix[3]);
		matrix[3][3] = 1.;
		double vol = determinant(matrix);

		// These blocks don't reset column 3, so they rely on it still holding the 1 written above.
		v.getCoordinates(matrix[0]);
		vertices[1].getCoordinates(matrix[1]);
		vertices[2].getCoordinates(matrix[2]);
		vertices[3].getCoordinates(matrix[3]);
		double c0 = determinant(matrix);

		vertices[0].getCoordinates(matrix[0]);
		v.getCoordinates(matrix[1]);
		vertices[2].getCoordinates(matrix[2]);
		vertices[3].getCoordinates(matrix[3]);
		double c1 = determinant(matrix);

		vertices[0].getCoordinates(matrix[0]);
		vertices[1].getCoordinates(matrix[1]);
		v.getCoordinates(matrix[2]);
		vertices[3].getCoordinates(matrix[3]);
		double c2 = determinant(matrix);

		vertices[0].getCoordinates(matrix[0]);
		vertices[1].getCoordinates(matrix[1]);
		vertices[2].getCoordinates(matrix[2]);
		v.getCoordinates(matrix[3]);
		double c3 = determinant(matrix);

		out[0] = c0 / vol;
		out[1] = c1 / vol;
		out[2] = c2 / vol;
		out[3] = c3 / vol;
		return out;
	}

	/**
	 * An empty list passes; the first non-vertex point strictly inside the circumsphere is logged
	 * and fails the test.
	 */
	public final boolean testDelaunay(final List<Vector3D> internalPoints) {
		for (final Vector3D v : internalPoints) {
			// The tetrahedron's own vertices lie on its sphere, so they are skipped, compared by
			// reference.
			if (v != vertices[0] && v != vertices[1] && v != vertices[2] && v != vertices[3]) {
				if (inSphere(v)) {
					logger.severe("Point " + v.getId() + " found inside tetrahedron " + vertices[0].getId() + " "
							+ vertices[1].getId() + " " + vertices[2].getId() + " " + vertices[3].getId());
					return false;
				}
			}
		}

		return true;
	}

	@Override
	public String toString() {
		// Sorting makes the text independent of vertex order, so the same four vertices always
		// print alike.
		sortedIds[0] = vertices[0].getId();
		sortedIds[1] = vertices[1].getId();
		sortedIds[2] = vertices[2].getId();
		sortedIds[3] = vertices[3].getId();
		Arrays.sort(sortedIds);
		return String.format("(%d %d %d %d)", sortedIds[0], sortedIds[1], sortedIds[2], sortedIds[3]);
	}

	/**
	 * Builds a from rows (x, y, z, 1); three determinants with one coordinate column swapped for
	 * x²+y²+z² give the centre, the middle one negated, and g from rows (x²+y²+z², x, y, z) gives
	 * the radius. E.g. (0,0,0),(1,0,0),(0,1,0),(0,0,1) give centre (0.5,0.5,0.5) and radius
	 * sqrt(0.75).
	 */
	public final static void computeSphere(final Vector3D[] p, final double s[]) {
		double m[][] = new double[4][4];
		for (int i = 0; i < 4; ++i) {
			m[i][0] = p[i].x;
			m[i][1] = p[i].y;
			m[i][2] = p[i].z;
			m[i][3] = 1.;
		}
		double a = determinant(m);
		for (int i = 0; i < 4; ++i) {
			m[i][0] = (p[i].x * p[i].x + p[i].y * p[i].y + p[i].z * p[i].z);
			m[i][1] = p[i].y;
			m[i][2] = p[i].z;
			m[i][3] = 1.;
		}
		double d = determinant(m);
		for (int i = 0; i < 4; ++i) {
			m[i][0] = (p[i].x * p[i].x + p[i].y * p[i].y + p[i].z * p[i].z);
			m[i][1] = p[i].x;
			m[i][2] = p[i].z;
			m[i][3] = 1.;
		}
		double e = determinant(m);
		for (int i = 0; i < 4; ++i) {
			m[i][0] = (p[i].x * p[i].x + p[i].y * p[i].y + p[i].z * p[i].z);
			m[i][1] = p[i].x;
			m[i][2] = p[i].y;
			m[i][3] = 1.;
		}
		double f = determinant(m);
		for (int i = 0; i < 4; ++i) {
			m[i][0] = (p[i].x * p[i].x + p[i].y * p[i].y + p[i].z * p[i].z);
			m[i][1] = p[i].x;
			m[i][2] = p[i].y;
			m[i][3] = p[i].z;
		}
		double g = determinant(m);

		// Only logs; the divisions below still run and yield infinite or NaN values.
		if (a == 0.) {
			logger.severe("Four points on the same plane!");
		}

		s[0] = 0.5 * d / a;
		s[1] = -0.5 * e / a;
		s[2] = 0.5 * f / a;
		// Radius squared equals the squared centre distance from the origin minus g/a.
		s[3] = Math.sqrt(s[0] * s[0] + s[1] * s[1] + s[2] * s[2] - g / a);
	}

	/**
	 * Same strict early-exit test as the instance method, against any {cx, cy, cz, r} array,
	 * squaring r on each call.
	 */
	public final static boolean inSphere(final double[] sphere, final Vector3D v) {
		// everything is positive (or zero)
		double rSq = sphere[3] * sphere[3];
		double d[] = { 0., 0., 0., 0. };
		// start by checking the bounding box (it only takes few instructions)
		d[0] = v.x - sphere[0];
		d[0] *= d[0];
		if ((d[0]) >= rSq)
			return false;
		d[1] = v.y - sphere[1];
		d[1] *= d[1];
		if ((d[0] + d[1]) >= rSq)
			return false;
		d[2] = v.z - sphere[2];
		d[2] *= d[2];
		if ((d[0] + d[1] + d[2]) >= rSq) {
			return false;
		}
		return true;
	}

	/**
	 * Explicit sum over all 24 column permutations, with no loops or allocation.
	 */
	public final static double determinant(final double[][] a) {
		return +a[0][3] * a[1][2] * a[2][1] * a[3][0] - a[0][2] * a[1][3] * a[2][1] * a[3][0] - a[0][3] * a[1][1]
				* a[2][2] * a[3][0] + a[0][1] * a[1][3] * a[2][2] * a[3][0] + a[0][2] * a[1][1] * a[2][3] * a[3][0]
				- a[0][1] * a[1][2] * a[2][3] * a[3][0] - a[0][3] * a[1][2] * a[2][0] * a[3][1] + a[0][2] * a[1][3]
				* a[2][0] * a[3][1] + a[0][3] * a[1][0] * a[2][2] * a[3][1] - a[0][0] * a[1][3] * a[2][2] * a[3][1]
				- a[0][2] * a[1][0] * a[2][3] * a[3][1] + a[0][0] * a[1][2] * a[2][3] * a[3][1] + a[0][3] * a[1][1]
				* a[2][0] * a[3][2] - a[0][1] * a[1][3] * a[2][0] * a[3][2] - a[0][3] * a[1][0] * a[2][1] * a[3][2]
				+ a[0][0] * a[1][3] * a[2][1] * a[3][2] + a[0][1] * a[1][0] * a[2][3] * a[3][2] - a[0][0] * a[1][1]
				* a[2][3] * a[3][2] - a[0][2] * a[1][1] * a[2][0] * a[3][3] + a[0][1] * a[1][2] * a[2][0] * a[3][3]
				+ a[0][2] * a[1][0] * a[2][1] * a[3][3] - a[0][0] * a[1][2] * a[2][1] * a[3][3] - a[0][1] * a[1][0]
				* a[2][2] * a[3][3] + a[0][0] * a[1][1] * a[2][2] * a[3][3];
	}

}
