package jbcl.data.formats;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Formatter;
import java.util.LinkedList;
import java.util.Locale;
import java.util.logging.Logger;

import jbcl.data.Keywords;
import jbcl.data.basic.FiveTuple;
import jbcl.data.basic.Tuple;
import jbcl.data.types.Atom;
import jbcl.data.types.Vector3D;
import jbcl.util.DataReceiver;
import jbcl.util.Metadata;
import jbcl.util.options.OptionTreeNode;

/**
 *
 * FastTRA represents a trajectory file made of coordinate frames, each preceded by a frame header.
 *
 */
public abstract class FastTRA<T> implements CoordinateFrames<T>, OptionTreeNode {

	/**
	 * Scale of the data. It should be customised for each simulation.
	 *
	 */
	public double scaleFactor = 1.0;
	/**
	 * Scaled coordinate buffer, laid out as x, y, z triplets per point.
	 */
	protected double scaled[] = new double[0];
	protected boolean scalingNeeded = false;

	protected boolean ifDummies = true;

	protected int nDummies = 0;

	// format string that is used for formatting float data
	protected static String formatD = " %8.3f";
	/**
	 * format3D is built once from formatD; setFormat must rebuild it, or writers keep the old
	 * format.
	 */
	protected static String format3D = formatD + formatD + formatD; // format used in writing float
																	// data

	// format string that is used for formatting int data
	protected static String formatI = " %5d";
	protected static String format3I = formatI + formatI + formatI; // format used in writing int data

	/**
	 * How many atoms will be written to a text stream at each line of output
	 */
	public static int nAtomsPerLine = 4;

	public static String headerFormat = "%5d %5d %9.3f %9.3f %9.3f\n";

	public final String getFormat() {
		return formatD;
	}

	public final void setFormat(String format) {
		// The formats are static, so changing them affects every FastTRA instance and the static
		// writers.
		formatD = format;
		format3D = formatD + formatD + formatD;
	}

	/**
	 * In HEADT format, frame header array consists of 2 integers and 3 real values: header[0] - frame number
	 * header[1] - Number of atoms header[2] - Energy of the conformation header[3] - TRA1 - user defined
	 * header[4] - TRA2 - user defined
	 */
	protected Object[] headerData = new Object[5];

	// reader of FastTRA header
	protected DataReceiver receiverHead;

	/**
	 * String representations of a frame.
	 */
	protected String[] cBuffer = new String[0];

	/**
	 * Parses a header line of five tokens: two integers, then three doubles. Fewer tokens throw
	 * ArrayIndexOutOfBoundsException and bad numbers throw NumberFormatException.
	 */
	final class HeaderReceiver implements DataReceiver {

		private FastTRA owner;

		private HeaderReceiver() {
			owner = FastTRA.this;
		}

		@Override
		public final boolean receiveData(String[] tokens) {
			owner.headerData[0] = Integer.parseInt(tokens[0]);
			owner.headerData[1] = Integer.parseInt(tokens[1]);
			owner.headerData[2] = Double.parseDouble(tokens[2]);
			owner.headerData[3] = Double.parseDouble(tokens[3]);
			owner.headerData[4] = Double.parseDouble(tokens[4]);
			return true;
		}
	}

	public FastTRA() {
		receiverHead = new HeaderReceiver();
	}

	public final int getFrameId() {
		// Before any header is read the slot is null and unboxing throws NullPointerException.
		return (Integer) headerData[0];
	}

	public final int countAtoms() {
		return (Integer) headerData[1];
	}

	/**
	 * If there are any dummy points?
	 *
	 * @return dummy points
	 */
	public boolean ifDummies() {
		return ifDummies;
	}

	/**
	 * Set dummy points
	 *
	 * @param ifDummies
	 */
	public void ifDummies(final boolean ifDummies) {
		this.ifDummies = ifDummies;
		// Enabling dummies always sets exactly three dummy points.
		if (this.ifDummies) {
			nDummies = 3;
		} else {
			nDummies = 0;
		}
	}

	public final double getData1() {
		return (Double) headerData[2];
	}

	public final double getData2() {
		return (Double) headerData[3];
	}

	public final double getData3() {
		return (Double) headerData[4];
	}

	public Metadata<Keywords> createHeader() {
		Metadata<Keywords> hData = new Metadata<Keywords>();

		hData.put(Keywords.ENERGY, Double.toString(getData1()));
		hData.put(Keywords.TRA_VALUE1, Double.toString(getData2()));
		hData.put(Keywords.TRA_VALUE2, Double.toString(getData3()));
		hData.put(Keywords.LENGTH, Integer.toString(countAtoms()));
		hData.put(Keywords.MODEL_ID, Integer.toString(getFrameId()));

		return hData;
	}

	public Vector3D[] copyScaledCoordinates(final Vector3D[] coords) {

		double[] scaledCoords = scaledCoordinates();

		// next advances by three per point, so the scaled buffer must hold at least 3 ×
		// coords.length values.
		for (int k = 0, next = -1; k < coords.length; k++) {
			coords[k].x = scaledCoords[++next];
			coords[k].y = scaledCoords[++next];
			coords[k].z = scaledCoords[++next];
		}

		return coords;
	}

	// header data

	public LinkedList<FiveTuple<Integer, Integer, Double, Double, Double>> readHeaders() throws IOException {

		LinkedList<FiveTuple<Integer, Integer, Double, Double, Double>> headers = new LinkedList<FiveTuple<Integer, Integer, Double, Double, Double>>();

		while (scanNextFrame()) {
			headers.add(Tuple.tuple(getFrameId(), countAtoms(), getData1(), getData2(), getData3()));
		}

		return headers;
	}

	/**
	 * Writes a frame header followed by the coordinates of the given points.
	 *
	 * @param frameId frame id
	 * @param nAtoms number of atoms
	 * @param data1 first header value
	 * @param data2 second header value
	 * @param data3 third header value
	 * @param coords points to be written
	 * @param fo output stream
	 */
	public static void write(final int frameId, final int nAtoms, final double data1, final double data2,
			final double data3, final Vector3D[] coords, final PrintWriter fo) {

		StringBuilder frameBuilder = new StringBuilder(100 + 8 * (coords.length));
		@SuppressWarnings("resource")
		Formatter formatter = new Formatter(frameBuilder, Locale.ENGLISH);

		// first line of frame's representation is simple
		formatter.format(headerFormat, frameId, nAtoms, data1, data2, data3);

		// rest of frame's representation is more complicated
		formatter = new Formatter(frameBuilder, Locale.ENGLISH);
		// A newline follows every nAtomsPerLine points; when the count is not a multiple, a final
		// newline closes the last line, as in the array writers.
		for (int i = 0; i < coords.length; i++) {
			formatter.format(format3D, coords[i].x, coords[i].y, coords[i].z);
			if ((i + 1) % nAtomsPerLine == 0) {
				frameBuilder.append('\n');
			}
		}

		if (coords.length % nAtomsPerLine != 0) {
			frameBuilder.append('\n');
		}

		fo.print(frameBuilder.toString());
	}

	public static void write(final Metadata<Keywords> model, final Atom[] atoms, final PrintWriter fo) {
		int frameId;
		int atomNumber;
		double energy = 0.0;
		double value1 = 0.0;
		double value2 = 0.0;

		if (model.get(Keywords.MODEL_ID) == null) {
			logger.warning("Unknown frame ID. Set to 1");
			frameId = 1;
		} else {
			frameId = (int) Double.parseDouble(model.get(Keywords.MODEL_ID));
		}

		atomNumber = atoms.length;

		if (model.get(Keywords.ENERGY) == null) {
			logger.warning("Cannot find energy value in a given header");
		} else {
			energy = Double.parseDouble(model.get(Keywords.ENERGY));
		}

		if (model.get(Keywords.TRA_VALUE1) == null) {
			logger.warning("Cannot find data1 value in a given header");
		} else {
			value1 = Double.parseDouble(model.get(Keywords.TRA_VALUE1));
		}

		if (model.get(Keywords.TRA_VALUE2) == null) {
			logger.warning("Cannot find data1 value in a given header");
		} else {
			value2 = Double.parseDouble(model.get(Keywords.TRA_VALUE2));
		}

		// atomNumber was just set to atoms.length, so this branch is never entered.
		if (atoms.length != atomNumber) {
			logger.warning("Number of atoms in a given chain differs from a number specified\nin a frame header ("
					+ atomNumber + "). Changing the length to the actual value: " + atoms.length);

			atomNumber = Integer.parseInt(model.get(Keywords.LENGTH));
		}

		write(frameId, atomNumber, energy, value1, value2, atoms, fo);
	}

	public static void write(final int frameId, final int nAtoms, final double data1, final double data2,
			final double data3, final double[] coords, final PrintWriter fo) {

		StringBuilder frameBuilder = new StringBuilder(100 + 8 * (coords.length));
		@SuppressWarnings("resource")
		Formatter formatter = new Formatter(frameBuilder, Locale.ENGLISH);

		// first line of frame's representation is simple
		formatter.format(headerFormat, frameId, nAtoms, data1, data2, data3);
		int count = 0;

		// rest of frame's representation is more complicated
		formatter = new Formatter(frameBuilder, Locale.ENGLISH);
		// Coordinates are read as x, y, z triplets; a length not divisible by three throws on the
		// last partial triplet.
		for (int i = 0; i < coords.length; i += 3) {
			formatter.format(format3D, coords[i], coords[i + 1], coords[i + 2]);
			if ((++count) == nAtomsPerLine) {
				frameBuilder.append('\n');
				count = 0;
			}
		}

		// A final newline closes a partly filled last line so the next frame header starts on its
		// own line.
		if (count != 0) {
			frameBuilder.append('\n');
		}

		fo.print(frameBuilder.toString());
	}

	public static void write(final int frameId, final int nAtoms, final double data1, final double data2,
			final double data3, final int[] coords, final PrintWriter fo) {

		StringBuilder frameBuilder = new StringBuilder(100 + 5 * (coords.length));
		@SuppressWarnings("resource")
		Formatter formatter = new Formatter(frameBuilder, Locale.ENGLISH);

		// first line of frame's representation is simple
		formatter.format(headerFormat, frameId, nAtoms, data1, data2, data3);
		int count = 0;

		// rest of frame's representation is more complicated
		formatter = new Formatter(frameBuilder, Locale.ENGLISH);
		for (int i = 0; i < coords.length; i += 3) {
			formatter.format(format3I, coords[i], coords[i + 1], coords[i + 2]);
			if ((++count) == nAtomsPerLine) {
				frameBuilder.append('\n');
				count = 0;
			}
		}

		if (count != 0) {
			frameBuilder.append('\n');
		}

		fo.print(frameBuilder.toString());
	}

	public static void main(final String[] args) throws IOException {
		FastTRA tra = new IntegerTRAF(args[0]);

		int frame = 1;

		while (tra.scanNextFrame()) {
			int sx = 0, sy = 0, sz = 0;
			// The divisor is the number of triplets; e.g. 300 values give s = 100. The loop steps
			// by three over all the values.
			int[] c = (int[]) tra.coordinates();
			double s = c.length / 3.0;

			for (int i = 0; i < c.length; i += 3) {
				sx += c[i];
				sy += c[i + 1];
				sz += c[i + 2];
			}

			System.out.printf(Locale.ENGLISH, "%5d : %5.2f %5.2f %5.2f\n", frame, sx / s, sy / s, sz / s);
			frame++;
		}
	}
	
	private static final Logger logger = Logger.getLogger(FastTRA.class.getCanonicalName());
}
