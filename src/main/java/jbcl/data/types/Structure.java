package jbcl.data.types;

import java.io.Serializable;
import java.util.ArrayList;

import jbcl.data.Keywords;

/**
 * A structure (one model of a PDB entry): a set of chains.
 */
public class Structure implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** PDB code */
	public String code;

	public Structure(String code) {
		this.code = code;
	}

	/**
	 * Adds a chain to this structure, which becomes its owner; the PDB code goes to the chain header.
	 */
	public void addChain(Chain c) {
		// Adding the same chain twice lists it twice; a previous owner still lists it.
		chains.add(c);
		c.setOwner(this);
		// The code is copied at this moment, so a later change to code does not reach the header,
		// though getChainLabel() reads owner.code on each call.
		if (code != null) c.header.put(Keywords.PDB_CODE, code);
	}
	/**
	 * Removes the given chain (the very object) from this structure.
	 */
	public void removeChain(Chain c) {
		// The comparison is by identity, and the removed chain keeps its owner reference.
		for (int i = 0; i < chains.size(); i++)
			if (chains.get(i) == c) {
				chains.remove(i);
				return;
			}
	}

	/**
	 * @return the first chain of the given id or null if there is none
	 */
	public Chain getChain(char chainId) {
		// When chain ids repeat, the first chain added wins.
		for (Chain c : chains)
			if (c.chainId == chainId) return c;
		return null;
	}
	/**
	 * @return a new array of the chains
	 */
	public Chain[] getChainsArray() { return chains.toArray(new Chain[chains.size()]); }
	public char[] getChainIds() {
		char[] ids = new char[chains.size()];
		for (int i = 0; i < ids.length; i++) ids[i] = chains.get(i).chainId;
		return ids;
	}
	public ArrayList<ProteinChain> getProteinChains() {
		ArrayList<ProteinChain> l = new ArrayList<ProteinChain>();
		// Ligand-only or other chain kinds are left out.
		for (Chain c : chains)
			if (c instanceof ProteinChain) l.add((ProteinChain) c);
		return l;
	}
	public ArrayList<NucleicChain> getNucleicChains() {
		ArrayList<NucleicChain> l = new ArrayList<NucleicChain>();
		for (Chain c : chains)
			if (c instanceof NucleicChain) l.add((NucleicChain) c);
		return l;
	}

	/**
	 * @return the amino acid residues of all protein chains
	 */
	public ArrayList<AAResidue> getAAResidues() {
		ArrayList<AAResidue> l = new ArrayList<AAResidue>();
		for (ProteinChain c : getProteinChains()) l.addAll(c.getResidues());
		return l;
	}
	public AAResidue[] getAAResiduesArray() {
		ArrayList<AAResidue> l = getAAResidues();
		return l.toArray(new AAResidue[l.size()]);
	}
	/**
	 * @return the CA atoms of all protein chains
	 */
	public PdbAtom[] getCaAtomsArray() {
		ArrayList<PdbAtom> l = new ArrayList<PdbAtom>();
		for (ProteinChain c : getProteinChains()) l.addAll(c.getCaAtoms());
		return l.toArray(new PdbAtom[l.size()]);
	}
	/**
	 * @return the N, CA, C and O atoms of all amino acid residues
	 */
	public PdbAtom[] getBackboneAtomsArray() {
		ArrayList<PdbAtom> l = new ArrayList<PdbAtom>();
		// Names are compared padded, so hydrogens and side chains are excluded; atoms keep residue
		// order.
		for (AAResidue r : getAAResidues())
			for (PdbAtom a : r.getAtoms())
				if (a.atomName.equals(" N  ") || a.atomName.equals(" CA ") || a.atomName.equals(" C  ") || a.atomName.equals(" O  "))
					l.add(a);
		return l.toArray(new PdbAtom[l.size()]);
	}
	/**
	 * @return all atoms of all chains, ligands included
	 */
	public PdbAtom[] getAtomsArray() {
		ArrayList<PdbAtom> l = new ArrayList<PdbAtom>();
		// Whether ligand atoms are included depends on each chain's getAtoms().
		for (Chain c : chains) l.addAll(c.getAtoms());
		return l.toArray(new PdbAtom[l.size()]);
	}

	private final ArrayList<Chain> chains = new ArrayList<Chain>();
}
