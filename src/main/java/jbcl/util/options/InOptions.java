/*
 * Holds shared static option objects that callers look up after OptionTreeLeaf.parse has filled in
 * their values, then run execute on the executable ones. The four boolean PDB options work by
 * setting static flags on PDB, so running one changes every later PDB read in the process.
 * useAllModels and firstModelOnly write the same flag, so whichever runs last wins. The other
 * executable options turn the option's value, or its default when it is absent, into a Pattern, a
 * Boolean, a Double or an array of files. ReadFileList logs a failure to read its list and throws
 * NoDataAcquiredException.
 */
package jbcl.util.options;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import jbcl.data.formats.PDB;
import jbcl.util.StringUtils;
import jbcl.util.exceptions.NoDataAcquiredException;

/**
 * Input options shared by programs and by the readers of {@link BioinformaticOptions}.
 */
public class InOptions {

    /**
     * Package-private, so code outside the package cannot create instances; every member is static
     * and used through the class.
     */
    InOptions() {
    }

    /**
     * Processes all the models of a PDB file.
     */
    public final static ExecutableOption<Boolean> useAllModels = new ExecutableOption<Boolean>("allmodels", "",
            "process all the models of a PDB file", "") {
        @Override
        public Boolean execute() {
            // This is a process-wide static flag, so it affects every PDB read after this call,
            // not only one file; the returned true carries no other information.
            PDB.PROCESS_ALL_MODELS = true;
            return true;
        }
    };

    /**
     * Processes only the first model of a PDB file.
     */
    public final static ExecutableOption<Boolean> firstModelOnly = new ExecutableOption<Boolean>("firstmodel", "",
            "process only the first model of a PDB file", "") {
        @Override
        public Boolean execute() {
            // Clears the same flag that useAllModels sets, so if both options are executed, the
            // one executed last decides.
            PDB.PROCESS_ALL_MODELS = false;
            return true;
        }
    };

    /**
     * Reads PDB files without parsing their headers.
     */
    public final static ExecutableOption<Boolean> dontParsePdbHeader = new ExecutableOption<Boolean>("noheader", "",
            "don't parse PDB headers", "") {
        @Override
        public Boolean execute() {
            // Also a static flag, so it stays off for every later PDB read until other code sets
            // it back.
            PDB.PARSE_HEADER = false;
            return true;
        }
    };

    /**
     * Reads hydrogen atoms from PDB files.
     */
    public final static ExecutableOption<Boolean> readHydrogenAtoms = new ExecutableOption<Boolean>("hydrogens", "",
            "read hydrogen atoms from PDB files", "") {
        @Override
        public Boolean execute() {
            PDB.READ_HYDROGENS = true;
            return true;
        }
    };

    /**
     * Plain leaves have no execute; callers test them with hasShownUp or take their value with
     * readValue.
     */
    public final static OptionTreeLeaf pdbCommaSeparated = new OptionTreeLeaf("comma", "",
            "PDB codes are separated by commas", "");

    public final static OptionTreeLeaf onlinePdb = new OptionTreeLeaf("online", "",
            "download PDB files from www.rcsb.org", "");

    /**
     * There is no default, so readValue gives null when -pdbpath is absent and the directory name
     * when -pdbpath=dir is given.
     */
    public final static OptionTreeLeaf pdbSearchPath = new OptionTreeLeaf("pdbpath", "directory",
            "local directory of PDB files", "%s");

    public final static OptionTreeLeaf createBiologicalUnit = new OptionTreeLeaf("bioUnit", "",
            "create biological units", "");

    /**
     * The mask PDB file names must match, as a regular expression; every file by default.
     */
    public final static ExecutableOption<Pattern> pdbFileMask = new ExecutableOption<Pattern>("mask", "regex",
            "file name mask of PDB files", "%s", ".*") {
        @Override
        public Pattern execute() {
            // When the option is absent, the default ".*" compiles to a pattern that matches every
            // name; a malformed regex on the command line makes Pattern.compile throw
            // PatternSyntaxException.
            return Pattern.compile(readValue());
        }
    };

    public final static OptionTreeLeaf openTraInputI = new OptionTreeLeaf("itra", "file name",
            "integer trajectory file", "%s");

    /**
     * True (the default) when each frame of a trajectory starts and ends with a dummy point to be dropped.
     */
    public final static ExecutableOption<Boolean> dropDummies = new ExecutableOption<Boolean>("dummies", "true|false",
            "drop the dummy points of trajectory frames", "%b", "true") {
        @Override
        public Boolean execute() {
            // Only the exact string "false" turns dropping off; "FALSE", "no" or a bare -dummies
            // (value "") all give true, because equals is case-sensitive.
            return !"false".equals(readValue());
        }
    };

    public final static ExecutableOption<Double> traScaleFactor = new ExecutableOption<Double>("trascale", "factor",
            "scale of trajectory coordinates", "%f", "1.0") {
        @Override
        public Double execute() {
            // An absent option gives 1.0 from the default "1.0"; a bare -trascale gives "", which
            // makes parseDouble throw NumberFormatException.
            return Double.parseDouble(readValue());
        }
    };

    /**
     * Reads a file listing file names, separated by whitespace.
     */
    public static class ReadFileList extends ExecutableOption<File[]> {

        public ReadFileList(String opt, String argname, String desc, String fmt) {
            super(opt, argname, desc, fmt);
        }

        public ReadFileList(String opt, String argname, String desc, String fmt, String dflt) {
            super(opt, argname, desc, fmt, dflt);
        }

        @Override
        public File[] execute() throws NoDataAcquiredException {
            // Names are kept in file order and duplicates are kept as well.
            LinkedList<File> files = new LinkedList<File>();
            try {
                // The option's value is the path of the list file, not a data file.
                BufferedReader in = new BufferedReader(new FileReader(readValue()));
                String line;
                // Each line is trimmed before the split so leading blanks don't give an empty
                // first token, and the length check drops any empty token left over; for example,
                // the line "  a.pdb  b.pdb" gives two files and a blank line gives none.
                while ((line = in.readLine()) != null)
                    for (String name : StringUtils.whiteSpaceSplitter.split(line.trim()))
                        if (name.length() > 0)
                            files.add(new File(name));
                in.close();
            } catch (IOException e) {
                logger.severe("The input file: " + readValue() + " cannot be open for reading!");
                // Any IOException, including a missing file, is logged and then rethrown as the
                // unchecked NoDataAcquiredException, so callers don't have to catch IOException.
                throw new NoDataAcquiredException("Can't read from a file: " + readValue());
            }
            // A list file that exists but is empty gives an empty array, not an exception.
            return files.toArray(new File[files.size()]);
        }
    }

    private final static Logger logger = Logger.getLogger(InOptions.class.getCanonicalName());
}
