/*
 * Checks that CartesianToSpherical overwrites a vector in place with radius, polar angle from z
 * and azimuth from x. For example, (0,2,2) becomes sqrt 8, pi/4 and pi/2.
 */
package jbcl.calc.structural.transformations;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import jbcl.data.types.Vector3D;

public class CartesianToSphericalTest {

	@Test
	public void sphericalCoordinatesAreRadiusThetaPhi() {
		Vector3D v = new Vector3D(0, 2, 2);
		new CartesianToSpherical().transform(v);
		assertEquals(Math.sqrt(8), v.x, 1e-12);
		assertEquals(Math.PI / 4, v.y, 1e-12);
		assertEquals(Math.PI / 2, v.z, 1e-12);
	}
}
