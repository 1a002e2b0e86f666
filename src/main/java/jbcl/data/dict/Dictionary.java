package jbcl.data.dict;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.logging.Logger;

/**
 * A table of values looked up by a key, read from a text file shipped with the library
 * (resource <code>jbcl/data/dict/&lt;name&gt;.txt</code>: lines "key value", '#' starts a comment).
 */
public class Dictionary {

	/**
	 * The tables available.
	 */
	public enum Dictionaries {
		/** Covalent radii [A] of the elements, by their symbols */
		CovalentRadii,
		/** Background frequencies [%] of the 20 standard amino acids, by their three-letter codes */
		AAFrequency;

		/**
		 * @param name name of a table, e.g. "AAFrequency"
		 * @return the table of that name
		 */
		public static Dictionaries findDictionary(String name) {
			return valueOf(name);
		}
	}

	/**
	 * Reads the given table.
	 * @param d the table to read
	 */
	public Dictionary(Dictionaries d) {
		name = d.name();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					Dictionary.class.getResourceAsStream(name + ".txt"), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.charAt(0) == '#') continue;
				String[] fields = line.split("\\s+");
				values.put(fields[0], fields[1]);
			}
			in.close();
		} catch (IOException e) {
			logger.severe("Can't read the dictionary " + name);
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @param key a key of this table, e.g. "C" for the covalent radii
	 * @return its value
	 * @throws IllegalArgumentException if the key is not in this table
	 */
	public double findDouble(String key) {
		String v = values.get(key);
		if (v == null) throw new IllegalArgumentException("No entry " + key + " in the dictionary " + name);
		return Double.parseDouble(v);
	}

	private final String name;
	private final HashMap<String, String> values = new HashMap<String, String>();
	private static final Logger logger = Logger.getLogger(Dictionary.class.getCanonicalName());
}
