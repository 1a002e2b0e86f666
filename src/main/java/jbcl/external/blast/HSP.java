package jbcl.external.blast;

import java.util.LinkedList;
import java.util.Locale;

/**
 * A BLAST hit: one subject sequence with the high-scoring segment pairs (HSPs) found for it.
 */
public class HSP {

    public final String queryName;
    public final String querySeq;
    public final String subjectName;
    public final int subjectLength;
    /**
     * The PSI-BLAST round (from 1) that found this hit
     */
    public int blastRound;

    /**
     * Each HSP as text: bit score, E-value, identities, positives, gaps, query range, subject range
     */
    private final LinkedList<String> hsps = new LinkedList<String>();

    public HSP(String queryName, String querySeq, String subjectName, int subjectLength) {
        this.queryName = queryName;
        this.querySeq = querySeq;
        this.subjectName = subjectName;
        this.subjectLength = subjectLength;
    }

    /**
     * Adds a segment pair to this hit.
     */
    public void addHit(String qAligned, int qStart, int qEnd, String sAligned, int sStart, int sEnd,
            double bitScore, double eValue, int identities, int positives, int gaps) {
        // Only scores and ranges are kept, not the aligned strings. For example, bit score 45.67
        // and E-value 3e-10 give "45.7 3.0e-10 30 45 2 1-80 5-84".
        hsps.add(String.format(Locale.ENGLISH, "%.1f %.2g %d %d %d %d-%d %d-%d", bitScore, eValue,
                identities, positives, gaps, qStart, qEnd, sStart, sEnd));
    }

    /**
     * @return the number of segment pairs of this hit
     */
    public int countHits() {
        return hsps.size();
    }

    /**
     * One line: round, subject name, subject length, then for each segment pair its bit score,
     * E-value, identities, positives, gaps, query range and subject range.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // blastRound is 0 unless it has been set.
        sb.append(blastRound).append(' ').append(subjectName).append(' ').append(subjectLength);
        // Each segment pair follows " : ", in the order added.
        for (String h : hsps)
            sb.append(" : ").append(h);
        return sb.toString();
    }
}
