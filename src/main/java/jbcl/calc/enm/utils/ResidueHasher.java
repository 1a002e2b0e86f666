package jbcl.calc.enm.utils;

import java.util.Arrays;

import jbcl.data.types.PdbAtom;

/**
 * Maps the nodes of a network to residues: consecutive nodes of the same residue share one
 * residue index.
 */
public class ResidueHasher {

	/**
	 * The number of residues.
	 */
	public int nResidues;

	/**
	 * One residue for each node.
	 * 
	 * @param nNodes
	 *            the number of nodes
	 */
	public ResidueHasher(int nNodes) {
		nodeToResidue = new int[nNodes];
		for (int i = 0; i < nNodes; i++)
			nodeToResidue[i] = i;
		nResidues = nNodes;
	}

	/**
	 * Groups consecutive atoms owned by the same residue.
	 * 
	 * @param atoms
	 *            the network nodes
	 */
	public ResidueHasher(PdbAtom[] atoms) {
		nodeToResidue = new int[atoms.length];
		nResidues = 0;
		for (int i = 0; i < atoms.length; i++) {
			// An atom with no owner always starts a residue. Example: owners A, A, B, A give
			// residue indices 0, 0, 1, 2.
			if (i == 0 || atoms[i].getOwner() == null || atoms[i].getOwner() != atoms[i - 1].getOwner())
				nResidues++;
			nodeToResidue[i] = nResidues - 1;
		}
	}

	/**
	 * Averages a node x node matrix over the node pairs of each residue pair.
	 * 
	 * @param nodeMatrix
	 *            an N x N matrix on the nodes
	 * @param residueOut
	 *            an nResidues x nResidues matrix that receives the averages
	 */
	public void averageByResidue(double[][] nodeMatrix, double[][] residueOut) {
		int[] counts = new int[nResidues];
		for (int r : nodeToResidue)
			counts[r]++;
		for (int r = 0; r < nResidues; r++)
			Arrays.fill(residueOut[r], 0, nResidues, 0.0);
		for (int i = 0; i < nodeToResidue.length; i++)
			for (int j = 0; j < nodeToResidue.length; j++)
				residueOut[nodeToResidue[i]][nodeToResidue[j]] += nodeMatrix[i][j];
		for (int r = 0; r < nResidues; r++)
			for (int s = 0; s < nResidues; s++)
				residueOut[r][s] /= counts[r] * counts[s];
	}

	private final int[] nodeToResidue;
}
