package jbcl.data.formats;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Locale;
import java.util.logging.Logger;

import jbcl.data.dict.Monomer;
import jbcl.data.dict.MonomersFactory;
import jbcl.data.types.SequenceProfile;
import jbcl.util.StringUtils;

/**
 * Reads/Writes amino acid profiles in the text files like this one:
 * 
 * <pre>
 * 65
 * #            A       R       N       D       C       E       Q       G       H       I       L       K       M       F       P       S       T       W       Y       V
 * M 0.0020 0.0010 0.0018 0.0118 0.0060 0.0177 0.0481 0.0110 0.0114 0.0135 0.8861 0.0065 0.0164 0.0078 0.0076 0.0026 0.0018 0.0001 0.0083 0.0083
 * K 0.0047 0.0007 0.0049 0.0084 0.0131 0.0078 0.0084 0.0135 0.0268 0.0040 0.0084 0.8442 0.0406 0.0180 0.0064 0.0123 0.0269 0.0029 0.0141 0.0053
 * S 0.0041 0.0005 0.0045 0.0084 0.0013 0.0090 0.0135 0.0077 0.0024 0.0031 0.0080 0.0076 0.0037 0.0110 0.0115 0.9002 0.0059 0.0006 0.0092 0.0036
 * I 0.0056 0.0002 0.0134 0.0084 0.0017 0.0037 0.0038 0.0016 0.0032 0.6680 0.3005 0.0034 0.0038 0.0027 0.0014 0.0065 0.0148 0.0017 0.0027 0.0692
 * R 0.0284 0.7795 0.0157 0.0091 0.0143 0.0056 0.0055 0.0105 0.0290 0.0034 0.0095 0.0738 0.0080 0.0150 0.0069 0.0107 0.0047 0.0012 0.0033 0.0033
 * W 0.0029 0.0071 0.0022 0.0084 0.0232 0.0010 0.0714 0.0479 0.0502 0.0022 0.0148 0.0064 0.0015 0.2079 0.0082 0.0205 0.0401 0.6012 0.0037 0.0413
 * K 0.0239 0.0006 0.0083 0.0084 0.0155 0.0057 0.0089 0.0107 0.0064 0.0017 0.0084 0.8568 0.0329 0.0108 0.0097 0.0123 0.0216 0.0032 0.0064 0.0158
 * E 0.0088 0.0030 0.0084 0.0084 0.0091 0.8350 0.0933 0.0106 0.0084 0.0059 0.0125 0.0441 0.0146 0.0085 0.0069 0.0084 0.0048 0.0018 0.0084 0.0173
 * S 0.0104 0.0012 0.0037 0.0084 0.0029 0.0109 0.0043 0.0069 0.0024 0.0018 0.0046 0.0033 0.0016 0.0042 0.0024 0.9235 0.0032 0.0004 0.0055 0.0024
 * Q 0.0177 0.0005 0.0374 0.0084 0.0041 0.1358 0.7369 0.0032 0.0035 0.0013 0.0318 0.0069 0.0020 0.0038 0.0034 0.0011 0.0021 0.0002 0.0032 0.0038
 * G 0.0286 0.0002 0.0034 0.0084 0.0012 0.0021 0.0035 0.9309 0.0028 0.0011 0.0024 0.0013 0.0005 0.0012 0.0082 0.0105 0.0009 0.0001 0.0009 0.0008
 * ...
 * </pre>
 */
public class FlatSequenceProfile {

	/**
	 * Reads the data from a text file with the sequence
	 * profile (ASCII, one protein).
	 */
	public static final 
	SequenceProfile read(BufferedReader reader) throws IOException {

		SequenceProfile sequenceProfile = null; // here a new sequence profile will be built
		int length = 0;                 // the length of the sequence, as read from file
		String buf;                     // the input buffer
		ArrayList<Monomer> monomers = new ArrayList<Monomer>(1000); // monomers
		/* The monomers as listed in the file, if monomers are listed in the
		 * file, otherwise null.
		 */
		ArrayList<Monomer> fileMonomers = null; 
		ArrayList<double[]> rows = new ArrayList<double[]>();
		String[] cols;                  // whitespace-separated columns of the current row
		double[] values;                // the current row
		Monomer monomer = null; // current monomer
		while ((buf = reader.readLine()) != null) {
			buf = buf.trim();
			cols = StringUtils.whiteSpaceSplitter.split(buf); 
			// A line with a single column is the declared sequence length. If it cannot be parsed,
			// a warning is logged and the length keeps its previous value, which is 0 if none was
			// read.
			if (cols.length == 1) {
				// This is the first line with the length of sequence
				try {
					length = Integer.parseInt(cols[0]);
				} catch (NumberFormatException e) {
					logger.warning("Attempted to parse the sequence length but with no luck: "+cols[0]);
				}
				continue;
			}
			// A one-letter header token names its amino acid; a longer one is tried as a full code,
			// then by its first character. Tokens that are not recognized are dropped, so there can
			// be fewer columns than values per row; such rows are skipped below.
			if (cols[0].equals("#")) { // This is the line with the monomer types of the columns
				fileMonomers = new ArrayList<Monomer>(cols.length-1);
				monomer = null;
				for (int i=1; i<cols.length; i++) {
					try {
						if (cols[i].length() == 1 || (monomer = MonomersFactory.get(cols[i])) == null) {
							monomer = MonomersFactory.get(cols[i].charAt(0));
						}
					} catch (Exception e) {
						logger.warning("Can't recognize a monomer type (both 3-letter and 1-letter codes attempted): "+cols[i]);
						monomer = null;
					}
					if (monomer!=null) fileMonomers.add(monomer);
				}
				continue;
			}
			// Lines with 2 to 4 columns are ignored without a warning. Only the first character of
			// the first column names the row's monomer.
			if (cols.length >= 5) { // This is a row with data
				// A row with the wrong number of values is left out together with its residue, and
				// reading stops once the declared number of rows (if not 0) has been kept.
				int columns = (fileMonomers != null) ? fileMonomers.size() : SequenceProfile.aaOrderByNCBI.length;
				if (cols.length-1 != columns) {
					logger.warning("The number of probability values ("+(cols.length-1)+") at position "+rows.size()+
							" doesn't match the number of columns: "+columns);
					continue;
				}
				if (length > 0 && rows.size() == length) {
					logger.info("Finished reading after "+length+" rows as declared in the file's header");
					break;
				}
				monomer = MonomersFactory.get(cols[0].charAt(0));  // create a monomer for this first column
				monomers.add(monomer); 
				// the monomer ID will be equal to the current length of the sequence profile 
				values = new double[cols.length-1]; // create an array to store values for this monomer
				for (int i=1; i<cols.length; i++) {
					values[i-1] = Double.parseDouble(cols[i]);
				}
				rows.add(values);
			}
		}
		// Columns come from the header line when one was read; otherwise the fixed NCBI order is
		// used.
		if (fileMonomers != null) { // if the type of monomer is declared at the file's header part
			sequenceProfile = new SequenceProfile(monomers, fileMonomers.toArray(
					new Monomer[fileMonomers.size()]));
		} else { // assume the NCBI ordering of the monomers
			sequenceProfile = new SequenceProfile(monomers, SequenceProfile.aaOrderByNCBI);
		}
		// Each row kept while reading belongs to the residue kept with it.
		for (int j = 0; j < rows.size(); j++) {
			sequenceProfile.setProbabilities(j, rows.get(j));
		}
		return sequenceProfile;
	}
	
	/**
	 * FileReader decodes the file with the platform default charset.
	 */
	public static final
	SequenceProfile read (String fileName) throws IOException {
		return read(new BufferedReader(new FileReader(fileName)));
	}
	
	/**
	 * Writes the probabilities out in writer
	 */
	public static final
	void write(SequenceProfile sequenceProfile, PrintWriter writer) {
		// This line holds only the length, so read() takes it as the declared length.
		writer.println(sequenceProfile.length);
		StringBuilder buf = new StringBuilder(7*sequenceProfile.countColumns()+2);
		// read() recognizes the column line by its leading '#'. Columns are written as
		// three-letter codes, which read() tries before falling back to the first character.
		buf.append("#  ");
		for (int i=0; i<sequenceProfile.countColumns(); i++) {
			buf.append("  ").append(sequenceProfile.getColumnMonomer(i).threeLetterCode).append("  ");
		}
		writer.println(buf.toString());
		
		for (int i=0; i<sequenceProfile.length; i++) {
			writer.append(sequenceProfile.getEntity(i).oneLetterCode);
			writer.append(' ');
			for (int j=0; j<sequenceProfile.countColumns(); j++) {
				// Locale.ENGLISH keeps '.' as the decimal separator so that Double.parseDouble
				// reads the values back. For example, 0.88612 is written as 0.8861.
				writer.printf(Locale.ENGLISH, " %6.4f", sequenceProfile.getProbability(i, j));
			}
			writer.append('\n');
		}
		// Flushes but does not close the given writer, so the one wrapping System.out in
		// write(SequenceProfile) leaves standard output open.
		writer.flush();
	}
	
	public static final
	void write(SequenceProfile sequenceProfile, String fileName) throws FileNotFoundException {
		PrintWriter writer = new PrintWriter(fileName);
		write(sequenceProfile, writer);
		writer.close();
	}
	
	public static final
	void write(SequenceProfile sequenceProfile) {
		write(sequenceProfile, new PrintWriter(System.out, true));
	}
	

	private static final Logger logger = Logger.getLogger(FlatSequenceProfile.class.getCanonicalName());
}
