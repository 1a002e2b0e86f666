package jbcl.data.dict;

import java.io.Serializable;

/**
 * A bond between two atoms of a monomer template.
 */
public class MonomerBond implements Serializable {

	private static final long serialVersionUID = 1L;

	public final MonomerAtom firstAtom;
	public final MonomerAtom secondAtom;
	private final BondType type;

	public MonomerBond(MonomerAtom firstAtom, MonomerAtom secondAtom, BondType type) {
		this.firstAtom = firstAtom;
		this.secondAtom = secondAtom;
		this.type = type;
	}

	public BondType getType() {
		return type;
	}
}
