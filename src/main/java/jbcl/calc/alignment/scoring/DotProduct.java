/*
 * Scores two amino acid profile columns by the cosine of the angle between their first 20 entries:
 * the dot product divided by both vector lengths. Proportional columns give 1.
 */
package jbcl.calc.alignment.scoring;

/**
 * Dot product scoring metric.
 * 
 */
public class DotProduct extends ProfileScoringMethod {

    @Override
    public final double score(double[] p1, double[] p2) {
        double s = 0,
                s1 = 0,
                s2 = 0;
        for (int k = 0; k < 20; k++) {
            s += p1[k] * p2[k];
            s1 += p1[k] * p1[k];
            s2 += p2[k] * p2[k];
        }
        // If either column is all zero, this divides 0 by 0 and returns NaN.
        s = s / Math.sqrt(s1 * s2);
        return s;
    }

    @Override
    public String getName() { return "DotProduct"; }

    @Override
    public final double score(byte[] p1, byte[] p2) {
        double s = 0,
                s1 = 0,
                s2 = 0;
        for (int k = 0; k < 20; k++) {
            s += p1[k] * p2[k];
            s1 += p1[k] * p1[k];
            s2 += p2[k] * p2[k];
        }
        s = s / Math.sqrt(s1 * s2);
        return s;
    }
}
