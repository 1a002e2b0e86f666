/*
 * Builds an anisotropic network model from 3D node coordinates and a Hessian supplied by a
 * HessianBaseModel (by default a SpringHessian with GammaSimple, cutoff 18 and constant 1).
 * evaluate() first eigen-decomposes the Hessian into eigValues and the column eigenvector matrix
 * modes. It then rebuilds a pseudo-inverse that skips the first six modes, and every derived
 * quantity is read from that one matrix. Each public getter calls evaluate() if needed, and the
 * modelEvaluated flag makes the work run only once. All result arrays live in fields inherited
 * from AbstractNetworkModel.
 */
package jbcl.calc.enm.model;

import java.util.logging.Logger;

import jbcl.calc.enm.core.Mode;
import jbcl.calc.enm.gamma.GammaBase;
import jbcl.calc.enm.gamma.GammaSimple;
import jbcl.calc.enm.hess.HessianBaseModel;
import jbcl.calc.enm.hess.SpringHessian;
import jbcl.calc.enm.utils.EnmUtils;
import jbcl.calc.enm.utils.ResidueHasher;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.Vector3D;

public class ANM extends AbstractNetworkModel {

	private HessianBaseModel hessianModel;
	private Vector3D[] coordinates;
	private double[][] hessian;
	private double[][] invHessian;

	/**
	 * Allocates every result array at N or 3N size up front, so later steps can accumulate with +=
	 * into zero-filled arrays. The hasher built from the coordinate count is replaced by the
	 * PdbAtom constructors.
	 */
	public ANM(Vector3D[] Coordinates, HessianBaseModel Hess) {
		super();
		coordinates = Coordinates;
		hessianModel = Hess;
		super.hasher = new ResidueHasher(Coordinates.length);
		super.nAtoms = coordinates.length;

		invHessian = new double[3 * super.nAtoms][3 * super.nAtoms];
		CC = new double[super.nAtoms][super.nAtoms];
		dRdR = new double[super.nAtoms][super.nAtoms];
		modes = new double[3 * super.nAtoms][3 * super.nAtoms];
		bFactors = new double[super.nAtoms];
		anisoTensor = new double[super.nAtoms][3][3];
		F = new double[super.nAtoms][super.nAtoms];
		hittingTime = new double[super.nAtoms][super.nAtoms];
		this.commuteTime = new double[super.nAtoms][super.nAtoms];
		this.averageReceivingTime = new double[super.nAtoms];
		this.averageBroadcastingTime = new double[super.nAtoms];
		nodeGamma = new double[super.nAtoms];

	}

	public ANM(Vector3D[] Coordinates) {
		// Default Hessian: springs from GammaSimple with cutoff 18 and force constant 1.
		this(Coordinates, new SpringHessian(Coordinates, new GammaSimple(Coordinates, 18d, 1d)));
		logger.info("GammaSimple is used with a cutoff =18.0");

	}

	public ANM(PdbAtom[] atoms) {
		// The hasher is reassigned after this(...), so residue information comes from the atoms
		// rather than only from their count.
		this(EnmUtils.getVectrs3DFromAtoms(atoms), new SpringHessian(
				EnmUtils.getVectrs3DFromAtoms(atoms), new GammaSimple(EnmUtils
						.getVectrs3DFromAtoms(atoms), 18d, 1d)));
		logger.info("GammaSimple is used with a cutoff =18.0");
		super.hasher = new ResidueHasher(atoms);
	}

	public ANM(PdbAtom[] atoms, HessianBaseModel Hess) {
		this(EnmUtils.getVectrs3DFromAtoms(atoms), Hess);
		super.hasher = new ResidueHasher(atoms);
	}

	public boolean useEJML() {
		return ejmlEnabled;
	}

	public void useEJML(boolean status) {
		this.ejmlEnabled = status;
	}

	/**
	 * Unlike getCrossCorrelation(), only modes 6..NModes-1 enter the sum; the first six, lowest
	 * after sorting, are skipped. For example, NModes=10 uses modes 6 to 9. With NModes <= 6 every
	 * sum stays zero and each entry becomes 0/0 = NaN. The result is a fresh array, and the local
	 * CC shadows the field.
	 */
	public double[][] getCrossCorrelation(int NModes) {

		if (!isModelEvaluated())
			this.evaluate();

		double diagI = 0.0;
		double diagJ = 0.0;
		double crossIJ = 0.0;

		double[][] CC = new double[nAtoms][nAtoms];
		double[][] partialInverse = new double[3 * nAtoms][3 * nAtoms];

		// compute correlation matrix (until n-th lowest-frequency mode)
		for (int i = 0; i < 3 * nAtoms; i++)
			for (int j = 0; j < 3 * nAtoms; j++)
				for (int m = 6; m < NModes; m++) {

					// Truncated pseudo-inverse entry: sum over the kept modes of v_im * v_jm /
					// lambda_m.
					partialInverse[i][j] += modes[i][m] * modes[j][m]
							/ eigValues[m];

				}

		for (int i = 0; i < nAtoms; i++) {
			for (int j = 0; j < nAtoms; j++) {

				// Traces of the 3x3 diagonal blocks and of the i-j block; dividing by
				// sqrt(diagI*diagJ) makes CC[i][i] equal 1.
				diagI = (partialInverse[3 * i][3 * i] + partialInverse[3 * i + 1][3 * i + 1] + partialInverse[3 * i + 2][3 * i + 2]);
				diagJ = (partialInverse[3 * j][3 * j] + partialInverse[3 * j + 1][3 * j + 1] + partialInverse[3 * j + 2][3 * j + 2]);
				crossIJ = (partialInverse[3 * i][3 * j] + partialInverse[3 * i + 1][3 * j + 1] + partialInverse[3 * i + 2][3 * j + 2]);

				CC[i][j] = crossIJ / Math.sqrt(diagI * diagJ);

			}

		}

		return CC;

	}

	public double[][] getNthModeCrossCorrelation(int n) {

		if (!isModelEvaluated())
			this.evaluate();

		// Modes is filled by buildModes() inside evaluate(), so n must lie in 0..3N-1.
		return Modes[n].modeCrossCorrelation();

	}

	public double[][] getDoubleModes() {

		if (!isModelEvaluated())
			this.evaluate();

		return modes;

	}

	@Override
	public int getConnectivity(int n1, int n2) {
		return hessianModel.getConnectivity(n1, n2);
	}

	public GammaBase getGamma() {
		return hessianModel.getGamma();
	}

	public double[][] getInvHessian() {
		if (!isModelEvaluated())
			this.evaluate();

		return invHessian;
	}

	@Override
	public void evaluate() {

		if (modelEvaluated)
			return;

		logger.fine("Evaluating ANM model");
		hessian = hessianModel.getHessian();
		long t1 = System.currentTimeMillis();
		// ejmlEnabled picks hessianEVD; otherwise hessianInversionJAMA sorts eigenvalues ascending
		// and reorders the eigenvector columns to match.
		if (this.ejmlEnabled) {
			this.hessianEVD(hessian);
		} else {
			this.hessianInversionJAMA(hessian);
		}
		logger.info("Hessian matrix inverted after "
				+ ((System.currentTimeMillis() - t1) / 1000d) + " [s]");

		// Needs modes and eigValues from the decomposition above; every compute step below reads
		// invHessian.
		this.computeInvHessian();

		// FULL_EVALUATION is a static flag shared by all models; when it is false these arrays
		// keep the zeros they got in the constructor.
		if (AbstractNetworkModel.FULL_EVALUATION) {
			this.computeCrossCorrelation();
			this.computeBFactors();
			this.computeDRdR();
			this.computeAnisoTensors();
			this.computeF();
			this.computeHittingTimes();
		}

		modelEvaluated = true;

		// build up all normal modes
		this.buildModes();

	}

	/**
	 * After hessian is evaluated and decomposed into the eigenvalues and eigenvectors, the {@link Mode} array 
	 * is constructed.
	 * 
	 */
	private void buildModes() {

		// Column i of modes becomes mode i, so Modes[i] pairs with eigValues[i].
		Modes = new Mode[3 * nAtoms];
		double[] mode;
		for (int i = 0; i < 3 * nAtoms; i++) {
			mode = new double[3 * nAtoms];
			for (int j = 0; j < 3 * nAtoms; ++j) {
				mode[j] = modes[j][i];
			}

			Modes[i] = new Mode(mode);
			// The first six modes get frequency 0; the rest get 1/sqrt(eigenvalue), e.g.
			// eigenvalue 4 gives 0.5.
			Modes[i].setFreq(i < 6 ? 0d : 1d / Math.sqrt(eigValues[i]));
			Modes[i].setIndex(i);
			Modes[i].setMass(1.0d);
			Modes[i].setSize(nAtoms);
		}

	}

	/**
	 * Pseudo-inverse over modes 6..3N-1. With N=2 the matrix is 6x6, the k loop never runs and
	 * every entry stays 0.
	 */
	private void computeInvHessian() {
		for (int i = 0; i < 3 * nAtoms; i++) {
			for (int j = 0; j < 3 * nAtoms; j++) {
				invHessian[i][j] = 0.0;
				for (int k = 6; k < 3 * nAtoms; k++) {
					invHessian[i][j] += modes[i][k] * modes[j][k]
							/ eigValues[k];
				}
			}
		}

	}

	private void computeCrossCorrelation() {
		double diagI = 0.0;
		double diagJ = 0.0;
		double crossIJ = 0.0;

		for (int i = 0; i < nAtoms; i++) {
			for (int j = 0; j < nAtoms; j++) {

				// The same normalized correlation as getCrossCorrelation(int), but over all
				// non-skipped modes.
				diagI = (invHessian[3 * i][3 * i] + invHessian[3 * i + 1][3 * i + 1] + invHessian[3 * i + 2][3 * i + 2]);
				diagJ = (invHessian[3 * j][3 * j] + invHessian[3 * j + 1][3 * j + 1] + invHessian[3 * j + 2][3 * j + 2]);
				crossIJ = (invHessian[3 * i][3 * j] + invHessian[3 * i + 1][3 * j + 1] + invHessian[3 * i + 2][3 * j + 2]);

				CC[i][j] = crossIJ / Math.sqrt(diagI * diagJ);
			}

		}

	}

	private void computeBFactors() {
		for (int i = 0; i < nAtoms; i++) {
			// B-factor of node i is the trace of its 3x3 diagonal block.
			bFactors[i] = invHessian[3 * i][3 * i];
			bFactors[i] += invHessian[3 * i + 1][3 * i + 1];
			bFactors[i] += invHessian[3 * i + 2][3 * i + 2];
		}

	}

	private void computeDRdR() {

		double diagI = 0.0;
		double diagJ = 0.0;
		double crossIJ = 0.0;

		for (int i = 0; i < nAtoms; i++) {
			for (int j = 0; j < nAtoms; j++) {

				diagI = invHessian[3 * i][3 * i] + invHessian[3 * i + 1][3 * i + 1] + invHessian[3 * i + 2][3 * i + 2];
				diagJ = invHessian[3 * j][3 * j] + invHessian[3 * j + 1][3 * j + 1] + invHessian[3 * j + 2][3 * j + 2];
				crossIJ = invHessian[3 * i][3 * j] + invHessian[3 * i + 1][3 * j + 1] + invHessian[3 * i + 2][3 * j + 2];

				// Mean square change of the i-j distance vector; e.g. diagI=2, diagJ=3, crossIJ=1
				// gives 3.
				dRdR[i][j] = diagI + diagJ - 2d * crossIJ;
			}

		}

	}

	private void computeAnisoTensors() {

		for (int i = 0; i < nAtoms; i++) {
			for (int j = 0; j < 3; j++) {
				for (int k = 0; k < 3; k++) {
					// Copies node i's 3x3 diagonal block of the pseudo-inverse.
					anisoTensor[i][j][k] = invHessian[3 * i + j][3 * i + k];
				}

			}

		}
	}

	private double[][] computeF() {
		for (int i = 0; i < nAtoms; i++) {
			for (int j = 0; j <= i; j++) {

				F[i][j] = 0d;
				// Uses only the five highest-eigenvalue modes; for N=10, m runs 25..29. The lower
				// triangle is computed and then mirrored.
				for (int m = 3 * nAtoms - 5; m < 3 * nAtoms; m++) {

					F[i][j] += modes[3 * i][m] * modes[3 * j][m] / eigValues[m];
					F[i][j] += modes[3 * i + 1][m] * modes[3 * j + 1][m]
							/ eigValues[m];
					F[i][j] += modes[3 * i + 2][m] * modes[3 * j + 2][m]
							/ eigValues[m];
				}
				F[j][i] = F[i][j];
			}

		}

		return F;
	}

	/**
	 * Per-node weight: absolute value of the row sum of gamma over all partners.
	 */
	private double[] nodeGamma;

	private void computeHittingTimes() {

		final double[][] invH = invHessian;
		int k0, k1, k2;
		double diagI, crossIJ;

		long t0 = System.currentTimeMillis();

		// compute node-related diffusion constants
		for (int i = 0; i < nAtoms; i++) {
			for (int j = 0; j < nAtoms; j++) {
				nodeGamma[i] += hessianModel.getGamma(i, j);
			}
			nodeGamma[i] = Math.abs(nodeGamma[i]);
		}
		// compute hitting times
		for (int i = 0; i < nAtoms; i++) {

			// pre-compute part related to the node_i
			diagI = invH[3 * i][3 * i] + invH[3 * i + 1][3 * i + 1]
					+ invH[3 * i + 2][3 * i + 2];

			// k0..k2 track rows 3j..3j+2 as j advances by one node; l0..l2 do the same for node k.
			k0 = 0;
			k1 = 1;
			k2 = 2;
			for (int j = 0; j < nAtoms; j++) {

				// pre-compute part related to the node_j
				crossIJ = invH[3 * i][3 * j] + invH[3 * i + 1][3 * j + 1]
						+ invH[3 * i + 2][3 * j + 2];

				int l0 = 0, l1 = 1, l2 = 2;
				for (int k = 0; k < nAtoms; k++) {

					// Accumulates H(i,j) = sum over k of gamma_k * (T(k,j) - T(i,j) - T(k,i) +
					// T(i,i)), where T is the trace of a 3x3 block of the pseudo-inverse.
					hittingTime[i][j] += (invH[l0][k0] + invH[l1][k1]
							+ invH[l2][k2] - crossIJ - invH[l0][3 * i]
							- invH[l1][3 * i + 1] - invH[l2][3 * i + 2] + diagI)
							* nodeGamma[k];

					l0 += 3;
					l1 += 3;
					l2 += 3;

				}

				k0 += 3;
				k1 += 3;
				k2 += 3;

			}

		}

		logger.fine("Hitting time computed after "
				+ ((System.currentTimeMillis() - t0) / 1000d)
				+ " [s]");

		// compute other associated quantities
		for (int i = 0; i < nAtoms; i++) {

			for (int j = 0; j < nAtoms; j++) {
				// Row i averages into receiving time and column i into broadcasting time; commute
				// time is symmetric by construction.
				averageReceivingTime[i] += hittingTime[i][j];

				averageBroadcastingTime[i] += hittingTime[j][i];

				commuteTime[i][j] = hittingTime[i][j] + hittingTime[j][i];

			}

			averageReceivingTime[i] /= nAtoms;
			averageBroadcastingTime[i] /= nAtoms;

		}

	}

	/**
	 * False by default, so evaluate() uses the JAMA-style decomposition unless useEJML(true) is
	 * called first.
	 */
	private boolean ejmlEnabled = false;
	private double[][] commuteTime;
	private static final Logger logger = Logger.getLogger(ANM.class
			.getCanonicalName());
}
