/*
 * Pairs two atoms with a bond type in final fields; the constructor stores the references as
 * given, without checking them.
 */
package jbcl.data.types;

import jbcl.data.dict.BondType;

/**
 * A chemical bond between two atoms.
 */
public class Bond {

	public final Atom firstPartner;
	public final Atom secondPartner;
	public final BondType type;

	public Bond(Atom firstPartner, Atom secondPartner, BondType type) {
		this.firstPartner = firstPartner;
		this.secondPartner = secondPartner;
		this.type = type;
	}
}
