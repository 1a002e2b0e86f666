/*
 * Reads integer trajectory frames through a Scanf scanner and keeps the current frame's
 * coordinates as a flat x,y,z int array. Each scanNextFrame call scans a five-field header, then
 * countAtoms()*3 tokens, which CoordinateReceiver parses into atomCoordinates without the dummy
 * tokens. The same call marks the frame for rescaling, so scaledCoordinates multiplies by
 * scaleFactor at most once per frame. The copy methods unpack the flat array into per-atom rows. A
 * scanner must be opened by a constructor, openFile or parseCommandLine before frames are scanned.
 */
package jbcl.data.formats;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Logger;

import jbcl.util.DataReceiver;
import jbcl.util.Scanf;
import jbcl.util.options.InOptions;
import jbcl.util.options.OptionTreeNode;

public class IntegerTRAF extends FastTRA <int[]> {

	private Scanf scanner;

	public IntegerTRAF () {
		coordReceiver = new CoordinateReceiver();
	}
	
	public IntegerTRAF (String fname) throws IOException {
		scanner = new Scanf(fname);
		ifDummies(true);
	}
	
	/**
	 * Recomputes the scaled copy only after scanNextFrame has set scalingNeeded, so repeated calls
	 * on the same frame return the cached array.
	 */
	public double[] scaledCoordinates () {
		if (scaled.length != atomCoordinates.length)
			scaled = new double [atomCoordinates.length];
		if (scalingNeeded) {
			for (int i=0; i<scaled.length; i++)
				scaled[i] = atomCoordinates[i] * scaleFactor;
			scalingNeeded = false;
		}
		return scaled;
	}

	public void openFile (String fname) throws IOException {
		scanner = new Scanf(fname);
	}

	public int[] coordinates () {
		return atomCoordinates;
	}

	public void parseCommandLine () {
		try {
			// A failed open is only logged, so any scanner opened earlier stays in use.
			scanner = new Scanf (InOptions.openTraInputI.readValue());
		} catch (IOException e) {
			logger.severe("Can't open a trajectory file: "+InOptions.openTraInputI.readValue());
		}
		ifDummies(InOptions.dropDummies.execute());
		scaleFactor = InOptions.traScaleFactor.execute();
	}

	/**
	 * Copies the coordinates into an existing array. If its size does not match the
	 * number of atoms, it is re-allocated.
	 */
	public int[][] copyCoordinates (int[][] coords) {
		if (coords.length != atomCoordinates.length/3) coords = new int[atomCoordinates.length/3][3];
		scaledCoordinates();
		// Pre-incremented from -1, so row i takes flat indices 3i, 3i+1 and 3i+2; for example, row
		// 2 gets indices 6, 7 and 8.
		int i3 = -1;
		for (int i=0; i<coords.length; i++) {
			coords[i][0] = atomCoordinates[++i3];
			coords[i][1] = atomCoordinates[++i3];
			coords[i][2] = atomCoordinates[++i3];
		}
		return coords;
	}
	
	/**
	 * Copies the scaled coordinates of the current frame into an existing array. If its size 
	 * does not match the number of atoms, it is re-allocated.
	 */
	public double[][] copyScaledCoordinates (double[][] coords) {
		if (coords.length != atomCoordinates.length/3) coords = new double[atomCoordinates.length/3][3];
		scaledCoordinates();
		int i3 = -1;
		for (int i=0; i<coords.length; i++) {
			coords[i][0] = scaled[++i3];
			coords[i][1] = scaled[++i3];
			coords[i][2] = scaled[++i3];
		}
		return coords;
	}

	public void write(PrintWriter out) {
		write(getFrameId(), countAtoms(), getData1(), getData2(), getData3(), 
				atomCoordinates, out);
	}

	public boolean scanNextFrame() throws IOException
	{
		scanner.scanf (5, 1, receiverHead, headBuffer);
		// The buffer is sized from countAtoms() only after the header has been scanned.
		if (cBuffer.length != countAtoms()*3)
			cBuffer = new String[countAtoms()*3];
		// A zero count from scanf means no coordinates were read, and it is taken as the end of
		// the trajectory.
		if (scanner.scanf(countAtoms()*3, 1, coordReceiver, cBuffer) == 0) return false;
		scalingNeeded = true;
		return true;
	}

	public int frameSize () {
		return atomCoordinates.length;
	}

	/**
	 * Parseable options.
	 * This program reads the input trajectory file specified via the command line file.
	 */
	public OptionTreeNode[] getLeafOptions () {
		return leafOptions;
	}

	final class CoordinateReceiver implements DataReceiver {
		private IntegerTRAF owner = IntegerTRAF.this;
		
		public final boolean receiveData (String[] data) {
			// Drops nDummies tokens at each end: for example, 10 atoms with nDummies 3 keep 24 of
			// 30 tokens, data[3] through data[26].
			final int w = 3*owner.countAtoms() - owner.nDummies - owner.nDummies;
			if (owner.atomCoordinates.length != w)
				owner.atomCoordinates = new int [w];
			for (int i=0; i<w; i++) 
				owner.atomCoordinates[i] = 
					Integer.parseInt(data[i+owner.nDummies]);
			return true;
		}
	}



	private static final Logger logger = Logger.getLogger(IntegerTRAF.class.getCanonicalName());
	private int[]       atomCoordinates = new int[0];
	private String[]    headBuffer      = new String[5];
	private DataReceiver coordReceiver  = new CoordinateReceiver();
	
	private static final OptionTreeNode[] leafOptions = {
		InOptions.traScaleFactor,
		InOptions.dropDummies
	};
}
