package jbcl.calc.alignment.scoring;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import jbcl.Printed;

public class FastSimilarityTest {

    private static String runMain(String... args) {
        // trim drops the trailing newline.
        return Printed.stdout(() -> FastSimilarity.main(args)).trim();
    }

    @Test
    public void mainPrintsIdentityFractionsFromIdsAndChars() {
        // gaps count neither as residues nor as identities, in both forms
        assertEquals("0.47619047619047616 0.47619047619047616", runMain());
        // Three identities (A, C, D) over four residues give 0.75 in both forms.
        assertEquals("0.75 0.75", runMain("AC-DE", "ACGD-"));
    }

    @Test
    public void gapPenaltiesApplyToGapsNotToX() {
        double[][] blosum62 = SubstitutionMatrix.loadMatrix(SubstitutionMatrix.AminoAcidSimilarityMatrices.BLOSUM62);
        // A:A 4, C:C 9, X:G -1, D:D 6, E:W -3
        assertEquals(15, FastSimilarity.compare("ACXDE", "ACGDW", blosum62, -10, -1), 0);
        // 4 + 9, then a two-column gap -10 - 1, then a gap in the other row opens again: -10
        assertEquals(-8, FastSimilarity.compare("AC--E", "ACGD-", blosum62, -10, -1), 0);
    }
}
