package jbcl.calc.enm.hess;

import jbcl.calc.enm.gamma.GammaBase;
import jbcl.data.types.Vector3D;

/**
 * Hessian of a network of harmonic springs: the off-diagonal block of nodes i, j is -gamma(i,j) d
 * d^T / |d|^2, where d = r_j - r_i; each diagonal block is minus the sum of the off-diagonal blocks
 * in its row.
 */
public class SpringHessian extends HessianBaseModel {

	public SpringHessian(Vector3D[] coords, GammaBase gamma) {
		super(coords, gamma);
	}

	@Override
	public double[][] getHessian() {
		int n = coords.length;
		double[][] hessian = new double[3 * n][3 * n];
		double[] d = new double[3];
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++) {
				// The pair of a node with itself is skipped, since d would be zero and d2 divides.
				double g = (i == j) ? 0.0 : gamma.getGamma(i, j);
				if (g == 0.0)
					continue;
				d[0] = coords[j].x - coords[i].x;
				d[1] = coords[j].y - coords[i].y;
				d[2] = coords[j].z - coords[i].z;
				double d2 = d[0] * d[0] + d[1] * d[1] + d[2] * d[2];
				for (int k = 0; k < 3; k++) {
					for (int l = 0; l < 3; l++) {
						double h = -g * d[k] * d[l] / d2;
						hessian[3 * i + k][3 * j + l] = h;
						// Subtracting each off-diagonal block from the diagonal block makes every
						// row of blocks sum to zero.
						hessian[3 * i + k][3 * i + l] -= h;
					}
				}
			}
		}
		return hessian;
	}
}
