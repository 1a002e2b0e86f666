/*
 * Builds six-membered carbon rings on a circle of radius 1.45 with chosen heights and checks how
 * SaturatedRing6 classifies them. It covers chair versus boat, which atoms are the out-of-plane
 * wings, and the angle of each wing.
 */
package jbcl.chemistry.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import jbcl.data.dict.AtomType;
import jbcl.data.types.Atom;

public class SaturatedRing6Test {

	/** Six carbons on a circle of radius 1.45, at the given heights */
	private static Atom[] ring(double... z) {
		Atom[] atoms = new Atom[6];
		for (int i = 0; i < 6; i++)
			atoms[i] = new Atom(AtomType.C, i, 1.45 * Math.cos(i * Math.PI / 3), 1.45 * Math.sin(i * Math.PI / 3), z[i]);
		return atoms;
	}

	@Test
	public void chairAndBoat() {
		// Alternating heights give a chair; the last atom at -0.20 instead of -0.25 leaves a small
		// twist that is still within 0.05 of zero.
		SaturatedRing6 chair = new SaturatedRing6(ring(0.25, -0.25, 0.25, -0.25, 0.25, -0.20));
		assertTrue(chair.hasChairConformation());
		assertEquals(0, chair.twistAngle, 0.05);

		Atom[] b = ring(0.5, 0, 0, 0.5, 0, 0);
		SaturatedRing6 boat = new SaturatedRing6(b);
		assertFalse(boat.hasChairConformation());
		// Atoms 0 and 3, raised 0.5 above the plane of the other four, are the two wings of the
		// boat.
		assertSame(b[0], boat.firstWing);
		assertSame(b[3], boat.secondWing);
	}

	@Test(expected = IllegalArgumentException.class)
	public void onlySixAtoms() {
		// One atom instead of six is rejected when the ring is constructed.
		new SaturatedRing6(ring(0, 0, 0, 0, 0, 0)[0]);
	}

	@Test
	public void eachWingAngleIsMeasuredOnItsOwnWing() {
		Atom[] a = ring(0, 0, 0.6, 0, 0, 0);
		SaturatedRing6 r = new SaturatedRing6(a);
		assertSame(a[5], r.firstWing);
		// Only atom 2 is raised, so atom 5 lies in the plane of the rest and its wing angle is
		// zero.
		assertEquals(0, r.firstWingAngle, 1e-9);
		assertSame(a[2], r.secondWing);
		// atom 2 is 0.6 above the plane and 1.45 sin 60 from the line of bond 0-1 (and of 3-4)
		assertEquals(-Math.atan(0.6 / (1.45 * Math.sin(Math.PI / 3))), r.secondWingAngle, 1e-9);
	}
}
