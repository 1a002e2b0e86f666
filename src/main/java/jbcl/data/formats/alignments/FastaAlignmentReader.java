package jbcl.data.formats.alignments;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jbcl.data.basic.FiveTuple;
import jbcl.data.basic.Tuple;

/**
 * <p>
 * Reads FASTA format alignment files for structure alignments. 
 * Each frame holds a header line starting with # followed by two
 * FASTA entries (query and target).
 * <p>
 * <br/>
 * 
 * <pre>
 * #0.971210 3 [11/36] +SW=19-+SO=18-+SS=3-+SC=18-+RC=13-+GL=-+PA=-+SC=
 * >1oeeA01-1-25-+M0045
 * TGNE--VLQVVTVPGKPEERGFAHMYAGHVGEGIPGKSLQP------PITQHLFPFTR------S-IKELRRWTLTQDLAF--------WDYMYSQIIPVMEITYVIS
 * >d1gcoa1-2-35-+M-H02--12-+M-H02---+M-H02+--20--4I77
 * QGSTVVLNIHLENTEGAVDV----QVKLLELPLPAG--GVAVW-QPLTPQHALSAVLLKS----------RHFKQINLTFWDYID--TVKHIELGWDQVSSLPKVVEELLDVN
 * 
 * </pre>
 * 
 */
public class FastaAlignmentReader extends AbstractAlignmentReader {
	/**
	 * <p>
	 * Creates a new object instance for a file-like stream to read from.
	 * </p>
	 *
	 */
	public FastaAlignmentReader(String filePath) 
		throws FileNotFoundException, IOException {
		super(filePath);
	}

	/**
	 * <p>
	 * Returns the next alignment frame parsed and loads the following one.
	 * </p>
	 * 
	 * @return header, query name, query sequence, target name, target sequence
	 */
	@Override
	public FiveTuple<String,String,String,String,String> next() {
		final Matcher section = sectionPattern.matcher(frameLines);
		// Without a # header and two '>' entries find() fails, and group() throws
		// IllegalStateException.
		section.find();
		final String frameHeader = section.group(1).trim();
		final String firstSection = section.group(2);
		final String secondSection = section.group(3);
		{
			final Matcher sequence = sequencePattern.matcher(firstSection);
			sequence.find();
			
			final String queryName = sequence.group(1).trim().replaceAll("\\n", "");
			final String queryAAs = sequence.group(2).trim().replaceAll("\\n", "");
			// The same matcher is reused on the second entry.
			sequence.reset(secondSection);
			sequence.find();
			final String targetName = sequence.group(1).trim().replaceAll("\\n", "");
			final String targetAAs = sequence.group(2).trim().replaceAll("\\n", "");
			
			final FiveTuple<String, String, String, String, String> result =
				Tuple.tuple(frameHeader, queryName, queryAAs, targetName, targetAAs);

			// Cleared before loading so hasNext() turns false after the last frame. The result is
			// built first because loadFrame overwrites frameLines.
			frameLoaded=false;
			if (!end) {
				try {
					loadFrame();
				} catch (IOException e) {
					logger.severe("Can't read from a stream so can't return a next item");
					throw new NoSuchElementException("Can't read the next element from a file");
				}
			}
			return result;
		}
		
	}

	public static void main(String[] args) throws FileNotFoundException, IOException {

		if (0 == args.length) return;

		for(String arg : args) {
			FastaAlignmentReader reader = new FastaAlignmentReader(arg);
			for(FiveTuple<String, String, String, String, String> s : reader) {
				System.out.println(s.second.replace('.', '_')+" "+s.fourth.replace('.', '_')+" "+s.first);
			}
		}
	}
	private static final Logger logger = 
		Logger.getLogger(FastaAlignmentReader.class.getCanonicalName());
	
	/**
	 * DOTALL with greedy groups splits at the last two '>' in the frame; any earlier entries stay
	 * in the header group.
	 */
	private Pattern sectionPattern = Pattern.compile("(#.+)(>.+)(>.+)", Pattern.MULTILINE|Pattern.DOTALL);
	/**
	 * Group 1 runs from '>' to the first line start, so it holds the name line with its '>'; group
	 * 2 takes the rest. ">q1\nAB\nCD\n" gives name ">q1" and, after newlines are removed, sequence
	 * "ABCD".
	 */
	private Pattern sequencePattern = Pattern.compile("(>.+?)^(.+)", Pattern.MULTILINE|Pattern.DOTALL);
}
