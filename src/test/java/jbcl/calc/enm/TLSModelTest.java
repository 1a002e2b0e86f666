/*
 * Checks that TLSModel gives each CA atom a B-factor equal to its squared distance from the centre
 * of mass of all the CA atoms.
 */
package jbcl.calc.enm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import jbcl.calc.structural.GyrationRadiusSquare;
import jbcl.data.formats.PDB;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.Vector3D;

public class TLSModelTest {

	@Test
	public void bFactorsAreSquaredDistancesToTheCentre() {
		PdbAtom[] ca = new PDB("examples/helix.pdb").getStructure().getCaAtomsArray();
		double[] b = new TLSModel(ca).getBFactors();
		Vector3D c = GyrationRadiusSquare.centerOfMass(ca);
		for (int i = 0; i < ca.length; i++)
			assertEquals(ca[i].distance(c) * ca[i].distance(c), b[i], 1e-9);
		assertEquals(131.15, b[0], 0.01);
	}
}
