/*
 * Scores amino acid profile columns by their Pearson correlation. Single columns go through
 * SimpleStatistics. For whole profiles, every column is centered once, each pair's correlation is
 * taken as the cosine of the centered vectors, and k times that value is added into the caller's
 * matrix.
 */
package jbcl.calc.alignment.scoring;

import jbcl.calc.statistics.SimpleStatistics;
import jbcl.data.types.SequenceProfile;

/**
 * Pearson correlation metric.
 *
 * 
 */
public class Pearson extends ProfileScoringMethod {

    @Override
    public final double score(double[] p1, double[] p2) {
        return SimpleStatistics.correlation(p1, p2);
    }

    @Override
    public final double score(byte[] p1, byte[] p2) {
        // Raw counts are first turned into pseudocount-corrected frequencies. An all-zero count
        // column becomes a copy of the standard background probabilities.
        return SimpleStatistics.correlation(AAPseudocounts.addPseudocounts(p1, 0.001), AAPseudocounts.addPseudocounts(p2, 0.001));
    }

    @Override
    public final double[][] score(SequenceProfile p1, SequenceProfile p2, double k, double[][] scoreMatrix) {
        // Pre-compute centered cols
        double[][] ncol1 = new double[p1.length][20];
        double[][] ncol2 = new double[p2.length][20];
        for (int i = 0; i < p1.length; i++) {
            double[] col = p1.getProbabilities(i);
            double mean = SimpleStatistics.average(col);
            for (int j = 0; j < 20; j++) {
                // Every entry is shifted by its column's mean, so the cosine of the shifted columns is
                // their Pearson correlation. lsum2 or lsum3 is zero only if all 20 entries are equal.
                ncol1[i][j] = col[j] - mean;
            }
        }

        for (int i = 0; i < p2.length; i++) {
            double[] col = p2.getProbabilities(i);
            double mean = SimpleStatistics.average(col);
            for (int j = 0; j < 20; j++) {
                ncol2[i][j] = col[j] - mean;
            }
        }

        // Centering happens once per column rather than once for each of the p1.length·p2.length
        // pairs.
        for (int i = 0; i < p1.length; i++) {
            double[] npi = ncol1[i];
            double[] si = scoreMatrix[i];
            for (int j = 0; j < p2.length; j++) {
                double[] npj = ncol2[j];

                double lsum1 = 0, lsum2 = 0, lsum3 = 0;
                for (int m = 0; m < 20; m++) {
                    lsum1 += npi[m] * npj[m];
                    lsum2 += npi[m] * npi[m];
                    lsum3 += npj[m] * npj[m];
                }
                // If either centered column is all zero, this is 0/0, and NaN is added to the
                // matrix cell.
                lsum1 /= Math.sqrt(lsum2 * lsum3);
                // The previous value in the cell is kept and the weighted correlation is added.
                // scoreMatrix needs at least p1.length rows of p2.length entries.
                si[j] += lsum1 * k;
            }
        }

        return scoreMatrix;
    }
    @Override
    public final String getName() {
        return "Pearson";
    }
}
