package jbcl.data.formats.alignments;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jbcl.data.basic.FiveTuple;
import jbcl.data.basic.SevenTuple;
import jbcl.data.basic.Tuple;

/**
 * <p>
 * Reads Edinburgh format alignment files. The file consists of alignment frames
 * with lines of the following format:<br/>
 *     CA1 279 THR 292 <br/>
 *     CA2 422 THR 435 <br/>
 * <br/>
 * in which the fields are <br/>
 * [identifier] [first residue number] [sequence] [last residue number]<br/>
 * <br/>
 * 
 * Each frame begins with a header line starting with the hash symbol #
 * (see loadFrame() method).<br/>
 * <br/>
 * The method next returns a tuple holding the header, identifier and
 * sequence for the query and template, and the first residue numbers.<br/>
 * </p>
 * 
 */
public class EdinburghAlignmentReader extends AbstractAlignmentReader {
	/**
	 * <p>
	 * Creates a new object instance for a file-like stream to read from.
	 * </p>
	 * 
	 */
	public EdinburghAlignmentReader(String filePath) 
		throws FileNotFoundException, IOException {
		super(filePath);
	}

	/**
	 * <p>
	 * Returns the next alignment frame parsed and loads the following one.
	 * </p>
	 * 
	 * @return header, query name, query sequence, template name, template sequence,
	 *         first query residue number, first template residue number
	 */
	@Override
	public SevenTuple<String,String,String,String,String,Integer,Integer> next() {		
		// frameLines starts with the header line, so lines[0] is the header, unless the header was
		// two characters or less and got dropped.
		String[] lines = newline.split(frameLines);
		// Both stay -1, with empty names and sequences, when no line pair matches.
		int from = -1, to = -1; // residue numbers
		StringBuilder qsB = new StringBuilder(), tsB = new StringBuilder();
		String queryName = "", templateName = "";
		String head = lines[0]; // frame header
		
		Matcher frame = framePattern.matcher(frameLines);
		// we ASSUME amino acid sequence has only word characters
		int frameLast = 0;
		while(frame.find(frameLast)) {
			// Names and first residue numbers come only from the first block; later blocks only
			// extend the sequences. Groups 4 and 8, the last residue numbers, are not used.
			if (from < 0) {
				queryName = frame.group(1).trim();
				from = Integer.parseInt(frame.group(2).trim());
				templateName = frame.group(5).trim();
				to = Integer.parseInt(frame.group(6).trim());
			}
			qsB.append(frame.group(3));
			tsB.append(frame.group(7));
			// Group 8 closes the pattern, so the next search starts right after the template's
			// last residue number.
			frameLast = frame.end(frame.groupCount());
		}
		
		SevenTuple<String,String,String,String,String,Integer,Integer> read =
			Tuple.tuple(head, queryName, qsB.toString(), templateName, tsB.toString(), from, to);
		
		// Cleared before loading so hasNext() turns false when no further frame exists; loadFrame
		// sets it again. The tuple is built first because loadFrame overwrites frameLines.
		frameLoaded=false;
		if (!end) 
			try {
				loadFrame();
			} catch (IOException e) {
				logger.severe("Can't read from a stream so can't return a next item");
				throw new NoSuchElementException("Can't read the next element from a file");
			}
		return read;
	}

	public static void main(String[] args) throws FileNotFoundException, IOException {

		if (0 == args.length) return;
		for(String arg : args) {
			EdinburghAlignmentReader reader = new EdinburghAlignmentReader(arg);
			// next() overrides with a SevenTuple return, so a SevenTuple is a FiveTuple here.
			// Prints query and template names with dots turned to underscores, then the header.
			for(FiveTuple<String, String, String, String, String> s : reader) {
				System.out.println(s.second.replace('.', '_')+" "+s.fourth.replace('.', '_')+" "+s.first);
			}
		}
	}

	private static final Logger logger = 
		Logger.getLogger(EdinburghAlignmentReader.class.getCanonicalName());
	
	/**
	 * Protected so the secondary structure reader splits frames the same way.
	 */
	protected final Pattern  newline = Pattern.compile("\\n");
	private  Pattern framePattern =
		Pattern.compile("(.+?)\\s+(\\d+)\\s+(\\w+?)\\s+(\\d+)\\n(.+?)\\s+(\\d+)\\s+(\\w+?)\\s+(\\d+)",
				Pattern.MULTILINE);
	
}
