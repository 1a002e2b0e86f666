package jbcl.data.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.logging.Logger;

import jbcl.data.Keywords;
import jbcl.data.dict.Monomer;
import jbcl.data.types.selectors.AtomSelector;
import jbcl.data.types.selectors.ResidueAndChainSelector;
import jbcl.util.IsCloneable;

/**
 * Describes the set of Nucleic acid residues that belong to a single chain.
 */
public class NucleicChain extends Chain implements Serializable, Cloneable, IsCloneable
{
	private final static Logger logger = Logger.getLogger( NucleicChain.class.getCanonicalName() );
	private static final long serialVersionUID = 5L;
	/**
	 * Insertion order is chain order. A position in this list is the index that getResidueName and
	 * getResidueType take.
	 */
	private ArrayList<NResidue> residues = new ArrayList<NResidue>();
	
	// ********************* CONSTRUCTORS *********************//
	/**
	 * Creates a nucleic acid chain with idChain name. 
	 * @param idChain
	 */
	public NucleicChain(char idChain) {
		super( idChain );
		logger.fine("Creating a nucleic chain: "+idChain );
	}
	
	// ********************* PUBLIC METHODS *********************//
	/**
	 * Clones a nucleic chain.
	 */	
	@Override
	public final NucleicChain clone(){
		// Residues and ligands are cloned one by one and added through addResidue and addLigand,
		// so the new chain becomes the owner of each residue copy.
		NucleicChain newNC = new NucleicChain(chainId);
		newNC.initialize();
		for(NResidue r : residues) newNC.addResidue( r.clone() );
		for(Ligand   r : this.getLigands()) newNC.addLigand( r.clone() );
		return newNC;
	}
	@Override
	public NucleicChain clone( AtomSelector sel ) {
		NucleicChain newNC = new NucleicChain(chainId);
		newNC.initialize();
		for(NResidue r : residues) newNC.addResidue( r.clone(sel) );
		for(Ligand   r : this.getLigands()) newNC.addLigand( r.clone(sel) );
		return newNC;
	}
	@Override
	public NucleicChain clone(ResidueAndChainSelector sel) {
		// Only the residues the selector returns are copied, but every ligand is copied whole.
		// Each returned residue must clone to an NResidue, or addResidue throws.
		NucleicChain newNC = new NucleicChain(chainId);
		newNC.initialize();
		for(Residue r : sel.returnResidues(this) ) newNC.addResidue( r.clone() );
		for(Ligand   r : this.getLigands()) newNC.addLigand( r.clone() );
		return newNC;
	}
	@Override
	public NucleicChain clone(AtomSelector atomSel, ResidueAndChainSelector resSel) {
		NucleicChain newNC = new NucleicChain(chainId);
		newNC.initialize();
		for(Residue r : resSel.returnResidues(this) ) newNC.addResidue( r.clone(atomSel) );
		for(Ligand   r : this.getLigands()) newNC.addLigand( r.clone(atomSel) );
		return newNC;
	}

	// ********************* RESIDUE METHODS *********************//
	/**
	 * Adds next residue to the end of the nucleic chain. Needed to preserve
	 * the order of residues.
	 * @param res residue to add
	 * @throws IllegalArgumentException  If the argument is not a NResidue
	 */
	@Override
	public final void addResidue(Residue res) throws IllegalArgumentException {
		// A null residue fails this test, and the else branch then throws NullPointerException
		// while building the message.
		if(res instanceof NResidue){
			NResidue nRes = ((NResidue) res);
			residues.add(nRes);
			// A residue taken from another chain is re-owned here, so it points back to this
			// chain.
			if(res.getOwner() != this) res.setOwner(this);

			// add atoms to the dictionary
			residueDictionary.put( res.getResidueLabel(), res);
		}
		else{
			String msg = "A given residue is not a nucleic acid residue: "+res.toString();
			logger.severe( msg );
			throw new IllegalArgumentException(msg);
		}
	}
	/**
	 * Removes a residue from the residue list and from the residue dictionary.
	 * @param res
	 * @return always false
	 */
	@Override
	public final boolean removeResidue(final Residue res) {
		// Matches by identity, not equals, and removes every occurrence. The return value is false
		// in every case.
		for (Iterator<NResidue> i=residues.iterator();i.hasNext();) {
			NResidue r=i.next();
			if (r==res) i.remove();
		}
		residueDictionary.remove(res.getResidueLabel(), res);
		return false;
	}
	/**
	 * Finds residues by their Monomer type.
	 * @param m residues by their residueType
	 * @return linked list of residues
	 */
	public final LinkedList<NResidue> findResidues(Monomer m) {
		LinkedList<NResidue> arr = new LinkedList<NResidue>();
		NResidue a;
		for (NResidue residue : residues) {
			a=residue;
			// Monomer types are compared by reference.
			if (a.residueType==m) arr.add(a);
		}
		return arr;
	}
	/**
	 * Returns the residues by their residue names.
	 * @param resName
	 * @return
	 */
	public final LinkedList<NResidue> findResidues(String resName) {
		LinkedList<NResidue> arr = new LinkedList<NResidue>();
		NResidue a;
		for (NResidue residue : residues) {
			a=residue;
			// Exact, case-sensitive name match. A null resName matches nothing and gives an empty
			// list.
			if (a.residueName.equals(resName)) arr.add(a);
		}
		return arr;
	}
	@Override
	public final int countResidues() {
		return residues.size();
	}
	/**
	 * Reorders the atoms of the chain for further saving in the file.
	 * @param startCount
	 * @return
	 */
	public final int reorderAtoms(int startCount) {
		int next = startCount;

		// Each residue's result seeds the next one, so numbering runs through all residues in
		// order and then through the ligands. The returned value can seed the next chain.
		for (NResidue res : residues)
			next = res.reorderAtoms(next);
		
		// check ligands too
		for(Ligand l : getLigands())
			next = l.reorderAtoms(next);
		
		return next;
	}
	/**
	 * Returns a number of all atoms in the chain: residues + ligands
	 * @return
	 */
	@Override
	public final int countAtoms() {
		int nAtoms = 0;
		for (NResidue res : residues)
			nAtoms += res.countAtoms();
		for(Ligand l : getLigands())
			nAtoms += l.countAtoms();
		return nAtoms;
	}
	/** 
	 * Returns the list of residues of this chain.
	 */
	@Override
	public final ArrayList<NResidue> getResidues() { return residues; }

	@Override
	public final NResidue[] getResiduesArray() { return residues.toArray(new NResidue[residues.size()]); }
	/**
	 * Returns the residues as a sequence of monomers.
	 */
	@Override
	public final Sequence getSequence() {
		Sequence s = new Sequence(getResiduesArray());
		s.header.put(header); // copying all the important header entries from Chain and Model/structure if needed.
		
		// Assumes at least one residue, since get(0) throws IndexOutOfBoundsException on an empty
		// chain. START_RES and END_RES hold the ids of the first and last residues in list order.
		s.header.put(Keywords.START_RES, String.valueOf(residues.get(0).residueId) );
		s.header.put(Keywords.END_RES, String.valueOf(residues.get(residues.size()-1).residueId) );
		
		return s;
	}

	@Override
	public final boolean isNucleicChain() { return true; }
	@Override
	public final boolean isProteinChain() { return false; }
	
	/**
	 * Atoms and Ligands
	 */
	@Override
	public final ArrayList<PdbAtom> getAtoms(){
		ArrayList<PdbAtom> atoms = new ArrayList<PdbAtom>();
		for(NResidue r : residues){
			// Residue atoms come first, in residue order, then ligand atoms. countAtoms counts the
			// same two groups.
			for(PdbAtom a : r.getAtomsArray()){
				atoms.add(a);
			}
		}
		for(Ligand l : this.getLigands())
			for(PdbAtom a : l.getAtoms()) atoms.add(a);
		
		return atoms;
	}
	@Override
	public final PdbAtom[] getAtomsArray() {
		ArrayList<PdbAtom> atoms = getAtoms();
		return atoms.toArray( new PdbAtom[atoms.size()] );
	}
	
	/**
	 * Two chains are equal if they have the same chain ID and the same number of residues.
	 * @param o	another NucleicChain
	 * @return	true if the chains are equal
	 */
	@Override
	public boolean equals(Object o)
	{
		if(o instanceof NucleicChain)
		{
			NucleicChain other = ((NucleicChain) o);
			// Only the chain id and the residue count are compared. Two chains with the same id
			// and length are equal even if their residues differ.
			return (this.chainId == other.chainId && this.countResidues()==other.countResidues());
		}
		else
			return false;
	}
	
	/**
	 * Returns the residue names at the given position
	 * @param position
	 * @return
	 */
	@Override
	public String getResidueName(int position) {
		// position is a 0-based list index. A value out of range throws IndexOutOfBoundsException.
		return residues.get(position).residueName;
	}
	/**
	 * Returns the residue type for the i-th element of the chain. 
	 * @param position
	 * @return
	 */
	@Override
	public Monomer getResidueType(int position) {
		return residues.get(position).residueType;
	}
	/**
	 * Returns the length of the sequence.
	 * @return
	 */
	@Override
	public int sequenceLength() {
		return countResidues();
	}
}
