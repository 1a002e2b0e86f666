package jbcl.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Reads whitespace-separated tokens from a text file (plain or gzipped), a given number at a
 * time, regardless of how they are broken into lines.
 */
public class Scanf {

	private final BufferedReader in;
	/**
	 * The tokenizer lives across calls, so tokens left on a line start the next record or the next
	 * call.
	 */
	private StringTokenizer tokens = new StringTokenizer("");

	/**
	 * Opens a file for scanning.
	 * 
	 * @param fileName the file to read
	 * @throws IOException when the file can't be opened
	 */
	public Scanf(String fileName) throws IOException {
		in = GZipAwareBufferedReader.getReader(fileName);
	}

	/**
	 * Reads nTimes records of nTokens tokens each; every complete record is put into the buffer
	 * and handed to the receiver.
	 * 
	 * @param nTokens the number of tokens in a record
	 * @param nTimes the number of records to read
	 * @param receiver gets the buffer after each record
	 * @param buffer holds the tokens of a record, at least nTokens long
	 * @return the number of complete records read; 0 at the end of the file
	 * @throws IOException
	 */
	public int scanf(int nTokens, int nTimes, DataReceiver receiver, String[] buffer) throws IOException {
		for (int n = 0; n < nTimes; n++) {
			for (int i = 0; i < nTokens; i++) {
				while (!tokens.hasMoreTokens()) {
					String line = in.readLine();
					// At end of file in the middle of a record, the partial buffer is not passed
					// on and its tokens are dropped; only complete records are counted.
					if (line == null) return n;
					tokens = new StringTokenizer(line);
				}
				buffer[i] = tokens.nextToken();
			}
			// The same buffer is refilled for each record, so a receiver that keeps data must copy
			// it; the returned boolean is ignored.
			receiver.receiveData(buffer);
		}
		// For example, nTokens 3 and nTimes 2 over "a b\nc d e f" give [a,b,c] then [d,e,f], and
		// the method returns 2.
		return nTimes;
	}
}
