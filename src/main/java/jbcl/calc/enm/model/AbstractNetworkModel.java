package jbcl.calc.enm.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import jbcl.calc.enm.EigenvalueComparator;
import jbcl.calc.enm.core.Mode;
import jbcl.calc.enm.utils.ResidueHasher;
import jbcl.calc.numeric.algebra.EigenvalueDecomposition;
import jbcl.calc.numeric.algebra.Matrix;
import jbcl.data.basic.ThreeTuple;

public abstract class AbstractNetworkModel {

	public final ResidueHasher getResidueHasher() {
		return hasher;
	}

	public final boolean isModelEvaluated() {
		return modelEvaluated;
	}

	/**
	 * Number of nodes in the network.
	 * 
	 * @return the number of nodes
	 */
	public final int getNodesNumber() {
		return nAtoms;
	}

	/**
	 * Every getter runs evaluate() lazily on first use and returns the internal array without
	 * copying.
	 */
	public final double[][] getdRdR() {

		if (!isModelEvaluated())
			this.evaluate();

		return dRdR;
	}

	public final double[][] getF() {

		if (!isModelEvaluated())
			this.evaluate();

		return F;
	}

	public final double[][] getCrossCorrelation() {

		if (!isModelEvaluated())
			this.evaluate();

		return CC;
	}

	/*
	 * Evaluates the model (computes its matrices).
	 */
	public abstract void evaluate();

	/**
	 * Generic sparsity pattern of the connectivity matrix
	 */
	public abstract int getConnectivity(int n1, int n2);

	public final double[][] getAnisoTensor(int n) {

		if (!isModelEvaluated())
			this.evaluate();

		return anisoTensor[n];
	}

	public double[][][] getAnisoTensors() {

		if (!isModelEvaluated())
			this.evaluate();

		return anisoTensor;

	}

	public final Mode getMode(int n) {

		if (!isModelEvaluated())
			this.evaluate();

		return Modes[n];

	}

	public final ThreeTuple<double[][], double[], double[]> getHandCTimes() {

		if (!isModelEvaluated())
			this.evaluate();

		return new ThreeTuple<double[][], double[], double[]>(hittingTime,
				averageReceivingTime, averageBroadcastingTime);

	}

	/**
	 * Returns an array of computed B-factors, diagonal elements of the inverted Hessian matrix
	 * 
	 * @return the B-factors
	 */
	public final double[] getBfactors() {

		if (!isModelEvaluated())
			this.evaluate();

		return bFactors;
	}

	/**
	 * Returns an array of computed eigenvalues
	 * 
	 * @return the eigenvalues
	 */
	public final double[] getEigenvalues() {

		if (!isModelEvaluated())
			this.evaluate();

		return eigValues;
	}

	/**
	 * If true, the derived quantities (cross-correlations, B-factors, dRdR, anisotropic tensors, influence matrix and
	 * hitting times) are computed during evaluation.
	 */
	public static boolean FULL_EVALUATION = true;

	/**
	 * Set by hessianInversionJAMA to +1 or -1 so that the eigenvalues sum to a positive total.
	 */
	protected double SIGN = 1.0d;

	/**
	 * Correlation between pairs of distances
	 */
	protected double[][] dRdR;

	/**
	 * Anisotropic tensors of the nodes
	 */
	protected double[][][] anisoTensor;

	/**
	 * Influence matrix
	 */
	protected double[][] F, CC, modes;

	/**
	 * Normal modes built after evaluation
	 */
	protected Mode[] Modes = null;

	protected boolean modelEvaluated = false;

	/**
	 * B-factors calculated as the diagonal elements of an inverted Hessian matrix.
	 */
	protected double[] bFactors;
	/**
	 * Ordered eigenvalues
	 */
	protected double[] eigValues;

	protected double[][] hittingTime;
	protected double[] averageReceivingTime;
	protected double[] averageBroadcastingTime;

	protected ResidueHasher hasher = null;

	/**
	 * Atom count
	 */
	protected int nAtoms = -1;

	protected int nResidues = -1;

	static final Logger logger = Logger
			.getLogger(AbstractNetworkModel.class.getCanonicalName());

	/**
	 * Left empty here; subclasses that support EJML must fill eigValues and modes.
	 */
	protected void hessianEVD(double[][] hessian) {
		// to be overridden
	}

	/**
	 * Computes the eigenvalues and the ordered eigenvectors of a Hessian using {@link EigenvalueDecomposition} class.
	 * 
	 * @param hessian
	 */
	protected void hessianInversionJAMA(double[][] hessian) {

		// decompose the hessian matrix
		EigenvalueDecomposition evd = new EigenvalueDecomposition(new Matrix(
				hessian));

		// get real eigenvalues
		eigValues = evd.getRealEigenvalues();

		// find a sign of the Hessian matrix based on the summary force constant,
		// if it is negative, multiply eigenvalues by -1
		double sumPotential = 0.0d;
		for (int i = 0; i < eigValues.length; i++) {
			sumPotential += eigValues[i];
		}

		// A zero sum is treated as negative and flips the sign.
		if (sumPotential > 0d)
			SIGN = 1.0d;
		else
			SIGN = -1.0d;
		for (int i = 0; i < eigValues.length; i++) {
			eigValues[i] *= SIGN;
		}

		// "fix" the order of eigenvalues and eigenvectors
		Matrix DD = evd.getD();
		Matrix VV = evd.getV();

		List<double[]> fixData = new ArrayList<double[]>();
		for (int i = 0; i < eigValues.length; i++) {
			// Overwrites the sign-corrected values with the raw diagonal of D, so SIGN does not
			// affect the eigenvalues that are kept.
			eigValues[i] = DD.get(i, i);

			// indexing may thereafter reveals which eigenvector is attached to
			// its respective eigenvalue
			fixData.add(new double[] { i, eigValues[i] });

		}
		// order eigenvalues only, now they correspond to their true eigenvectors
		Arrays.sort(eigValues);

		// order the array so we know which eigenvector to take while building up
		// the double [][] modes vector
		Collections.sort(fixData, new EigenvalueComparator());

		double[][] orderedModes = new double[eigValues.length][eigValues.length];
		for (int i = 0; i < eigValues.length; i++) {
			for (int j = 0; j < eigValues.length; j++) {
				// Column j of modes is the eigenvector of the j-th smallest eigenvalue; rows keep
				// the Hessian coordinate order.
				orderedModes[i][j] = VV.get(i, (int) fixData.get(j)[0]);
			}
		}
		modes = orderedModes;

	}
}
