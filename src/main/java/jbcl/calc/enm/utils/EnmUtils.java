package jbcl.calc.enm.utils;

import jbcl.data.types.PdbAtom;
import jbcl.data.types.Vector3D;

/**
 * Helpers for building elastic network models.
 */
public class EnmUtils {

	/**
	 * Copies the coordinates of atoms.
	 * 
	 * @param atoms
	 *            the network nodes
	 * @return a new array of new vectors, one for each atom
	 */
	public static Vector3D[] getVectrs3DFromAtoms(PdbAtom[] atoms) {
		Vector3D[] vectors = new Vector3D[atoms.length];
		for (int i = 0; i < atoms.length; i++)
			vectors[i] = new Vector3D(atoms[i]);
		return vectors;
	}
}
