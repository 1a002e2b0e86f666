package jbcl.data.formats;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Logger;

import jbcl.data.dict.MonomersFactory;
import jbcl.data.types.AAResidue;
import jbcl.util.GZipAwareBufferedReader;
import jbcl.util.exceptions.NoDataAcquiredException;

/**
 * Reads a protein sequence in SEQ format: one-letter amino acid codes, on one or more lines.
 * Whitespace is skipped, as are lines starting with '>' or '#'.
 */
public class SEQ {

	/**
	 * @param fileName a plain or gzipped SEQ file
	 * @return the residues of the sequence, numbered from 1
	 * @throws NoDataAcquiredException when the file can't be read
	 */
	static public AAResidue[] createResiduesArray(String fileName) {
		ArrayList<AAResidue> residues = new ArrayList<AAResidue>();
		try (BufferedReader in = GZipAwareBufferedReader.getReader(fileName)) {
			String line;
			while ((line = in.readLine()) != null) {
				if (line.startsWith(">") || line.startsWith("#")) continue;
				for (char c : line.toCharArray())
					if (!Character.isWhitespace(c))
						residues.add(new AAResidue(residues.size() + 1, MonomersFactory.get(c)));
			}
		} catch (IOException e) {
			logger.severe("Can't read a sequence from " + fileName);
			throw new NoDataAcquiredException("Can't read a sequence from", fileName);
		}
		return residues.toArray(new AAResidue[residues.size()]);
	}

	private static final Logger logger = Logger.getLogger(SEQ.class.getCanonicalName());
}
