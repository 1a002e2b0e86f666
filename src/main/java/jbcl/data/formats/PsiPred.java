/*
 * Reads a PSIPRED horizontal prediction file into a Sequence. Lines whose first token is 'AA:' add
 * their second token to the residue string, and lines whose first token is 'Pred:' add theirs to
 * the secondary-structure string. Blank lines, '#' lines and all other lines are ignored. The two
 * strings must end up the same length, or NoDataAcquiredException is thrown; an IOException from
 * opening or reading is logged and rethrown.
 */
package jbcl.data.formats;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.logging.Logger;

import jbcl.data.types.Sequence;
import jbcl.util.exceptions.NoDataAcquiredException;

public class PsiPred {

    public static Sequence createSequence(String fileName) throws IOException, NoDataAcquiredException {
        String secondary = "";
        String sequence = "";
        try {
            BufferedReader fileReader = new BufferedReader(new FileReader(new File(fileName)));
            String line;
            while ((line = fileReader.readLine()) != null) {
                if (line.length() == 0) {
                    continue;
                } else if (line.charAt(0) == '#') {
                    continue;
                }
                line = line.trim();
                String[] parts = line.split("\\s+");
                if (parts.length == 0) {
                    continue;
                } else {
                    if (parts[0].compareTo("Pred:") == 0) {
                        secondary += parts[1];
                    }
                    if (parts[0].compareTo("AA:") == 0) {
                        sequence += parts[1];
                    }
                }
            }
            fileReader.close();
        } catch (IOException ex) {
            logger.severe("Can't find file " + fileName);
            throw ex;
        }
        // Example: three 'AA:' lines of 60 residues and three 'Pred:' lines of 60 states give 180
        // of each; a missing 'Pred:' line makes the lengths differ.
        if (secondary.length() != sequence.length()) {
            logger.severe("Bad file format in " + fileName + "\n\tNull value returned");
            throw new NoDataAcquiredException("Bad file format in " + fileName
                    + "\n\tThe length of secondary structure string differs "
                    + "from the length of a sequence", fileName);
        }
        return new Sequence(sequence, secondary);
    }
    /**
     * A class-wide logger.
     */
    private static final Logger logger = Logger.getLogger(PsiPred.class.getCanonicalName());
}
