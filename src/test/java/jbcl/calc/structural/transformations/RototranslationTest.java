package jbcl.calc.structural.transformations;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import jbcl.data.types.Vector3D;

public class RototranslationTest {

	@Test
	public void movesBeforeRotatesByRowsThenMovesAfter() {
		Rototranslation t = new Rototranslation();
		t.setRotX(0, -1, 0);
		t.setRotY(1, 0, 0);
		t.setRotZ(0, 0, 1);
		t.setTranslBefore(1, 0, 0);
		// written through the live array, as CommonTransformations.superimposeNCaC does
		new Vector3D(0, 0, 5).getCoordinates(t.getTranslAfter());
		Vector3D p = new Vector3D(2, 0, 0);
		Vector3D q = t.transformCopy(p);
		assertEquals(2, p.x, 0);
		assertEquals(0, q.x, 1e-12);
		assertEquals(1, q.y, 1e-12);
		assertEquals(5, q.z, 1e-12);
	}

	@Test
	public void sphericalCoordinatesAreRadiusThetaPhi() {
		Vector3D v = new Vector3D(0, 2, 2);
		new CartesianToSpherical().transform(v);
		assertEquals(Math.sqrt(8), v.x, 1e-12);
		assertEquals(Math.PI / 4, v.y, 1e-12);
		assertEquals(Math.PI / 2, v.z, 1e-12);
	}
}
