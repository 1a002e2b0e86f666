package jbcl.data.dict;

import java.io.Serializable;

/**
 * A type of residue (amino acid, nucleotide, ...). There is one object for each type, made by
 * MonomersFactory, so monomers are compared with ==.
 */
public class Monomer implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Index of this monomer in MonomersFactory; the 20 standard amino acids have ids 0-19 */
	public final int id;
	public final char oneLetterCode;
	public final String threeLetterCode;
	/** The standard monomer this one derives from; a standard monomer is its own parent */
	public Monomer parentComponent;

	Monomer(int id, char oneLetterCode, String threeLetterCode, MonomerBond[] bonds) {
		this.id = id;
		this.oneLetterCode = oneLetterCode;
		this.threeLetterCode = threeLetterCode;
		this.bonds = bonds;
	}

	public int getId() {
		return id;
	}

	public char getChar() {
		return oneLetterCode;
	}

	/**
	 * @return the bonds of the template of this monomer (empty when it has no template)
	 */
	public MonomerBond[] getAllBonds() {
		return bonds;
	}

	@Override
	public String toString() {
		return threeLetterCode;
	}

	private final MonomerBond[] bonds;
}
