/*
 * Builds a Gaussian network model from coordinates and a pairwise spring-constant function:
 * evaluate assembles the Kirchhoff matrix, eigendecomposes it, and rebuilds its pseudo-inverse
 * from every mode except column 0. Correlations, distance fluctuations, B-factors, hitting and
 * commute times and isotropic tensors come from that pseudo-inverse. The covariance F and the Mode
 * list come from the eigenvectors and eigenvalues. Results live in arrays shared with the base
 * class. Evaluation runs once, and the getters trigger it lazily.
 */
package jbcl.calc.enm.model;

import java.util.logging.Logger;

import jbcl.calc.enm.core.Mode;
import jbcl.calc.enm.gamma.GammaBase;
import jbcl.calc.enm.gamma.GammaSimple;
import jbcl.calc.enm.utils.EnmUtils;
import jbcl.calc.enm.utils.ResidueHasher;
import jbcl.calc.numeric.algebra.EigenvalueDecomposition;
import jbcl.calc.numeric.algebra.Matrix;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.Vector3D;

/**
 * An implementation of Gaussian Network Model (GNM) ENM.
 *
 */
public class GNM extends AbstractNetworkModel {

    /**
     * Spring-constant function; a zero value for a pair means no contact, as getConnectivity reads
     * it.
     */
    private GammaBase gamma;
    /**
     * Graph Laplacian of the contact network: off-diagonal entries are -gamma and each diagonal
     * entry is its row's summed gammas, so every row sums to zero.
     */
    private double[][] kirchhoff;
    private double[][] pseudoInverseKirchhoff;
    /**
     * Sum of the two directed hitting times for each pair, hence symmetric.
     */
    private double[][] commuteTime;

    public GNM(Vector3D[] coords, GammaBase gammaDefinition) {
        gamma = gammaDefinition;
        // A hasher built from the coordinate count; the PdbAtom constructors replace it with one
        // built from the atoms and recompute nResidues.
        hasher = new ResidueHasher(coords.length);
        nAtoms = coords.length;
        nResidues = hasher.nResidues;
        // init enm matrix
        bFactors = new double[nAtoms];
        kirchhoff = new double[nAtoms][nAtoms];
        pseudoInverseKirchhoff = new double[nAtoms][nAtoms];
        CC = new double[nAtoms][nAtoms];
        dRdR = new double[nAtoms][nAtoms];
        modes = new double[nAtoms][nAtoms];
        F = new double[nAtoms][nAtoms];
        anisoTensor = new double[nAtoms][3][3];
        hittingTime = new double[nAtoms][nAtoms];
        commuteTime = new double[nAtoms][nAtoms];
        averageReceivingTime = new double[nAtoms];
        averageBroadcastingTime = new double[nAtoms];
    }

    public GNM(Vector3D[] coords) {
        this(coords, new GammaSimple(coords, 7.3, 1.0));
        logger.info("Defauls GNM model is used: cut-off = 7.3A and uniform spring constant g = 1.0.");
    }

    public GNM(PdbAtom[] atoms, GammaBase gammaDefinition) {
        this(EnmUtils.getVectrs3DFromAtoms(atoms), gammaDefinition);
        // Replaces the count-based hasher so residues are grouped from the atom records.
        hasher = new ResidueHasher(atoms);
        nResidues = hasher.nResidues;
    }

    public GNM(PdbAtom[] atoms) {
        this(EnmUtils.getVectrs3DFromAtoms(atoms), new GammaSimple(EnmUtils.getVectrs3DFromAtoms(atoms), 7.3, 1.0));
        logger.info("Defauls GNM model is used: cut-off = 7.3A and uniform spring constant g = 1.0.");
        hasher = new ResidueHasher(atoms);
        nResidues = hasher.nResidues;
    }

    public double[][] getPseudoInverseKirchhoff() {
        // evaluate returns at once when already evaluated, so repeated calls reuse the cached
        // matrix.
        this.evaluate();
        return pseudoInverseKirchhoff;
    }

    @Override
    public int getConnectivity(int i, int j) {
        // Any nonzero gamma counts as a contact, whatever its sign or size.
        return gamma.getGamma(i, j) == 0.0
                ? 0
                : 1;
    }

    @Override
    public double[][][] getAnisoTensors() {
        if (!isModelEvaluated()) {
            this.evaluate();
        }
        return anisoTensor;
    }

    public GammaBase getGamma() {
        return gamma;
    }

    @Override
    public void evaluate() {
        // Evaluation runs once; the fresh zeroed arrays below matter because computeHittingTimes
        // and the averages accumulate with +=.
        if (this.modelEvaluated) {
            return;
        }
        logger.fine("Evaluating GNM model ... ");
        bFactors = new double[nAtoms];
        kirchhoff = new double[nAtoms][nAtoms];
        pseudoInverseKirchhoff = new double[nAtoms][nAtoms];
        CC = new double[nAtoms][nAtoms];
        dRdR = new double[nAtoms][nAtoms];
        modes = new double[nAtoms][nAtoms];
        Modes = new Mode[nAtoms];
        F = new double[nAtoms][nAtoms];
        anisoTensor = new double[nAtoms][3][3];
        hittingTime = new double[nAtoms][nAtoms];
        commuteTime = new double[nAtoms][nAtoms];
        averageReceivingTime = new double[nAtoms];
        averageBroadcastingTime = new double[nAtoms];
        // init Kirchhoff
        for (int i = 0; i < nAtoms; i++) {
            for (int j = 0; j < nAtoms; j++) {
                if (i != j) {
                    kirchhoff[i][j] = -1.0 * gamma.getGamma(i, j);
                    // Example: a chain 0-1-2 with gamma 1 between neighbours gives rows [1,-1,0],
                    // [-1,2,-1], [0,-1,1].
                    kirchhoff[i][i] += 1.0 * gamma.getGamma(i, j);
                }
            }
        }
        // invert it
        Matrix M = new Matrix(kirchhoff);
        EigenvalueDecomposition Meig = null;
        long time = System.currentTimeMillis();
        try {
            Meig = M.eig();
            eigValues = Meig.getRealEigenvalues();
        } catch (Exception ex) {
            logger.severe("Exception thrown while inverting a Kirchhoff"
                    + " matrix. Try to change Gamma function definition or structure representation");
        }
        // make the eigenvalues positive overall by fixing their sign
        double s = 0.0;
        // The sum equals the Kirchhoff trace, twice the summed pair gammas; its sign sets SIGN,
        // and every eigenvalue is multiplied by it.
        for (int i = 0; i < eigValues.length; i++) {
            s += eigValues[i];
        }
        if (s > 0.0) {
            SIGN = 1.0;
        } else {
            SIGN = -1.0;
        }

        for (int i = 0; i < eigValues.length; i++) {
            eigValues[i] *= SIGN;
        }

        // Column m of V is mode m, and modes[atom][mode] keeps that layout.
        Matrix eigVectors = Meig.getV();
        for (int i = 0; i < nAtoms; i++) {
            for (int j = 0; j < nAtoms; j++) {
                modes[i][j] = eigVectors.get(i, j);
            }
        }
        // reconstructing the pseudo-inverse, skipping the zero mode
        for (int i = 0; i < nAtoms; i++) {
            for (int j = 0; j < i + 1; j++) {
                pseudoInverseKirchhoff[i][j] = 0.0;
                // Sums outer products of modes 1 to n-1, each divided by its eigenvalue; column 0
                // is treated as the Laplacian's zero mode, which relies on the decomposition
                // placing the smallest eigenvalue first.
                for (int mNum = 1; mNum < nAtoms; mNum++) {
                    pseudoInverseKirchhoff[i][j] += ((modes[i][mNum] * modes[j][mNum]) / eigValues[mNum]);
                    pseudoInverseKirchhoff[j][i] = pseudoInverseKirchhoff[i][j];
                }
            }
        }
        logger.info("Kirchhoff matrix inverted after " + ((System.currentTimeMillis() - time) / 1000.0) + " [s]");

        // compute correlation matrix
        computeCorrelations();
        // compute distance fluctuations
        computeDistanceFluctuations();
        // compute b-factor
        computeBFactors();
        // Needs both the pseudo-inverse and the Kirchhoff diagonal built above.
        computeHittingTimes();
        // compute covariance matrix
        computeCovarianceFromModes();
        // compute aniso tensor
        computeAnisoTensors();
        // model evaluated
        modelEvaluated = true;

        //modes
        computeModes();
    }

    private void computeCorrelations() {
        for (int i = 0; i < nAtoms; i++) {
            for (int j = 0; j < i + 1; j++) {
                // Example: G_ii=2, G_jj=8, G_ij=2 gives 2/sqrt(16)=0.5; the diagonal is 1 whenever
                // G_ii is positive.
                CC[i][j] = pseudoInverseKirchhoff[i][j]
                        / Math.sqrt(pseudoInverseKirchhoff[i][i] * pseudoInverseKirchhoff[j][j]);
                CC[j][i] = CC[i][j]; // symmetric matrix
            }
        }
    }

    private void computeDistanceFluctuations() {
        for (int i = 0; i < nAtoms; i++) {
            for (int j = 0; j < nAtoms; j++) {
                // Mean-square change of the i-j distance; with the numbers above, 2+8-4=6, and the
                // diagonal is zero.
                dRdR[i][j] = pseudoInverseKirchhoff[i][i] + pseudoInverseKirchhoff[j][j] - 2.0 * pseudoInverseKirchhoff[i][j];
            }
        }
    }

    private void computeBFactors() {
        for (int i = 0; i < nAtoms; i++) {
            // The raw pseudo-inverse diagonal, with no physical scale factor applied.
            bFactors[i] = pseudoInverseKirchhoff[i][i];
        }
    }

    private double[][] computeCovarianceFromModes() {
        // built from the last five modes only
        for (int i = 0; i < nAtoms; i++) {
            for (int j = 0; j < i + 1; j++) {
                F[i][j] = 0.0;
                // Uses the five highest-index modes and needs at least five atoms, since nAtoms-5
                // would otherwise be a negative index.
                for (int mNum = nAtoms - 5; mNum < nAtoms; mNum++) {
                    F[i][j] += (modes[i][mNum] * modes[j][mNum]) / eigValues[mNum];
                    F[j][i] = F[i][j];
                }
            }
        }
        return F;
    }

    private void computeModes() {
        for (int i = 0; i < nAtoms; i++) {
            double[][] vec = new double[nAtoms][3];
            for (int j = 0; j < nAtoms; j++) {
                // One scalar displacement per atom fills x, y and z alike.
                vec[j][0] = modes[j][i];
                vec[j][1] = modes[j][i];
                vec[j][2] = modes[j][i];
            }
            Modes[i] = new Mode(vec);
            // Mode 0 gets zero; the others get 1/sqrt(eigenvalue), so an eigenvalue of 4 gives
            // 0.5.
            Modes[i].setFreq(i == 0
                    ? 0.0
                    : 1.0 / Math.sqrt(eigValues[i]));
            Modes[i].setIndex(i);
            Modes[i].setMass(1.0);
            Modes[i].setSize(nAtoms);
        }
    }

    private void computeHittingTimes() {
        long time = System.currentTimeMillis();
        for (int i = 0; i < nAtoms; i++) {
            for (int j = 0; j < nAtoms; j++) {
                double cii = pseudoInverseKirchhoff[i][i];
                double cij = pseudoInverseKirchhoff[i][j];
                for (int k = 0; k < nAtoms; k++) {
                    // return hitting time as rows
                    double k1 = pseudoInverseKirchhoff[k][j] - cij;
                    double k2 = pseudoInverseKirchhoff[k][i] - cii;
                    // |K_kk| is node k's total spring constant and weights its term in the sum.
                    double k3 = Math.abs(kirchhoff[k][k]);
                    // For i==j the bracket (G_kj-G_ij)-(G_ki-G_ii) vanishes for every k, so the
                    // diagonal stays zero.
                    double v = k3 * (k1 - k2);
                    // The triple loop makes this cubic in nAtoms.
                    hittingTime[i][j] += v;
                }
            }
        }
        logger.fine("Hitting time computed after " + ((System.currentTimeMillis() - time) / 1000.0) + " [s]");
        for (int i = 0; i < nAtoms; i++) {
            for (int j = 0; j < nAtoms; j++) {
                // Receiving time averages row i, and broadcasting time averages column i.
                averageReceivingTime[i] += hittingTime[i][j];
                averageBroadcastingTime[i] += hittingTime[j][i];
                commuteTime[i][j] = hittingTime[i][j] + hittingTime[j][i];
            }
            // Dividing by nAtoms includes the zero diagonal entry in each mean.
            averageReceivingTime[i] /= nAtoms;
            averageBroadcastingTime[i] /= nAtoms;
        }
    }

    private void computeAnisoTensors() {
        for (int i = 0; i < nAtoms; i++) {
            for (int j = 0; j < 3; j++) {
                // Isotropic tensor: each of the three diagonal entries is G_ii, and the
                // off-diagonal entries stay zero.
                anisoTensor[i][j][j] = pseudoInverseKirchhoff[i][i];
            }
        }
    }

    private static final Logger logger = Logger.getLogger(GNM.class.getCanonicalName());
}
