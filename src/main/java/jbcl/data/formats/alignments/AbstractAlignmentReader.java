package jbcl.data.formats.alignments;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.logging.Logger;

import jbcl.data.basic.FiveTuple;
import jbcl.util.GZipAwareBufferedReader;

/**
 * <p>
 *	Reads alignment files made of frames, each one beginning with a line
 *	starting with #. The method hasNext returns true while there is
 *	more data to be read from the file/stream or a loaded frame waits
 *	to be returned.
 * </p>
 * <p>
 *	A frame holds its header line (starting with #) followed by its
 *	data lines. Lines of two characters or less are not included.
 *	Subclasses parse the frame in next(), which does not check
 *	hasNext() itself.
 * </p>
 * 
 */
public abstract class AbstractAlignmentReader implements SequenceAlignmentReader {
	/**
	 * <p>
	 * Creates a new object instance for a file-like stream to read from
	 * and loads its first frame.
	 * </p>
	 * 
	 */
	public AbstractAlignmentReader(String filePath) throws FileNotFoundException, IOException {
		in = GZipAwareBufferedReader.getReader(filePath);
		// Loads the first frame before any subclass field is initialised, so loadFrame may use
		// only fields of this class.
		loadFrame();
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean hasNext() {
		// end turns true as soon as the last frame is read, so frameLoaded is what keeps that last
		// frame reachable until next() clears it.
		return !end | frameLoaded;
	}

	@Override
	public Iterator<FiveTuple<String, String, String, String, String>> iterator() {
		return this;
	}

	/**
	 * <p>Loads the next alignment frame.</p>
	 * <p>The frame starts at a line beginning with # and runs until the next
	 * such line; its lines are stored in the frameLines variable</p>
	 * <p>nextLine is the next line to be processed, it is either null or the
	 * header line read ahead by the previous call</p> 
	 * 
	 * @throws IOException on read problem
	 */
	protected void loadFrame() throws IOException {
		// Null only before the first frame; later calls start from the header line read ahead by
		// the previous call.
		if (nextLine == null) {
			if (end) {
				logger.severe("Attempted reading after the end of data!");
				throw new NoSuchElementException("Can't read the next element from a file");
			} else do {
				// skip everything up to the first line starting with #
				nextLine = in.readLine().trim();
			} while (nextLine.length() == 0 || nextLine.charAt(0) != '#');
		}

		StringBuilder frameBuilder = new StringBuilder();
		boolean loop;
		do {
			loop = false;
			// Lines of two characters or less are dropped from the frame, including blank lines
			// and a bare "#" header.
			if (nextLine.length() > 2) frameBuilder.append(nextLine).append('\n');
			nextLine = in.readLine();
			// Reaching the end of the stream keeps the frame built so far; end only stops further
			// loading.
			if (nextLine == null) {
				end = true;
				break;
			}
			nextLine = nextLine.trim();
			// Blank lines and data lines continue the frame. A line starting with # ends it and
			// stays in nextLine as the next header.
			if (nextLine.length() > 0) {
				if (nextLine.charAt(0) != '#') loop = true;
			} else loop = true;
		} while(loop);

		// Every kept line ends with '\n', which the subclass patterns rely on.
		frameLines = frameBuilder.toString();
		frameLoaded = true;
	}

	
	protected String nextLine = null;
	protected String frameLines = null;
	protected boolean end = false;
	protected boolean frameLoaded = false; // true while a loaded frame waits to be returned
	protected final BufferedReader in;
	
	private final static Logger logger = Logger.getLogger(AbstractAlignmentReader.class.getCanonicalName());

}
