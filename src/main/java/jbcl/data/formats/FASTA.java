package jbcl.data.formats;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.Writer;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jbcl.calc.alignment.Alignment;
import jbcl.data.Keywords;
import jbcl.data.basic.Tuple;
import jbcl.data.basic.TwoTuple;
import jbcl.data.dict.Monomer;
import jbcl.data.dict.MonomersFactory;
import jbcl.data.types.AAResidue;
import jbcl.data.types.Chain;
import jbcl.data.types.NResidue;
import jbcl.data.types.NucleicChain;
import jbcl.data.types.ProteinChain;
import jbcl.data.types.Residue;
import jbcl.data.types.Sequence;
import jbcl.data.types.Structure;
import jbcl.util.GZipAwareBufferedReader;

/**
 * This class prepares String buffers containing chain residues representation in FASTA
 * format
 */
public class FASTA {

    /**
     * @param sequence string representing residues of a chain
     * @return array of residues
     */
    static public Residue[] createResidues(String sequence) {
        // A sequence made only of A, C, G, T and U in either case becomes nucleotides; an empty
        // string also counts as nucleic and yields an empty array. Residue numbers start at 1.
        if (isNucleicSequence(sequence)) {
            NResidue[] result = new NResidue[sequence.length()];
            int i = 0;
            for (char c : sequence.toLowerCase().toCharArray()) {
                result[i] = new NResidue(i + 1, MonomersFactory.get(c));
                i++;
            }
            return result;
        }
        else {
            AAResidue[] result = new AAResidue[sequence.length()];
            int i = 0;
            for (char c : sequence.toCharArray()) {
                result[i] = new AAResidue(i + 1, MonomersFactory.get(c));
                i++;
            }
            return result;
        }
    }

    /**
     * As in createResidues, the nucleic branch lowercases characters before the monomer lookup
     * (nucleotides have lower-case codes) while the protein branch passes them as given.
     */
    static public Chain createChain(String sequence, char code) {
        if (isNucleicSequence(sequence)) {
            NucleicChain result = new NucleicChain(code);
            int i = 0;
            for (char c : sequence.toLowerCase().toCharArray()) {
                result.addResidue(new NResidue(i + 1, MonomersFactory.get(c)));
                i++;
            }
            return result;
        } else {

            int i = 0;
            ProteinChain result = new ProteinChain(code);

            for (char c : sequence.toCharArray()) {
                result.addResidue(new AAResidue(i + 1, MonomersFactory.get(c)));
                i++;
            }

            return result;
        }
    }

    /**
     * For a given file name (file in a FASTA format) return an array of sequences.
     * 
     * @param fileName
     * @return sequences read from the file
     * @throws IOException
     */
    static public Sequence[] createSequences(String fileName) throws IOException {
        // Each tuple holds the header line as first and the concatenated sequence as second; the
        // header keeps its leading '>'.
        TwoTuple<String, String>[] chainsArray = fromFastaFile(fileName);
        Sequence[] fastaSeqArray = new Sequence[chainsArray.length];

        for (int i = 0; i < chainsArray.length; i++) {
            fastaSeqArray[i] = new Sequence(chainsArray[i].second);
            fastaSeqArray[i].setDescription(chainsArray[i].first);
            fastaSeqArray[i].header.put(Keywords.SEQUENCE_HEADER, chainsArray[i].first);
            fastaSeqArray[i].header.put(Keywords.FILE_NAME, fileName);
        }
        return fastaSeqArray;
    }

    /**
     * Creates array of residues from a sequence string and a secondary structure string.
     * 
     * @param sequence string made of characters typical for residues names in FASTA format.
     * @param secondary secondary structure codes, one per residue
     * @return array of residues
     */
    static public AAResidue[] createResidues(String sequence, String secondary) {
        // The secondary string must be at least as long as the sequence, otherwise indexing it
        // throws.
        char[] chars = sequence.toCharArray();
        char[] secondaryChars = secondary.toCharArray();
        AAResidue[] result = new AAResidue[sequence.length()];
        int i = 0;
        for (char c : chars) {
            result[i] = new AAResidue(i + 1, c, secondaryChars[i]);
            i++;
        }
        return result;
    }

    private static final Logger logger = Logger.getLogger(FASTA.class.getCanonicalName());

    public static int FASTA_WIDTH = 70;
    public static boolean PRINT_SECONDARY_TO_STREAM = false;

    public static final String guessFastaHeader(Sequence seq) {
        String result;
        // Descriptions of two characters or fewer are ignored and the header is rebuilt from the
        // PDB and chain codes instead, giving just "> " when neither is set.
        if (seq.getDescription() != null && seq.getDescription().length() > 2) {
            if (seq.getDescription().trim().charAt(0) != '>') {
                result = "> " + seq.getDescription();
            } else {
                result = seq.getDescription();
            }
        }
        else {
            result = "> ";
            if (seq.header.get(Keywords.PDB_CODE) != null) {
                result += seq.header.get(Keywords.PDB_CODE);
            }
            if (seq.header.get(Keywords.CHAIN_CODE) != null) {
                result += " " + seq.header.get(Keywords.CHAIN_CODE);
            }
        }
        return result;
    }

    /**
     * Make a string representation of residues sequence taking into account limits provided by a rule: each
     * subsequent FASTA_WIDTH residues must be placed in a new line.
     * 
     * @param seq - object of Sequence class
     * @return string representation of residues sequence with a given FASTA_WIDTH residues in each row.
     */
    public static String createFastaLines(Sequence seq) {
        // ch counts monomers already written, so a break is inserted before every FASTA_WIDTH-th
        // following monomer; with width 70 a 141-long sequence gives lines of 70, 70 and 1.
        int ch = 1;
        String result = guessFastaHeader(seq);
        Monomer[] monomers = seq.getEntitiesArray();
        // An empty sequence produces no header either, so callers get an empty string rather than
        // a bare header line.
        if (monomers.length == 0) {
            return "";
        }

        result += "\n" + monomers[0].getChar();

        for (int i = 1; i < monomers.length; i++) {
            // The second condition keeps the last monomer on the previous line: a 71-long sequence
            // is written as one line of 71 rather than 70 plus 1.
            if (ch % FASTA_WIDTH == 0 && i < monomers.length - 1) {
                result += "\n";
            }
            result += monomers[i].getChar();
            ch++;
        }
        return result;
    }

    public static String createFastaLines(Structure structure) {

        String result = "";

        for (ProteinChain chain : structure.getProteinChains()) {
            // Protein chains are always written before nucleic chains, whatever their order in the
            // structure.
            result += createFastaLines(chain) + "\n";
        }

        for (NucleicChain chain : structure.getNucleicChains()) {
            result += createFastaLines(chain) + "\n";
        }

        return result;
    }

    /**
     * Creates FASTA representation of residues sequence for a given Chain object.
     * 
     * @param chain object of Chain class
     * @return string representation of residues sequence.
     */
    public static String createFastaLines(Chain chain) {
        return createFastaLines(chain.getSequence());
    }

    public static String createFastaLines(Alignment alignment, Sequence templateSequence, Sequence alignedSequence) {
        StringBuilder result = new StringBuilder();
        result.append(guessFastaHeader(templateSequence)).append( '\n');
        // Target and template strings are taken from the opposite-named sequences; the header
        // order follows the same pairing.
        result.append(alignment.getTargetString(templateSequence.toString())).append( '\n');
        result.append(guessFastaHeader(alignedSequence)).append( '\n');
        result.append(alignment.getTemplateString(alignedSequence.toString())).append( '\n');

        return result.toString();
    }

    /**
     * Creates FASTA representation of secondary structure for a given Sequence object.
     * 
     * @param seq object of Sequence class
     * @return string representation of secondary structure sequence associated with a given primary
     *         sequence.
     */
    public static String createFastaSecondaryLines(Sequence seq) {
        int ch = 1;
        String result = guessFastaHeader(seq);
        // substring(1) drops the first header character, normally '>', before the prefix is
        // prepended. The sequence must be non-empty because index 0 is read unconditionally.
        result = "> Secondary structure : " + result.substring(1) + "\n";
        result += seq.getSecondary(0);
        for (int i = 1; i < (seq.length); i++) {
            if (ch % FASTA_WIDTH == 0 && i < (seq.length) - 1) {
                result += "\n";
            }
            result += seq.getSecondary(i);
            ch++;
        }
        return result;
    }

    /**
     * Make a string representation of residues sequence taking into account limits provided by a rule: each
     * subsequent FASTA_WIDTH residues must be placed in a new line.
     * 
     * @param residues - array of NResidue objects
     * @return string representation of residues sequence with a given FASTA_WIDTH residues in each row.
     */
    public static String createFastaLines(NResidue[] residues) {
        return createFastaLines(new Sequence(residues));
    }

    /**
     * Make a string representation of residues sequence taking into account limits provided by a rule: each
     * subsequent FASTA_WIDTH residues must be placed in a new line.
     * 
     * @param residues - array of AAResidue objects
     * @return string representation of residues sequence with a given FASTA_WIDTH residues in each row.
     */
    public static String createFastaLines(AAResidue[] residues) {
        return createFastaLines(new Sequence(residues));
    }

    private static final TwoTuple<String, String> emptyTuple = Tuple.tuple("", "");

    /**
     * Empty lines and lines starting with # are skipped; every line containing > is treated as a header
     * of the sequence that follows it. A header at the very end of the stream with no line after it is
     * not returned.
     * 
     * @param fsi stream with FASTA sequences
     * @return sequence strings along with their corresponded head-strings
     * @throws IOException
     */
    @SuppressWarnings("unchecked")
    public static TwoTuple<String, String>[] fromFastaStream(BufferedReader fsi) throws IOException {
        ArrayList<TwoTuple<String, String>> tuples = new ArrayList<TwoTuple<String, String>>();
        // An array of the runtime tuple class is created by reflection so toArray can return a
        // typed generic array.
        TwoTuple<String, String>[] emptyArray = (TwoTuple<String, String>[]) Array.newInstance(emptyTuple.getClass(), 0);

        String line;

        // searching for the first sequence header
        if ((line = readDataLine(fsi)) == null) {
            return emptyArray;
        }

        // Each iteration starts with line holding a header; lines without '>' are appended to the
        // sequence until the next header or end of stream.
        while (true) {
            String head = line;

            String sequence = "";
            boolean finish = false;

            // A header with nothing after it ends reading without being stored.
            if ((line = readDataLine(fsi)) == null) {
                break;
            }

            // Any line containing '>' anywhere, not only at its start, is taken as a new header.
            while (line.indexOf('>') == -1) {
                sequence += line;

                if ((line = readDataLine(fsi)) == null) {
                    finish = true;
                    break;
                }
            }

            tuples.add(Tuple.tuple(head, sequence));
            if (finish) {
                break;
            }
        }

        return tuples.toArray(emptyArray);
    }

    public static TwoTuple<String, String>[] fromFastaLines(String[] lines) throws IOException {
        String joinedLines = "";

        for (String line : lines) {
            // Lines are rejoined with newlines so the stream parser can be reused unchanged.
            joinedLines += line + "\n";
        }

        StringReader reader = new StringReader(joinedLines);
        return fromFastaStream(new BufferedReader(reader));
    }

    public static TwoTuple<String, String>[] fromFastaFile(String fileName) throws IOException {
        return fromFastaStream(GZipAwareBufferedReader.getReader(fileName));
    }

    /**
     * Writes a header line (prefixed with "> " when needed) and the sequence wrapped at FASTA_WIDTH
     * characters per line.
     * 
     * @param sequenceHead header of the sequence
     * @param sequenceString the sequence itself
     * @param fso output stream
     */
    public static void write(String sequenceHead, String sequenceString, PrintWriter fso) {

        // Both head and sequence must be non-empty, since charAt(0) is read on each.
        if (sequenceHead.charAt(0) != '>') {
            fso.print("> ");
        }

        fso.println(sequenceHead);
        String result0 = "" + sequenceString.charAt(0);

        for (int i = 1; i < sequenceString.length(); i++) {
            // Here i equals the count already written, so breaks fall after every FASTA_WIDTH
            // characters, with the same exception for the final character as in createFastaLines.
            if (i % FASTA_WIDTH == 0 && i < sequenceString.length() - 1) {
                result0 += "\n";
            }
            result0 += sequenceString.charAt(i);
        }

        fso.println(result0);
    }

    public static void write(String sequenceHead, String sequenceString) {

        if (sequenceHead.charAt(0) != '>') {
            System.out.print("> ");
        }

        System.out.println(sequenceHead);
        String result0 = "" + sequenceString.charAt(0);

        for (int i = 1; i < sequenceString.length(); i++) {
            if (i % FASTA_WIDTH == 0 && i < sequenceString.length() - 1) {
                result0 += "\n";
            }
            result0 += sequenceString.charAt(i);
        }

        System.out.println(result0);
    }

    public static final void write(Sequence seq, PrintWriter fso) {
        fso.println(createFastaLines(seq));
    }

    /**
     * Helper class which redirects all its output to the PrintWriter class.
     */
    public final static class FastaPrintWriter extends PrintWriter {

        public FastaPrintWriter(String fileName) throws FileNotFoundException {
            super(fileName);
        }

        public FastaPrintWriter(Writer writer) {
            super(writer);
        }

        @Override
        public final void println(Object value) {
            if (value instanceof NResidue[]) {
                println(createFastaLines((NResidue[]) value));
            } else if (value instanceof AAResidue[]) {
                println(createFastaLines((AAResidue[]) value));
                if (PRINT_SECONDARY_TO_STREAM)
                    println(createFastaSecondaryLines(new Sequence((AAResidue[]) value)));
            } else if (value instanceof Chain) {
                // A chain's sequence is passed back into println, so it is formatted by the
                // Sequence branch.
                println(((Chain) value).getSequence());
            } else if (value instanceof Sequence) {
                println(createFastaLines((Sequence) value));
                if (PRINT_SECONDARY_TO_STREAM)
                    println(createFastaSecondaryLines((Sequence) value));
            } else if (value instanceof Structure) {
                for (ProteinChain s : ((Structure) value).getProteinChains()) {
                    Sequence sseq = s.getSequence();
                    println(createFastaLines(sseq));
                    if (PRINT_SECONDARY_TO_STREAM)
                        println(createFastaSecondaryLines(sseq));
                }

                for (NucleicChain s : ((Structure) value).getNucleicChains()) {
                    println(createFastaLines(s));
                }
            } else {
                logger.info("I don't know how to print an object of that type: "
                        + value.getClass().getCanonicalName() + "\n\t Passing to PrintWriter base class.");
                super.println(value);
            }
        }
    }

    private final static boolean isNucleicSequence(String sequence) {
        for (char c : sequence.toCharArray()) {
            boolean ok = false;
            switch (c) {
            case 'A':
            case 'a':
            case 'C':
            case 'c':
            case 'G':
            // The case labels are not in alphabetical order but cover A, C, G, T and U in both
            // cases.
            case 't':
            case 'T':
            case 'g':
            case 'U':
            case 'u':
                ok = true;
                break;
            }

            if (!ok)
                return false;
        }
        return true;
    }

    /**
     * Matches sequence string that contains only residues
     */
    public static boolean isFastaSequence(String sequence) {

        for (int i = 0; i < sequence.length(); i++) {
            // A character is accepted when the monomer factory returns a non-null entry for it.
            if (MonomersFactory.get(sequence.charAt(i)) == null) {
                return false;
            }
        }

        return true;
    }

    /**
     * @param str - e.g. secondary structure representation
     * @return true if the string consists only of H, E and C characters
     */
    public static boolean isHECSecondary(String str) {

        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) != 'H' && str.charAt(i) != 'E' && str.charAt(i) != 'C') {
                return false;
            }
        }

        return true;
    }

    /**
     * The reluctant digit group captures the first run of digits between "gi|" and the next '|';
     * e.g. "gi|12345|" gives 12345.
     */
    private static final Pattern giPattern = Pattern.compile("gi\\|(\\d+?)\\|");

    /**
     * The word after "sp|"; e.g. "sp|P69905.2|" gives P69905.
     */
    private static final Pattern swissProtPattern;

    static {
        swissProtPattern = Pattern.compile("\\bsp\\|(\\w+)");
    }

    /**
     * extracts number for FASTA header like ">gi|12345|"
     * 
     * @param seqHeader
     * @return the extracted number or -1 when the header has none
     */
    public static final int extractGI(String seqHeader) {
        Matcher m = giPattern.matcher(seqHeader);

        if (m.find()) {
            // A number too large for an int makes parseInt throw NumberFormatException.
            return Integer.parseInt(m.group(1));
        } else {
            return -1;
        }
    }

    /**
     * @return the SwissProt accession of a header like ">sp|P69905|HBA_HUMAN" or
     *         ">gi|122449|sp|P69905.2|HBA_HUMAN" (without the version), or null when it has none
     */
    public static final String extractSwissProt(String seqHeader) {
        Matcher m = swissProtPattern.matcher(seqHeader);

        if (m.find()) {
            return m.group(1);
        } else {
            return null;
        }
    }

    public static FastaPrintWriter createPrintWriter(String file) {

        try {
            return new FastaPrintWriter(file);
        } catch (FileNotFoundException e) {
            logger.severe("File " + file + " cannot be created");
            // Callers receive null when the file cannot be opened and must check for it.
            return null;
        }
    }

    public static FastaPrintWriter createPrintWriter() {
        // The wrapped stream auto-flushes, so each println reaches standard output immediately.
        return new FastaPrintWriter(new PrintWriter(System.out, true));
    }

    private static final String readDataLine(BufferedReader reader) throws IOException {
        String line;
        String str;

        while ((line = reader.readLine()) != null) {
            str = line.trim();
            // Lines are trimmed first, so indented comments and whitespace-only lines are skipped
            // too.
            if (str.length() == 0 || str.charAt(0) == '#')
                continue;
            return str;
        }

        return null;
    }
}
