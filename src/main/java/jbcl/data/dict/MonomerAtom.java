package jbcl.data.dict;

import java.io.Serializable;

/**
 * An atom of a monomer template.
 */
public class MonomerAtom implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Atom name padded to the four characters of the PDB columns 13-16, e.g. " CA " or "HD21" */
	public final String atomName;
	/** True for an atom that leaves the monomer when it joins a chain, e.g. OXT */
	public final boolean isLeaving;
	private final AtomType atomType;

	public MonomerAtom(String atomName, AtomType atomType, boolean isLeaving) {
		this.atomName = atomName;
		this.atomType = atomType;
		this.isLeaving = isLeaving;
	}

	public AtomType getAtomType() {
		return atomType;
	}

	@Override
	public String toString() {
		return atomName;
	}
}
