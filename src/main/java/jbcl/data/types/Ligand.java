package jbcl.data.types;

import java.io.Serializable;

import jbcl.data.dict.MonomersFactory;
import jbcl.data.types.selectors.AtomSelector;

/**
 * A hetero group (ligand, ion, water, ...) attached to a chain.
 */
public class Ligand extends Residue implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param id residue number
	 * @param residueName e.g. "HEM"; its monomer is looked up in MonomersFactory (null if unknown)
	 */
	public Ligand(int id, String residueName) {
		// The name is kept even when MonomersFactory knows no monomer for it, so residueType may
		// then be null.
		super(id, residueName, MonomersFactory.get(residueName));
	}

	@Override
	public Ligand clone() { return clone(null); }

	/**
	 * The monomer is looked up again from the name. The copy has no owner, so its label lacks the
	 * chain prefix.
	 */
	@Override
	public Ligand clone(AtomSelector sel) { return copyTo(new Ligand(residueId, residueName), sel); }
}
