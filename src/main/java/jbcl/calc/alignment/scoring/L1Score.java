package jbcl.calc.alignment.scoring;

/**
 * Computes the L1 score: one minus the sum of absolute differences
 * between two profile columns.
 * 
 */
public class L1Score extends ProfileScoringMethod {

    @Override
    public final double score(double[] p1, double[] p2) {
        // 1 minus the L1 distance. For two distributions summing to 1 it lies in [-1, 1]:
        // identical columns give 1 and disjoint ones give -1.
        double lsum = 0;
        for (int k=0;k<20;k++)
            lsum+=Math.abs(p1[k]-p2[k]);
        lsum=1-lsum;

        return lsum;
    }

    @Override
    public final String getName() { return "L1Score"; }

    @Override
    public final double score(byte[] p1, byte[] p2) {
        // Byte differences are unscaled, so the result can fall far below -1.
        double lsum = 0;
        for (int k=0;k<20;k++)
            lsum+=Math.abs(p1[k]-p2[k]);
        lsum=1-lsum;
        return lsum;
    }
}
