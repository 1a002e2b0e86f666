/*
 * Holds PIR alignment entries as three parallel lists: the header line, the description line, and
 * the sequence with its closing '*'. The lists are filled either by load, from a reader or a file,
 * or by the addEntry methods. addEntry builds or accepts a description line and adds the '>P1;'
 * prefix and the '*' terminator when they are missing, while parseHeader splits a description line
 * back into Keywords metadata. createSequences, createAlignment and getSequenceString read the
 * stored entries and drop the '*' before use, and write and createPIRLines emit the entries in
 * stored order. entryCount is kept alongside the lists and bounds every loop over them.
 */
package jbcl.data.formats;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.logging.Logger;

import jbcl.calc.alignment.Alignment;
import jbcl.data.Keywords;
import jbcl.data.types.Sequence;
import jbcl.util.Metadata;
import jbcl.util.exceptions.NoDataAcquiredException;

/**
 * A class for reading and creating PIR files.
 * A PIR file is a text file formatted in the following manner:
 * <blockquote>
 * &gt;P1;&lt;entry_index&gt;<br>
 * &lt;entry_type&gt;:&lt;pdb_code&gt;:&lt;start_res_index&gt;:&lt;chain_code&gt;
 *  :&lt;end_res_index&gt;:&lt;chain_code&gt;:&lt;colon_separated_description_of_the_molecule&gt;<br>
 * &lt;amino_acid_sequence&gt;*<br>
 * </blockquote>
 */
public class PIR {

    /**
     * Kinds of entry derived from the first field of a description line; getEntryType never
     * returns TARGET or TEMPLATE.
     */
    public enum EntryTypes {

        STRUCTURE_X,
        STRUCTURE_N,
        STRUCTURE_M,
        SEQUENCE,
        STRUCTURE,
        TARGET,
        TEMPLATE,
        SECONDARY,
    }
    /**
     * When true, createAlignment takes each entry's start residue from its description line as the
     * alignment offset; when false both rows start at residue 1.
     */
    public boolean MODELLER_FORMAT = true;

    /**
     * Starts with no entries, to be filled by addEntry; fileName is recorded as <UNKNOWN>, and
     * createSequences copies it into each sequence's FILE_NAME.
     */
    public PIR() {
        initParams();
        fileName = "<UNKNOWN>";
    }

    /**
     * Opens and loads the named file. load catches its own read errors, so an IOException caught
     * here comes from opening the file, such as a missing path, and is reported as
     * NoDataAcquiredException.
     */
    public PIR(String filename) throws NoDataAcquiredException {
        initParams();
        this.fileName = filename;
        try {
            BufferedReader reader = new BufferedReader(new FileReader(new File(filename)));
            load(reader);
        } catch (IOException ex) {
            logger.severe("Can't find file " + filename);
            throw new NoDataAcquiredException("Can't find an input file", filename);
        }
    }

    /**
     * Loads entries from an already open reader. NoDataAcquiredException from load passes through
     * without being declared here, so it must be an unchecked exception.
     */
    public PIR(BufferedReader reader) {
        initParams();
        this.fileName = "<UNKNOWN>";
        load(reader);
    }

    /**
     *
     * @param header e.g. >P1;1he6
     * @param headerData header fields used to build the description line, e.g. structureX:1he6:1:.:339:.:.
     * @param sequence
     */
    public final void addEntry(String header, Metadata<Keywords> headerData, String sequence) {
        String current;

        // Builds the colon-separated description line field by field: method, PDB code, start
        // residue, chain, end residue, chain again, then classification, organism, resolution and
        // R-value. A missing required field gets a default and a warning, and a missing optional
        // field leaves an empty field. Example: METHOD X-Ray, PDB_CODE 1he6, START_RES 1,
        // CHAIN_CODE A and END_RES 339 with nothing else gives structureX:1he6:1:A:339:A::::.
        if (headerData.get(Keywords.METHOD) == null) {
            logger.warning("PIR header does not contain a necessary field: METHOD\n\tUsing the following string instead: " + "sequence");
            current = "sequence";
        } else {
            current = headerData.get(Keywords.METHOD);
            // A method as parseHeader gives it is written as the keyword parseHeader reads back as
            // that method; any other value is written as it is.
            current = current.compareTo("X-Ray") == 0 ? "structureX"
                    : current.compareTo("NMR") == 0 ? "structureN"
                    : current.compareTo("Theoretical model") == 0 ? "structureM"
                    : current.compareTo("Other") == 0 ? "structure"
                    : current.compareTo("NONE") == 0 ? "sequence"
                    : current;
        }
        // An absent PDB code still writes its colon, so the later fields keep their positions.
        if (headerData.get(Keywords.PDB_CODE) == null) {
            logger.warning("PIR header does not contain a necessary field: PDB_CODE");
            current += ":";
        } else {
            current += ":" + headerData.get(Keywords.PDB_CODE);
        }


        // "FIRST" is the value createAlignment reads as residue 1.
        if (headerData.get(Keywords.START_RES) == null) {
            logger.warning("PIR header does not contain a necessary field: START_RES\n\tUsing the value: FIRST");
            current += ":FIRST";
        } else {
            current += ":" + headerData.get(Keywords.START_RES);
        }

        // The chain code fills both the start-chain and end-chain fields; parseHeader reads it
        // back only from this first one.
        if (headerData.get(Keywords.CHAIN_CODE) == null) {
            logger.warning("PIR header does not contain a necessary field: CHAIN_CODE\n\tUsing the character: '_'");
            current += ":_";
        } else {
            current += ":" + headerData.get(Keywords.CHAIN_CODE);
        }

        if (headerData.get(Keywords.END_RES) == null) {
            logger.warning("PIR header does not contain a necessary field: END_RES\n\tUsing the value: LAST");
            current += ":LAST";
        } else {
            current += ":" + headerData.get(Keywords.END_RES);
        }

        // Second copy of the chain code, after the end residue; parseHeader does not read this
        // field.
        if (headerData.get(Keywords.CHAIN_CODE) == null) {
            logger.warning("PIR header does not contain a necessary field: CHAIN_CODE\n\tUsing the character: '_'");
            current += ":_";
        } else {
            current += ":" + headerData.get(Keywords.CHAIN_CODE);
        }

        // Each absent optional field still writes a colon, so the present ones stay at the indices
        // parseHeader reads: classification 6, organism 7, resolution 8, R-value 9.
        if (headerData.get(Keywords.CLASSIFICATION) != null) {
            current += ":" + headerData.get(Keywords.CLASSIFICATION);
        } else {
            current += ":";
        }

        if (headerData.get(Keywords.ORGANISM) != null) {
            current += ":" + headerData.get(Keywords.ORGANISM);
        } else {
            current += ":";
        }

        if (headerData.get(Keywords.RESOLUTION) != null) {
            current += ":" + headerData.get(Keywords.RESOLUTION);
        } else {
            current += ":";
        }

        if (headerData.get(Keywords.R_VALUE) != null) {
            current += ":" + headerData.get(Keywords.R_VALUE);
        } else {
            current += ":";
        }

        // The '>P1;' prefix and the '*' are added only when missing, so a header or sequence that
        // already has them is not doubled.
        if (header.startsWith(">P1;")) {
            headers.add(header);
        } else {
            headers.add(">P1;" + header);
        }
        if (!sequence.endsWith("*")) {
            sequences.add(sequence + "*");
        } else {
            sequences.add(sequence);
        }
        // Each call adds one element to all three lists, which keeps them the same length as
        // entryCount.
        descriptions.add(current);
        entryCount++;
    }

    /**
     * Uses the sequence's description as the header and its metadata to build the description
     * line. A Sequence from createSequences has its original '>P1;' line as its description, so
     * that header is kept as it was.
     */
    public final void addEntry(Sequence sequence) {
        this.addEntry(sequence.getDescription(), sequence.header, sequence.toString());
    }

    /**
     * Same as addEntry(Sequence), except that the secondary-structure string from
     * toStringSecondary is stored in place of the residues.
     */
    public final void addEntrySecondary(Sequence sequence) {
        this.addEntry(sequence.getDescription(), sequence.header, sequence.toStringSecondary());
    }

    /**
     * Adds a new entry to the PIR file.
     *
     * @param header text preceded by '&gt;P1;'
     * @param description any one-line text describing the sequence
     * @param seq a sequence coded in a form of a string
     */
    public final void addEntry(String header, String description, String seq) {
        // The description is stored as given. getEntryType later reads its leading method keyword,
        // and parseHeader needs at least five colon-separated fields in it.
        if (header.startsWith(">P1;")) {
            this.headers.add(header);
        } else {
            this.headers.add(">P1;" + header);
        }
        if (!seq.endsWith("*")) {
            this.sequences.add(seq + "*");
        } else {
            this.sequences.add(seq);
        }
        this.descriptions.add(description);
        entryCount++;
    }

    /**
     * Returns a number of entries in the current PIR file.
     *
     * @return entry count
     */
    public final int countEntries() {
        return entryCount;
    }

    /**
     * Creates an array of sequence objects from the current file.
     *
     * @return sequences
     */
    public final Sequence[] createSequences() {
        // Indices are 0-based here. Each Sequence gets its residues without the '*', the full
        // '>P1;' header line as its description, the metadata parsed from the description line,
        // and the header and source file name as extra keys.
        Sequence[] seqArray = new Sequence[entryCount];
        for (int i = 0; i < entryCount; i++) {
            seqArray[i] = new Sequence(getSequenceString(i));
            seqArray[i].setDescription(headers.get(i));
            seqArray[i].header.put(this.parseHeader(i));
            seqArray[i].header.put(Keywords.SEQUENCE_HEADER, headers.get(i));
            seqArray[i].header.put(Keywords.FILE_NAME, fileName);
        }
        return seqArray;
    }

    /**
     * Returns an amino acid sequence.
     *
     * @param index
     * @return a sequence
     */
    public final String getSequenceString(int index) {
        String sequence = sequences.get(index);
        // Stored sequences always end with '*', because load reads until one and addEntry appends
        // one, so dropping the last character removes exactly that terminator.
        return sequence.substring(0, sequence.length() - 1);
    }

    public final String getDescription(int index) {
        return descriptions.get(index);
    }

    public final EntryTypes getEntryType(int index) {
        // Matching is case-insensitive on the start of the description, and the specific structure
        // prefixes are tested before plain 'structure', which would otherwise catch them all.
        // Example: 'structureM:1abc:...' lowercases to 'structurem...' and gives STRUCTURE_M,
        // while anything unmatched, 'sequence' included, gives SEQUENCE.
        String description = descriptions.get(index).toLowerCase();

        if (description.startsWith("structurex") || description.startsWith("x-ray") || description.startsWith("xray")) {
            return EntryTypes.STRUCTURE_X;
        } else if (description.startsWith("structuren") || description.startsWith("nmr")) {
            return EntryTypes.STRUCTURE_N;
        } else if (description.startsWith("structurem") || description.startsWith("model")) {
            return EntryTypes.STRUCTURE_M;
        } else if (description.startsWith("structure")) {
            return EntryTypes.STRUCTURE;
        } else if (description.startsWith("secondary")) {
            return EntryTypes.SECONDARY;
        } else {
            return EntryTypes.SEQUENCE;
        }
    }

    public final String getHeader(int entry_index) {
        return headers.get(entry_index);
    }

    /**
     * Returns an alignment object made between two entries.
     *
     * @param query
     * @param target
     * @return an Alignment
     */
    public final Alignment createAlignment(int query, int target) {

        // Unlike the other accessors, query and target are 1-based here, so entry 1 is list index
        // 0.
        if (MODELLER_FORMAT) {
            // A start residue of "FIRST" gives residue 1; any other value must be an integer or
            // Integer.valueOf throws NumberFormatException.
            String startRes = this.parseHeader(query - 1).get(Keywords.START_RES);
            // Example: a START_RES of '12' gives offset 12, and 'FIRST' gives 1.
            int query_offset = 0;
            if (startRes.compareTo("FIRST") == 0) {
                query_offset = 1;
            } else {
                query_offset = Integer.valueOf(startRes);
            }

            startRes = this.parseHeader(target - 1).get(Keywords.START_RES);
            int subject_offset = 0;
            if (startRes.compareTo("FIRST") == 0) {
                subject_offset = 1;
            } else {
                subject_offset = Integer.valueOf(startRes);
            }

            // Both sequences lose their trailing '*' before alignment; their gap characters are
            // kept.
            String query_seq = sequences.get(query - 1);
            String subject_seq = sequences.get(target - 1);
            query_seq = query_seq.substring(0, query_seq.length() - 1);
            subject_seq = subject_seq.substring(0, subject_seq.length() - 1);

            return Alignment.fromFastaStrings(query_seq, query_offset, subject_seq, subject_offset);
        } else {

            // Without MODELLER_FORMAT the description lines are not parsed, so entries with a
            // non-numeric start field still align, and both are numbered from 1.
            int query_offset = 1;
            int subject_offset = 1;

            String query_seq = sequences.get(query - 1);
            String subject_seq = sequences.get(target - 1);
            query_seq = query_seq.substring(0, query_seq.length() - 1);
            subject_seq = subject_seq.substring(0, subject_seq.length() - 1);

            return Alignment.fromFastaStrings(query_seq, query_offset, subject_seq, subject_offset);
        }
    }

    /**
     * Creates a String array containing this PIR object.
     *
     * @return String array
     */
    public final String[] createPIRLines() {
        // Each element is the header, the description and the '*'-ended sequence joined by
        // newlines, with no trailing newline.
        String[] table = new String[entryCount];
        for (int i = 0; i < entryCount; i++) {
            table[i] = headers.get(i) + "\n" + descriptions.get(i) + "\n" + sequences.get(i);
        }
        return table;
    }

    /**
     * Writes the current file to the specified path.
     *
     * @param path
     */
    public final void write(String path) {
        PrintWriter writer;
        try {
            // A path that cannot be opened is only logged, so the caller gets neither an exception
            // nor a file.
            writer = new PrintWriter(new FileOutputStream(path));
            this.write(writer);
            writer.close();
        } catch (FileNotFoundException ex) {
            logger.severe("Can't write to a file: " + path);
        }
    }

    /**
     * Writes the current sequence to the given stream.
     *
     * @param writer
     */
    public final void write(PrintWriter writer) {
        // Writes the entries in stored order, three lines each; this method neither flushes nor
        // closes the writer, which is up to the caller.
        for (int i = 0; i < entryCount; i++) {
            // Writes the header
            writer.println(headers.get(i));
            // Writes the descriptor
            writer.println(descriptions.get(i));
            // Writes the sequence
            writer.println(sequences.get(i));
        }
    }

    /**
     * Parses the description line of the entry specified by entry_index
     *
     * @param entry_index
     */
    public final Metadata<Keywords> parseHeader(int entry_index) {
        // Splits on ':' after trimming. String.split drops trailing empty fields, and a
        // description with fewer than five fields throws ArrayIndexOutOfBoundsException. Field 5,
        // the end chain, is not read. Example: 'structureX:1he6:1:.:339:.:.' splits into 7 fields
        // and gives METHOD X-Ray, PDB_CODE 1he6, START_RES 1, CHAIN_CODE '.' and END_RES 339;
        // since the length is above 6, it also gives CLASSIFICATION '.'.
        String line = descriptions.get(entry_index);

        Metadata<Keywords> parsedData = new Metadata<Keywords>();
        String[] descr = line.trim().split(":");

        String current = descr[0];
        // PIR keywords and already translated method names map to the same value, so a description
        // built by addEntry parses back to its METHOD; an unknown keyword becomes NONE.
        parsedData.put(Keywords.METHOD, current.compareTo("structureX") == 0 ? new String("X-Ray")
                : current.compareTo("structureN") == 0 ? new String("NMR")
                : current.compareTo("X-Ray") == 0 ? new String("X-Ray")
                : current.compareTo("NMR") == 0 ? new String("NMR")
                : current.compareTo("structureM") == 0 ? new String("Theoretical model")
                : current.compareTo("Model") == 0 ? new String("Theoretical model")
                : current.compareTo("structure") == 0 ? new String("Other")
                : current.compareTo("sequence") == 0 ? new String("NONE")
                : new String("NONE"));
        current = descr[1];
        parsedData.put(Keywords.PDB_CODE, current);

        current = descr[2];
        parsedData.put(Keywords.START_RES, current);

        current = descr[3];
        parsedData.put(Keywords.CHAIN_CODE, current);

        current = descr[4];
        parsedData.put(Keywords.END_RES, current);

        // An optional field is read only while the split array is long enough, so empty trailing
        // fields leave their keys unset.
        if (descr.length > 6) {

            current = descr[6];
            parsedData.put(Keywords.CLASSIFICATION, current);
            if (descr.length > 7) {

                current = descr[7];
                parsedData.put(Keywords.ORGANISM, current);

                if (descr.length > 8) {

                    current = descr[8];
                    parsedData.put(Keywords.RESOLUTION, current);
                    if (descr.length > 9) {

                        current = descr[9];
                        parsedData.put(Keywords.R_VALUE, current);
                    }
                }
            }
        }
        return parsedData;
    }

    /**
     * Parses a two-entry example in which each sequence spans three lines and ends in '*', then
     * prints 2.
     */
    public static void main(String[] args) {
        StringReader reader = new StringReader(
                ">P1;Q93Z60_ARATH\n"
                + "sequence:Q93Z60_ARATH:1:_:118:_:.\n"
                + "----MASTALSSAIVSTSFLRRQQTPISLRSLPFANT-QSLFGLKS-STARGGRVTAMATYKVKFITPEGEQ\n"
                + "EVECEEDVYVLDAAEEAGLDLPYSCRAGSCSSCAGKVVSGSIDQSD------QSFLD-D-------------\n"
                + "---------------------*\n"
                + ">P1;PDB|1FER|_\n"
                + "structureX:1FER:1:.:105:.:.\n"
                + "----------------------------------------------------AFVVTDNCIKCKY---TDCV\n"
                + "EV-CPVDCFY----EGPNFLVIHPDECIDCALCEPECPAQAIFSEDEVPEDMQEFIQLNAELAEVWPNITEK\n"
                + "KDPLPDAEDWDGVKGKLQHLE*\n");
        PIR pir = new PIR(new BufferedReader(reader));
        System.out.println(pir.countEntries());
    }

    /* ==== Private code ==== */
    /**
     * Main data structures
     */
    private ArrayList<String> headers;
    /**
     * Parallel to headers and indexed by entry: description lines, and sequences joined from all
     * their lines that still end in '*'.
     */
    private ArrayList<String> descriptions;
    private ArrayList<String> sequences;
    /**
     * Matches the list sizes after addEntry and is the bound for every loop over the lists.
     */
    private int entryCount = 0;
    /**
     * Source path, or <UNKNOWN> for entries read from a reader or added by hand; it is copied into
     * each created Sequence.
     */
    private final String fileName;

    /**
     * Initializes internal structures.
     */
    private void initParams() {
        headers = new ArrayList<String>();
        descriptions = new ArrayList<String>();
        sequences = new ArrayList<String>();
    }

    /**
     * Loads the PIR data from the given reader.
     *
     * @param reader
     */
    private void load(BufferedReader reader) throws NoDataAcquiredException {
        // Reads entries one after another. Lines shorter than two characters, and any lines before
        // a '>P1;' header, are skipped. The line right after a header is always taken as the
        // description. Later lines are trimmed and joined with no separator until the joined text
        // ends with '*'.
        entryCount = 0;
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.length() < 2) {
                    continue;
                }
                if (line.startsWith(">P1;")) {
                    entryCount++;
                    headers.add(line);
                } else {
                    continue;
                }
                // Reads the description line
                if ((line = reader.readLine()) == null) {
                    logger.severe("Can't read a description line for PIR entry no. " + entryCount + "\n\tIs your PIR format correct?");
                    // A header with no description line stops loading, and entryCount drops back
                    // so that countEntries leaves out the incomplete entry.
                    entryCount--;
                    return;
                }
                descriptions.add(line);
                // Reads the sequence
                String sequence = "";
                do {
                    if ((line = reader.readLine()) == null) {
                        logger.severe("Can't read a sequence ended with * character for an entry no.  " + entryCount + "\n\tIs your PIR format correct?");
                        entryCount--;
                        return;
                    }
                    // Only a trimmed line that ends in '*' closes the sequence; a '*' inside a
                    // line does not.
                    sequence += line.trim();
                } while (!sequence.endsWith("*"));
                sequences.add(sequence);
            }
        } catch (IOException ex) {
            logger.severe("Can't read from a buffer");
            // Read errors turn into the unchecked NoDataAcquiredException.
            throw new NoDataAcquiredException("Can't read data from an input buffer");
        }
    }
    /**
     * A class-wide logger.
     */
    private static final Logger logger = Logger.getLogger(PIR.class.getCanonicalName());
}
