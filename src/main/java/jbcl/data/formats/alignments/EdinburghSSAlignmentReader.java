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
 * Reads Edinburgh format alignment files with secondary structure.
 * In these files each query sequence line is followed by two secondary
 * structure lines (query, then template) and then by the template
 * sequence line.<br/>
 * <br/>
 * 
 * Each frame begins with a header line starting with the hash symbol #.<br/>
 * <br/>
 * <p>
 * The secondary structures of the most recently returned frame are available
 * after next() through recentQuerySS() and recentTemplateSS().<br/>
 * 
 */
public class EdinburghSSAlignmentReader extends EdinburghAlignmentReader {
	/**
	 * <p>
	 * Creates a new object instance for a file-like stream to read from.
	 * </p>
	 * 
	 */
	public EdinburghSSAlignmentReader(String filePath) 
		throws FileNotFoundException, IOException {
		super(filePath);
	}

	/**
	 * <p>
	 * Returns the next alignment frame parsed and loads the following one.
	 * The secondary structures of the frame are stored for recentQuerySS()
	 * and recentTemplateSS().
	 * </p>
	 * 
	 * @return header, query name, query sequence, template name, template sequence,
	 *         first query residue number, first template residue number
	 */
	@Override
	public SevenTuple<String,String,String,String,String,Integer,Integer> next() {		
		final String[] lines = newline.split(frameLines);
		int from = -1, to = -1; // residue numbers
		StringBuilder qsB = new StringBuilder(), tsB = new StringBuilder();
		StringBuilder qssB = new StringBuilder(), tssB = new StringBuilder();
		String queryName = "", templateName = "";
		final String frameHeader = lines[0]; // frame header
		
		final Matcher frame = ssFramePattern.matcher(frameLines);
		// we ASSUME amino acid sequence has only word characters
		int frameLast = 0;
		while(frame.find(frameLast)) {
			if (from < 0) {
				queryName = frame.group(1).trim();
				from = Integer.parseInt(frame.group(2).trim());
				// Group numbers shift by the two structure lines: 5 and 6 are the query and
				// template structures, and 7 to 10 the template line.
				templateName = frame.group(7).trim();
				to = Integer.parseInt(frame.group(8).trim());
			}
			qsB.append(frame.group(3));
			tsB.append(frame.group(9));
			qssB.append(frame.group(5));
			tssB.append(frame.group(6));
			// Group 10 closes the pattern, so the next search starts right after the template's
			// last residue number.
			frameLast = frame.end(frame.groupCount());
		}
		
		SevenTuple<String,String,String,String,String,Integer,Integer> read =
			Tuple.tuple(frameHeader, queryName, qsB.toString(), templateName, tsB.toString(), from, to);
		
		// load frame resets variables from the parent class
		frameLoaded=false;
		if (!end) 
			try {
				loadFrame();
			} catch (IOException e) {
				logger.severe("Can't read from a stream so can't return a next item");
				throw new NoSuchElementException("Can't read the next element from a file");
			}
		// Stored only after the following frame has loaded, so a failed load leaves querySS and
		// templateSS holding the earlier frame's values.
		querySS = qssB.toString();
		templateSS = tssB.toString();
		return read;
	}

	/**
	 * Both return null until the first next() call.
	 */
	public String recentQuerySS() { return querySS; }
	public String recentTemplateSS() { return templateSS; }
	
	public static void main(String[] args) throws FileNotFoundException, IOException {

		if (0 == args.length) return;

		for(String arg : args) {
			EdinburghSSAlignmentReader reader = new EdinburghSSAlignmentReader(arg);
			// Secondary structures are not printed; only names and header, as in the parent
			// reader.
			for(FiveTuple<String, String, String, String, String> s : reader) {
				System.out.println(s.second.replace('.', '_')+" "+s.fourth.replace('.', '_')+" "+s.first);
			}
		}
	}

	private static final Logger logger = 
		Logger.getLogger(EdinburghSSAlignmentReader.class.getCanonicalName());

	// note extra group(s)
	private  Pattern ssFramePattern =
		Pattern.compile("(.+?)\\s+(\\d+)\\s+(\\w+?)\\s+(\\d+)\\n(\\w+?)\\n(\\w+?)\\n(.+?)\\s+(\\d+)\\s+(\\w+?)\\s+(\\d+)",
				Pattern.MULTILINE);
	private String templateSS;
	private String querySS;
	
}
