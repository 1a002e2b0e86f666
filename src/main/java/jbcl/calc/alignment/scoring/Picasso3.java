/*
 * Scores two amino acid profile columns with a symmetric log-odds sum: each column's probabilities
 * weight the log ratio of the other column to the background frequencies, and both directions are
 * added. The background is read once from the AAFrequency dictionary and normalised to sum to 1.
 * For whole profiles, the log ratios of every column are precomputed, so each pair costs only two
 * 20-term sums.
 */
package jbcl.calc.alignment.scoring;

import jbcl.data.dict.Dictionary;
import jbcl.data.dict.MonomersFactory;
import jbcl.data.types.SequenceProfile;

/**
 * PICASSO profile-profile score.
 *
 */
public class Picasso3 extends ProfileScoringMethod {

    /**
     * Filled by the static block in MonomersFactory id order 0 to 19 and shared by every instance.
     */
    private static double[] backgroundFrequencies = new double[20];

    @Override
    public final double score(double[] p1, double[] p2) {
        double lsum1 = 0,
                lsum2 = 0;
        for (int k = 0; k < 20; k++) {
            // Every entry must be positive, because a zero gives log(0) = -Infinity and 0 times
            // -Infinity is NaN. Example: when both columns equal the background, every log is 0
            // and the score is 0.
            lsum1 += p1[k] * Math.log(p2[k] / backgroundFrequencies[k]);
            lsum2 += p2[k] * Math.log(p1[k] / backgroundFrequencies[k]);
        }
        return lsum1 + lsum2;
    }

    @Override
    public final double score(byte[] p1, byte[] p2) {
        // Raw counts are turned into pseudocount-corrected frequencies first, so zero counts do
        // not go straight into the logarithms.
        return score(AAPseudocounts.addPseudocounts(p1, 0.001), AAPseudocounts.addPseudocounts(p2, 0.002));
    }

    @Override
    public final double[][] score(SequenceProfile p1, SequenceProfile p2, double sc1, double[][] s) {
        double[][] ncol1 = new double[p1.length][20];
        double[][] ncol2 = new double[p2.length][20];
        for (int i = 0; i < p1.length; i++) {
            double[] col = p1.getProbabilities(i);
            for (int j = 0; j < 20; j++) {
                // This holds the same log ratio that the column-pair score computes, worked out
                // once per column instead of once per pair.
                ncol1[i][j] = Math.log(col[j] / backgroundFrequencies[j]);
            }
        }

        for (int i = 0; i < p2.length; i++) {
            double[] col = p2.getProbabilities(i);
            for (int j = 0; j < 20; j++) {
                ncol2[i][j] = Math.log(col[j] / backgroundFrequencies[j]);
            }
        }

        for (int i = 0; i < p1.length; i++) {
            double[] col1 = p1.getProbabilities(i);
            double[] si = s[i];
            for (int j = 0; j < p2.length; j++) {
                double z1 = 0,
                        z2 = 0;
                double[] col2 = p2.getProbabilities(j);

                for (int k = 0; k < 20; k++) {
                    z1 += col1[k] * ncol2[j][k];
                    z2 += col2[k] * ncol1[i][k];
                }
                // z1 + z2 equals score(col1, col2) for this pair. It is scaled by sc1 and added to
                // the existing entry, so s must be at least p1.length by p2.length.
                si[j] += (z1 + z2) * sc1;
            }
        }

        return s;
    }
    @Override
    public final String getName() {
        return "Picasso3";
    }

    static {
        Dictionary aminoAcidFrequencyDict = new Dictionary(Dictionary.Dictionaries.findDictionary("AAFrequency"));
        double sum = 0;
        for (int i = 0; i < 20; i++) {
            backgroundFrequencies[i] = aminoAcidFrequencyDict.findDouble(MonomersFactory.get(i).threeLetterCode);
            sum += backgroundFrequencies[i];
        }

        for (int i = 0; i < 20; i++) {
            // The raw dictionary values are rescaled to sum to 1, so whatever scale the dictionary
            // uses cancels out.
            backgroundFrequencies[i] /= sum;
        }
    }
}
