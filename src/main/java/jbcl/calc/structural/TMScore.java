package jbcl.calc.structural;

import java.util.Arrays;

import jbcl.calc.structural.transformations.Rototranslation;
import jbcl.data.types.Vector3D;

/**
 * TM-score of two paired point sets (usually CA atoms): the mean over the normalising length of
 * 1/(1+(d/d0)^2), d being the distance of a pair after the superposition.
 */
public class TMScore {

	/**
	 * @return d0 for a protein of the given length: 1.24 (L-15)^(1/3) - 1.8, but at least 0.5
	 */
	private static double d0(int length) {
		// For example, L = 100 gives 1.24 * 4.397 - 1.8 = 3.65. Any L up to 21, including those
		// below 15, gets the floor 0.5.
		return Math.max(0.5, 1.24 * Math.cbrt(length - 15) - 1.8);
	}

	/**
	 * Superimposes a on b by itself and keeps the best score. Each fit starts on a run of consecutive
	 * pairs (all of them, then halves, quarters and so on down to four) and is then repeated on the
	 * pairs closer than d0 (but within 4.5 and 8 A, and wider when fewer than three pairs are that
	 * close), as long as that set changes. The arrays are not changed.
	 * @param a points paired with b, a[i]-b[i]
	 * @param normLength the length that normalises the score and sets d0
	 * @return the TM-score, 0 when there are fewer than three pairs
	 */
	public static double tmScore(Vector3D[] a, Vector3D[] b, int normLength) {
		// d0 follows normLength, not the number of pairs.
		double d0 = d0(normLength);
		double best = 0;
		// Window lengths halve but do not go below 4, then the loop stops: 20, 10, 5, 4. With
		// fewer than three pairs nothing runs and 0 is returned.
		for (int length = a.length; length >= 3; length = length > 4 ? Math.max(4, length / 2) : 0) {
			// Windows overlap by half their length; the step is at least 1.
			for (int start = 0; start + length <= a.length; start += Math.max(1, length / 2)) {
				boolean[] selected = new boolean[a.length];
				Arrays.fill(selected, start, start + length, true);
				// At most 20 refits per starting window.
				for (int iter = 0; iter < 20; iter++) {
					Rototranslation t = fit(a, b, selected);
					double[] d = new double[a.length];
					double score = 0;
					for (int i = 0; i < a.length; i++) {
						d[i] = t.transformCopy(a[i]).distance(b[i]);
						score += 1 / (1 + (d[i] / d0) * (d[i] / d0));
					}
					// Every fit is scored, including the first one on the window before any
					// refinement.
					best = Math.max(best, score / normLength);
					// at least three pairs are taken for the next fit: the cutoff grows until they are there
					double cutoff = Math.min(8, Math.max(4.5, d0));
					boolean changed;
					int n;
					// This loop ends because a holds at least three points here and the cutoff
					// keeps growing until that many are selected.
					do {
						n = 0;
						changed = false;
						for (int i = 0; i < a.length; i++) {
							changed |= selected[i] != d[i] < cutoff;
							selected[i] = d[i] < cutoff;
							if (selected[i]) n++;
						}
						cutoff += 0.5;
					} while (n < 3);
					// Refitting stops once the new selection equals the previous one.
					if (!changed) break;
				}
			}
		}
		return best;
	}

	/**
	 * @return the superposition of the selected pairs
	 */
	private static Rototranslation fit(Vector3D[] a, Vector3D[] b, boolean[] selected) {
		// Selected pairs keep their order; sa and sb hold the same point objects as a and b.
		int n = 0;
		for (boolean s : selected)
			if (s) n++;
		Vector3D[] sa = new Vector3D[n], sb = new Vector3D[n];
		for (int i = 0, k = 0; i < a.length; i++)
			if (selected[i]) {
				sa[k] = a[i];
				sb[k++] = b[i];
			}
		return Crmsd.optimalCrmsdTransformation(sa, sb).second;
	}

	/**
	 * Scores every point of a, moved by t, against every point of b. The points are transformed
	 * as copies.
	 * @param length the length that sets d0
	 * @return [a.length][b.length] array of 1/(1+(d/d0)^2)
	 */
	public static double[][] tmScoresArray(Vector3D[] a, Vector3D[] b, int length, Rototranslation t) {
		// Every i-j combination is scored, not only i == j. d = 0 gives 1 and d = d0 gives 0.5.
		double d0 = d0(length);
		double[][] res = new double[a.length][b.length];
		for (int i = 0; i < a.length; i++) {
			Vector3D ai = t.transformCopy(a[i]);
			for (int j = 0; j < b.length; j++) {
				double d = ai.distance(b[j]);
				res[i][j] = 1 / (1 + (d / d0) * (d / d0));
			}
		}
		return res;
	}
}
