package jbcl.calc.alignment.scoring;

/**
 * <p>Implements a scoring approach for aligning to sequences.</p>
 * <p>A pairwise scoring object can evaluate
 * high dimensional comparisons between two abstract objects.</p>
 */
public abstract class PairwiseScoring<T> {
    
    /**
     * The three-argument form returns a new len1 × len2 matrix.
     */
    public abstract double[][] score(T el1, T el2);
    /**
     * Implementations in this package add k × score into prevResult in place and return that same
     * array.
     */
    public abstract double[][] score(T el1, T el2, double k, double[][] prevResult);
    public abstract String getName();

    /**
     * Simplified version of the score() method that adds the scores of this method
     * to the given scores array. The default implementation calls
     * {@link PairwiseScoring#score(Object, Object, double, double[][]) score(el1, el2, 1, scores)}.
     * 
     * @param el1
     * @param el2
     * @param scores
     * @return
     */
    public double[][] score(T el1, T el2, double[][] scores) {
        // k = 1, so scores are accumulated unweighted.
        return score(el1, el2, 1, scores);
    }
}
