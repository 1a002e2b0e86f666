package jbcl.data.types;

import java.io.Serializable;

import jbcl.data.Keywords;
import jbcl.data.dict.Monomer;
import jbcl.data.dict.MonomersFactory;
import jbcl.util.Metadata;

/**
 * A sequence of monomers, each with its residue number and secondary structure letter
 * (H, E or C).
 */
public class Sequence implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** Data describing this sequence, e.g. SEQUENCE_HEADER, PDB_CODE or CHAIN_CODE */
	public final Metadata<Keywords> header = new Metadata<Keywords>();
	/** The number of monomers */
	public final int length;

	/**
	 * Creates a sequence numbered from 1, in coil.
	 * @param sequence one-letter codes; a character MonomersFactory does not know becomes X
	 */
	public Sequence(String sequence) {
		this(sequence, null);
	}

	/**
	 * Creates a sequence numbered from 1.
	 * @param sequence one-letter codes; a character MonomersFactory does not know becomes X
	 * @param secondary secondary structure letters, one per monomer (all C when null)
	 */
	public Sequence(String sequence, String secondary) {
		// The delegated constructor numbers the monomers from 1 and sets them all to coil; the
		// loop below then fills in the monomers.
		this(new Monomer[sequence.length()]);
		for (int i = 0; i < length; i++) {
			entities[i] = MonomersFactory.get(sequence.charAt(i));
			// An unknown character falls back to X, so no entry is left null.
			if (entities[i] == null) entities[i] = MonomersFactory.get('X');
			// The secondary string must be at least as long as the sequence; a shorter one throws
			// StringIndexOutOfBoundsException, and extra letters are ignored.
			if (secondary != null) this.secondary[i] = secondary.charAt(i);
		}
	}

	/**
	 * Creates a sequence of residues, with their numbers and (for amino acids) secondary structure.
	 * @param residues
	 */
	public Sequence(Residue[] residues) {
		this(new Monomer[residues.length]);
		for (int i = 0; i < length; i++) {
			entities[i] = residues[i].residueType;
			ids[i] = residues[i].residueId;
			// Residues other than AAResidue keep the default 'C'.
			if (residues[i] instanceof AAResidue) secondary[i] = ((AAResidue) residues[i]).ssLetter;
		}
	}

	/**
	 * Creates a sequence of the given monomers (the array is used, not copied), numbered from 1,
	 * in coil.
	 */
	protected Sequence(Monomer[] monomers) {
		length = monomers.length;
		// The array is kept by reference; SequenceProfile passes a clone for this reason.
		entities = monomers;
		secondary = new char[length];
		ids = new int[length];
		for (int i = 0; i < length; i++) {
			secondary[i] = 'C';
			// Length 3 gives ids 1, 2, 3.
			ids[i] = i + 1;
		}
	}

	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }

	/**
	 * @return a new array of the monomers
	 */
	public Monomer[] getEntitiesArray() { return entities.clone(); }
	public Monomer getEntity(int i) { return entities[i]; }
	public char getSecondary(int i) { return secondary[i]; }
	/**
	 * @return the residue number of the i-th monomer
	 */
	public int getId(int i) { return ids[i]; }

	/**
	 * @return the one-letter codes of the monomers
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(length);
		// Every monomer must be non-null here.
		for (Monomer m : entities) sb.append(m.getChar());
		return sb.toString();
	}

	/**
	 * @return the secondary structure letters
	 */
	public String toStringSecondary() { return new String(secondary); }

	private final Monomer[] entities;
	private final char[] secondary;
	private final int[] ids;
	private String description;
}
