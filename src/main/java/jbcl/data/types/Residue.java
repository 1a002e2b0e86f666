package jbcl.data.types;

import java.io.Serializable;
import java.util.ArrayList;

import jbcl.data.dict.Monomer;
import jbcl.data.types.selectors.AtomSelector;
import jbcl.util.exceptions.AtomNotFoundException;

/**
 * A residue: a group of atoms that belongs to a chain.
 */
public abstract class Residue implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/** Residue number */
	public int residueId;
	/** Insertion code, ' ' when there is none */
	public char insCode = ' ';
	/** Three-letter residue name, e.g. "SER" */
	public String residueName;
	/** Residue type; may be null for a ligand with no monomer known */
	public Monomer residueType;

	protected Residue(int residueId, String residueName, Monomer residueType) {
		this.residueId = residueId;
		this.residueName = residueName;
		this.residueType = residueType;
	}

	// ********************* ATOMS *********************//
	/**
	 * Adds an atom at the end of this residue, which becomes its owner.
	 * @param a
	 */
	public void addAtom(PdbAtom a) {
		atoms.add(a);
		// The atom is not taken out of any residue it was in before; only its owner reference
		// moves here.
		a.setOwner(this);
	}
	/**
	 * Removes the given atom (the very object) from this residue.
	 * @param a
	 */
	public void removeAtom(PdbAtom a) {
		// The comparison is by identity, so a distinct but equal atom is not removed; only the
		// first occurrence goes, and its owner reference is left unchanged.
		for (int i = 0; i < atoms.size(); i++)
			if (atoms.get(i) == a) {
				atoms.remove(i);
				return;
			}
	}
	public int countAtoms() { return atoms.size(); }
	/**
	 * Returns the list of atoms of this residue (not a copy).
	 */
	public ArrayList<PdbAtom> getAtoms() { return atoms; }
	public PdbAtom[] getAtomsArray() { return atoms.toArray(new PdbAtom[atoms.size()]); }

	/**
	 * Checks whether this residue has an atom of a given name.
	 * @param name atom name padded as in PDB columns 13-16, e.g. " CA "
	 */
	public boolean hasAtom(String name) {
		return getAtom(name) != null;
	}
	/**
	 * Finds an atom by its name.
	 * @param name atom name padded as in PDB columns 13-16, e.g. " CA "
	 * @return the first atom of that name or null if there is none
	 */
	public PdbAtom getAtom(String name) {
		// This is an exact string match: "CA" does not find " CA ".
		for (PdbAtom a : atoms)
			if (a.atomName.equals(name)) return a;
		return null;
	}
	/**
	 * Finds an atom by its name.
	 * @param name atom name padded as in PDB columns 13-16, e.g. " CA "
	 * @return the first atom of that name
	 * @throws AtomNotFoundException if there is no such atom
	 */
	public PdbAtom findAtom(String name) throws AtomNotFoundException {
		PdbAtom a = getAtom(name);
		// Gives a message such as "Can't find an atom:  CA  in A:SER12".
		if (a == null) throw new AtomNotFoundException("Can't find an atom: ", name, this);
		return a;
	}

	/**
	 * Numbers the atoms of this residue consecutively.
	 * @param startCount id of the first atom
	 * @return the id that follows the last atom
	 */
	public int reorderAtoms(int startCount) {
		// For example, startCount 10 with three atoms gives ids 10, 11, 12 and returns 13, so
		// calls can be chained residue after residue.
		for (PdbAtom a : atoms) a.setId(startCount++);
		return startCount;
	}

	// ********************* OWNER *********************//
	public Chain getOwner() { return owner; }
	public void setOwner(Chain c) { owner = c; }
	/**
	 * Removes this residue from its chain.
	 */
	public void removeYourself() { owner.removeResidue(this); }

	/**
	 * Returns the label of this residue: chain id, residue name, number and insertion code,
	 * e.g. "A:SER12" (no chain id when it has no chain).
	 */
	public String getResidueLabel() {
		// For example "A:SER12", or "A:SER12B" with an insertion code. The label is computed on
		// each call, so it follows later changes of the name, number, insertion code or owner.
		return (owner == null ? "" : owner.chainId + ":") + residueName + residueId + (insCode == ' ' ? "" : insCode);
	}

	@Override
	public String toString() { return getResidueLabel(); }

	@Override
	public abstract Residue clone();
	/**
	 * Copies this residue with those of its atoms that the selector selects.
	 */
	public abstract Residue clone(AtomSelector sel);

	/**
	 * Copies the fields and the (selected) atoms of this residue into a new one of the same kind.
	 * @param r a new residue
	 * @param sel selects the atoms to copy, all when null
	 * @return r
	 */
	protected <R extends Residue> R copyTo(R r, AtomSelector sel) {
		// The number and the monomer go in through the subclass constructor; the owner is not
		// copied.
		r.insCode = insCode;
		r.residueName = residueName;
		// Each atom is cloned, and addAtom makes the copy its owner.
		for (PdbAtom a : atoms)
			if (sel == null || sel.selectsAtom(a)) r.addAtom(a.clone());
		return r;
	}

	/**
	 * Atoms keep the order in which they were added.
	 */
	private ArrayList<PdbAtom> atoms = new ArrayList<PdbAtom>();
	private Chain owner;
}
