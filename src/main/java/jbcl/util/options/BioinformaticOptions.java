/*
 * Turns command-line option values into bioinformatics data: protein sequences, PDB structures and
 * chains, BLAST and PsiPred profiles, and a writer for PDB-formatted output. Each nested class is
 * an option type whose execute() reads its own value with readValue(), hands it to a format class
 * (PDB, FASTA, PIR, SEQ, BlastProfile, PsiPredSS2) and returns the parsed result. The PDB readers
 * first execute the InOptions sub-options listed in their leaves array (hydrogen atoms, model
 * handling, header parsing) before any PDB object is built; getLeafOptions exposes that array.
 * Those readers also write the static PDB.PROCESS_ALL_MODELS flag, so a later reader in the same
 * run sees the value left by an earlier one. All classes log through one shared logger.
 */
package jbcl.util.options;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import jbcl.data.formats.BlastProfile;
import jbcl.data.formats.FASTA;
import jbcl.data.formats.PDB;
import jbcl.data.formats.PIR;
import jbcl.data.formats.PsiPredSS2;
import jbcl.data.formats.SEQ;
import jbcl.data.types.Chain;
import jbcl.data.types.SecondaryProfile;
import jbcl.data.types.Sequence;
import jbcl.data.types.SequenceProfile;
import jbcl.data.types.Structure;
import jbcl.data.types.selectors.ResidueSelectorByIndex;
import jbcl.util.exceptions.NoDataAcquiredException;

public class BioinformaticOptions {

    /**
     * Package-private and empty: the outer class has no instance members and only groups the
     * static nested option types.
     */
    BioinformaticOptions() {
    }

    /* *************** *
     *   I N P U T S   *
     * *************** */

    /**
     * Reads a protein sequence from a String option.
     */
    public final static class SequenceFromString extends ExecutableOption<Sequence> {

        public SequenceFromString(String opt, String argname,
                String desc, String fmt) {
            super(opt, argname, desc, fmt);
        }

        public SequenceFromString(String opt, String argname,
                String desc, String fmt, String dflt) {
            super(opt, argname, desc, fmt, dflt);
        }

        @Override
        public final Sequence execute() {
            // No file is read here; the option text itself is wrapped as the residue sequence.
            return new Sequence(readValue());
        }
    }

    /**
     * Reads PDB protein structures. It reads one or more protein codes,
     * and then downloads (or reads from local directories) proteins that
     * have entries in provided PDB codes.
     */
    public static class ReadPDB extends ExecutableOption<Structure[]> {

        /**
         * Sub-options consulted by execute(): model handling, header parsing and hydrogen atoms
         * are applied first, while pdbCommaSeparated, onlinePdb, pdbSearchPath and
         * createBiologicalUnit decide how the codes are split, where they are read from and what
         * is returned.
         */
        protected OptionTreeLeaf[] leaves = new OptionTreeLeaf[]{
                    InOptions.useAllModels, InOptions.firstModelOnly,
                    InOptions.dontParsePdbHeader,
                    InOptions.pdbCommaSeparated, InOptions.onlinePdb,
                    InOptions.pdbSearchPath, InOptions.createBiologicalUnit,
                    InOptions.readHydrogenAtoms
                };

        public ReadPDB(String opt, String argname, String desc, String fmt) {
            super(opt, argname, desc, fmt);
        }

        public ReadPDB(String opt, String argname, String desc, String fmt, String dflt) {
            super(opt, argname, desc, fmt, dflt);
        }

        @Override
        public Structure[] execute() {
            // Holds the entry parsed for the current code; it is overwritten for each code and
            // each one is also appended to pdbEntries.
            PDB pdb = null;

            // These sub-options are executed before any PDB object is constructed below, so
            // whatever they set is already in place when the files are parsed.
            if (InOptions.readHydrogenAtoms.hasShownUp()) {
                InOptions.readHydrogenAtoms.execute();
            }
            // You can process all of the models, or only the first if you like
            if (InOptions.useAllModels.hasShownUp()) {
                InOptions.useAllModels.execute();
            } else {
                // Without useAllModels the static flag is cleared explicitly; because it is
                // static, it stays false for any PDB parsed later in the run, not just here.
                PDB.PROCESS_ALL_MODELS = false;
                bioinformaticsLogger.info("All-model processing is switched off by default.");
            }
            // The && short-circuits, so execute() runs only when the option appeared, and the
            // message is logged only when it returns true.
            if (InOptions.firstModelOnly.hasShownUp() && InOptions.firstModelOnly.execute()) {
                bioinformaticsLogger.info("All-model processing is deliberately switched OFF.");
            }
            if (InOptions.dontParsePdbHeader.hasShownUp() && InOptions.dontParsePdbHeader.execute()) {
                bioinformaticsLogger.info("Parsing PDB header is deliberately switched OFF.");
            }
            String pdbCodes = readValue();
            String[] pdbs = null;
            LinkedList<Structure> pdbStructures = new LinkedList<Structure>();
            LinkedList<PDB> pdbEntries = new LinkedList<PDB>();

            // With the comma option the value "2gb1,1ubq" becomes two codes; without it the whole
            // string, commas included, is treated as one code.
            if (InOptions.pdbCommaSeparated.hasShownUp()) {
                pdbs = pdbCodes.split(",");
            } else {
                pdbs = new String[1];
                pdbs[0] = pdbCodes;
            }

            // PDB released file or online one?
            boolean inputIsFromOnline = false;
            if (InOptions.onlinePdb.hasShownUp()) {
                inputIsFromOnline = true;
            }


            // Online mode accepts only four-character codes; the code is lowercased to build the
            // download address, so "2GB1" and "2gb1" fetch the same file.
            if (inputIsFromOnline) {
                for (String pdbcode : pdbs) {
                    if (pdbcode.length() == 4) {
                        bioinformaticsLogger.info("Downloading " + pdbcode.toLowerCase() + ",pdb from http://www.rcsb.org website");
                        pdb = new PDB("http://www.rcsb.org/pdb/files/" + pdbcode.toLowerCase() + ".pdb.gz");
                        bioinformaticsLogger.fine((pdb.countModels()) + " proteins acquired online from " + pdbcode + " PDB input");
                        for (Structure st : pdb.getStructuresArray())
                            pdbStructures.add(st);
                    } else {
                        // A code of any other length, e.g. the five-character "2gb1A", aborts the
                        // whole read with NoDataAcquiredException, discarding structures already
                        // downloaded for earlier codes.
                        bioinformaticsLogger.severe(pdbcode + " doesn't look like a valid PDB code.\n" + "\tTry e.g -ip=2gb1 or -ip=2GB1");
                        throw new NoDataAcquiredException(
                                pdbcode + " doesn't look like a valid PDB code.\n" + "\tTry e.g -ip=2gb1 or -ip=2GB1");
                    }
                    // Entries are kept alongside their structures so the biological-unit step
                    // below can work on whole PDB entries.
                    pdbEntries.add(pdb);
                }
            } else {
                // An empty path means no local database was given; every code then falls through
                // to the last branch and is opened directly as a file name.
                String dbPath = "";
                if (InOptions.pdbSearchPath.hasShownUp())
                    dbPath = InOptions.pdbSearchPath.readValue();
                for (String pdbcode : pdbs) {

                    // Four characters with a database path: findPDB looks the code up inside
                    // dbPath and all its structures are kept.
                    if (!dbPath.equals("") && pdbcode.length() == 4) {
                        // A local PDB database is available
                        pdb = PDB.findPDB(pdbcode, dbPath);
                        for (Structure st : pdb.getStructuresArray())
                            pdbStructures.add(st);
                    } else if (!dbPath.equals("") && pdbcode.length() == 5) {
                        // Again a PDB database, but this time the user asked for a specific chain only
                        pdb = PDB.findPDB(pdbcode.substring(0, 4), dbPath, pdbcode.charAt(4));
                        for (Structure st : pdb.getStructuresArray())
                            pdbStructures.add(st);
                    } else {
                        // Any other length, or no search path at all, passes the value straight to
                        // the PDB constructor, so a value such as "model.pdb" is read as a file.
                        pdb = new PDB(pdbcode);
                        for (Structure st : pdb.getStructuresArray())
                            pdbStructures.add(st);
                        bioinformaticsLogger.info(pdb.countModels() + " proteins acquired from " + pdbcode
                                + " local PDB file");
                    }
                    pdbEntries.add(pdb);
                }
            }
            // Biological units are built from every PDB entry read in the loops above, in the
            // order of the codes; they are returned instead of the structures in pdbStructures.
            if (InOptions.createBiologicalUnit.hasShownUp()) {
                LinkedList<Structure> bioUnits = new LinkedList<Structure>();
                // One set of biological units is built per model index, from 0 to countModels() -
                // 1, and each set is flattened into the result list.
                for (PDB entry : pdbEntries)
                    for (int i = 0; i < entry.countModels(); i++)
                        for (Structure t : entry.createBiologicalUnit(i))
                            bioUnits.add(t);
                return bioUnits.toArray(new Structure[bioUnits.size()]);
            } else
                return pdbStructures.toArray(new Structure[pdbStructures.size()]);
        }

        @Override
        public final OptionTreeLeaf[] getLeafOptions() {
            // The same array instance is returned on every call, so callers share it.
            return leaves;
        }

    }


    /**
     * Reads a file containing a list of PDB files.
     */
    public static class ReadPDBFileList extends InOptions.ReadFileList {

        public ReadPDBFileList(String opt, String argname, String desc, String fmt) {
            super(opt, argname, desc, fmt);
        }

        public ReadPDBFileList(String opt, String argname, String desc, String fmt, String dflt) {
            super(opt, argname, desc, fmt, dflt);
        }

        /**
         * Returns exactly what ReadFileList.execute() returns; this override only applies the PDB
         * sub-options before the list is read, so the files later parsed from it use those
         * settings.
         */
        @Override
        public File[] execute() {
            // Unlike ReadPDB, the result of executing the header option is not checked here, so
            // nothing is logged for it.
            if (InOptions.dontParsePdbHeader.hasShownUp()) {
                InOptions.dontParsePdbHeader.execute();
            }
            if (InOptions.readHydrogenAtoms.hasShownUp()) {
                InOptions.readHydrogenAtoms.execute();
            }

            // You can process all of the models, or only the first if you like
            if (InOptions.useAllModels.hasShownUp()) {
                InOptions.useAllModels.execute();
                bioinformaticsLogger.info("All-model processing is switched ON.");
            } else {
                // Same static-flag reset as in ReadPDB; it affects every PDB parsed afterwards in
                // the run.
                PDB.PROCESS_ALL_MODELS = false;
                bioinformaticsLogger.info("All-model processing is switched off.");
            }
            if (InOptions.firstModelOnly.hasShownUp() && InOptions.firstModelOnly.execute()) {
                bioinformaticsLogger.info("All-model processing is deliberately switched OFF.");
            }
            return super.execute();
        }

        @Override
        public final OptionTreeLeaf[] getLeafOptions() {
            return leaves;
        }

        /**
         * Declared after the methods, but as an instance field initializer it is still assigned
         * during construction, before getLeafOptions can be called.
         */
        protected OptionTreeLeaf[] leaves = new OptionTreeLeaf[]{
                    InOptions.useAllModels, InOptions.firstModelOnly,
                    InOptions.dontParsePdbHeader, InOptions.pdbSearchPath,
                    InOptions.readHydrogenAtoms
                };
    }

    /**
     * Reads a directory of PDB files. It reads all of the files in
     * a given folder that match the file name mask and the structures.
     *
     * @see InOptions#pdbFileMask
     */
    public static class ReadPDBDirectory extends ExecutableOption<Structure[]> {

        /**
         * Sub-options consulted by execute(); pdbFileMask supplies the pattern that file names in
         * the directory must match.
         */
        protected OptionTreeLeaf[] leaves = new OptionTreeLeaf[]{
                    InOptions.useAllModels, InOptions.firstModelOnly,
                    InOptions.dontParsePdbHeader, InOptions.createBiologicalUnit,
                    InOptions.pdbFileMask, InOptions.readHydrogenAtoms
                };

        public ReadPDBDirectory(String opt, String argname, String desc, String fmt) {
            super(opt, argname, desc, fmt);
        }

        public ReadPDBDirectory(String opt, String argname, String desc, String fmt, String dflt) {
            super(opt, argname, desc, fmt, dflt);
        }

        @Override
        public Structure[] execute() {
            if (InOptions.readHydrogenAtoms.hasShownUp()) {
                InOptions.readHydrogenAtoms.execute();
            }
            if (InOptions.dontParsePdbHeader.hasShownUp()) {
                InOptions.dontParsePdbHeader.execute();
            }
            // The mask is executed whether or not the option appeared, and its result is
            // dereferenced below, so it must yield a non-null Pattern in both cases.
            Pattern filemask = InOptions.pdbFileMask.execute();

            // Do we have to process all the models from protein trajectory?
            if (InOptions.useAllModels.hasShownUp()) {
                InOptions.useAllModels.execute();
                bioinformaticsLogger.info("All-model processing is switched ON.");
            } else {
                PDB.PROCESS_ALL_MODELS = false;
                bioinformaticsLogger.info("All-model processing is switched off.");
            }
            if (InOptions.firstModelOnly.hasShownUp() && InOptions.firstModelOnly.execute()) {
                bioinformaticsLogger.info("All-model processing is deliberately switched OFF.");
            }
            PDB pdb = null;
            File[] allFiles;
            String inputDirectory = readValue();
            // The value must name an existing directory. File.listFiles returns null when it does
            // not, which is reported as no data.
            allFiles = new File(inputDirectory).listFiles();
            // listFiles returns null when the path is not a readable directory, and that case is
            // reported as no data.
            if (allFiles == null)
                throw new NoDataAcquiredException("Can't list the files of a directory:", inputDirectory);
            bioinformaticsLogger.info("Looking for PDB files in: " + inputDirectory);
            // Patterns of one character or fewer are not logged.
            if (filemask.pattern().length() > 1)
                bioinformaticsLogger.fine("File name mask as Java String: " + filemask.pattern());

            LinkedList<Structure> pdbStructures = new LinkedList<Structure>();

            for (File f : allFiles) {
                // matches() requires the whole file name to fit, e.g. mask ".*\\.pdb" accepts
                // "1abc.pdb" but rejects "1abc.pdb.gz"; files that do not fit are only logged at
                // fine level.
                if (filemask.matcher(f.getName()).matches()) {
                    try {
                        pdb = new PDB(f.getCanonicalPath());
                    } catch (IOException e) {
                        bioinformaticsLogger.severe("Can't create an absolute path for an input file: "
                                + f.getName());
                    }

                    // Biological units are built per model, and a failure in one model is logged
                    // and skipped so the remaining models and files are still read.
                    if (InOptions.createBiologicalUnit.hasShownUp()) {
                        for (int i = 0; i < pdb.countModels(); i++) {
                            try {
                                for (Structure t : pdb.createBiologicalUnit(i))
                                    pdbStructures.add(t);
                            } catch (NoDataAcquiredException e) {
                                bioinformaticsLogger.severe("Can't parse a structure, skipped at least one entry from: "
                                        + f.getName());
                            }
                        }
                    } else {
                        // A parse failure in one file is logged and the loop moves on, so the
                        // result can be partial rather than failing as a whole.
                        try {
                            for (Structure st : pdb.getStructuresArray())
                                pdbStructures.add(st);
                        } catch (NoDataAcquiredException e) {
                            bioinformaticsLogger.severe("Can't parse a structure, skipped at least one entry from: "
                                    + f.getName());
                        }
                    }
                } else {
                    bioinformaticsLogger.fine("Skipping file: " + f.getName() + " since it does not fit to the mask expression.");
                }
            }
            // The array holds structures from all matching files in the order listFiles returned
            // them, which File does not guarantee to be sorted.
            return pdbStructures.toArray(new Structure[pdbStructures.size()]);
        }

        @Override
        public final OptionTreeLeaf[] getLeafOptions() {
            return leaves;
        }

    }


    /**
     * Reads PDB protein chains. It reads a file listing protein chains and
     * downloads (or reads from local directories) them to PDB instances.
     * </p>
     * Each entry is exactly five characters: a four-character PDB code followed by
     * a chain ID. Entries are separated by whitespace, one or more per line, e.g.
     * <p/>
     * <pre>
     * $ cat pdb.list
     * 1dhdA
     * 1cdnA
     * 2mdfA 2mdfC
     * </pre>
     * would cause the code to parse four Chains.
     */
    public static class ReadPDBChains extends ExecutableOption<Chain[]> {

        /**
         * Sub-options consulted by execute(); pdbSearchPath and onlinePdb select where the listed
         * chains are read from.
         */
        protected OptionTreeLeaf[] leaves = new OptionTreeLeaf[]{
                    InOptions.useAllModels, InOptions.firstModelOnly,
                    InOptions.dontParsePdbHeader, InOptions.pdbSearchPath,
                    InOptions.readHydrogenAtoms, InOptions.onlinePdb
                };

        public ReadPDBChains(String opt, String argname, String desc, String fmt) {
            super(opt, argname, desc, fmt);
        }

        public ReadPDBChains(String opt, String argname, String desc, String fmt, String dflt) {
            super(opt, argname, desc, fmt, dflt);
        }

        /**
         * Reads the listed protein chains
         */
        @Override
        public Chain[] execute() {
            PDB pdb = null;

            if (InOptions.readHydrogenAtoms.hasShownUp()) {
                InOptions.readHydrogenAtoms.execute();
            }
            // You can process all of the models, or only the first if you like
            if (InOptions.useAllModels.hasShownUp()) {
                InOptions.useAllModels.execute();
            } else {
                PDB.PROCESS_ALL_MODELS = false;
                bioinformaticsLogger.info("All-model processing is switched off by default.");
            }
            if (InOptions.firstModelOnly.hasShownUp() && InOptions.firstModelOnly.execute()) {
                bioinformaticsLogger.info("All-model processing is deliberately switched OFF.");
            }
            if (InOptions.dontParsePdbHeader.hasShownUp() && InOptions.dontParsePdbHeader.execute()) {
                bioinformaticsLogger.info("Parsing PDB header is deliberately switched OFF.");
            }
            // The option value is the path of the list file, not a PDB code.
            String pdbListFile = readValue();
            String pdbCodes = null;
            LinkedList<String> chainCodes = new LinkedList<String>();
            try {
                BufferedReader codesRdr = new BufferedReader(new FileReader(readValue()));
                bioinformaticsLogger.info("Reading PDB codes from " + pdbListFile);
                while ((pdbCodes = codesRdr.readLine()) != null) {
                    // Each line is trimmed and split on runs of whitespace, so "2mdfA 2mdfC" gives
                    // two codes; a blank line yields one empty string, which fails the length
                    // check and is only warned about.
                    String[] splitCodes = pdbCodes.trim().split("\\s+");
                    for (String code : splitCodes) {
                        if (code.length() != 5) {
                            bioinformaticsLogger.warning(code + " doesn't look like a valid PDB code with chain ID. "
                                    + "Exactly five characters expected.");
                        } else {
                            chainCodes.add(code);
                        }
                    }
                }
            } catch (Exception e) {
                bioinformaticsLogger.severe("Can't read anything from " + pdbListFile);
                return new Chain[0];
            }
            // PDB released file or online one?
            boolean inputIsFromOnline = false;

            if (InOptions.onlinePdb.hasShownUp())
                inputIsFromOnline = true;

            // The list of proteins to return
            LinkedList<Chain> pdbChains = new LinkedList<Chain>();

            // A single-element array reused for every code; its one slot is overwritten with the
            // current chain ID before the selector is built.
            char[] chainID = {'A'};
            // We need PDBs only with certain chains so we have to use a selector.
            if (inputIsFromOnline) {
                for (String pdbcode : chainCodes) {
                    // The code is split into a lowercase protein code and an uppercase chain ID,
                    // e.g. "1dhda" gives protein "1dhd" and chain 'A'.
                    String protein = pdbcode.substring(0, 4).toLowerCase();
                    char pdbChainCode = Character.toUpperCase(pdbcode.charAt(4));
                    bioinformaticsLogger.info("Downloading " + protein + ",pdb from http://www.rcsb.org website");
                    pdb = new PDB("http://www.rcsb.org/pdb/files/" + protein + ".pdb.gz");
                    bioinformaticsLogger.fine((pdb.countModels()) + " proteins acquired online from "
                            + pdbcode + " PDB input");
                    // One chain is taken from every structure of the entry, so an entry parsed
                    // with several models contributes several chains.
                    for (Structure st : pdb.getStructuresArray())
                        pdbChains.add(st.getChain(pdbChainCode));
                }

            } else {
                // The default is the current directory rather than an empty string, so local
                // reading always goes through findPDB.
                String dbPath = "./";
                if (InOptions.pdbSearchPath.hasShownUp())
                    dbPath = InOptions.pdbSearchPath.readValue();
                for (String pdbcode : chainCodes) {
                    String protein = pdbcode.substring(0, 4).toLowerCase();
                    chainID[0] = Character.toUpperCase(pdbcode.charAt(4));
                    ResidueSelectorByIndex selector;
                    // A new selector is built per code from the current chainID and is applied to
                    // each structure with keepChains before the chain is taken.
                    selector = new ResidueSelectorByIndex(chainID, null);
                    for (Structure st : PDB.findPDB(protein, dbPath).getStructuresArray()) {
                        selector.keepChains(st);
                        pdbChains.add(st.getChain(chainID[0]));
                    }
                }
            }
            bioinformaticsLogger.info("Loaded " + pdbChains.size() + " protein chains");
            // Passing a zero-length array lets toArray allocate an array of the exact size.
            return pdbChains.toArray(new Chain[0]);
        }

        @Override
        public final OptionTreeLeaf[] getLeafOptions() {
            return leaves;
        }

    }

    /**
     * Reads FASTA format
     *
     * @see FASTA
     */
    public final static class ReadFasta extends ExecutableOption<Sequence[]> {

        public ReadFasta(String id, String argname, String desc, String format,
                String dflt) {
            super(id, argname, desc, format, dflt);
        }

        @Override
        public final Sequence[] execute() throws NoDataAcquiredException {
            try {
                Sequence[] seqs = FASTA.createSequences(readValue());
                bioinformaticsLogger.info(seqs.length + " sequences obtained from " + readValue() + " file");
                return seqs;
            } catch (IOException e) {
                bioinformaticsLogger.fine("Can't read FASTA - formated data from: " + readValue() +
                        "\n\tCheck if the file really exists and contains FASTA data ");
                throw new NoDataAcquiredException(
                        "Can't read FASTA - formated data from: " + readValue() +
                                "\n\tCheck if the file really exists and contains FASTA data ", readValue());
            }
        }
    }

    /**
     * Reads checkpoint file from a BLAST search
     *
     * @see BlastProfile#readBlastCheckpoint(String)
     */
    public final static class ReadBlastCheckpoint extends ExecutableOption<SequenceProfile> {

        public ReadBlastCheckpoint(String id, String argname, String desc,
                String fmt, String dflt) {
            super(id, argname, desc, fmt, dflt);
        }

        @Override
        public final SequenceProfile execute() throws NoDataAcquiredException {
            try {
                bioinformaticsLogger.info("Reading BLAST checkpoint from " + readValue() + " file");
                // The option value is the checkpoint file name; an IOException from the parser is
                // rethrown as NoDataAcquiredException.
                return BlastProfile.readBlastCheckpoint(readValue());
            } catch (IOException e) {
                bioinformaticsLogger.severe("The input file: " + readValue() +
                        " cannot be open for reading!");
                throw new NoDataAcquiredException("Can't read from a file: " + readValue());
            }
        }
    }

    /**
     * Reads a secondary structure profile in PsiPred's SS2 format
     *
     * @see PsiPredSS2
     */
    public final static class ReadPsiPredSS2 extends ExecutableOption<SecondaryProfile> {

        public ReadPsiPredSS2(String id, String argname, String desc,
                String fmt, String dflt) {
            super(id, argname, desc, fmt, dflt);
        }

        @Override
        public final SecondaryProfile execute() throws NoDataAcquiredException {
            try {
                bioinformaticsLogger.info("Reading PsiPred's SS2 profile from " + readValue() + " file");
                // The SS2 file is parsed first and then converted into a SecondaryProfile; an
                // IOException from either step becomes NoDataAcquiredException.
                return new PsiPredSS2(readValue()).createSecondaryProfile();
            } catch (IOException e) {
                bioinformaticsLogger.severe("The input file: " + readValue() +
                        " cannot be open for reading!");
                throw new NoDataAcquiredException("Can't read from a file: " + readValue());
            }
        }
    }

    /**
     * Reads a BLAST sequence profile
     *
     * @see BlastProfile#readBlastProfile(String)
     */
    public final static class ReadBlastProfile extends ExecutableOption<SequenceProfile> {

        public ReadBlastProfile(String id, String argname, String desc,
                String fmt, String dflt) {
            super(id, argname, desc, fmt, dflt);
        }

        @Override
        public final SequenceProfile execute() throws NoDataAcquiredException {
            try {
                bioinformaticsLogger.info("Reading BLAST profile from " + readValue() + " file");
                // The option value is the profile file name; read failures are logged as severe
                // and rethrown as NoDataAcquiredException.
                return BlastProfile.readBlastProfile(readValue());
            } catch (IOException e) {
                bioinformaticsLogger.severe("The input file: " + readValue() +
                        " cannot be open for reading!");
                throw new NoDataAcquiredException("Can't read from a file: " + readValue());
            }
        }
    }


    /**
     * Reads protein Sequence in SEQ format
     *
     * @see SEQ
     */
    public final static class ReadSEQ extends ExecutableOption<Sequence> {

        public ReadSEQ(String id, String argname, String desc, String fmt, String dflt) {
            super(id, argname, desc, fmt, dflt);
        }

        @Override
        public final Sequence execute() throws NoDataAcquiredException {
            bioinformaticsLogger.info("Reading a sequence from " + readValue() + " file");
            // There is no try block here, so any exception from SEQ parsing reaches the caller
            // unchanged.
            return new Sequence(SEQ.createResiduesArray(readValue()));
        }
    }

    /**
     * Reads protein sequences in PIR format
     *
     * @see PIR
     */
    public final static class ReadPIR extends ExecutableOption<Sequence[]> {

        public ReadPIR(String id, String argname, String desc, String fmt, String dflt) {
            super(id, argname, desc, fmt, dflt);
        }

        @Override
        public final Sequence[] execute() throws NoDataAcquiredException {
            // The option value is the PIR file name; the entry count is logged before the entries
            // are turned into Sequence objects.
            PIR pir = new PIR(readValue());
            bioinformaticsLogger.info(pir.countEntries() + " sequences obtained from " + readValue() + " file");
            return pir.createSequences();
        }
    }

    /* ***************** *
     *   O U T P U T S   *
     * ***************** */

    /**
     * Creates a PDB resource as an OutputStream
     * </p>
     * The program will create a PrintWriter pointing either to std - out or a java file
     * whose name is provided by the user. Two main usage patterns are possible:
     * <ul>
     * <li> " -pdbo=stdout"
     * <li> " -pdbo=< file name>"
     * </ul>
     */
    public final static class PDBOutputStream extends ExecutableOption<PrintWriter> {

        public PDBOutputStream(String id, String desc, String fmt) {
            super(id, "< file name>", desc, fmt);
        }

        public PDBOutputStream(String id, String desc, String fmt, String dflt) {
            super(id, "< file name>", desc, fmt, dflt);
        }

        @Override
        public final PrintWriter execute() {
            String pdbOutFName;
            // The value is read once, inside the condition: "-pdbo=stdout" or an empty value
            // selects the console, while "-pdbo=out.pdb" falls through and creates out.pdb.
            if ("stdout".equals(pdbOutFName = readValue()) || pdbOutFName.length() == 0) { // No file fname has been specified, std out needed
                bioinformaticsLogger.info("PDB-formatted data will be printed on stdout");
                // Autoflush is on, so each println reaches standard output at once; the writer is
                // then wrapped by PDB.createPrintWriter.
                return PDB.createPrintWriter(new PrintWriter(System.out, true));
            }
            // Else we've got to create a real file on disk
            bioinformaticsLogger.info("Preparing output file: " + pdbOutFName + " in PDB format");
            // Any other value is taken as the name of the file PDB.createPrintWriter writes to.
            return PDB.createPrintWriter(pdbOutFName);
        }
    }

    /**
     * One logger shared by every nested class, named after the outer class; it is used only from
     * execute() methods, so declaring it last does not affect its initialization.
     */
    private final static Logger bioinformaticsLogger =
            Logger.getLogger(BioinformaticOptions.class.getCanonicalName());

}
