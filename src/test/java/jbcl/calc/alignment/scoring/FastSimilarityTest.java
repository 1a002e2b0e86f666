package jbcl.calc.alignment.scoring;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class FastSimilarityTest {

    private static String runMain(String... args) {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf));
        try {
            FastSimilarity.main(args);
        } finally {
            System.setOut(out);
        }
        return buf.toString().trim();
    }

    @Test
    public void mainPrintsIdentityFractionsFromIdsAndChars() {
        // gaps count neither as residues nor as identities, in both forms
        assertEquals("0.47619047619047616 0.47619047619047616", runMain());
        assertEquals("0.75 0.75", runMain("AC-DE", "ACGD-"));
    }
}
