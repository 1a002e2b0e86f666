/*
 * Reads and writes PSIPRED SS2 per-residue files. The constructors keep every non-comment line of
 * at least 19 characters. createSecondaryProfile turns those lines into a SecondaryProfile with
 * three probabilities per residue, and createSequence turns them into a Sequence with one state
 * per residue. The static write methods print a profile or a sequence in the same column layout to
 * a writer, a file path or standard output. ProfilePrintWriter sends println of profiles,
 * sequences, chains and residue arrays to those methods.
 */
package jbcl.data.formats;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.LinkedList;
import java.util.Locale;
import java.util.logging.Logger;

import jbcl.data.Keywords;
import jbcl.data.types.AAResidue;
import jbcl.data.types.Chain;
import jbcl.data.types.SecondaryProfile;
import jbcl.data.types.Sequence;

public class PsiPredSS2 {

    /**
     * Delegates to the reader constructor, so source stays <UNKNOWN> here too; only the log
     * message names the file.
     */
    public PsiPredSS2(String filename) throws IOException {
        this(new BufferedReader(new FileReader(filename)));
        logger.info(dataLines.size() + " data lines loaded from " + filename);
    }

    public PsiPredSS2(BufferedReader reader) throws IOException {
        String line;
        while ((line = reader.readLine()) != null) {
            // Short lines and '#' lines are dropped; keeping lines of at least 19 characters
            // leaves room for the fixed columns that createSequence reads.
            if (line.length() < 19) {
                continue;
            }
            if (line.charAt(0) == '#') {
                continue;
            }
            dataLines.add(line);
        }
        source = "<UNKNOWN>";
        logger.info(dataLines.size() + " data lines loaded from a stream");
    }

    public final SecondaryProfile createSecondaryProfile() {
        // Prepares all the arrays
        char[] entity = new char[dataLines.size()];
        char[] secondary = new char[dataLines.size()];
        int[] idx = new int[dataLines.size()];
        double[][] probs = new double[dataLines.size()][3];

        // Retrives data from SS2PRED dataLines
        int i = 0;
        for (String line : dataLines) {
            // Only lines that split into exactly six tokens (index, residue, state and three
            // probabilities) are used; any other line is skipped without advancing i.
            String[] tokens = line.trim().split("\\s+");
            if (tokens.length != 6) {
                continue;
            }
            // Index
            idx[i] = Integer.parseInt(tokens[0]);
            // Entity
            entity[i] = tokens[1].charAt(0);
            // Secondary
            secondary[i] = tokens[2].charAt(0);
            // The probabilities are passed in the order fifth, sixth, fourth column; in the layout
            // that write produces, those columns are H, E and C.
            probs[i][0] = Double.parseDouble(tokens[4]);
            probs[i][1] = Double.parseDouble(tokens[5]);
            probs[i][2] = Double.parseDouble(tokens[3]);
            i++;
        }

        // Creates a secondary structure profile
        SecondaryProfile prof = new SecondaryProfile(new String(entity), new String(secondary));
        // Applies the probabilities
        for (int idx2 = 0; idx2 < prof.length; idx2++) {
            prof.setProbabilities(idx2, probs[idx2][0], probs[idx2][1], probs[idx2][2]);
        }
        if (entity.length == 0) {
            logger.warning("The secondary structure profile is empty (consists of zero amino acids)!");
        }
        return prof;
    }

    public final Sequence createSequence() {

        char[] seq = new char[dataLines.size()];
        char[] ss = new char[dataLines.size()];
        // Retrives data from SS2PRED dataLines
        int i = 0;
        // Reads fixed columns of the '%4d %c %c' layout: a 4-wide index and a space, then the
        // residue at position 5, a space, and the state at position 7. Example: '   1 M C   0.998
        // 0.001  0.001' gives 'M' and 'C'.
        for (String line : dataLines) {
            // Entity
            seq[i] = line.charAt(5);
            // Secondary
            ss[i] = line.charAt(7);
            i++;
        }
        // Parsed data info
        String sequence = new String(seq);
        String secondary = new String(ss);
        logger.finer("Parsing data from SS2 format:\nseq: " + sequence + "\nsec: " + secondary);
        // Generates a sequence
        Sequence res = new Sequence(sequence, secondary);
        // Both keys get source, which is <UNKNOWN> for every object these constructors build.
        res.header.put(Keywords.SEQUENCE_HEADER, source);
        res.header.put(Keywords.FILE_NAME, source);
        return res;
    }

    public static final void write(SecondaryProfile sp, PrintWriter writer) {
        // println adds a second newline after the header text, which leaves a blank line before
        // the rows. Locale.ENGLISH keeps '.' as the decimal separator. The columns are id, residue
        // and state, then the C, H and E probabilities to three decimals.
        writer.println("# PSIPRED VFORMAT (PSIPRED V2.6 by David Jones)\n");
        for (int i = 0; i < sp.length; i++) {
            writer.printf(Locale.ENGLISH,"%4d %c %c   %5.3f  %5.3f  %5.3f\n",sp.getId(i),sp.getEntity(i).getChar(),sp.getSecondary(i),sp.getC(i),sp.getH(i),sp.getE(i));
        }
    }

    public static final void write(Sequence seq, PrintWriter writer) {
        writer.println("# PSIPRED VFORMAT (PSIPRED V2.6 by David Jones)\n");
        for (int i = 0; i < seq.length; i++) {
            // Without probabilities, the state becomes a one-hot row in C, H, E order: 'H' gives
            // 0/1/0, 'E' gives 0/0/1, and any other state, such as 'C', gives 1/0/0.
            if (seq.getSecondary(i) == 'H') {
                writer.printf(Locale.ENGLISH,"%4d %c %c   %5.3f  %5.3f  %5.3f\n",seq.getId(i),seq.getEntity(i).getChar(),seq.getSecondary(i),0.000,1.000,0.000);
            } else if (seq.getSecondary(i) == 'E') {
                writer.printf(Locale.ENGLISH,"%4d %c %c   %5.3f  %5.3f  %5.3f\n",seq.getId(i),seq.getEntity(i).getChar(),seq.getSecondary(i),0.000,0.000,1.000);
            } else {
                writer.printf(Locale.ENGLISH,"%4d %c %c   %5.3f  %5.3f  %5.3f\n",seq.getId(i),seq.getEntity(i).getChar(),seq.getSecondary(i),1.000,0.000,0.000);
            }
        }
    }

    public static final void write(SecondaryProfile sp, String path) throws FileNotFoundException {
        // PrintWriter(path) creates or truncates the file, and throws FileNotFoundException if it
        // cannot be opened; closing it flushes the output.
        PrintWriter writer = new PrintWriter(path);
        write(sp, writer);
        writer.close();
    }

    public static final void write(Sequence seq, String path) throws FileNotFoundException {
        PrintWriter writer = new PrintWriter(path);
        write(seq, writer);
        writer.close();
    }

    public static final void write(SecondaryProfile sp) {
        // Wraps standard output with auto-flush and never closes it, so System.out stays usable
        // afterwards.
        write(sp, new PrintWriter(System.out, true));
    }

    public static final void write(Sequence seq) {
        write(seq, new PrintWriter(System.out, true));
    }

    public static final ProfilePrintWriter createPrintWriter(String path) {
        ProfilePrintWriter writer;
        try {
            // Returns null rather than throwing when the file cannot be created, so callers must
            // check the result.
            writer = new ProfilePrintWriter(path);
        } catch (FileNotFoundException ex) {
            logger.severe("File " + path + " cannot be created");
            writer = null;
        }
        return writer;
    }

    public static final ProfilePrintWriter createPrintWriter() {
        return new ProfilePrintWriter(new PrintWriter(System.out, true));
    }

    /**
     * A PrintWriter whose println(Object) prints the supported data types in SS2 layout; the other
     * println overloads keep their base behaviour.
     */
    public final static class ProfilePrintWriter extends PrintWriter {

        public ProfilePrintWriter(String path) throws FileNotFoundException {
            super(path);
        }

        public ProfilePrintWriter(Writer writer) {
            super(writer);
        }

        @Override
        public final void println(Object obj) {
            // The loop lets a Chain be replaced by its getSequence() result and checked again;
            // every other branch prints once and breaks. A residue array is first wrapped in a new
            // SecondaryProfile, and an unsupported type goes to the base println.
            while (true) {
                if (obj instanceof AAResidue[]) {
                    PsiPredSS2.write(new SecondaryProfile((AAResidue[]) obj), this);
                    break;
                } else if (obj instanceof Chain) {
                    obj = ((Chain) obj).getSequence();
                } else if (obj instanceof SecondaryProfile) {
                    PsiPredSS2.write((SecondaryProfile) obj, this);
                    break;
                } else if (obj instanceof Sequence) {
                    PsiPredSS2.write((Sequence) obj, this);
                    break;
                } else {
                    PsiPredSS2.logger.info("I don't know how to print an object of that"
                            + " type: " + obj.getClass().getCanonicalName() + "\n\t"
                            + " Passing to PrintWriter base class.");
                    super.println(obj);
                    break;
                }
            }
        }
    }

    /* ==== Private code ==== */
    /**
     * Data loaded from a PsiPred file.
     */
    private LinkedList<String> dataLines = new LinkedList<String>();
    /**
     * Set to <UNKNOWN> by the reader constructor, and never assigned anywhere else.
     */
    private final String source;
    /**
     * A class-wide logger.
     */
    private static final Logger logger = Logger.getLogger(PsiPredSS2.class.getCanonicalName());
}
