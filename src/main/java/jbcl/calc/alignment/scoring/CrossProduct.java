/*
 * Scores two 20-entry amino acid profile columns as the bilinear form p1·M·p2, where M is a
 * substitution matrix (BLOSUM62 by default). The matrix is kept transposed so that the inner loop
 * of each score call reads one row in order.
 */
package jbcl.calc.alignment.scoring;

/**
 * Cross product scoring metric.
 */
public class CrossProduct extends ProfileScoringMethod {
    
    private double[][] similarityMatrix;    // Store transposed matrix

    public CrossProduct() {
        copyTransposed(SubstitutionMatrix.loadMatrix(SubstitutionMatrix.AminoAcidSimilarityMatrices.BLOSUM62));
    }

    public CrossProduct(double[][] similarityMatrix) {
        copyTransposed(similarityMatrix);
    }

    public void setSimilarityMatrix(double[][] similarityMatrix) {
        this.similarityMatrix = similarityMatrix;
    }

    public void setSimilarityMatrix(SubstitutionMatrix.AminoAcidSimilarityMatrices similarityMatrix) {
        copyTransposed(SubstitutionMatrix.loadMatrix(similarityMatrix));
    }

    @Override
    public String getName() {
        return "CrossProduct";
    }

    @Override
    public final double score(double[] p1, double[] p2) {
        double sum = 0;

        // Example: with M the identity, subsum is just p1[i], so the result reduces to the plain
        // dot product of p1 and p2.
        for (int i = 0; i < 20; i++) {
            double subsum = 0;
            for (int j = 0; j < 20; j++)
                subsum += p1[j] * similarityMatrix[i][j];
            sum += subsum * p2[i];
        }

        return sum;
    }

    @Override
    public final double score(byte[] p1, byte[] p2) {
        double sum = 0;

        for (int i = 0; i < 20; i++) {
            double subsum = 0;
            for (int j = 0; j < 20; j++)
                subsum += p1[j] * similarityMatrix[i][j];
            sum += subsum * p2[i];
        }

        return sum / 10000;
    }

    /**
     * The 20x20 array is allocated only when the field is still null, so later calls overwrite the
     * same array in place. The source must have at least 20 rows and 20 columns, and cell [i][j]
     * receives the source's [j][i].
     */
    private final void copyTransposed(double[][] lookupArray) {
        if (similarityMatrix == null) similarityMatrix = new double[20][20];
        for (int i = 0; i < similarityMatrix.length; i++) {
            for (int j = 0; j < similarityMatrix[i].length; j++)
                similarityMatrix[i][j] = lookupArray[j][i];
        }
    }
}
