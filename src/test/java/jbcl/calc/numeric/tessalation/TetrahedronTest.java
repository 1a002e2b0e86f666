package jbcl.calc.numeric.tessalation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import jbcl.calc.MathUtils;
import jbcl.data.types.Vector3D;

public class TetrahedronTest {

	@Test
	public void areasVolumeAndSolidAngle() {
		Tetrahedron t = new Tetrahedron(new Vector3D(0, 0, 0), new Vector3D(1, 0, 0), new Vector3D(0, 1, 0),
				new Vector3D(0, 0, 1));
		// Face 0 lies opposite vertex 0: an equilateral triangle with sides sqrt2 and area
		// sqrt3/2. The other faces are right triangles of area 1/2.
		assertEquals(Math.sqrt(3) / 2, t.area(0), 1e-12);
		for (int face = 1; face < 4; face++) assertEquals(0.5, t.area(face), 1e-12);
		// This is one sixth of the unit cube.
		assertEquals(1.0 / 6, t.volume(), 1e-12);
		// The corner at the origin sees one octant of the sphere, whichever way the face is wound
		Vector3D[] v = t.vertices;
		// The last argument is the point the angle is seen from; one octant is 4 pi / 8 = pi / 2.
		assertEquals(Math.PI / 2, MathUtils.solidAngle(v[1], v[2], v[3], v[0]), 1e-12);
		assertEquals(Math.PI / 2, MathUtils.solidAngle(v[2], v[1], v[3], v[0]), 1e-12);
		// Seen from far inside the plane of the face, nearly a hemisphere
		assertEquals(2 * Math.PI, MathUtils.solidAngle(v[1], v[2], v[3], new Vector3D(0.33, 0.33, 0.34 - 1e-9)), 1e-6);
	}
}
