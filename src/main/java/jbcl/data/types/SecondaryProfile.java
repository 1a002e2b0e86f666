package jbcl.data.types;

/**
 * A sequence with the probabilities of the three secondary structure states (H, E, C) at each
 * position.
 */
public class SecondaryProfile extends Sequence
{
	private static final long serialVersionUID = 1L;

	/**
	 * The probabilities start from the secondary structure letters: 1 for the state given, 0
	 * for the others.
	 */
	public SecondaryProfile(String sequence, String secondary) {
		super(sequence, secondary);
		// This must run after super() has set the length and the secondary letters it reads.
		initProbabilities();
	}

	/**
	 * The probabilities start from the secondary structure letters of the residues: 1 for the
	 * state given, 0 for the others.
	 */
	public SecondaryProfile(AAResidue[] residues) {
		super(residues);
		initProbabilities();
	}

	public void setProbabilities(int i, double h, double e, double c) {
		// Values are stored as given and are not normalized.
		probabilities[i][0] = h;
		probabilities[i][1] = e;
		probabilities[i][2] = c;
	}

	public double getH(int i) { return probabilities[i][0]; }
	public double getE(int i) { return probabilities[i][1]; }
	public double getC(int i) { return probabilities[i][2]; }
	/**
	 * @return the probabilities {H, E, C} at the i-th position (not a copy)
	 */
	public double[] getHECProbabilities(int i) { return probabilities[i]; }

	private void initProbabilities() {
		probabilities = new double[length][3];
		for (int i = 0; i < length; i++) {
			char s = getSecondary(i);
			// Any letter other than H or E counts as coil; for example, 'T' gives {0, 0, 1}.
			probabilities[i][s == 'H' ? 0 : s == 'E' ? 1 : 2] = 1;
		}
	}

	private double[][] probabilities;
}
