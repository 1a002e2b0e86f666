package jbcl.calc.alignment;

import jbcl.data.dict.MonomersFactory;

/**
 * Builds the similarity matrix of two sequences that {@link Align} takes.
 */
public class SequenceSimilarity {

    /**
     * @param seq1 one-letter sequence, gives the rows
     * @param seq2 one-letter sequence, gives the columns
     * @param matrix substitution matrix indexed by monomer ids, e.g. from
     * {@link jbcl.calc.alignment.scoring.SubstitutionMatrix#loadMatrix}
     * @return seq1.length() x seq2.length() matrix of substitution scores
     */
    public static double[][] compare(String seq1, String seq2, double[][] matrix) {
        // Column ids are looked up once, not once per row.
        int[] ids2 = new int[seq2.length()];
        for (int j = 0; j < ids2.length; j++)
            ids2[j] = MonomersFactory.get(seq2.charAt(j)).getId();

        double[][] s = new double[seq1.length()][seq2.length()];
        for (int i = 0; i < s.length; i++) {
            // Each letter of seq1 picks one row of the substitution matrix, and each cell reads
            // that row at the id of the seq2 letter.
            double[] row = matrix[MonomersFactory.get(seq1.charAt(i)).getId()];
            for (int j = 0; j < ids2.length; j++)
                s[i][j] = row[ids2[j]];
        }
        return s;
    }
}
