package jbcl.util.exceptions;

import jbcl.data.types.Residue;

/**
 * Thrown when an atom that is needed can't be found in its residue.
 */
public class AtomNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final String missingAtomName;
	private final Residue sourceResidue;

	/**
	 * @param message what was being done
	 * @param atomName the name of the missing atom
	 * @param sourceResidue the residue that lacks it, may be null
	 */
	public AtomNotFoundException(String message, String atomName, Residue sourceResidue) {
		// The parts are joined with no separator, so the message should end with a space, e.g.
		// "Can't find an atom:  CA  in A:SER12"; a null residue drops the " in ..." part.
		super(message + atomName + (sourceResidue == null ? "" : " in " + sourceResidue));
		this.missingAtomName = atomName;
		this.sourceResidue = sourceResidue;
	}

	public String getMissingAtomName() {
		return missingAtomName;
	}

	public Residue getSourceResidue() {
		return sourceResidue;
	}
}
