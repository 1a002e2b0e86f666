/*
 * Turns protein chains, or whole structures, into Molecule graphs. addChainAtoms builds each
 * residue's molecule from its dictionary template and links consecutive residues with an amide
 * bond from C to N. It falls back to an unbonded copy when an anchor atom is missing. For a
 * structure, every chain is added first, then close cysteine sulphur pairs are joined by
 * disulphide bonds.
 */
package jbcl.chemistry;

import java.util.LinkedList;
import java.util.logging.Logger;

import jbcl.data.dict.AtomType;
import jbcl.data.dict.BondType;
import jbcl.data.dict.Dictionary;
import jbcl.data.dict.Monomer;
import jbcl.data.dict.MonomersFactory;
import jbcl.data.types.AAResidue;
import jbcl.data.types.Atom;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.ProteinChain;
import jbcl.data.types.Structure;
import jbcl.util.exceptions.AtomNotFoundException;

public class MoleculeFromStructure {
    
    public static Molecule create (ProteinChain chain) {
        Molecule result = new Molecule();
        
        addChainAtoms(chain, result);

        return result;
    }
    
    public static Molecule create (Structure struct) {
        Molecule result = new Molecule();
        // Compared by reference with each sulphur's owning residue type below.
        Monomer cys = MonomersFactory.CYS;
        
        for (ProteinChain i : struct.getProteinChains()) {
            addChainAtoms(i,result);
        }
        
        // make disulphide bonds
        double maxBondLength = 2*covalentRadii.findDouble("S")+0.3;
        LinkedList<Atom> atoms = result.getAtoms();
        LinkedList<PdbAtom> sulphurs = new LinkedList<PdbAtom>();

        for (Atom i : atoms) {
            PdbAtom sulphur;
            
            if (i.atomType != AtomType.S)
                continue;
            
            if (!(i instanceof PdbAtom))
                continue;

            sulphur = (PdbAtom) i;
            // Only PdbAtom sulphurs owned by a residue whose type is this CYS monomer are kept.
            if (sulphur.getOwner().residueType == cys)
                sulphurs.add(sulphur);
        }
        
        // Each pair is tested once (j < i), across all chains, so inter-chain disulphides are
        // found as well.
        for (int i = 1; i < sulphurs.size(); i++) {
            PdbAtom a = sulphurs.get(i);
            for (int j = 0; j < i; j++) {
                if (a.distance(sulphurs.get(j)) <= maxBondLength) {
                    result.bindAtoms(a, sulphurs.get(j), BondType.DISULPHIDE);
                }
            }
        }
        
        return result;
    }
    
    /**
     * Adds atoms from a protein chain to already created molecule
     * @param chain
     * @param target 
     */
    private static void addChainAtoms(ProteinChain chain, Molecule target) {
        AAResidue[] residues = chain.getResiduesArray();
        // Indexing residues[0] requires the chain to hold at least one residue.
        target.addMoleculesCopy(Molecule.createMolecule(residues[0]));

        for (int i = 1, n = residues.length; i < n; i++) {
            Molecule nextRes = Molecule.createMolecule(residues[i]);
            try {
                // Joins the previous residue's C to this residue's N.
                target.bindMolecule
                    (residues[i-1].findAtom(" C  "), residues[i].findAtom(" N  "), BondType.AMIDE, nextRes);
            } catch (AtomNotFoundException e) {
                // bindMolecule checks its anchors before adding anything, so the residue is added
                // here once, as a separate component.
                logger.info("The following chain: "+chain+" is gapped. Resulting molecule will be composed of disjoint components");
                target.addMoleculesCopy(nextRes);
            }
        }
        
    }
    
    ///////////////////////////////////////////////////
    //// Private stuff
    ///////////////////////////////////////////////////
    private static final Dictionary covalentRadii = new Dictionary(Dictionary.Dictionaries.CovalentRadii);
    private static final Logger logger = Logger.getLogger(MoleculeFromStructure.class.getCanonicalName());
}
