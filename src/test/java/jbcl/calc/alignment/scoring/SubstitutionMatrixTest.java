/*
 * Checks that BLOSUM62 gives the same values whether it is looked up by monomer or by integer
 * index, that the loaded 20 x 20 matrix is symmetric, and that loadMatrix returns a copy that can
 * be changed without affecting later loads.
 */
package jbcl.calc.alignment.scoring;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import jbcl.calc.alignment.scoring.SubstitutionMatrix.AminoAcidSimilarityMatrices;
import jbcl.data.dict.MonomersFactory;

public class SubstitutionMatrixTest {

    private static double blosum62(char a, char b) {
        // Letters go through MonomersFactory, so the lookup uses monomer ids, the same ids the
        // integer indices below refer to.
        return AminoAcidSimilarityMatrices.BLOSUM62.get(MonomersFactory.get(a), MonomersFactory.get(b));
    }

    @Test
    public void blosum62IsIndexedByMonomerIds() {
        assertEquals(4, blosum62('A', 'A'), 0);
        assertEquals(9, blosum62('C', 'C'), 0);
        assertEquals(11, blosum62('W', 'W'), 0);
        assertEquals(-3, blosum62('W', 'A'), 0);
        assertEquals(2, blosum62('H', 'Y'), 0);
        assertEquals(2, blosum62('E', 'Q'), 0);
        assertEquals(-4, blosum62('P', 'F'), 0);

        double[][] m = SubstitutionMatrix.loadMatrix(AminoAcidSimilarityMatrices.BLOSUM62);
        for (int i = 0; i < 20; i++)
            for (int j = 0; j < 20; j++) {
                // Symmetry: every pair scores the same in either order.
                assertEquals(m[j][i], m[i][j], 0);
                assertEquals(AminoAcidSimilarityMatrices.BLOSUM62.get(i, j), m[i][j], 0);
            }
        // each call gives a new copy
        m[0][0] = 100;
        assertEquals(4, SubstitutionMatrix.loadMatrix(AminoAcidSimilarityMatrices.BLOSUM62)[0][0], 0);
    }
}
