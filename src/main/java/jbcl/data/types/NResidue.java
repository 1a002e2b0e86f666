/*
 * Nucleotide residue named after its monomer's three-letter code; clones are built from its number
 * and monomer, then filled by copyTo.
 */
package jbcl.data.types;

import java.io.Serializable;

import jbcl.data.dict.Monomer;
import jbcl.data.types.selectors.AtomSelector;

/**
 * A nucleotide of a nucleic acid chain.
 */
public class NResidue extends Residue implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	public NResidue(int id, Monomer m) {
		// m must not be null, since its code is read here.
		super(id, m.threeLetterCode, m);
	}

	@Override
	public NResidue clone() { return clone(null); }

	@Override
	public NResidue clone(AtomSelector sel) { return copyTo(new NResidue(residueId, residueType), sel); }
}
