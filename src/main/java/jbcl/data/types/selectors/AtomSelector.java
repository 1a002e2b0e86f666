package jbcl.data.types.selectors;

import jbcl.data.types.PdbAtom;

/**
 * Selects atoms, e.g. the atoms copied when a residue or a chain is cloned.
 */
public interface AtomSelector {

	/**
	 * @param a an atom
	 * @return true if the atom is selected
	 */
	public boolean selectsAtom(PdbAtom a);
}
