/*
 * Loads amino acid substitution scores from a text resource into square matrices indexed by
 * monomer ids. Each enum constant parses its resource once, when the enum is initialized, and
 * keeps the result. get reads that matrix by id or by monomer, and loadMatrix hands out a deep
 * copy. A read error is logged and rethrown unchecked.
 */
package jbcl.calc.alignment.scoring;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.logging.Logger;

import jbcl.data.dict.Monomer;
import jbcl.data.dict.MonomersFactory;

/**
 * Amino acid substitution matrices, indexed by {@link MonomersFactory} ids (0..19 are the 20
 * standard amino acids). Each matrix is read from a text resource: a header line with one-letter
 * codes, then one row per letter; '#' lines are comments.
 */
public class SubstitutionMatrix {

    public enum AminoAcidSimilarityMatrices {

        BLOSUM62("BLOSUM62.txt");

        private final double[][] matrix;

        AminoAcidSimilarityMatrices(String resource) {
            // This runs while the enum class initializes, so an exception thrown by read surfaces
            // as ExceptionInInitializerError on first use of the enum.
            matrix = read(resource);
        }

        public double get(int i, int j) {
            return matrix[i][j];
        }

        public double get(Monomer a, Monomer b) {
            return matrix[a.getId()][b.getId()];
        }
    }

    /**
     * @return a new copy of the matrix, indexed by monomer ids
     */
    public static double[][] loadMatrix(AminoAcidSimilarityMatrices m) {
        double[][] result = new double[m.matrix.length][];
        // Each row is cloned, so callers may edit the result without changing the matrix shared by
        // the enum constant.
        for (int i = 0; i < result.length; i++)
            result[i] = m.matrix[i].clone();
        return result;
    }

    private static double[][] read(String resource) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    SubstitutionMatrix.class.getResourceAsStream(resource), "UTF-8"));
            ArrayList<String[]> lines = new ArrayList<String[]>();
            String line;
            // Keeps only non-blank lines that do not start with '#', split on runs of whitespace.
            while ((line = in.readLine()) != null)
                if (line.trim().length() > 0 && line.charAt(0) != '#') lines.add(line.trim().split("\\s+"));
            in.close();

            String[] header = lines.get(0);
            int[] ids = new int[header.length];
            int size = 0;
            for (int i = 0; i < header.length; i++) {
                ids[i] = MonomersFactory.get(header[i].charAt(0)).getId();
                // The matrix side is the largest header id plus one; e.g. ids 0..19 give 20 x 20,
                // and cells whose ids never appear stay 0.
                size = Math.max(size, ids[i] + 1);
            }
            double[][] matrix = new double[size][size];
            for (int r = 1; r < lines.size(); r++) {
                String[] row = lines.get(r);
                int id = MonomersFactory.get(row[0].charAt(0)).getId();
                // row[0] is the row's letter, so token c belongs to header column c-1.
                for (int c = 1; c < row.length; c++)
                    matrix[id][ids[c - 1]] = Double.parseDouble(row[c]);
            }
            return matrix;
        } catch (IOException e) {
            logger.severe("Can't read the substitution matrix " + resource);
            throw new IllegalStateException(e);
        }
    }

    private static final Logger logger = Logger.getLogger(SubstitutionMatrix.class.getCanonicalName());
}
