package jbcl.calc.enm.core;

import java.util.logging.Logger;

/**
 * Targeted class for ENM mathematical model.
 */
public class Mode {
	/**
	 * @param dataArray
	 *            Nx3 array of mode coordinates.
	 * @param noInList
	 *            Index of the mode.
	 * @param N
	 *            The number of nodes.
	 * @param Freq
	 *            Frequency of the mode.
	 */
	public Mode(double[][] dataArray, int noInList, int N, double Freq) {
		index = noInList;
		noNodes = N;
		mode = dataArray;
		freq = Freq;
		// A size mismatch is only logged; the mode is still built with the given values.
		if (mode.length != noNodes)
			logger.severe("Mode's size and N do not match !!!");
	}

	/**
	 * @param dataArray
	 *            NX3 array.
	 */
	public Mode(double[][] dataArray) {
		if (dataArray != null) {
			// An empty outer array throws here. When the width is wrong, mode stays null and
			// noNodes stays 0.
			if (dataArray[0].length == 3) {
				noNodes = dataArray.length;
				mode = dataArray;
			} else {
				logger.severe("Wrong an array's size. It must be Nx3 !");
				return;
			}
		} else {
			logger.severe("Given mode is empty. Proceed to exit.");
			return;
		}
	}

	/**
	 * @param dataArray
	 *            Array of length 3N.
	 */
	public Mode(double[] dataArray) {
		// A length that is not a multiple of 3 is only logged, and the leftover values are
		// dropped. Length 7 gives 2 nodes and ignores the last value.
		if (dataArray.length % 3 != 0)
			logger.severe("Mode size must be a multiplication of 3 !!!");
		noNodes = dataArray.length / 3;
		mode = new double[noNodes][3];
		for (int i = 0; i < noNodes; i++) {
			mode[i][0] = dataArray[3 * i];
			mode[i][1] = dataArray[3 * i + 1];
			mode[i][2] = dataArray[3 * i + 2];
		}
	}

	/**
	 * Sets frequency of the mode.
	 * 
	 * @param freq
	 *            Frequency to assign.
	 */
	public void setFreq(double freq) {
		this.freq = freq;
	}

	/**
	 * Returns the frequency of the mode.
	 * 
	 * @return Frequency value.
	 */
	public double getFreq() {
		return freq;
	}

	/**
	 * Sets a mass related to particular mode.
	 * 
	 * @param mass
	 *            The mass to assign.
	 */
	public void setMass(double mass) {
		this.mass = mass;
	}

	/**
	 * Set an index of the mode.
	 * 
	 * @param index
	 *            Mode index.
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Set size of the mode.
	 * 
	 * @param noNodes
	 *            Mode number of nodes.
	 */
	public void setSize(int noNodes) {
		this.noNodes = noNodes;
	}

	/**
	 * Calculates cross-correlations between different residues in the case of
	 * given mode.
	 * 
	 * @return NxN matrix of cross-correlations.
	 */
	public double[][] modeCrossCorrelation() {
		double[][] dM = new double[noNodes][noNodes];
		for (int i = 0; i < noNodes; i++) {
			for (int j = 0; j < noNodes; j++) {
				// l1 is recomputed for each j. A node with zero displacement gives 0/0 = NaN.
				double l1 = getX(i) * getX(i) + getY(i) * getY(i) + getZ(i)
						* getZ(i);
				double l2 = getX(j) * getX(j) + getY(j) * getY(j) + getZ(j)
						* getZ(j);
				double product = getX(i) * getX(j) + getY(i) * getY(j) + getZ(i)
						* getZ(j);
				// This is the cosine of the angle between the two node displacements, in [-1, 1],
				// with 1 on the diagonal.
				dM[i][j] = product / Math.sqrt(l1 * l2);
			}
		}
		return dM;
	}

	/**
	 * Returns an array of length 3*noNodes with each three values representing
	 * node coordinate.
	 * 
	 * @return List 1D array including modes coordinates [Vx,Vy,Vz].
	 */
	public double[] get1DMode() {
		double[] totalMode = new double[3 * noNodes];
		for (int i = 0; i < noNodes; i++) {
			totalMode[3 * i] = mode[i][0];
			totalMode[3 * i + 1] = mode[i][1];
			totalMode[3 * i + 2] = mode[i][2];
		}
		return totalMode;
	}

	/**
	 * This method returns a collectivity which is a measure of a cooperativity
	 * in the mode motion. It is basically the higher number of atoms moves in a
	 * given mode the higher the method obtains.
	 * 
	 * @return Mode's collectivity.
	 */
	public double getModeCollectivity() {
		double s = 0;
		// tmp is the node's share of the squared length, divided by mass, so with mass 1 the tmp
		// values sum to 1.
		double aL = getModeLength();
		for (int i = 0; i < noNodes; i++) {
			double tmp = (mode[i][0] * mode[i][0] + mode[i][1] * mode[i][1] + mode[i][2]
					* mode[i][2])
					/ (aL * aL * mass);
			// A node with zero displacement adds nothing (0 * log(0) is taken as 0).
			s += tmp > 0 ? -tmp * Math.log(tmp) : 0;
		}

		// For a normalized mode with mass 1 and N equal displacements, each tmp is 1/N, s is ln N,
		// and the result is 1.
		return Math.exp(s) / noNodes;
	}

	/**
	 * Calculates the length of the mode.
	 * 
	 * @return Length of the mode.
	 */
	public double getModeLength() {
		double length = 0;
		for (int k = 0; k < noNodes; ++k)
			length += mode[k][0] * mode[k][0] + mode[k][1] * mode[k][1]
					+ mode[k][2] * mode[k][2];

		return Math.sqrt(length);
	}

	/**
	 * Normalizes the size of the mode. Vector is set to have default size of 1.
	 */
	public void normalizeMode() {
		// A zero-length mode turns every component into NaN.
		double modeLength = getModeLength();
		for (int i = 0; i < noNodes; ++i) {
			mode[i][0] = mode[i][0] / modeLength;
			mode[i][1] = mode[i][1] / modeLength;
			mode[i][2] = mode[i][2] / modeLength;
		}
	}

	/**
	 * Returns this mode's contribution to the atomic square fluctuations.
	 * 
	 * @return Local square fluctuations.
	 */
	public double[] getSquareFluctuations() {
		double[] tmpSF = new double[noNodes];
		for (int i = 0; i < noNodes; i++) {
			tmpSF[i] = mode[i][0] * mode[i][0];
			tmpSF[i] += mode[i][1] * mode[i][1];
			tmpSF[i] += mode[i][2] * mode[i][2];
		}
		return tmpSF;
	}

	/**
	 * Calculates an overlap between two modes: a=m1*m2. The modes must be
	 * equal-sized !
	 * 
	 * @param mode2
	 *            Another mode to compare with.
	 * @return Number between 0 and 1 - and overlap between two modes.
	 */
	public double calcModesOverlap(Mode mode2) {
		double overlap = 0;

		if (noNodes != mode2.noNodes) {
			logger.severe("mode1 and mode2 are of different length !");
			return 0;
		}

		double theE1Lenght = getModeLength();
		double theE2Lenght = mode2.getModeLength();

		double[] mode1 = get1DMode();
		double[] mode2s = mode2.get1DMode();

		for (int i = 0; i < mode1.length; i++)
			overlap += mode1[i] * mode2s[i];

		// The absolute value ignores the relative sign of the modes, so this is |cos| in [0, 1].
		// Modes with different node counts were rejected above with 0.
		return (Math.abs(overlap) / (theE1Lenght * theE2Lenght));
	}

	/**
	 * Returns a string format representation of the mode eg. points Vx,Vy and
	 * Vz are separated with space.
	 * 
	 * @return String format of mode.
	 */
	@Override
	public String toString() {
		// Concatenation inside the loop copies the string each time. The output has a trailing
		// space before the newline.
		String s = "";
		for (int i = 0; i < noNodes; i++) {
			s += getX(i) + " ";
			s += getY(i) + " ";
			s += getZ(i) + " ";
		}
		s += "\n";
		return s;
	}

	public double getX(int n) {
		return mode[n][0];
	}

	public double getY(int n) {
		return mode[n][1];
	}

	public double getZ(int n) {
		return mode[n][2];
	}

	/**
	 * index stays -1 unless given. mass defaults to 1, and getModeCollectivity divides by it.
	 */
	public int index = -1;
	public double[][] mode = null;
	public int noNodes = 0;
	public double freq = 0;
	public double mass = 1;

	// logger
	private static final Logger logger = Logger.getLogger(Mode.class.getCanonicalName());
}
