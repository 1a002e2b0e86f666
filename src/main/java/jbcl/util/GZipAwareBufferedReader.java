package jbcl.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

/**
 * Opens a text file for reading line by line, whether it is plain or gzipped.
 */
public class GZipAwareBufferedReader {

	/**
	 * Opens a file; a file that starts with the gzip magic bytes is decompressed on the fly.
	 * 
	 * @param fileName path to a plain or gzipped text file
	 * @return a reader of the file's text
	 * @throws IOException when the file can't be opened
	 */
	public static BufferedReader getReader(String fileName) throws IOException {
		InputStream in = new BufferedInputStream(new FileInputStream(fileName));
		// The mark lets the two peeked bytes be pushed back with reset(), so neither reader loses
		// them.
		in.mark(2);
		int b1 = in.read();
		int b2 = in.read();
		in.reset();
		// 0x1f 0x8b are the gzip magic bytes; an empty or one-byte file reads -1 and is opened as
		// plain text in the platform charset.
		if (b1 == 0x1f && b2 == 0x8b) in = new GZIPInputStream(in);
		return new BufferedReader(new InputStreamReader(in));
	}
}
