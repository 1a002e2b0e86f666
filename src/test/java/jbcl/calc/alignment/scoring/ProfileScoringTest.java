/*
 * Compares two BLAST-derived profiles with five column scorings. For each, it checks the matrix
 * shape, that the weighted form adds k times the score into a given matrix, and that every cell
 * equals the score of the two probability columns. Hand-built one-hot columns then pin down the
 * cross product, which is weighted by a substitution matrix, Pearson centring, the background that
 * pseudocounts give empty columns, and the secondary-structure L1 score.
 */
package jbcl.calc.alignment.scoring;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import jbcl.data.dict.Monomer;
import jbcl.data.dict.MonomersFactory;
import jbcl.data.formats.BlastProfile;
import jbcl.data.types.SecondaryProfile;
import jbcl.data.types.SequenceProfile;

public class ProfileScoringTest {

    @Test
    public void scoringsOfTwoProfiles() throws Exception {
        SequenceProfile p1 = BlastProfile.readBlastProfile("examples/profile.pssm");
        SequenceProfile p2 = BlastProfile.readBlastCheckpoint("examples/profile.chk");
        ProfileScoringMethod[] methods = {new DotProduct(), new L1Score(), new Pearson(), new Picasso3(), new CrossProduct()};
        for (ProfileScoringMethod m : methods) {
            double[][] s = m.score(p1, p2);
            // One row per position of p1 and one column per position of p2.
            assertEquals(p1.length, s.length);
            assertEquals(p2.length, s[0].length);
            // the weighted form adds k x score in place
            double[][] copy = new double[s.length][];
            for (int i = 0; i < s.length; i++) copy[i] = s[i].clone();
            // copy starts equal to s, and adding 0.5 x s into it gives 1.5 x s, which the loop
            // below checks.
            assertEquals(copy, m.score(p1, p2, 0.5, copy));
            for (int i = 0; i < s.length; i++)
                for (int j = 0; j < s[i].length; j++) {
                    assertEquals(m.getName(), 1.5 * s[i][j], copy[i][j], 1e-9);
                    assertEquals(m.getName(), m.score(p1.getProbabilities(i), p2.getProbabilities(j)), s[i][j], 1e-9);
                }
        }
        double[] col = p2.getProbabilities(3);
        // Comparing a column with itself gives exactly 1 for dot product, L1 and Pearson; for
        // Picasso3 only the sign is checked.
        assertEquals(1, new DotProduct().score(col, col), 1e-12);
        assertEquals(1, new L1Score().score(col, col), 1e-12);
        assertEquals(1, new Pearson().score(col, col), 1e-12);
        assertTrue(new Picasso3().score(col, col) > 0);
    }

    @Test
    public void crossProductWeighsColumnsWithTheSubstitutionMatrix() {
        double[] a = new double[20], w = new double[20];
        byte[] ab = new byte[20], wb = new byte[20];
        int ia = MonomersFactory.get('A').getId(), iw = MonomersFactory.get('W').getId();
        a[ia] = w[iw] = 1;
        ab[ia] = wb[iw] = 100;
        // All of the weight is on A against W, so the result is the single BLOSUM62 entry W:A, -3;
        // byte columns holding 100 give the same result as probabilities of 1.
        assertEquals(-3, new CrossProduct().score(a, w), 0);
        assertEquals(-3, new CrossProduct().score(ab, wb), 0);
    }

    @Test
    public void pearsonOfProfilesCentresEachColumnOnItsMean() {
        // one-hot columns: covariance 2(0.95)(-0.05) + 18(0.05)^2 = -0.05 over variance 0.95
        SequenceProfile a = new SequenceProfile(new Monomer[]{MonomersFactory.get('A')}, SequenceProfile.aaOrderByNCBI);
        SequenceProfile w = new SequenceProfile(new Monomer[]{MonomersFactory.get('W')}, SequenceProfile.aaOrderByNCBI);
        double[] ca = new double[20], cw = new double[20];
        // The test puts A's probability at index 0 and W's at index 17, matching the positions
        // used with aaOrderByNCBI (onlyAla[0] is also A below).
        ca[0] = cw[17] = 1;
        a.setProbabilities(0, ca);
        w.setProbabilities(0, cw);
        assertEquals(-1.0 / 19, new Pearson().score(a, w)[0][0], 1e-12);
    }

    @Test
    public void pseudocountsGiveEmptyColumnsTheBackground() {
        Monomer ala = MonomersFactory.get('A');
        SequenceProfile p = new SequenceProfile(new Monomer[]{ala, ala, ala, ala}, SequenceProfile.aaOrderByNCBI);
        double[] onlyAla = new double[20];
        onlyAla[0] = 1;
        p.setProbabilities(0, onlyAla);
        p.setProbabilities(2, onlyAla);
        // Columns 1 and 3 were never set, so they hold only the pseudocount background.
        AAPseudocounts.addPseudocounts(p, 0.5);

        // The reference background is the pseudocount result for an all-zero byte count column.
        double[] background = AAPseudocounts.addPseudocounts(new byte[20], 0.5);
        assertArrayEquals(background, p.getProbabilities(1), 1e-12);
        // a column filled before must not change the background of a later empty column
        assertArrayEquals(background, p.getProbabilities(3), 1e-12);
        // The filled column still sums to 1, and A stays above its background share.
        assertEquals(1, p.sumColumns(0), 1e-12);
        assertTrue(p.getProbability(0, ala) > background[0]);
    }

    @Test
    public void l1SecondaryScoreComparesStateProbabilities() {
        // Scores follow 1 minus the L1 distance of the H, E, C probabilities: equal states give 1
        // - 0 = 1 and different states give 1 - 2 = -1.
        SecondaryProfile p1 = new SecondaryProfile("MKSI", "HHEC"), p2 = new SecondaryProfile("MKS", "HEC");
        p1.setProbabilities(3, 0.5, 0, 0.5);
        L1SecondaryScore l1 = new L1SecondaryScore();
        double[][] s = l1.score(p1, p2);
        assertArrayEquals(new double[]{1, -1, -1}, s[0], 0);
        assertArrayEquals(new double[]{-1, 1, -1}, s[2], 0);
        // Position 3 of p1 is half H and half C: against H the distance is 0.5 + 0.5 = 1, giving
        // 0; against E it is 0.5 + 1 + 0.5 = 2, giving -1.
        assertArrayEquals(new double[]{0, -1, 0}, s[3], 0);
        // The weighted form adds 2 x score into s, so row 2's {-1, 1, -1} becomes {-3, 3, -3}.
        assertArrayEquals(new double[]{-3, 3, -3}, l1.score(p1, p2, 2, s)[2], 0);
    }
}
