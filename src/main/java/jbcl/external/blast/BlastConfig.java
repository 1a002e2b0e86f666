package jbcl.external.blast;

/**
 * Settings of a PSI-BLAST run, read by {@link RunPsiBlast}.
 */
public class BlastConfig {

    /**
     * Root of the output file names; null or "" stands for "tmp"
     */
    public String outFileNameRoot = null;
    /**
     * Put before the command, e.g. "nice"
     */
    public String cmdPrefix = "nice";
    /**
     * The BLAST executable, with any fixed options
     */
    public String blastWithPath = "blastpgp";
    public String blastDB = "nr";
    public String matrixName = "BLOSUM62";
    /**
     * The number of descriptions and alignments reported
     */
    public int maxResults = 500;
    /**
     * This is the threshold for reporting hits; eValueProf is the stricter one for entering the
     * profile.
     */
    public double eValue = 10.0;
    /**
     * E-value threshold for including a sequence in the profile
     */
    public double eValueProf = 0.001;
    public double gapOpen = 11;
    public double gapExtend = 1;
    /**
     * This is the number of PSI-BLAST rounds; blastRound in HSP counts them from 1.
     */
    public int nIterations = 3;
}
