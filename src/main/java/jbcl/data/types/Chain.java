package jbcl.data.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jbcl.data.Keywords;
import jbcl.data.dict.Monomer;
import jbcl.data.types.selectors.AtomSelector;
import jbcl.data.types.selectors.ResidueAndChainSelector;
import jbcl.util.IsCloneable;
import jbcl.util.Metadata;

/**
 * A chain of residues (protein or nucleic acid) with the ligands attached to it.
 */
public abstract class Chain implements Serializable, Cloneable, IsCloneable
{
	private static final long serialVersionUID = 1L;

	/** Chain identifier, e.g. 'A' */
	public char chainId;
	/** Data describing this chain, e.g. CHAIN_CODE and PDB_CODE */
	public Metadata<Keywords> header;
	/** Residues and ligands of this chain by their labels (Residue.getResidueLabel()) */
	protected Map<String, Residue> residueDictionary;

	protected Chain(char chainId) {
		this.chainId = chainId;
		// initialize() creates the ligand list, so this constructor must call it before any ligand
		// can be added.
		initialize();
	}

	/**
	 * (Re)creates the empty containers of this chain: ligands, residue dictionary and header.
	 */
	public void initialize() {
		// Calling this again on a filled chain drops all its ligands and dictionary entries, and
		// leaves the header with CHAIN_CODE only, without any PDB_CODE.
		ligands = new ArrayList<Ligand>();
		residueDictionary = new HashMap<String, Residue>();
		header = new Metadata<Keywords>();
		// The code is taken from chainId now; changing chainId later does not update the header.
		header.put(Keywords.CHAIN_CODE, String.valueOf(chainId));
	}

	// ********************* LIGANDS *********************//
	public List<Ligand> getLigands() { return ligands; }
	/**
	 * Adds a ligand to this chain, which becomes its owner.
	 */
	public void addLigand(Ligand l) {
		ligands.add(l);
		// The owner must be set before the label is taken, so the key gets the chain prefix, e.g.
		// "A:HEM501" rather than "HEM501".
		l.setOwner(this);
		// A second ligand with the same label replaces the first one here, but both stay in the
		// ligand list.
		residueDictionary.put(l.getResidueLabel(), l);
	}
	/**
	 * Removes a ligand from this chain and from its residue dictionary.
	 * @return true if the ligand was in this chain
	 */
	public boolean removeLigand(Ligand l) { residueDictionary.remove(l.getResidueLabel(), l); return ligands.remove(l); }

	public int countResidues() { return getResidues().size(); }

	/**
	 * @return PDB code of the structure (if any) followed by the chain id, e.g. "1ABC A"
	 */
	public String getChainLabel() {
		// Gives "1ABC A" when the owner has a code, or just "A" when there is no owner or no code.
		return (owner == null || owner.code == null ? "" : owner.code + " ") + chainId;
	}

	public Structure getOwner() { return owner; }
	/**
	 * This only sets the reference; Structure.addChain also adds the chain to the structure and
	 * copies the PDB code into the header.
	 */
	public void setOwner(Structure s) { owner = s; }

	@Override
	public String toString() { return getChainLabel(); }

	// ********************* ABSTRACT *********************//
	@Override
	public abstract Chain clone();
	public abstract Chain clone(AtomSelector sel);
	public abstract Chain clone(ResidueAndChainSelector sel);
	public abstract Chain clone(AtomSelector atomSel, ResidueAndChainSelector resSel);
	public abstract void addResidue(Residue res);
	public abstract boolean removeResidue(Residue res);
	public abstract List<? extends Residue> getResidues();
	public abstract Residue[] getResiduesArray();
	public abstract int countAtoms();
	public abstract ArrayList<PdbAtom> getAtoms();
	public abstract PdbAtom[] getAtomsArray();
	public abstract Sequence getSequence();
	public abstract boolean isNucleicChain();
	public abstract boolean isProteinChain();
	public abstract String getResidueName(int position);
	public abstract Monomer getResidueType(int position);
	public abstract int sequenceLength();

	private ArrayList<Ligand> ligands;
	private Structure owner;
}
