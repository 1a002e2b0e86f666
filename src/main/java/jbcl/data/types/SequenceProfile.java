package jbcl.data.types;

import java.util.List;

import jbcl.data.dict.Monomer;
import jbcl.data.dict.MonomersFactory;

/**
 * A sequence with a value (e.g. the frequency of each amino acid) for each of its positions
 * and each monomer of a list, the columns.
 */
public class SequenceProfile extends Sequence
{
	private static final long serialVersionUID = 1L;

	/** The 20 standard amino acids in the column order of PSI-BLAST profiles: ARNDCQEGHILKMFPSTWYV */
	public static final Monomer[] aaOrderByNCBI = new Monomer[20];
	static {
		// Column i is MonomersFactory.get(i) for i from 0 to 19, so the order follows that
		// factory's indices.
		for (int i = 0; i < 20; i++) aaOrderByNCBI[i] = MonomersFactory.get(i);
	}

	/**
	 * Creates a profile of zeros.
	 * @param sequence monomers at the positions
	 * @param columnOrder monomers of the columns
	 */
	public SequenceProfile(Monomer[] sequence, Monomer[] columnOrder) {
		// Both arrays are cloned, so later changes made by the caller do not reach this profile.
		super(sequence.clone());
		columns = columnOrder.clone();
		// There is one row per position and one column per monomer; for example, 100 positions
		// with 20 columns give a 100 x 20 array of zeros.
		probabilities = new double[length][columns.length];
	}

	public SequenceProfile(List<Monomer> sequence, Monomer[] columnOrder) {
		this(sequence.toArray(new Monomer[sequence.size()]), columnOrder);
	}

	/**
	 * Copies the given values into a row.
	 * @param row position in the sequence
	 * @param p one value for each column
	 */
	public void setProbabilities(int row, double[] p) {
		// This copies exactly countColumns() values: extra values in p are ignored, and a shorter
		// p throws ArrayIndexOutOfBoundsException.
		System.arraycopy(p, 0, probabilities[row], 0, probabilities[row].length);
	}
	/**
	 * @return the values of a row (not a copy)
	 */
	public double[] getProbabilities(int row) { return probabilities[row]; }
	public double getProbability(int row, int col) { return probabilities[row][col]; }
	/**
	 * A monomer with no column gives index -1, which throws ArrayIndexOutOfBoundsException.
	 */
	public double getProbability(int row, Monomer colType) { return probabilities[row][getColumnId(colType)]; }

	/**
	 * @return the column of a monomer or -1 if it has none
	 */
	public int getColumnId(Monomer m) {
		// Monomers are compared by reference, not by equals().
		for (int i = 0; i < columns.length; i++)
			if (columns[i] == m) return i;
		return -1;
	}
	public int countColumns() { return columns.length; }
	public Monomer getColumnMonomer(int col) { return columns[col]; }

	/**
	 * @return the sum of the values of a row
	 */
	public double sumColumns(int row) {
		double s = 0;
		for (double v : probabilities[row]) s += v;
		return s;
	}

	private final Monomer[] columns;
	private final double[][] probabilities;
}
