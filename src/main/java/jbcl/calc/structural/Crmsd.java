package jbcl.calc.structural;

import jbcl.calc.numeric.algebra.EigenvalueDecomposition;
import jbcl.calc.numeric.algebra.Matrix;
import jbcl.calc.structural.transformations.Rototranslation;
import jbcl.data.basic.TwoTuple;
import jbcl.data.types.Vector3D;

/**
 * Coordinate RMSD of two point sets after their optimal superposition.
 */
public class Crmsd {

	/**
	 * Finds the rotation that superimposes a onto b with the smallest RMSD, from the unit
	 * quaternion that is the eigenvector of the largest eigenvalue of the 4x4 key matrix.
	 * The points are paired a[i]-b[i]; neither array is changed.
	 * @return the RMSD and the rototranslation that moves a onto b
	 */
	public static TwoTuple<Double, Rototranslation> optimalCrmsdTransformation(Vector3D[] a, Vector3D[] b) {
		// Both sets are centred first, so the rotation is about the centres; the two translations
		// below restore them.
		Vector3D ca = GyrationRadiusSquare.centerOfMass(a);
		Vector3D cb = GyrationRadiusSquare.centerOfMass(b);

		// s[k][l]: sum over the pairs of the k-th coordinate in a times the l-th in b, both centred
		double[][] s = new double[3][3];
		// Reused for every pair instead of allocating two arrays per point.
		double[] p = new double[3], q = new double[3];
		// Pairs run over a.length, so b must hold at least as many points. An empty a gives NaN
		// centres and a NaN RMSD.
		for (int i = 0; i < a.length; i++) {
			p[0] = a[i].x - ca.x; p[1] = a[i].y - ca.y; p[2] = a[i].z - ca.z;
			q[0] = b[i].x - cb.x; q[1] = b[i].y - cb.y; q[2] = b[i].z - cb.z;
			for (int k = 0; k < 3; k++)
				for (int l = 0; l < 3; l++)
					s[k][l] += p[k] * q[l];
		}
		// The matrix is symmetric by construction, which the note on eigenvalue order below relies
		// on.
		double[][] n = {
				{ s[0][0] + s[1][1] + s[2][2], s[1][2] - s[2][1], s[2][0] - s[0][2], s[0][1] - s[1][0] },
				{ s[1][2] - s[2][1], s[0][0] - s[1][1] - s[2][2], s[0][1] + s[1][0], s[2][0] + s[0][2] },
				{ s[2][0] - s[0][2], s[0][1] + s[1][0], -s[0][0] + s[1][1] - s[2][2], s[1][2] + s[2][1] },
				{ s[0][1] - s[1][0], s[2][0] + s[0][2], s[1][2] + s[2][1], -s[0][0] - s[1][1] + s[2][2] } };
		// The eigenvalues of a symmetric matrix come in ascending order, so the last column is wanted.
		Matrix v = new EigenvalueDecomposition(new Matrix(n)).getV();
		// The column is a unit vector. Its sign does not matter, since every rotation entry below
		// is a product of two components.
		double q0 = v.get(0, 3), q1 = v.get(1, 3), q2 = v.get(2, 3), q3 = v.get(3, 3);

		Rototranslation t = new Rototranslation();
		t.setTranslBefore(ca);
		t.setTranslAfter(cb);
		// Rows of the rotation matrix of the quaternion; q = (1, 0, 0, 0) gives the identity.
		t.setRotX(q0 * q0 + q1 * q1 - q2 * q2 - q3 * q3, 2 * (q1 * q2 - q0 * q3), 2 * (q1 * q3 + q0 * q2));
		t.setRotY(2 * (q1 * q2 + q0 * q3), q0 * q0 - q1 * q1 + q2 * q2 - q3 * q3, 2 * (q2 * q3 - q0 * q1));
		t.setRotZ(2 * (q1 * q3 - q0 * q2), 2 * (q2 * q3 + q0 * q1), q0 * q0 - q1 * q1 - q2 * q2 + q3 * q3);

		// The RMSD is measured by moving each point of a, not derived from the eigenvalue.
		double sum = 0;
		for (int i = 0; i < a.length; i++) {
			double d = t.transformCopy(a[i]).distance(b[i]);
			sum += d * d;
		}
		return new TwoTuple<Double, Rototranslation>(Math.sqrt(sum / a.length), t);
	}
}
