package jbcl.calc.enm;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.logging.Logger;

import jbcl.calc.structural.GyrationRadiusSquare;
import jbcl.data.formats.PDB;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.Structure;
import jbcl.data.types.Vector3D;

/**
 * Class prepares data for the crystal environment builder.
 * 
 * @see PDB
 * 
 */
public class CrystalBuilder {

	/**
	 * Sets the maximal distance to consider a node of the crystal environment.
	 * Default is 10 &Ring;.
	 * 
	 * @param cutOff
	 *            - A cut-off distance [&Ring;].
	 */
	public static void setEnvCutOff(double cutOff) {
		// Static setting shared by every instance; it only affects enviroment2Vectors calls made
		// after it is set.
		ENV_CUTOFF = cutOff;
	}

	/**
	 * Setting the secondary spring constant.
	 * 
	 * @param force
	 *            - A spring constant.
	 */
	public static void setEnvForce(double force) {
		F_ENV = force;
	}

	/**
	 * Builds the biological unit and its crystal environment for the supplied
	 * PDB structure.
	 * 
	 * @param filePath
	 *            The file path linked.
	 */
	public CrystalBuilder(String filePath) {
		PDB tmpPDB = new PDB(filePath);
		biologicalUnit = tmpPDB.createBiologicalUnit(0);
		LinkedList<Structure> envPDBs = tmpPDB.createCrystalImages(0, 1.2);
		// The biological unit has to exist first, because images are filtered by comparing their
		// centres with each of its chains.
		crystalEnvironment = removeOverlappingImages(biologicalUnit, envPDBs);
	}

	/**
	 * Returns the central image (chain).
	 * 
	 * @return A chain structure of the central image in a crystal cell.
	 */
	public Structure[] getBiologicalUnit() {
		return biologicalUnit;
	}

	/**
	 * Returns surrounding images.
	 * 
	 * @return A list of chains calculated by a symmetry operations.
	 */
	public LinkedList<Structure> getCrystalEnviroment() {
		return crystalEnvironment;
	}

	/*
	 * Calculates Nodes from biological unit.
	 * 
	 * @param gainingLevel
	 *            - A node type. Various resolutions could be used: aa - for all
	 *            atoms, bb - for backbone atoms, or ca (default) - for C-alpha
	 *            atoms only.
	 * 
	 * @return Vector3D[] - An array of nodes (atoms).
	 */
	public Vector3D[] bioUnit2Vectors(String gainingLevel) {
		// Two passes: the first counts the selected atoms so the array is sized exactly, and the
		// second fills it. Each structure is therefore selected twice.
		int atomsNumber = 0;
		for (Structure tmpPdb : biologicalUnit)
			atomsNumber += selectAtoms(tmpPdb, gainingLevel).length;
		Vector3D[] bioUnitVectors = new Vector3D[atomsNumber];
		int i = 0;
		for (Structure tmpPdb : biologicalUnit) {
			PdbAtom[] tmpAtoms = selectAtoms(tmpPdb, gainingLevel);
			for (int j = 0; j < tmpAtoms.length; j++) {
				// The entries are the same atom objects held by the structures, not copies.
				bioUnitVectors[i] = tmpAtoms[j];
				i++;
			}
		}
		return bioUnitVectors;
	}

	/**
	 * Returns atom nodes from a biological unit.
	 * 
	 * @param gainingLevel
	 *            - A node type. Various resolution may be used: aa - for all
	 *            atoms, bb - for backbone atoms, or ca (default) for C-alpha
	 *            atoms only.
	 * 
	 * @return PdbAtom[] - An array of atom nodes.
	 * 
	 * @see PdbAtom
	 */
	public PdbAtom[] bioUnit2PdbAtoms(String gainingLevel) {
		int atomsNumber = 0;
		for (Structure tmpPdb : biologicalUnit)
			atomsNumber += selectAtoms(tmpPdb, gainingLevel).length;
		PdbAtom[] bioUnitPdbAtoms = new PdbAtom[atomsNumber];
		int i = 0;
		for (Structure tmpPdb : biologicalUnit) {
			PdbAtom[] tmpAtoms = selectAtoms(tmpPdb, gainingLevel);
			for (int j = 0; j < tmpAtoms.length; j++) {
				// The entries are the atom objects of the structures themselves, so changing one
				// changes the structure.
				bioUnitPdbAtoms[i] = tmpAtoms[j];
				i++;
			}
		}
		return bioUnitPdbAtoms;
	}

	/*
	 * Select environment atoms which are close enough to the central image.
	 */
	/**
	 * Returns a coordinate list of the surrounding chains.
	 * 
	 * @param gainingLevel
	 *            - A node type. Various resolution may be used: aa - for all
	 *            atoms, bb - for backbone atoms, or ca (default) for C-alpha
	 *            atoms only.
	 * @return An array of vectors (nodes).
	 * 
	 * @see Vector3D
	 */
	public Vector3D[] enviroment2Vectors(String gainingLevel) {
		// Filled only on the first call and reused afterwards, so later calls use the bio-unit
		// nodes of the first call's gaining level whatever gainingLevel is passed.
		if (bioUnitVectors == null)
			bioUnitVectors = bioUnit2Vectors(gainingLevel);
		ArrayList<Vector3D> envVector = new ArrayList<Vector3D>();
		for (Structure tmpImage : crystalEnvironment) {
			for (PdbAtom tmpAtom : selectAtoms(tmpImage, gainingLevel))
				envVector.add(tmpAtom);
		}
		// Walks backwards so that remove(i) only shifts entries that have already been checked.
		for (int i = envVector.size() - 1; i >= 0; i--) {
			boolean remove = true;
			Vector3D tmpVector = envVector.get(i);
			for (Vector3D bioVector : bioUnitVectors) {
				// An atom is kept if it lies within ENV_CUTOFF of any bio-unit node, boundary
				// included. The loop never stops early, so every environment atom is compared with
				// every bio-unit node.
				if (bioVector.distance(tmpVector) <= ENV_CUTOFF) {
					remove = false;
				}
			}
			if (remove)
				envVector.remove(i);
		}
		// The result is also kept in environmentVectors.
		environmentVectors = new Vector3D[envVector.size()];
		for (int i = 0; i < envVector.size(); i++)
			environmentVectors[i] = envVector.get(i);

		return environmentVectors;
	}

	/*
	 * Cross-check for all the images of the crystal environment for possibility
	 * to overlap with the biological crystalUnit image. For this calculates a
	 * center of mass for each image (a symmetric image for any translation in
	 * crystal). All the images for which the center overlaps with a
	 * biologicalUnit's center are *not* taken into account.
	 */
	private static LinkedList<Structure> removeOverlappingImages(
			Structure[] bioUnit, LinkedList<Structure> crystalEnv) {
		int nImages = crystalEnv.size();
		// Walks backwards so that remove(i) does not shift images not yet visited. get(i) on a
		// LinkedList walks the list, so this loop is quadratic in the number of images.
		for (int i = nImages - 1; i >= 0; i--) {
			Structure tmpPDB = crystalEnv.get(i);
			Vector3D tmpCenter = GyrationRadiusSquare.centerOfMass(tmpPDB
					.getAtomsArray());
			for (Structure bioPDB : bioUnit) {
				// Each chain's centre is recomputed for every image.
				Vector3D bioCenter = GyrationRadiusSquare.centerOfMass(bioPDB
						.getAtomsArray());
				double CentersDistance = bioCenter.distance(tmpCenter);
				// The test is strict: centres closer than overlapCutoff (0.1 Å) count as the same
				// place. The list passed in is changed in place, and that same list is returned.
				if (CentersDistance < overlapCutoff) {
					crystalEnv.remove(i);
				}
			}
		}
		return crystalEnv;
	}

	// Select atoms of a network
	private static PdbAtom[] selectAtoms(Structure pdb, String gainingLevel) {
		// Matching is exact and case-sensitive, so "CA" falls to the C-alpha default. A null
		// gainingLevel throws NullPointerException.
		if (gainingLevel.equals("ca"))
			return pdb.getCaAtomsArray();
		else if (gainingLevel.equals("bb"))
			return pdb.getBackboneAtomsArray();
		else if (gainingLevel.equals("aa"))
			return pdb.getAtomsArray();
		else {
			logger.fine("Using default, least expensive greaining: only C-alpha.");
			return pdb.getCaAtomsArray();
		}
	}

	// model parameters
	/**
	 * Cut-off value for the distance to neighbors [&Ring;].
	 */
	public static double ENV_CUTOFF = 10; // Angstroms

	/**
	 * Force constant for the connection to surrounding images.
	 */
	public static double F_ENV = 1; // value of spring stiffness

	/**
	 * Lazily filled caches, null until the first enviroment2Vectors call.
	 */
	private Vector3D[] bioUnitVectors = null;
	private Vector3D[] environmentVectors = null;

	// structural data
	private Structure[] biologicalUnit;
	private LinkedList<Structure> crystalEnvironment;

	// Calculation cutOffs
	private static double overlapCutoff = 0.1; // Angstroms

	// logger
	private static final Logger logger = Logger.getLogger(CrystalBuilder.class
			.getCanonicalName());

}
