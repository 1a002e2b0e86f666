/*
 * Checks that EnergyFluctuation, built on an all-atom ANM of the helix, gives per-residue results
 * that agree with the model's F matrix. The test averages F into residue blocks itself, then
 * rebuilds from them the energy correlation and, from the returned dE dE matrix, the interaction
 * sums.
 */
package jbcl.calc.enm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import jbcl.calc.enm.model.ANM;
import jbcl.data.formats.PDB;
import jbcl.data.types.PdbAtom;

public class EnergyFluctuationTest {

	@Test
	public void fluctuationsByResidueOfAnAllAtomAnm() {
		// two atoms (CA, CB) a residue: the model's F is averaged over each residue pair
		PdbAtom[] atoms = new PDB("examples/helix.pdb").getStructure().getAtomsArray();
		ANM anm = new ANM(atoms);
		EnergyFluctuation ef = new EnergyFluctuation(anm);
		int nRes = atoms.length / 2;
		assertEquals(nRes, anm.getResidueHasher().nResidues);

		double[][] f = anm.getF();
		double[][] r = new double[nRes][nRes];
		for (int i = 0; i < atoms.length; i++)
			for (int j = 0; j < atoms.length; j++)
				r[i / 2][j / 2] += f[i][j] / 4;
		double[][] dEdE = ef.getdEdEFluctuations();
		double[] correlation = ef.getEnergyCorrelation();
		double[] interactions = ef.getdEnergeticInteractions();
		assertEquals(nRes, dEdE.length);
		for (int n = 0; n < nRes; n++) {
			double c = 0, e = 0;
			for (int m = 0; m < nRes; m++) {
				// The term for m equal to n is zero, so the correlation sums only the other
				// residues.
				c += r[n][n] + r[m][m] - 2 * r[n][m];
				e += dEdE[n][m];
				assertEquals(dEdE[n][m], dEdE[m][n], 1e-9 * Math.abs(dEdE[n][m]));
			}
			assertEquals(c, correlation[n], 1e-9 * Math.abs(c));
			assertEquals(e, interactions[n], 1e-9 * Math.abs(e));
		}
	}
}
