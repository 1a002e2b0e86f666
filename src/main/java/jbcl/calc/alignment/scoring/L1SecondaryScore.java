/*
 * Scores pairs of positions in two secondary-structure profiles as one minus the L1 distance
 * between their three getHECProbabilities entries. One method builds a new p1.length by p2.length
 * matrix, and the other adds k times each value into a matrix the caller supplies.
 */
package jbcl.calc.alignment.scoring;

import jbcl.data.types.SecondaryProfile;

/**
 * Implements a scoring approach by the L1 norm scoring metric for secondary
 * structures.
 * 
 */
public class L1SecondaryScore extends PairwiseScoring<SecondaryProfile> {

    /**
     * Only indices 0 to 2 are read. Example: (1,0,0) against (0,1,0) gives 1 - 1 - 1 - 0 = -1, and
     * identical columns give 1.
     */
    public double evaluate(double[] p1, double[] p2) {
        return 1 - Math.abs(p1[0] - p2[0]) - Math.abs(p1[1] - p2[1]) - Math.abs(p1[2] - p2[2]);
    }

    @Override
    public double[][] score(SecondaryProfile p1, SecondaryProfile p2) {
        double[][] s = new double[p1.length][p2.length];
        for (int i = 0; i < p1.length; i++) {
            double[] pi = p1.getHECProbabilities(i);
            double[] si = s[i];
            for (int j = 0; j < p2.length; j++) {
                double[] pj = p2.getHECProbabilities(j);
                double z = 1 - Math.abs(pi[0] - pj[0]) - Math.abs(pi[1] - pj[1]) - Math.abs(pi[2] - pj[2]);
                si[j] = z;
            }
        }

        return s;
    }

    @Override
    public String getName() {
        return "L1SecondaryScore";
    }

    @Override
    public double[][] score(SecondaryProfile p1, SecondaryProfile p2, double k, double[][] scoreMatrix) {
        // The existing entries of scoreMatrix are kept and z*k is added, so several scores can be
        // summed into one matrix. It needs at least p1.length rows of p2.length entries.
        for (int i = 0; i < p1.length; i++) {
            double[] pi = p1.getHECProbabilities(i);
            double[] si = scoreMatrix[i];
            for (int j = 0; j < p2.length; j++) {
                double[] pj = p2.getHECProbabilities(j);
                double z = 1 - Math.abs(pi[0] - pj[0]) - Math.abs(pi[1] - pj[1]) - Math.abs(pi[2] - pj[2]);
                si[j] += z * k;
            }
        }

        return scoreMatrix;
    }
}
