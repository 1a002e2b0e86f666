package jbcl.calc.alignment.scoring;

import jbcl.data.dict.MonomersFactory;
import jbcl.data.types.Residue;

/**
 * Scores aligned sequences held as monomer ids. Byte ids index 28-wide tables, so they must be in
 * 0..27.
 */
public class FastSimilarity {

    // weight of each residue id when computing sequence lengths; 0 marks ids that do not count
    private static final int[] residueWeights = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 1};
    private double[][] similarityMatrix;

    /**
     * Only the 21×21 top-left of matrix is copied. Other cells stay 0 except [26][26], so matrix
     * must be at least 21×21.
     */
    public FastSimilarity(double[][] matrix, double gapScore) {
        similarityMatrix = new double[28][28];
        for (int i = 0; i < 21; i++) {
            for (int j = 0; j < 21; j++) {
                similarityMatrix[i][j] = matrix[i][j];
            }
        }
        similarityMatrix[26][26] = gapScore;
    }

    public double compare(String s1, String s2) {
        byte[] s1b = new byte[s1.length()];
        for (int i = 0; i < s1.length(); i++)
            s1b[i] = (byte) MonomersFactory.get(s1.charAt(i)).getId();

        byte[] s2b = new byte[s2.length()];
        for (int i = 0; i < s2.length(); i++)
            s2b[i] = (byte) MonomersFactory.get(s2.charAt(i)).getId();

        return compare(s1b, s2b);
    }

    /**
     * Returns 2 × score / (weighted length 1 + weighted length 2). Example: 4 columns each scoring
     * 1, all weights 1, gives 2 × 4 / 8 = 1. Empty input gives 0/0 = NaN.
     */
    public double compare(byte[] s1, byte[] s2) {
        int l1 = s1.length,
                l2 = s2.length;
        // Checked only with assertions on. Otherwise a shorter s2 throws
        // ArrayIndexOutOfBoundsException.
        assert l1 == l2;

        double s1Len = 0,
                s2Len = 0;
        double sc = 0;
        for (int i = 0; i < l1; i++) {
            s1Len += residueWeights[s1[i]];
            s2Len += residueWeights[s2[i]];

            // Add difference between the two chars
            sc += similarityMatrix[s1[i]][s2[i]];
        }

        return 2 * sc / (s1Len + s2Len);
    }

    /**
     * Compare two aligned sequences.
     * 
     * @param s1 sequence 1
     * @param s2 sequence 2
     * @param sdm similarity matrix
     * @param gapOpen starts a gap
     * @param gapPenalty additional gap penalty
     * @return
     */
    public final static double compare(String s1, String s2, double[][] sdm, double gapOpen, double gapPenalty) {
        byte[] s1b = new byte[s1.length()];
        for (int i = 0; i < s1.length(); i++) {
            // Uses the parent component's id, so each character scores as its parent type.
            s1b[i] = (byte) MonomersFactory.get(s1.charAt(i)).parentComponent.getId();
        }

        byte[] s2b = new byte[s2.length()];
        for (int i = 0; i < s2.length(); i++) {
            s2b[i] = (byte) MonomersFactory.get(s2.charAt(i)).parentComponent.getId();
        }

        return compare(s1b, s2b, sdm, gapOpen, gapPenalty);
    }

    /**
     * Compare two aligned sequences.
     * 
     * @param s1 sequence 1
     * @param s2 sequence 2
     * @param sdm similarity matrix
     * @param gapOpen starts a gap
     * @param gapPenalty additional gap penalty
     * @return
     */
    public final static double compare(byte[] s1, byte[] s2, double[][] sdm, double gapOpen, double gapPenalty) {
        // The id of MonomersFactory.GAP marks a gap. The first column of a run adds gapOpen and the
        // rest add gapPenalty. Example: s1 "A--C" against "ABBC" adds gapOpen + gapPenalty. A
        // column gapped in both counts as a gap in s1.
        double p = 0;
        boolean lastGap1 = false,
                lastGap2 = false;
        for (int i = 0; i < s1.length; i++) {
            if (s1[i] == MonomersFactory.GAP.id) {
                // Gap in 1nd sequence
                lastGap2 = false;
                // Switching from a gap in one sequence to a gap in the other resets the run, so
                // gapOpen is charged again.
                if (!lastGap1) {
                    lastGap1 = true;
                    p += gapOpen;
                } else
                    p += gapPenalty;
            } else if (s2[i] == MonomersFactory.GAP.id) {
                // Gap in 2nd sequence
                lastGap1 = false;
                if (!lastGap2) {
                    lastGap2 = true;
                    p += gapOpen;
                } else
                    p += gapPenalty;
            } else {
                // Similarity score
                p += sdm[s1[i]][s2[i]];
                lastGap1 = false;
                lastGap2 = false;
            }
        }

        return p;
    }

    /**
     * Add up the number of gaps in both sequences. Both are expected to
     * have gaps included.
     */
    public static int sumGaps(String s1, String s2) {
        assert s1.length() == s2.length();
        int l = s1.length(),
                gaps = 0;

        // Each column counts at most once even if both sides are gapped. '.' is not counted here.
        for (int i = 0; i < l; i++) {
            if (s1.charAt(i) == '-')
                gaps++;
            else if (s1.charAt(i) == '_')
                gaps++;
            else if (s2.charAt(i) == '-')
                gaps++;
            else if (s2.charAt(i) == '_')
                gaps++;
        }
        return gaps;
    }

    /**
     * Add up the number of gaps in both sequences. Both are expected to
     * have gaps included.
     */
    public static int sumGaps(byte[] s1, byte[] s2) {
        assert s1.length == s2.length;
        int l = s1.length,
                gaps = 0;
        // Compared after the byte cast, matching how the ids were stored.
        byte x = (byte) MonomersFactory.GAP.id;

        for (int i = 0; i < l; i++) {
            if (s1[i] == x)
                gaps++;
            else if (s2[i] == x)
                gaps++;
        }
        return gaps;
    }

    /**
     * Compute the number of identical residues between two sequences.
     */
    public static int sumIdentical(String s1, String s2) {
        assert s1.length() == s2.length();
        int l = s1.length(),
                ids = 0;

        for (int i = 0; i < l; i++) {
            // Columns gapped with the same character in both count as identical.
            if (s1.charAt(i) == s2.charAt(i))
                ids++;
        }
        return ids;
    }

    /**
     * Compute the number of identical residues between two sequences.
     */
    public static double sumIdentical(byte[] s1, byte[] s2) {
        assert s1.length == s2.length;
        int l = s1.length,
                ids = 0;

        int i;
        // Unrolled by 8. i < l - 8 leaves the last full block to the tail loop. Example: for l =
        // 16 the block covers 0..7 and the tail covers 8..15.
        for (i = 0; i < l - 8; i += 8) {
            ids += s1[i] == s2[i] ? 1 : 0;
            ids += s1[i + 1] == s2[i + 1] ? 1 : 0;
            ids += s1[i + 2] == s2[i + 2] ? 1 : 0;
            ids += s1[i + 3] == s2[i + 3] ? 1 : 0;
            ids += s1[i + 4] == s2[i + 4] ? 1 : 0;
            ids += s1[i + 5] == s2[i + 5] ? 1 : 0;
            ids += s1[i + 6] == s2[i + 6] ? 1 : 0;
            ids += s1[i + 7] == s2[i + 7] ? 1 : 0;
        }
        for (; i < l; i++) {
            ids += s1[i] == s2[i] ? 1 : 0;
        }
        return ids;
    }

    /**
     * Compute the number of identical residues between two sequences.
     */
    public static int sumIdentical(Residue[] s1, Residue[] s2) {
        assert s1.length == s2.length;
        // residueType is compared with ==, that is, by identity.
        int l = s2.length,
                ids = 0;

        for (int i = 0; i < l; i++) {
            if (s1[i].residueType == s2[i].residueType)
                ids++;
        }
        return ids;
    }

    /**
     * Compute the fraction of identical positions between two sequence. This
     * is defined as the number of identical amino acid in all columns of an
     * alignment between two sequence; divided by the number of residues
     * in each sequence (gaps do not contribute to the latter calculation).
     */
    public static double computeIdentityFraction(String s1, String s2) {
        int s1Len = 0,
                s2Len = 0;
        int identical = 0;
        for (int k = 0; k < s1.length(); k++) {
            char c1 = s1.charAt(k);
            char c2 = s2.charAt(k);
            // Columns where both sides carry the same gap character are skipped entirely. Gap
            // characters are '-', '.' and '_'.
            if ((c1 == '-' || c1 == '.' || c1 == '_') && c1 == c2)
                continue;
            if (s1.charAt(k) == s2.charAt(k))
                identical++;
            if (c1 != '-' && c1 != '.' && c1 != '_')
                s1Len++;
            if (c2 != '-' && c2 != '.' && c2 != '_')
                s2Len++;
        }
        // Example: "AC-" against "AD-" gives identical = 1 and lengths 2 + 2, so 0.5. All-gap
        // input gives 0/0 = NaN.
        return 2 * identical / (double) (s1Len + s2Len);
    }

    /**
     * Compute the fraction of identical positions between two sequence. This
     * is defined as the number of identical amino acid in all columns of an
     * alignment between two sequence; divided by the number of residues
     * in each sequence (gaps do not contribute to the latter calculation).
     */
    public static double computeIdentityFraction(byte[] s1, byte[] s2) {
        int l1 = s1.length,
                l2 = s2.length;
        assert l1 == l2;

        int s1Len = 0,
                s2Len = 0;
        int identical = 0;
        for (int k = 0; k < l1; k++) {
            // Skips columns where both residues have weight 0. A weight-0 residue facing a
            // weighted one still adds length to the weighted side.
            if (residueWeights[s1[k]] + residueWeights[s2[k]] != 0) {
                s1Len += residueWeights[s1[k]];
                s2Len += residueWeights[s2[k]];
                if (s1[k] == s2[k])
                    identical++;
            }
        }
        return 2 * identical / (double) (s1Len + s2Len);
    }

    public static double computeIdentityFraction(Residue[] s1, Residue[] s2) {
        byte[] sb1 = new byte[s1.length];
        // Uses getId() directly, not the parent component's id.
        for (int i = 0; i < s1.length; i++) sb1[i] = (byte) s1[i].residueType.getId();

        byte[] sb2 = new byte[s2.length];
        for (int i = 0; i < s2.length; i++) sb2[i] = (byte) s2[i].residueType.getId();

        return computeIdentityFraction(sb1, sb2);
    }

    public static void main(String[] args) {
        String s1 = null,
                s2 = null;
        // With arguments, two sequences are required.
        if (args.length == 0) {
            s1 = "AASGFA_TYALS____";
            s2 = "AASFAAWRLA______";
        } else {
            s1 = args[0];
            s2 = args[1];
        }

        byte[] s1b = new byte[s1.length()];
        for (int i = 0; i < s1.length(); i++)
            s1b[i] = (byte) MonomersFactory.get(s1.charAt(i)).getId();

        byte[] s2b = new byte[s2.length()];
        for (int i = 0; i < s2.length(); i++)
            s2b[i] = (byte) MonomersFactory.get(s2.charAt(i)).getId();

        double f1 = computeIdentityFraction(s1b, s2b),
                f2 = computeIdentityFraction(s1, s2);
        System.out.println(f1 + " " + f2);
    }
}
