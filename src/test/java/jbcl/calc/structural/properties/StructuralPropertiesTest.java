/*
 * Checks distance matrices, the smallest distance between two point groups, planar angles at the
 * middle point and signed torsions in radians.
 */
package jbcl.calc.structural.properties;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import jbcl.data.types.Vector3D;

public class StructuralPropertiesTest {

	private static final Vector3D A = new Vector3D(1, 0, 0), B = new Vector3D(0, 0, 0), C = new Vector3D(0, 0, 1);

	@Test
	public void distancesOfPointsAndOfGroups() {
		double[][] d = Distance.calculateMatrix(new Vector3D[] { A, B, C });
		// Row i holds the distances from point i.
		assertArrayEquals(new double[] { 0, 1, Math.sqrt(2) }, d[0], 1e-12);
		assertArrayEquals(new double[] { Math.sqrt(2), 1, 0 }, d[2], 1e-12);
		// The closest pair across the groups is A and B, at distance 1.
		assertEquals(1, new MinDistance(new Vector3D[] { A, new Vector3D(5, 5, 5) }, new Vector3D[] { B, C }).evaluate(), 1e-12);
	}

	@Test
	public void planarAngleAtTheMiddlePointAndSignedTorsionInRadians() {
		assertEquals(Math.PI / 2, PlanarAngle.calculateValue(A, B, C), 1e-12);
		// Collinear points on opposite sides of B give pi.
		assertEquals(Math.PI, PlanarAngle.calculateValue(A, B, new Vector3D(-2, 0, 0)), 1e-12);
		// seen along B->C, A (on x) turns clockwise onto D (on y): a positive torsion
		assertEquals(Math.PI / 2, TorsionalAngle.calculateValue(A, B, C, new Vector3D(0, 1, 1)), 1e-12);
		assertEquals(-Math.PI / 2, TorsionalAngle.calculateValue(A, B, C, new Vector3D(0, -1, 1)), 1e-12);
		// D on the same side as A gives torsion 0, and on the opposite side, pi.
		assertEquals(0, TorsionalAngle.calculateValue(A, B, C, new Vector3D(2, 0, 1)), 1e-12);
		assertEquals(Math.PI, TorsionalAngle.calculateValue(A, B, C, new Vector3D(-2, 0, 1)), 1e-12);
		// The negative angle -pi/2 becomes 1.5 pi by adding 2 pi.
		assertEquals(1.5 * Math.PI, TorsionalAngle.convertToStartFromZero(-Math.PI / 2), 1e-12);
	}
}
