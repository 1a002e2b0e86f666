/*
 * Checks how CrystalBuilder turns the example helix file into a biological unit of two chains and
 * the crystal images around it. The CA atoms of the unit are flattened with chain A's sixteen
 * nodes ahead of chain B's. Each environment image must lie apart from both chains. Every
 * environment CA point must be within the cutoff of the unit but farther than 4 from any unit
 * node.
 */
package jbcl.calc.enm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import jbcl.calc.structural.GyrationRadiusSquare;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.Structure;
import jbcl.data.types.Vector3D;

public class CrystalBuilderTest {

	@Test
	public void biologicalUnitAndItsCrystalEnvironment() {
		CrystalBuilder crystal = new CrystalBuilder("examples/helix.pdb");
		// the dimer: chain A and its copy by the two-fold axis (-x, y, -z)
		Structure[] unit = crystal.getBiologicalUnit();
		assertEquals(2, unit.length);
		PdbAtom[] a = unit[0].getCaAtomsArray(), b = unit[1].getCaAtomsArray();
		assertEquals(16, b.length);
		// The two-fold copy flips x and keeps y, so atom 3 of the copy mirrors atom 3 of chain A
		// in x only.
		assertEquals(-a[3].x, b[3].x, 1e-6);
		assertEquals(a[3].y, b[3].y, 1e-6);
		PdbAtom[] nodes = crystal.bioUnit2PdbAtoms("ca");
		Vector3D[] vectors = crystal.bioUnit2Vectors("ca");
		assertEquals(32, nodes.length);
		// Index 16 is the first node of the second chain, and assertSame shows the returned
		// vectors are the atom objects themselves.
		assertSame(b[0], vectors[16]);

		// the images of the two chains at their own places are left out of the environment
		assertEquals(9, crystal.getCrystalEnviroment().size());
		for (Structure image : crystal.getCrystalEnviroment()) {
			Vector3D c = GyrationRadiusSquare.centerOfMass(image.getAtomsArray());
			for (Structure chain : unit)
				assertTrue(c.distance(GyrationRadiusSquare.centerOfMass(chain.getAtomsArray())) > 1);
		}
		Vector3D[] environment = crystal.enviroment2Vectors("ca");
		assertEquals(20, environment.length);
		for (Vector3D e : environment) {
			double closest = Double.MAX_VALUE;
			for (Vector3D v : vectors)
				closest = Math.min(closest, v.distance(e));
			// The nearest unit node must be farther than 4 yet no farther than ENV_CUTOFF, so the
			// environment keeps only nearby images.
			assertTrue(closest > 4 && closest <= CrystalBuilder.ENV_CUTOFF);
		}
	}
}
