package jbcl.calc.enm.gamma;

import jbcl.data.types.Vector3D;

/**
 * The same spring constant for every pair of distinct nodes within a cut-off distance, none
 * beyond it.
 */
public class GammaSimple extends GammaBase {

	/**
	 * @param coords
	 *            coordinates of the nodes
	 * @param cutoff
	 *            the largest distance [&Ring;] at which two nodes are connected
	 * @param springConstant
	 *            the spring constant of every connection
	 */
	public GammaSimple(Vector3D[] coords, double cutoff, double springConstant) {
		// The coordinates are kept, not copied, so moving a vector changes the constants.
		this.coords = coords;
		this.cutoff = cutoff;
		this.springConstant = springConstant;
	}

	@Override
	public double getGamma(int i, int j) {
		// Nodes exactly at the cut-off are still connected; a node is never connected to itself.
		if (i == j || coords[i].distance(coords[j]) > cutoff)
			return 0.0;
		return springConstant;
	}

	private final Vector3D[] coords;
	private final double cutoff;
	private final double springConstant;
}
