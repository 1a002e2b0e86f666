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
 * Describes the set of amino acid residues that belong to a single protein chain.
 */
public class ProteinChain extends Chain implements Serializable, Cloneable, IsCloneable
{
	private final static Logger logger = Logger.getLogger( ProteinChain.class.getCanonicalName() );
	private static final long serialVersionUID = 5L;
	/**
	 * Insertion order is chain order. getNextResidue, getPreviousResidue and gapplessFragments
	 * rely on it.
	 */
	private ArrayList<AAResidue> residues = new ArrayList<AAResidue>();
		
	// ********************* CONSTRUCTORS *********************//
	/**
	 * Creates a protein chain with idChain name. 
	 * @param idChain
	 */
	public ProteinChain(char idChain) {
		super( idChain );
		logger.fine("Creating a protein chain: "+idChain );
	}
	
	// ********************* PUBLIC METHODS *********************//
	/**
	 * Clones a protein chain.
	 */	
	@Override
	public ProteinChain clone(){
		ProteinChain newPC = new ProteinChain(chainId);
		newPC.initialize();
		for(AAResidue r : residues) newPC.addResidue( r.clone() );
		for(Ligand   r : this.getLigands()) newPC.addLigand( r.clone() );
		return newPC;
	}
	@Override
	public ProteinChain clone( AtomSelector sel ) {
		ProteinChain newPC = new ProteinChain(chainId);
		newPC.initialize();
		for(AAResidue r : residues) newPC.addResidue( r.clone(sel) );
		for(Ligand   r : this.getLigands()) newPC.addLigand( r.clone(sel) );
		return newPC;
	}
	@Override
	public ProteinChain clone(ResidueAndChainSelector sel) {
		ProteinChain newPC = new ProteinChain(chainId);
		newPC.initialize();
		// Only the residues the selector returns are copied, but every ligand is copied whole.
		// Each returned residue must clone to an AAResidue, or addResidue throws.
		for(Residue r : sel.returnResidues(this) ) newPC.addResidue( r.clone() );
		for(Ligand   r : this.getLigands()) newPC.addLigand( r.clone() );
		return newPC;
	}
	@Override
	public ProteinChain clone(AtomSelector atomSel, ResidueAndChainSelector resSel) {
		ProteinChain newPC = new ProteinChain(chainId);
		newPC.initialize();
		for(Residue r : resSel.returnResidues(this) ) newPC.addResidue( r.clone(atomSel) );
		for(Ligand   r : this.getLigands()) newPC.addLigand( r.clone(atomSel) );
		return newPC;
	}

	// ********************* RESIDUE METHODS *********************//
	/**
	 * Adds next residue to the end of the ProteinChain. Needed to preserve
	 * the order of residues.
	 * @param res residue to add
	 * @throws IllegalArgumentException  If the argument is not a AAResidue
	 */
	@Override
	public final void addResidue(final Residue res) throws IllegalArgumentException {
		// A null residue fails this test, and the else branch then throws NullPointerException
		// while building the message.
		if(res instanceof AAResidue){
			AAResidue aaRes = ((AAResidue) res);
			residues.add(aaRes);
			// A residue taken from another chain is re-owned here, so it points back to this
			// chain.
			if(res.getOwner() != this) res.setOwner(this);

			// add atoms to the dictionary
			residueDictionary.put( res.getResidueLabel(), res);
		}
		else{
			String msg = "A given residue is not an amino acid: "+res.toString();
			logger.severe( msg );
			throw new IllegalArgumentException(msg);
		}
	}
	/**
	 * Removes a residue from the residue list and from the residue dictionary.
	 * @param res
	 * @return true, if the given residue is a ligand and has been removed from the ligands.
	 */
	@Override
	public final boolean removeResidue(final Residue res) {
		boolean removed=false;
		// Removes only the first occurrence, matched by identity. The return value reports only
		// the ligand removal below, so removing an ordinary residue returns false.
		for (Iterator<AAResidue> i=residues.iterator();i.hasNext();) {
			Residue r=i.next();
			if (r==res) {
				i.remove();
				break;
			}
		}
		residueDictionary.remove(res.getResidueLabel(), res);
		if (res instanceof Ligand) removed = removeLigand((Ligand) res);
		return removed;
	}
	/**
	 * Finds amino acid residues by their Monomer type.
	 * @param m residues by their residueType
	 * @return linked list of residues
	 */
	public final LinkedList<Residue> findResidues(Monomer m) {
		LinkedList<Residue> arr = new LinkedList<Residue>();
		AAResidue a;
		for (AAResidue residue : residues) {
			a=residue;
			// Monomer types are compared by reference.
			if (a.residueType==m) arr.add(a);
		}
		return arr;
	}
	/**
	 * Protein specific: finds all residues with a given name e.g. SER, GLY, ALA, etc.    
	 * @param resName e.g. SER, GLY, ALA, etc.
	 * @return linked list of residues
	 */
	public final LinkedList<AAResidue> findResidues(String resName) {
		LinkedList<AAResidue> arr = new LinkedList<AAResidue>();
		AAResidue a;
		for (AAResidue residue : residues) {
			a=residue;
			// Exact, case-sensitive name match. A null resName matches nothing.
			if (a.residueName.equals(resName)) arr.add(a);
		}
		return arr;
	}
	
	/**
	 * Protein specific: finds a residue which follows the given one.
	 * @param res a residue of this chain
	 * @return the next residue or null if the given one is the last
	 */
	public final AAResidue getNextResidue(final AAResidue res) {
		int p=0;
		for(int i=0;i<residues.size();i++){
			// The search is by identity. When the given residue is the last one, the method
			// returns null.
			if(residues.get(i)==res){
				p=i;
				break;
			}
		}
		if(p==residues.size()-1) return null;
		return residues.get(p+1);
	}
	/**
	 * Protein specific: finds a residue which is located before the given one.
	 * @param res a residue of this chain
	 * @return the previous residue or null if the given one is the first
	 */
	public final AAResidue getPreviousResidue(final AAResidue res) {
		int p=0;
		for(int i=0;i<residues.size();i++)
			if(residues.get(i)==res){
				p=i;
				break;
			}
			
		// The first residue has no predecessor, so null is returned.
		if(p==0) return null;
		return residues.get(p-1);
	}
	/** 
	 * Returns the list of residues of this chain.
	 */
	@Override
	public final ArrayList<AAResidue> getResidues() { return residues; }

	@Override
	public final AAResidue[] getResiduesArray() { return residues.toArray(new AAResidue[residues.size()]); }
	
	/**
	 * Protein specific. Returns the residues that have a CA atom.
	 * @return
	 */
	public final ArrayList<AAResidue> getCaResidues() {
		ArrayList<AAResidue> ca = new ArrayList<AAResidue>();
		for (AAResidue a : residues) if (a instanceof AAResidue && a.getCa()!=null) ca.add(a);
		return ca;
	}
	public final AAResidue[] getCaResiduesArray() {
		ArrayList<AAResidue> ca = getCaResidues();
		return ca.toArray(new AAResidue[ca.size()]);
	}
	
	/**
	 * Returns the number of atoms (protein+ligands).
	 * @return
	 */
	@Override
	public final int countAtoms() {
		int nAtoms = 0;
		for (AAResidue res : residues)
			nAtoms += res.countAtoms();
		for(Ligand l : getLigands())
			nAtoms += l.countAtoms();
		return nAtoms;
	}
	
	/**
	 * Atoms and Ligands
	 */
	@Override
	public final ArrayList<PdbAtom> getAtoms(){
		ArrayList<PdbAtom> atoms = new ArrayList<PdbAtom>();
		for(AAResidue r : residues){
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
	 * Protein specific: Returns the CA atoms of all residues that have one.
	 * @return
	 */
	public final ArrayList<PdbAtom> getCaAtoms() {
		ArrayList<PdbAtom> ca = new ArrayList<PdbAtom>();
		// Residues without a CA are skipped, so indices in this list can differ from residue
		// positions.
		for (AAResidue a : residues) if (a.getCa()!=null) ca.add(a.getCa());
		return ca;
	}
	/**
	 * Returns the CA atoms of all residues that have one.
	 * @return
	 */
	public final PdbAtom[] getCaAtomsArray() {
		ArrayList<PdbAtom> ca = this.getCaAtoms();
		return ca.toArray(new PdbAtom[ca.size()]);
	}
	/**
	 * Reorders the atoms of the chain for further saving in the file.
	 * @param startCount
	 * @return
	 */
	public final int reorderAtoms(int startCount) {
		int next = startCount;

		// Each residue's result seeds the next one, so atom numbering runs through all residues
		// and then through the ligands. The returned value can seed the next chain.
		for (AAResidue res : residues)
			next = res.reorderAtoms(next);
		
		// check ligands too
		for(Ligand l : getLigands())
			next = l.reorderAtoms(next);
		
		return next;
	}
	/**
	 * Returns the residues as a sequence of monomers.
	 */
	@Override
	public final Sequence getSequence() {
		Sequence s = new Sequence(getResiduesArray());
		s.header.put(header); // copying all the important header entries from Chain and Model/structure if needed.
		
		// This guard keeps an empty chain from failing on get(0).
		if(s.length>0){
			s.header.put(Keywords.START_RES, String.valueOf(residues.get(0).residueId) );
			s.header.put(Keywords.END_RES, String.valueOf(residues.get(residues.size()-1).residueId) );
		}
		
		return s;
	}
		
	/**
	 * Reorders the residues from the given number.
	 * @param startCount
	 * @return
	 */
	public final int reorderResidues(int startCount) {
		int next = startCount;
		for (Iterator<AAResidue> i=residues.iterator();i.hasNext();) {
			final AAResidue r=i.next();
			// Residues are numbered consecutively and their insertion codes cleared, and ligands
			// continue the count. Starting at 1 with three residues and one ligand gives 1, 2, 3
			// and 4, and the method returns 5.
			r.residueId=next;
			next++;
			r.insCode=' ';
		}
		
		for (Iterator<Ligand> i=getLigands().iterator();i.hasNext();) {
			final Ligand l=i.next();
			l.residueId=next;
			next++;
			l.insCode=' ';
		}
		
		return next;
	}
	
	@Override
	public final boolean isNucleicChain() { return false; }
	@Override
	public final boolean isProteinChain() { return true; }
	
	/**
	 * Protein specific: copies secondary structure letters and their confidences
	 * from the given chain, residue by residue. Nothing is copied if the chains
	 * differ in length.
	 * 
	 * @param other
	 */
	public final void setSecondaryStructure(final ProteinChain other) {
		
		// Letters are copied by position, not by residue id, so the lengths must match. On a
		// mismatch this chain is left unchanged.
		if (other.countResidues()!=countResidues()) {
			logger.severe("The source chain ("+other.getChainLabel()+") has wrong length:\n\t" +
					"It has "+other.countResidues()+" residues instead of "+countResidues()+"\n\t Secondary structure information will not be copied");
		}
		else {
			AAResidue resOrg[] = other.getResiduesArray();
			AAResidue sourceResidue = null;
			AAResidue residue = null; 
			for (int i=0;i<resOrg.length;i++) {
				sourceResidue=resOrg[i];
				if(residues.get(i) instanceof AAResidue && sourceResidue instanceof AAResidue)
				{
					residue=residues.get(i);
					residue.ssLetter = sourceResidue.ssLetter;
					residue.ssConfidence = sourceResidue.ssConfidence;
				}
			}
		}
	}
	
	/**
	 * Two chains are equal if they have the same chain ID and the same number of residues.
	 * @param o	another ProteinChain
	 * @return	true if the chains are equal
	 */
	@Override
	public final boolean equals(final Object o)
	{
		if(o instanceof ProteinChain)
		{
			ProteinChain other = ((ProteinChain) o);
			// Only the chain id and the residue count are compared. Residue contents are ignored.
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
		return residues.get(position).residueName;
	}
	/**
	 * Returns the residue type for the i-th element of the chain. 
	 * Eg. residueType = getResidueType(5) will return
	 * Monomer.W if the amino acid in the 5th position is Tryptophane.
	 * @param position
	 * @return
	 */
	@Override
	public Monomer getResidueType(int position) {
		// position is a 0-based index, so getResidueType(5) reads the sixth residue.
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
	
	/**
	 * Defines and returns the list of fragments containing gapless set of residues in each of
	 * them. Any N-C distance longer than 1.6A between consecutive residues is considered a violation.
	 * @return
	 */
	public LinkedList<LinkedList<AAResidue>> gapplessFragments(){
		LinkedList<LinkedList<AAResidue>> result = new LinkedList<LinkedList<AAResidue>>();
		LinkedList<AAResidue> current = new LinkedList<AAResidue>();
		result.add(current);
		// Needs at least one residue, since get(0) throws on an empty chain. The first fragment
		// always exists and starts with the first residue.
		current.add(residues.get(0));
		for(int i=0;i<residues.size()-1;i++){
			
			try{
			// Atom names use the padded four-character PDB form. A bonded C-N pair is about 1.33 Å
			// apart, so a gap above 1.6 Å is treated as no peptide link.
			double d = residues.get(i+1).findAtom(" N  ").distance( 
					residues.get(i).findAtom(" C  ") 	);
			if(d>1.6){
				// breaking the existing chain fragment to create the new one.
				current = new LinkedList<AAResidue>();
				result.add(current);
			}}catch(Exception e){
				current = new LinkedList<AAResidue>();
				result.add(current);
			}
			current.add(residues.get(i+1));
		}
		return result;
	}
	
	// ************************** STATIC CREATORS ********************************
	/**
	 * Creates a protein chain of residues without atoms.
	 * @param ChainId Chain name
	 * @param s Sequence object which is converted into a polypeptide sequence
	 * @return ProteinChain object
	 */
	public final static ProteinChain createWithoutAtoms(char ChainId, Sequence s) {
		ProteinChain pc = new ProteinChain(ChainId);
		AAResidue aa;
		for (int i = 0; i < s.length; i++) {
			// Creates one atomless residue per sequence position, taking its id, monomer and
			// secondary-structure letter from the sequence.
			aa=new AAResidue(s.getId(i), s.getEntity(i));
			aa.ssLetter=s.getSecondary(i);
			pc.addResidue(aa);
		}
		return pc;
	}
	
}
