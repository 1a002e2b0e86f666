/*
 * Checks that placing a fourth point from three reference points, a bond length, a planar angle
 * and a torsion gives back those three values when they are measured again. It also checks that
 * the three forms of the transform agree: returning a Vector3D, filling a given Vector3D, and
 * filling a double array.
 */
package jbcl.calc.structural.transformations;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import jbcl.calc.structural.properties.PlanarAngle;
import jbcl.calc.structural.properties.TorsionalAngle;
import jbcl.data.types.Vector3D;

public class ZMatrixToCartesianTest {

	@Test
	public void buildsThePointOfTheGivenInternalCoordinates() {
		Vector3D a = new Vector3D(0.3, -1.2, 0.1), b = new Vector3D(0, 0, 0), c = new Vector3D(1.5, 0.2, -0.4);
		// The torsions cover both signs and zero and stay within (-pi, pi], so the measured
		// torsion can be compared with the input without wrapping.
		for (double torsion : new double[] { -2.5, 0, 1.0, 3.0 }) {
			Vector3D d = ZMatrixToCartesian.transform(a, b, c, 1.33, 2.0, torsion);
			assertEquals(1.33, c.distance(d), 1e-9);
			assertEquals(2.0, PlanarAngle.calculateValue(b, c, d), 1e-9);
			assertEquals(torsion, TorsionalAngle.calculateValue(a, b, c, d), 1e-9);

			Vector3D e = new Vector3D();
			ZMatrixToCartesian.transform(a, b, c, 1.33, 2.0, torsion, e);
			double[] f = new double[3];
			ZMatrixToCartesian.transform(new double[] { a.x, a.y, a.z }, new double[] { 0, 0, 0 }, new double[] { c.x, c.y, c.z }, 1.33, 2.0,
					torsion, f);
			assertEquals(0, d.distance(e), 1e-9);
			assertEquals(0, d.distance(new Vector3D(0, f)), 1e-9);
		}
	}
}
