/*
 * Checks the dynamic-programming aligner in its global, local and semiglobal modes, using BLOSUM62
 * scores and gap penalties of -10 to open and -1 to extend. For each case it checks that the
 * backtraced score, score() and the score-only alignForScore agree, and compares the gapped
 * strings. It also checks main's printed scores, the enumeration of co-optimal global alignments
 * and AlignForScoreTasks, which sums weighted profile scorings before aligning.
 */
package jbcl.calc.alignment;

import static org.junit.Assert.assertEquals;

import java.util.LinkedList;

import org.junit.Test;

import jbcl.Printed;
import jbcl.calc.alignment.Align.AlignmentMode;
import jbcl.calc.alignment.scoring.DotProduct;
import jbcl.calc.alignment.scoring.L1Score;
import jbcl.calc.alignment.scoring.SubstitutionMatrix;
import jbcl.data.formats.BlastProfile;
import jbcl.data.types.SequenceProfile;

public class AlignTest {

    /**
     * Loaded once and shared by every test in the class.
     */
    private static final double[][] blosum62 = SubstitutionMatrix.loadMatrix(SubstitutionMatrix.AminoAcidSimilarityMatrices.BLOSUM62);

    private static String runMain(String... args) {
        return Printed.stdout(() -> Align.main(args));
    }

    @Test
    public void mainPrintsSemiglobalGlobalAndLocalScores() {
        // Two sequences give six lines, each starting with a score followed by " after "; the
        // scores come in equal pairs.
        String[] lines = runMain("MKSIRWKESQGAAHLLV", "KESQGAHLLVWWAPRS").split("\n");
        String[] scores = {"39.0", "39.0", "9.0", "9.0", "39.0", "39.0"};
        assertEquals(6, lines.length);
        for (int i = 0; i < 6; i++)
            assertEquals(scores[i], lines[i].substring(0, lines[i].indexOf(" after ")));
        // With a single sequence, main prints nothing at all.
        assertEquals("", runMain("MKSIRWKESQGAAHLLV"));
    }

    /**
     * Runs three routes to the same score: the backtraced Alignment, score() on the filled matrix,
     * and a fresh Align that computes only the score. All three must match exactly (delta 0).
     */
    private static void checkAlignment(AlignmentMode mode, String s1, String s2, double score, String a1, String a2) {
        double[][] s = SequenceSimilarity.compare(s1, s2, blosum62);
        Align align = new Align(mode, -10, -1);
        align.align(s);
        Alignment al = align.backtrace();
        assertEquals(score, al.score, 0);
        assertEquals(score, align.score(), 0);
        // A new Align object is used so that nothing from the align call above can leak into the
        // score-only path.
        assertEquals(score, new Align(mode, -10, -1).alignForScore(s), 0);
        assertEquals(a1, al.getTargetString(s1));
        assertEquals(a2, al.getTemplateString(s2));
    }

    @Test
    public void globalLocalAndSemiglobalAlignments() {
        // The four W:W pairs score 11 each, 44 in all. A gap of four costs -10 - 3 = -13 and a gap
        // of two costs -10 - 1 = -11, so 44 - 24 = 20.
        checkAlignment(AlignmentMode.GLOBAL, "WWWW", "AAAAWWWWCC", 20, "____WWWW__", "AAAAWWWWCC");
        checkAlignment(AlignmentMode.LOCAL, "MKSIRWKESQGAAHLLV", "KESQGAHLLVWWAPRS", 39, "KESQGAAHLLV", "KESQG_AHLLV");
        // the semiglobal end cell lies in the last row, and trailing residues keep their order
        checkAlignment(AlignmentMode.SEMIGLOBAL, "MKSIRWKESQGAAHLLV", "KESQGAHLLVWWAPRS", 39, "KESQGAAHLLV______", "KESQG_AHLLVWWAPRS");
        // Here the overhangs at both ends are free, so only the four W:W pairs count, 4 x 11 = 44,
        // even though the trailing CC still shows in the strings.
        checkAlignment(AlignmentMode.SEMIGLOBAL, "WWWW", "AAAAWWWWCC", 44, "WWWW__", "WWWWCC");
    }

    @Test
    public void semiglobalGapAfterFreeOverhangPaysOpening() {
        // best is HEAGAWGHEE over ___PAWHEAE; the trace leaves the leading overhang out
        checkAlignment(AlignmentMode.SEMIGLOBAL, "HEAGAWGHEE", "PAWHEAE", 15, "GAWGHEE", "PAWHEAE");
    }

    @Test
    public void alternativeAlignmentsAreAllCoOptimalOnes() {
        // AAA against AA gives two A:A pairs at 4 each, plus one gap opening at -10, for a score
        // of -2; the gap can sit in any of three columns, so there are three co-optimal
        // alignments.
        Align align = new Align(AlignmentMode.GLOBAL, -10, -1);
        align.align(SequenceSimilarity.compare("AAA", "AA", blosum62));
        LinkedList<Alignment> all = align.backtraceAll();
        String[] expected = {"_AA", "A_A", "AA_"};
        assertEquals(3, all.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(-2, all.get(i).score, 0);
            assertEquals(expected[i], all.get(i).getTemplateString("AA"));
        }
    }

    /**
     * backtraceAll is allowed only after a GLOBAL alignment; in LOCAL mode it throws an Error.
     */
    @Test(expected = Error.class)
    public void alternativeAlignmentsOnlyInGlobalMode() {
        Align align = new Align(AlignmentMode.LOCAL, -10, -1);
        align.align(SequenceSimilarity.compare("AAA", "AA", blosum62));
        align.backtraceAll();
    }

    @Test
    public void alignForScoreTasksScoresEveryTemplate() throws Exception {
        SequenceProfile q = BlastProfile.readBlastProfile("examples/profile.pssm");
        SequenceProfile t = BlastProfile.readBlastCheckpoint("examples/profile.chk");
        // The null template cannot be scored, so it checks the failure value.
        SequenceProfile[] templates = {t, null};
        // The two numbers after the mode are the gap penalties, the same pair passed to the
        // reference Align below.
        AlignForScoreTasks<SequenceProfile> task = new AlignForScoreTasks<SequenceProfile>(0, "GLOBAL", -1, -0.1);
        task.addScore(new SequenceProfile[]{q}, templates, new DotProduct(), 1);
        task.addScore(new SequenceProfile[]{q}, templates, new L1Score(), 0.5);
        // call gives one score per template, in the order of the templates array.
        double[] scores = task.call();

        // The expected value is rebuilt by hand: the dot-product matrix, with 0.5 x the L1 score
        // added in place, then aligned globally.
        double[][] s = new DotProduct().score(q, t);
        new L1Score().score(q, t, 0.5, s);
        assertEquals(new Align(AlignmentMode.GLOBAL, -1, -0.1).alignForScore(s), scores[0], 1e-12);
        // a template that fails to score gets -infinity
        assertEquals(Double.NEGATIVE_INFINITY, scores[1], 0);
    }
}
