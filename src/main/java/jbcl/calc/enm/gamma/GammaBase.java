package jbcl.calc.enm.gamma;

/**
 * Spring constants of an elastic network model: the force constant of the spring between two
 * nodes.
 */
public abstract class GammaBase {

	/**
	 * Returns the spring constant between two nodes.
	 * 
	 * @param i
	 *            index of the first node
	 * @param j
	 *            index of the second node
	 * @return the spring constant; 0 when the nodes are not connected
	 */
	public abstract double getGamma(int i, int j);
}
