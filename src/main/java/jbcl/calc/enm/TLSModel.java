package jbcl.calc.enm;

import jbcl.data.types.Vector3D;

/**
 * Implements Rigid Body TLS model.
 */
public class TLSModel {

	/**
	 * Defautl constructor.
	 * 
	 * @param nodeCoordinates
	 *            Coordinates of nodes.
	 */
	public TLSModel(Vector3D[] nodeCoordinates) {
		coordinates = nodeCoordinates;
		bFactors = new double[coordinates.length];
	}

	/**
	 * Returns displacement parameters.
	 * 
	 * @return B factors for input structure.
	 */
	public double[] getBFactors() {
		// Computed on the first call only; later changes to the coordinates are not picked up.
		if (!evaluated) {
			double xMean = 0;
			double yMean = 0;
			double zMean = 0;

			for (Vector3D tmpNode : coordinates) {
				xMean += tmpNode.x;
				yMean += tmpNode.y;
				zMean += tmpNode.z;
			}
			// With no coordinates the means become NaN, but the result is just an empty array.
			xMean /= coordinates.length;
			yMean /= coordinates.length;
			zMean /= coordinates.length;

			Vector3D bodyCenter = new Vector3D(xMean, yMean, zMean);

			// Squared distance from the unweighted geometric centre. A node at (3,4,0) with the
			// centre at the origin gets 25.
			for (int i = 0; i < coordinates.length; i++)
				bFactors[i] = coordinates[i].distance(bodyCenter)
						* coordinates[i].distance(bodyCenter);

			evaluated = true;
		}
		return bFactors;
	}

	// Variable's declaration
	private Vector3D[] coordinates;
	private boolean evaluated = false;
	private double[] bFactors;
}
