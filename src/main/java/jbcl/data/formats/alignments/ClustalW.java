package jbcl.data.formats.alignments;

import java.io.BufferedReader;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import jbcl.data.basic.Tuple;
import jbcl.data.basic.TwoTuple;
import jbcl.data.types.Sequence;
import jbcl.util.GZipAwareBufferedReader;
import jbcl.util.StringUtils;

/**
 *	<p>
 *	Class to use an alignment in the ClustalW format file.<br>
 *	It only reads the format (not writing). The sequences are kept as
 *	String objects; getSequence(i) converts a desired sequence to a
 *	Sequence object, getSequences() converts all of them.
 *	These Sequence objects are constructed only once and then cached.
 * </p>
 * 
 */
public class ClustalW {
	/**
	 * <p>
	 *	Constructs an alignment object out of an alignment in the ClustalW
	 *	format input. Each sequence entry is stored in its own variable,
	 *	it means that formatting (spacing) is lost regardless.
	 * </p>
	 * 
	 */	
	public ClustalW(String fileName) throws IOException {
		// read in each sequence
		entries = readStrings(fileName);
		// Same length as entries and filled lazily, with one Sequence per entry built on first
		// request.
		sequenceCache = new Sequence[entries.length];
	}
	
	/**
	 * <p>
	 *  Returns the number of sequences at the positions [0,1,..]
	 * </p>
	 * 
	 * @return int (number of sequences in the alignment)
	 */
	final public int size() {
		return entries.length;
	}

	/**
	 * <p>
	 * Returns a Sequence object from a given position in the alignment.
	 * The first sequence starts from index 0.
	 * </p>
	 * 
	 * @param sequenceNum int - index in the alignment, starting from 0
	 * @return Sequence - alignment sequence copied to a Sequence object
	 */
	final public Sequence getSequence(int sequenceNum) {
		// There is no bounds check; an index outside [0, size()) throws
		// ArrayIndexOutOfBoundsException.
		if (sequenceCache[sequenceNum] == null) {
			// result includes description and sequence
			sequenceCache[sequenceNum] = new Sequence(entries[sequenceNum].second);
			sequenceCache[sequenceNum].setDescription(entries[sequenceNum].first);
		}
		return sequenceCache[sequenceNum];
	}
	
	/**
	 * <p>
	 * Returns a Sequence object from the alignment given a descriptive string.
	 * The first sequence whose label contains the given string is returned.
	 * </p>
	 * 
	 * @param descriptor String - a part of the sequence label
	 * @return Sequence - alignment sequence copied to a Sequence object, or null if none matches
	 */
	final public Sequence getSequence(String descriptor) {		
		int i = 0, idx = -1;
		for (TwoTuple<String,String> E : entries) {
			if (E.first.contains(descriptor)) {
				idx = i; break;
			} else i++;
		}
		if (idx < 0) return null;
		if (sequenceCache[idx] == null) {
			sequenceCache[idx] = new Sequence(entries[idx].second);
			sequenceCache[idx].setDescription(entries[idx].first);
		}
		return sequenceCache[idx];
	}
	
	/**
	 * <p>
	 * Returns a sequence string from the alignment given a descriptive string.
	 * The first sequence whose label contains the given string is returned.
	 * </p>
	 * 
	 * @param descriptor String - a part of the sequence label
	 * @return String - alignment sequence, or null if none matches
	 */
	final public String getSequenceString(String descriptor) {		
		for (TwoTuple<String,String> E : entries) if (E.first.contains(descriptor)) return E.second;
		return null;
	}

	/**
	 * <p>
	 * Returns the index of a sequence in the alignment given a descriptive
	 * string. The first sequence whose label contains the given string is used.
	 * </p>
	 * 
	 * @param descriptor String - a part of the sequence label
	 * @return int - index of the matching sequence; the last index if none matches
	 */
	final public int getSequenceIndex(String descriptor) {		
		int i = -1;
		for (TwoTuple<String,String> E : entries) {
			i++;
			if (E.first.contains(descriptor)) return i;
		}
		// With no entries this returns -1. Otherwise a miss cannot be told apart from a match on
		// the last entry.
		return i;
	}
	
	/**
	 * <p>
	 * Returns an array of Sequence objects corresponding to each sequence
	 * in the alignment. 
	 * </p>
	 * 
	 * @return Sequence - returned array of alignment sequences
	 */
	final public Sequence[] getSequences() {
		for (int i=0; i<entries.length; i++) {
			if (sequenceCache[i] == null) {
				sequenceCache[i] = new Sequence(entries[i].second);
				sequenceCache[i].setDescription(entries[i].first);
			}
		}
		// Returns the cache array itself, so writes into it change what later calls return.
		return sequenceCache;
	}

	/**
	 * <p>
	 * Returns an array of Strings corresponding to each sequence from the
	 * alignment file. Just the sequence strings, not a descriptor String
	 * </p>
	 * 
	 * @return String - returned array of alignment sequences
	 */
	final public String[] getSequenceStrings() {
		String[] seqs = new String[entries.length];
		for (int i=0; i<entries.length; i++) {
			seqs[i] = entries[i].second;
		}
		return seqs;
	}

	/**
	 * <p>
	 *  Reads label and sequence pairs from a ClustalW file. Lines shorter
	 *  than 3 characters (after trimming) are skipped; sequence parts with
	 *  the same label are joined.
	 * </p> 
	 * <p>
	 *	The input should look like the example below.
	 * </p>
	 * <pre>
	CLUSTAL W(1.83) multiple sequence alignment

	             TritIVA          MSELPTMIDLSPALAELLDQARTAWT
	          ScoeAHH          MSAGRATLWSDQIAAELEAFCRIDTSA
	          TubeAHH          MSTVRVLTGAMASELANFGASSASLDA
	          AsbuAHH          -------------------------MS
	          LpnoAHH          MSTAYTTLHTADITNDVLKYCELYGVD
	          CmotAHH          MSGKTELAGLGCVQAWADFCEFLGASR
	          NfarAHH          -------------MTTDVDRCVTPRTA
	 *	</pre> 
	 * 
	 * @return label and sequence pairs, or null if the header is wrong
	 */
	public final static TwoTuple<String,String>[] readStrings(String fileName) throws IOException {
		BufferedReader in = GZipAwareBufferedReader.getReader(fileName);
		return readStrings(in);
	}	
	
	/**
	 * <p>
	 *  Reads label and sequence pairs from a ClustalW stream; the reader is
	 *  closed after a successful read.
	 * </p>
	 * 
	 * @return label and sequence pairs, or null if the header is wrong
	 */
	public final static TwoTuple<String,String>[] readStrings(BufferedReader in) throws IOException {
		// Only the first line is checked, and only for the word CLUSTAL anywhere in it.
		if (in.readLine().indexOf("CLUSTAL") < 0) {
			logger.severe("Wrong file's header! Is it really a ClustalW alignment?");
			return null;
		}
		// Entries are keyed by label and keep the order of the file, which the indices used by
		// getSequence(int) and getSequenceIndex follow.
		Map<String,String> map = new LinkedHashMap<String,String>();
		String entry;
		while((entry=in.readLine()) != null) {
			entry = entry.trim();
			// Every kept line must hold at least two whitespace-separated tokens, label then
			// residues; further tokens are ignored. Conservation lines (only '*', ':' and '.') are
			// skipped.
			if (entry.length() >= 3 && !entry.matches("[*:. ]+")) {
				String[] entryLine = StringUtils.whiteSpaceSplitter.split(entry);
				entry = entryLine[0].trim(); // the ClustalW label must be a single word!
				String aas = entryLine[1].trim();
				// Joins the blocks of an interleaved file: lines "A MSE" and "A LPT" give A ->
				// "MSELPT". A label repeated within one block is joined the same way.
				if (map.containsKey(entry)) {
					map.put(entry,map.get(entry)+aas);
				} else {
					map.put(entry, aas);
				}
			}
		}
		in.close();
		
		@SuppressWarnings("unchecked")
		TwoTuple<String,String>[] entries = (TwoTuple<String,String>[]) Array.newInstance(EMPTY_TUPLE.getClass(), map.size());
		int i=-1;
		// i starts at -1 so the pre-increment fills from index 0.
		for(String str : map.keySet()) entries[++i] = Tuple.tuple(str,map.get(str));
		return entries;
	}

	/**
	 * <p>
	 * Converts String into Sequence objects and returns an array
	 * </p>
	 * 
	 * @param fn String - file path
	 * @return Array of Sequence objects corresponding to each alignment line
	 */
	public static final Sequence[] readSequences(String fn) throws IOException {
		TwoTuple<String,String>[] readIn = readStrings(fn);
		Sequence[] seqs = new Sequence[readIn.length];	
		for (int j=0; j<readIn.length; j++) {
			seqs[j] = new Sequence(readIn[j].second);
			seqs[j].setDescription(readIn[j].first);
		}
		return seqs;
	}

	/**
	 * <p>
	 * Converts String into Sequence objects and returns an array
	 * </p>
	 * 
	 * @param in reader with a stream
	 * @return Array of Sequence objects corresponding to each alignment line
	 */
	public static final Sequence[] readSequences(BufferedReader in) throws IOException {
		TwoTuple<String, String>[] readIn = readStrings(in);
		Sequence[] seqs = new Sequence[readIn.length];	
		for (int j=0; j<readIn.length; j++) {
			seqs[j] = new Sequence(readIn[j].second);
			seqs[j].setDescription(readIn[j].first);
		}
		return seqs;
	}

	private final TwoTuple<String,String>[] entries; // alignment entries in the ClustalW file
	private final Sequence[] sequenceCache;
	/**
	 * Used only for its runtime class when creating the entries array.
	 */
	private final static TwoTuple<String,String> EMPTY_TUPLE = Tuple.tuple("","");
	private final static Logger logger = Logger.getLogger(ClustalW.class.getCanonicalName());
}
