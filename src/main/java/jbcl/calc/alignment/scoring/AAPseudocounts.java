package jbcl.calc.alignment.scoring;

import jbcl.data.dict.Dictionary;
import jbcl.data.dict.Monomer;
import jbcl.data.dict.MonomersFactory;
import jbcl.data.types.SequenceProfile;

/**
 * Converts data from a {@link jbcl.data.types.SequenceProfile} object to
 * pseudocounts and provides helper methods for tasks such as adding pseudocounts
 * to a SequenceProfile.
 * 
 */
public class AAPseudocounts {

    /**
     * Filled by the static block with the "AAFrequency" dictionary values times 0.01, so a value
     * of 5 becomes 0.05.
     */
    private static final double[] aminoAcidFrequencies = new double[20];
    /**
     * Substitution scores are divided by this before exponentiation, so a score of 2.469 gives a
     * weight of e and a score of 0 gives 1.
     */
    private static final double logOddsFactor = 2.469;
    /**
     * Normalised in the static block to sum to 1. The pseudocounts methods return this array
     * itself for empty input, so callers must not write into what they return.
     */
    private static final double[] backgroundProbabilities = new double[20];
    private static final SubstitutionMatrix.AminoAcidSimilarityMatrices similarityMatrices = SubstitutionMatrix.AminoAcidSimilarityMatrices.BLOSUM62;

    /**
     * <p>Takes a SequenceProfile and converts a given column to a background probability vector.</p>
     * <p>For empty columns (columns with a sum of 0) the given array is not filled and the method
     * returns the standard background probabilities instead.</p> 
     * 
     * @param profile
     * @param col
     * @return 
     */
    public static final double[] pseudocounts (SequenceProfile profile, int col, double[] backgroundProb) {
        // no probabilities defined (sum is 0): skip this column
        if (profile.sumColumns(col) == 0) return backgroundProbabilities;
        
        // For each target type i, pseudocount_i = sum over j of p_j × exp(s(i,j) / logOddsFactor)
        // × f_j. The result is not normalised.
        for (int i = 0; i < 20; i++) {
            double sum = 0;
            Monomer aa = MonomersFactory.get(i);
            for (int j = 0; j < 20; j++) {
                sum += profile.getProbability(col, MonomersFactory.get(j)) * Math.exp(similarityMatrices.get(aa, MonomersFactory.get(j)) / logOddsFactor) * aminoAcidFrequencies[j];
            }
            // Written at the profile's column id for the type, so the output follows the profile's
            // column order, not MonomersFactory index order.
            backgroundProb[profile.getColumnId(aa)] = sum;
        }
        
        return backgroundProb;
    }

    /**
     * <p>Takes a set of counts and converts them to background probabilities.</p>
     * <p>Returns standard background probabilities if the sum of the counts is 0.</p>
     *
     * @param counts an array of counts for all 20 canonical amino acid types.
     * @return an array of background probabilities.
     */
    public static final double[] pseudocounts(byte[] counts, double[] backgroundProb) {
        // no probabilities defined (sum is 0): skip this column and return normal background probabilities
        double totalWeight = 0;
        // Only an all-zero count array takes the background branch.
        for (byte count : counts) totalWeight += count;
        if (totalWeight == 0.0)
            return backgroundProbabilities;

        // Unlike the background branch, this result does not sum to 1. Its total grows with the
        // counts.
        for (int i = 0; i < 20; i++) {
            double sum = 0;
            for (int j = 0; j < 20; j++) {
                // counts is indexed like the similarity matrix, so it needs at least 20 entries in
                // that order.
                sum += counts[j] * Math.exp(similarityMatrices.get(i, j) / logOddsFactor) * aminoAcidFrequencies[j];
            }
            backgroundProb[i] = sum;
        }

        return backgroundProb;
    }

    /**
     * Add pseudocounts to a set of probabilities.
     * @param probabilities an array of probabilities for each of the 20 amino acids.
     * @param pseudoweight the weighting factor for the pseudocounts.
     */
    public static final double[] addPseudocounts(byte[] probabilities, final double pseudoweight) {
        // A fresh array, so the empty-input branch copies the background values instead of sharing
        // the static array.
        return addPseudocounts(probabilities, pseudoweight, new double[20]);
    }

    /**
     * Add pseudocounts to a set of probabilities.
     * @param probabilities an array of probabilities for each of the 20 amino acids.
     * @param pseudoweight the weighting factor for the pseudocounts.
     * @param pseudocounts an array to store the pseudocount-corrected probabilities in.
     */
    public static final double[] addPseudocounts(byte[] probabilities, final double pseudoweight, final double[] pseudocounts) {
        // no probabilities defined (sum is 0): skip this column and return normal background probabilities
        double totalWeight = 0.0;
        int i, j, k;
        for (byte probability : probabilities) totalWeight += probability;
        if (totalWeight == 0.0) {
            // Copied rather than returned, so the caller owns the result and may modify it.
            System.arraycopy(backgroundProbabilities, 0, pseudocounts, 0, 20);
            return pseudocounts;
        }

        for (i = 0; i < 20; i++) {
            double sum = 0;
            for (j = 0; j < 20; j++) {
                sum += probabilities[j] * Math.exp(similarityMatrices.get(i, j) / logOddsFactor) * aminoAcidFrequencies[j];
            }
            pseudocounts[i] = sum;
        }
        // The total mass T of the pseudocounts, used to rescale the mix.
        double pseudoTotal = 0.0;
        for (i = 0; i < 20; i++)
            pseudoTotal += pseudocounts[i];

        final double observerWeight = 1.0;
        // Observed fractions sum to 1 and pseudocounts to w × T, so multiplying by 1 / (1 + w × T)
        // makes the output sum to 1. Example: w = 0.5, T = 2 gives scale 0.5 and a total of (1 +
        // 1) × 0.5 = 1.
        final double scale = observerWeight / (observerWeight + pseudoweight * pseudoTotal);

        // Raw counts are turned into fractions before mixing.
        for (k = 0; k < 20; k++)
            pseudocounts[k] = (probabilities[k] / totalWeight + pseudoweight * pseudocounts[k]) * scale;

        return pseudocounts;
    }

    /**
     * <p>Adds pseudocounts to every column of a {@link SequenceProfile}.</p>
     * <p>Empty columns (columns with a sum of 0) are set to the pseudocounts; all other
     * columns are normalised and mixed with the pseudocounts. The result is stored by
     * calling {@link SequenceProfile#setProbabilities(int, double[])}.</p>
     *
     * @param profile the profile to convert
     * @param pseudoweight the weighting factor for the pseudocounts.
     */
    public static final void addPseudocounts(SequenceProfile profile, double pseudoweight) {
        double[] pseudocounts;
        for (int i = 0; i < profile.length; i++) {
            // May return the static background array, which must not be filled for a later column,
            // so each column gets a fresh array.
            pseudocounts = pseudocounts(profile, i, new double[20]);

            double columnSum = profile.sumColumns(i);
            // An empty column becomes the pseudocount vector unchanged.
            if (columnSum == 0) {
                profile.setProbabilities(i, pseudocounts);
                continue;
            }

            // Here totalWeight is the pseudocount mass, the role pseudoTotal plays in
            // addPseudocounts(byte[], ...).
            double totalWeight = 0.0;
            for (int j = 0; j < 20; j++)
                totalWeight += pseudocounts[j];

            double[] col = profile.getProbabilities(i);
            double normalizer = columnSum == 0 ? 1 : columnSum;
            double observerWeight = 1.0;
            // The same mixing rule as addPseudocounts(byte[], ...), with the column sum as the
            // divisor.
            double scale = observerWeight / (observerWeight + pseudoweight * totalWeight);
            for (int j = 0; j < 20; j++) {
                col[j] = (col[j] / normalizer + pseudoweight * pseudocounts[j]) * scale;
            }
            profile.setProbabilities(i, col);
        }
    }

    /**
     * Return the number of amino acids that have non-zero weights in the given array. Only the first 20 elements are checked for weights.
     * @param weights an array of weights.
     * @return
     */
    public static final int observedAminoAcids(byte[] weights) {
        // Negative weights count as observed too. Entries past index 19 are ignored.
        int i,
                observed = 0;
        for (i = 0; i < 20; i++)
            if (weights[i] != 0) observed++;
        return observed;
    }

    /**
     * Return the number of amino acids that have non-zero weights in the given array. Only the first 20 elements are checked for weights.
     * @param weights an array of weights.
     * @return
     */
    public static final int observedAminoAcids(double[] weights) {
        int i,
                observed = 0;
        for (i = 0; i < 20; i++)
            if (weights[i] != 0) observed++;
        return observed;
    }

    static {
        // The static blocks run in textual order after the array initialisers. Frequencies must be
        // filled before the background loop reads them.
        Dictionary aminoAcidFrequencyDict = new Dictionary(Dictionary.Dictionaries.findDictionary("AAFrequency"));
        for (int i = 0; i < 20; i++) {
            aminoAcidFrequencies[i] = aminoAcidFrequencyDict.findDouble(MonomersFactory.get(i).threeLetterCode) * 0.01;
        }

        double totalAminoAcids = 0.0;
        for (int i = 0; i < 20; i++) {
            backgroundProbabilities[i] = 0.0;
            Monomer aa = MonomersFactory.get(i);
            for (int j = 0; j < 20; j++) {
                // background_i = sum over j of exp(s(i,j) / logOddsFactor) × f_j. The 0.01 scaling
                // cancels in the normalisation below, but not in the pseudocounts methods.
                backgroundProbabilities[i] += Math.exp(similarityMatrices.get(aa, MonomersFactory.get(j)) / logOddsFactor) * aminoAcidFrequencies[j];
            }
            totalAminoAcids += backgroundProbabilities[i];
        }

        for (int i = 0; i < 20; i++)
            backgroundProbabilities[i] /= totalAminoAcids;
    }
}
