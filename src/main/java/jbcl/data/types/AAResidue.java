package jbcl.data.types;

import java.io.Serializable;

import jbcl.data.dict.Monomer;
import jbcl.data.dict.MonomersFactory;
import jbcl.data.types.selectors.AtomSelector;

/**
 * An amino acid residue.
 */
public class AAResidue extends Residue implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/** Secondary structure: H, E or C */
	public char ssLetter = 'C';
	/** Confidence of the secondary structure letter */
	public double ssConfidence;

	public AAResidue(int id, Monomer m) {
		super(id, m.threeLetterCode, m);
	}

	/**
	 * @param id residue number
	 * @param aa one-letter code of the amino acid
	 * @param ss secondary structure letter
	 */
	public AAResidue(int id, char aa, char ss) {
		this(id, MonomersFactory.get(aa));
		ssLetter = ss;
	}

	/**
	 * @return the CA atom or null if there is none
	 */
	public PdbAtom getCa() { return getAtom(" CA "); }
	/**
	 * @return the CA atom
	 * @throws jbcl.util.exceptions.AtomNotFoundException if there is none
	 */
	public PdbAtom findCa() { return findAtom(" CA "); }

	@Override
	public AAResidue clone() { return clone(null); }

	@Override
	public AAResidue clone(AtomSelector sel) {
		AAResidue r = copyTo(new AAResidue(residueId, residueType), sel);
		r.ssLetter = ssLetter;
		r.ssConfidence = ssConfidence;
		return r;
	}
}
