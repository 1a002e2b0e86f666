package jbcl.calc.enm;

import java.util.logging.Logger;

import jbcl.calc.enm.model.AbstractNetworkModel;

/**
 * The class handles calculation of energetic interactions as well as energy
 * correlation and fluctuations.
 * 
 * Note: This is slow class and it usage is *NOT* recommended.
 */
public class EnergyFluctuation {

	/**
	 * An according to a given model.
	 * 
	 * @param model
	 *            A network model providing residue correlations.
	 * 
	 * @see AbstractNetworkModel
	 */
	public EnergyFluctuation(AbstractNetworkModel model) {
		this.model = model;
		nNodes = this.model.getNodesNumber();
		// Both matrices are residue-sized. dEnergeticInteractions and energyCorrelation are
		// node-sized but are indexed by residue below, so nNodes must be at least nResidues.
		nResidues = this.model.getResidueHasher().nResidues;
		dEdEFluctuations = new double[nResidues][nResidues];
		dEnergeticInteractions = new double[nNodes];
		energyCorrelation = new double[nNodes];
		residueCorrelation = new double[nResidues][nResidues];
		// Residue correlations are copied once, here. Later changes to the model's F are not seen
		// by this object.
		this.model.getResidueHasher().averageByResidue(this.model.getF(),
				residueCorrelation);
	}

	/**
	 * Returns an array of energetic interactions for each atom of a biological
	 * unit.
	 * 
	 * @return dEnergeticInteractions - An array of dE interactions.
	 */
	public double[] getdEnergeticInteractions() {
		// Evaluate the model and statistics
		if (!model.isModelEvaluated()) {
			model.evaluate();
		}
		// Results are computed once and cached. fluctuationsEvaluated is public, and resetting it
		// to false forces a recomputation.
		if (!fluctuationsEvaluated) {
			evaluateFluctuations();
		}
		return dEnergeticInteractions;
	}

	/*
	 * Returns the energy correlation for each residue.
	 */
	public double[] getEnergyCorrelation() {
		// Evaluate the model and statistics
		if (!model.isModelEvaluated()) {
			model.evaluate();
		}
		if (!fluctuationsEvaluated) {
			evaluateFluctuations();
		}
		return energyCorrelation;
	}

	/**
	 * Returns fourth order energy correlations between N atoms: dE = sum for i
	 * and j dE[i,j].
	 * 
	 * @return dEFluctuations - A NxN matrix of dE-dE correlations.
	 */
	public double[][] getdEdEFluctuations() {
		// Evaluate the model and statistics
		if (!model.isModelEvaluated()) {
			model.evaluate();
		}
		if (!fluctuationsEvaluated) {
			evaluateFluctuations();
		}
		return dEdEFluctuations;
	}

	/*
	 * Calculates energetic interactions for the biological unit.
	 */
	private void evaluateFluctuations() {
		logger.fine("Evaluating energy fluctuations.");
		long timeStart = System.currentTimeMillis();

		// Calculate elements of energy fluctuations
		for (int m = 0; m < residueCorrelation.length; m++) {
			for (int n = 0; n < residueCorrelation[m].length; n++) {
				dEdEFluctuations[m][n] = 0;
				for (int i = 0; i < residueCorrelation.length; i++) {
					// Self pairs (m == i, n == j) and pairs with zero connectivity add nothing.
					if (m != i) {
						if (model.getConnectivity(m, i) != 0) {
							for (int j = 0; j < residueCorrelation[i].length; j++) {
								if (n != j) {
									if (model.getConnectivity(n, j) != 0) {
										double tmp = 0;
										// tmp combines products of pairs of residueCorrelation
										// entries with weights 2, 1, -4, -2 and 4. It is reset for
										// each (i, j) pair.
										tmp = tmp
												+ 2
												* (residueCorrelation[m][n]
														* residueCorrelation[m][n]
														+ residueCorrelation[m][j]
														* residueCorrelation[m][j]
														+ residueCorrelation[i][n]
														* residueCorrelation[i][n] + residueCorrelation[i][j]
														* residueCorrelation[i][j]);
										tmp = tmp
												+ 1
												* (residueCorrelation[m][m]
														* residueCorrelation[n][n]
														+ residueCorrelation[m][m]
														* residueCorrelation[j][j]
														+ residueCorrelation[i][i]
														* residueCorrelation[n][n] + residueCorrelation[i][i]
														* residueCorrelation[j][j]);
										tmp = tmp
												- 4
												* (residueCorrelation[m][j]
														* residueCorrelation[m][n]
														+ residueCorrelation[i][j]
														* residueCorrelation[i][n]
														+ residueCorrelation[m][n]
														* residueCorrelation[i][n] + residueCorrelation[m][j]
														* residueCorrelation[i][j]);
										tmp = tmp
												- 2
												* (residueCorrelation[m][m]
														* residueCorrelation[n][j]
														+ residueCorrelation[i][i]
														* residueCorrelation[n][j]
														+ residueCorrelation[n][n]
														* residueCorrelation[m][i] + residueCorrelation[j][j]
														* residueCorrelation[m][i]);
										tmp = tmp
												+ 4
												* (residueCorrelation[m][i]
														* residueCorrelation[n][j]
														+ residueCorrelation[m][n]
														* residueCorrelation[i][j]
														+ residueCorrelation[m][j] * residueCorrelation[n][i]);

										// Each term is weighted by the spring connectivity of both
										// contacts, m-i and n-j.
										dEdEFluctuations[m][n] += tmp
												* model.getConnectivity(m, i)
												* model.getConnectivity(n, j);
									}
								}
							}
						}
					}
				}
			}
		}

		// Calculate energetic interactions
		for (int n = 0; n < residueCorrelation.length; n++) {
			// Reset first so that a second evaluation does not accumulate on the old values.
			dEnergeticInteractions[n] = 0;
			energyCorrelation[n] = 0;
			for (int m = 0; m < residueCorrelation[n].length; m++) {
				dEnergeticInteractions[n] += dEdEFluctuations[n][m];
				// C[n][n] + C[m][m] - 2C[n][m] is the fluctuation of the n-m separation, and the m
				// == n term is 0. Example: C[n][n]=1, C[m][m]=2, C[n][m]=0.5 gives 1 + 2 - 1 = 2.
				energyCorrelation[n] += (residueCorrelation[n][n]
						+ residueCorrelation[m][m] - 2 * residueCorrelation[n][m]);
			}
		}

		double calcTime = (System.currentTimeMillis() - timeStart) / 1000.0;
		logger
				.fine("... finished after " + calcTime + " [s]");
		// Set last, so an exception part way through leaves the flag false.
		fluctuationsEvaluated = true;
	}

	// Variables' declaration
	private AbstractNetworkModel model;

	public boolean fluctuationsEvaluated = false;
	private double[][] dEdEFluctuations;
	private double[] dEnergeticInteractions;
	private double[] energyCorrelation;
	private double[][] residueCorrelation;
	private int nNodes, nResidues;

	private static final Logger logger = Logger.getLogger(EnergyFluctuation.class.getCanonicalName());

}
