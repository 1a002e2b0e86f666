package jbcl.calc.enm.hess;

import jbcl.calc.enm.gamma.GammaBase;
import jbcl.data.types.Vector3D;

/**
 * The Hessian of an anisotropic network: a 3N x 3N matrix where node i owns rows and columns 3i,
 * 3i+1 and 3i+2.
 */
public abstract class HessianBaseModel {

	/**
	 * @param coords
	 *            coordinates of the nodes
	 * @param gamma
	 *            spring constants between the nodes
	 */
	public HessianBaseModel(Vector3D[] coords, GammaBase gamma) {
		// Both arguments are kept as given, not copied.
		this.coords = coords;
		this.gamma = gamma;
	}

	/**
	 * Builds the Hessian matrix.
	 * 
	 * @return a new 3N x 3N matrix
	 */
	public abstract double[][] getHessian();

	/**
	 * @return 1 if the two nodes are connected by a spring, 0 otherwise
	 */
	public int getConnectivity(int n1, int n2) {
		// Any constant other than 0.0, negative ones too, counts as a connection.
		return gamma.getGamma(n1, n2) == 0.0 ? 0 : 1;
	}

	public GammaBase getGamma() {
		return gamma;
	}

	public double getGamma(int i, int j) {
		return gamma.getGamma(i, j);
	}

	protected final Vector3D[] coords;
	protected final GammaBase gamma;
}
