/*
 * Checks the command-line parser of BLAST pairwise text output on a legacy and a BLAST+ PSI-BLAST
 * example. Main must print one line per hit in every iteration round, each starting with the round
 * number.
 */
package jbcl.external.blast;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import jbcl.Printed;

public class ParseBlastPairwiseFormatTest {

    @Test
    public void mainPrintsEveryHitOfEveryRound() throws Exception {
        // main's output is captured and split into one hit per line.
        String[] lines = Printed.stdout(() -> ParseBlastPairwiseFormat.main(new String[] { "examples/psiblast.out" })).split("\n");
        assertEquals(8, lines.length);
        // The round number comes first, then the hit's description and length, and after the colon
        // its scores and aligned ranges.
        assertEquals("1 gi|3|GB1M immunoglobulin G-binding protein G, B1 domain mutant 56 : 111.0 2.0e-39 56 56 0 1-56 1-56",
                lines[0]);
        // The last hit of each round, with a gapped segment pair
        assertEquals("1 gi|4|UBQ ubiquitin 76 : 16.9 0.044 11 17 1 10-39 6-36", lines[3]);
        // The same ubiquitin hit ends both rounds, with a different score and E-value in each.
        assertEquals("2 gi|4|UBQ ubiquitin 76 : 18.1 0.019 11 17 1 10-39 6-36", lines[7]);
    }

    @Test
    public void mainReadsBlastPlusOutput() throws Exception {
        // psiblast 2.12: ">name" subject lines, "Query  1" alignment lines without a colon
        String[] lines = Printed.stdout(() -> ParseBlastPairwiseFormat.main(new String[] { "examples/psiblast-2.12.out" })).split("\n");
        // Six hits in all over the rounds of the BLAST+ example.
        assertEquals(6, lines.length);
        // two Query/Sbjct blocks, 1-60 and 61-64, joined
        assertEquals("1 FAM1 made-up family member 1 64 : 115.0 1.0e-40 57 57 0 1-64 1-64", lines[0]);
        // The gapped hit reports 3 gaps, and its two ranges differ in length: 1-50 against 1-53.
        assertEquals("1 FAM3 made-up family member 3, gapped 53 : 66.2 2.0e-21 37 38 3 1-50 1-53", lines[1]);
        assertEquals("2 FAM4 made-up family member 4, short 35 : 54.6 4.0e-17 30 30 0 11-45 1-35", lines[5]);
    }
}
