package jbcl.calc.alignment.scoring;

import jbcl.data.types.SequenceProfile;

/**
 * Scores two sequence profiles column by column; subclasses define the score of two 20-long
 * columns.
 */
public abstract class ProfileScoringMethod extends PairwiseScoring<SequenceProfile> {

    public abstract double score(double[] p1, double[] p2);

    /**
     * The same score on columns held as bytes (probabilities scaled by 100).
     */
    public abstract double score(byte[] p1, byte[] p2);

    @Override
    public double[][] score(SequenceProfile p1, SequenceProfile p2) {
        // With k = 1 on a new zero matrix the result is the plain score.
        return score(p1, p2, 1, new double[p1.length][p2.length]);
    }

    @Override
    public double[][] score(SequenceProfile p1, SequenceProfile p2, double k, double[][] prevResult) {
        for (int i = 0; i < p1.length; i++) {
            double[] col = p1.getProbabilities(i);
            for (int j = 0; j < p2.length; j++)
                prevResult[i][j] += k * score(col, p2.getProbabilities(j));
        }
        return prevResult;
    }
}
