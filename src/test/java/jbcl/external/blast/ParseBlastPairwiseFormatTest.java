package jbcl.external.blast;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import jbcl.Printed;

public class ParseBlastPairwiseFormatTest {

    @Test
    public void mainPrintsEveryHitOfEveryRound() throws Exception {
        String[] lines = Printed.stdout(() -> ParseBlastPairwiseFormat.main(new String[] { "examples/psiblast.out" })).split("\n");
        assertEquals(8, lines.length);
        assertEquals("1 gi|3|GB1M immunoglobulin G-binding protein G, B1 domain mutant 56 : 111.0 2.0e-39 56 56 0 1-56 1-56",
                lines[0]);
        // The last hit of each round, with a gapped segment pair
        assertEquals("1 gi|4|UBQ ubiquitin 76 : 16.9 0.044 11 17 1 10-39 6-36", lines[3]);
        assertEquals("2 gi|4|UBQ ubiquitin 76 : 18.1 0.019 11 17 1 10-39 6-36", lines[7]);
    }
}
