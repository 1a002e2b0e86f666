package jbcl.calc.alignment.scoring;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import jbcl.Printed;

public class FastSimilarityTest {

    private static String runMain(String... args) {
        return Printed.stdout(() -> FastSimilarity.main(args)).trim();
    }

    @Test
    public void mainPrintsIdentityFractionsFromIdsAndChars() {
        // gaps count neither as residues nor as identities, in both forms
        assertEquals("0.47619047619047616 0.47619047619047616", runMain());
        assertEquals("0.75 0.75", runMain("AC-DE", "ACGD-"));
    }
}
