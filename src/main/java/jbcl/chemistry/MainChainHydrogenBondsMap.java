/*
 * Builds and queries a table of main-chain hydrogen bonds for an array of amino-acid residues.
 * createMap puts each residue's carbonyl O into a KD ball tree. For each residue after the first,
 * it places the amide H from the residue pair (i-1, i) and asks the tree for nearby oxygens. It
 * then records every bond that MainChainHydrogenBond accepts in a square sparse matrix, with the
 * donor residue as row and the acceptor as column. The turn and bridge queries read that matrix by
 * index, and residueIndices lets callers ask by residue object.
 */
package jbcl.chemistry;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.logging.Logger;

import jbcl.algorithms.trees.BallTree;
import jbcl.data.basic.SparseMatrix;
import jbcl.data.basic.ThreeTuple;
import jbcl.data.types.AAResidue;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.Structure;
import jbcl.util.exceptions.AtomNotFoundException;

public class MainChainHydrogenBondsMap implements Iterable <ThreeTuple<Integer,Integer,MainChainHydrogenBond>> {
    /**
     * Returns the number of residues the map was built for, not the number of bonds stored.
     */
    public final int size () {
        return (this.residueCount);
    }
    
    @Override
    public final Iterator<ThreeTuple<Integer,Integer,MainChainHydrogenBond>> iterator () {
        return (this.bondMatrix.iterator());
    }
    
    /**
     * Row i is the donor and column j the acceptor, as createMap calls it. Recording both
     * residues' indices is what lets areHBonded(AAResidue, AAResidue) find them, so a residue gets
     * an index only once it takes part in some bond.
     */
    public final void addBond (int i, int j, MainChainHydrogenBond bond) {
        bondMatrix.insert(i, j, bond);
        residueIndices.put(bond.donorResidue, i);
        residueIndices.put(bond.acceptorResidue, j);
    }
    
    public final HydrogenBond get (int i, int j) {
        return (bondMatrix.get(i, j));
    }
    
    /**
     * residueIndices is left untouched, so a residue whose bonds are all removed is still found by
     * the object-based areHBonded, which then reads the now-empty matrix entry.
     */
    public final HydrogenBond removeBond (int i, int j) {
        return (bondMatrix.remove(i,j));
    }
    
    public final AAResidue getResidue (int idx) {
        return (residues[idx]);
    }
    
    /**
     * For each i that getFilledColumns(idx) reports, returns the first i whose entry (i, idx) is
     * also filled, i.e. residue i donates to idx; -1 when none qualifies.
     */
    public final int getAntiparallelBridgeIndex (int idx) {
        for (int i : bondMatrix.getFilledColumns(idx)) {
            if (bondMatrix.get(i, idx) != null)
                return i;
        }
        
        return -1;
    }
    
    /**
     * For each reported i, looks two places further at entry (i+2, idx) and returns the index
     * between them. Example: idx=10 and i=20 with (22, 10) filled returns 21. The i <
     * residueCount-2 test keeps i+2 inside the matrix.
     */
    public final int getParallelBridgeIndex (int idx) {
        for (int i : bondMatrix.getFilledColumns(idx))
            if (i < residueCount - 2 && bondMatrix.get(i + 2, idx) != null)
                return i + 1;

        return -1;
    }
    
    /**
     * Tests whether residue idx+n donates to idx; e.g. idx=5, n=4 reads entry (9, 5). Indices past
     * the last residue give false.
     */
    public final boolean acceptsTurnN (int idx, int n) {
        int i = idx + n;
        if (i < residueCount && bondMatrix.get(i, idx) != null)
            return true;
        return false;
    }
    
    /**
     * Checks n=3, 4, 5 in that order and returns the flag of the first hit only (1, 2 or 4). If
     * both the 3- and 4-turns exist, the result is 1, never 3.
     */
    public final int acceptsTurns (int idx) {
        if (idx + 3 < residueCount && bondMatrix.get(idx + 3, idx) != null)
            return 1;
        if (idx + 4 < residueCount && bondMatrix.get(idx + 4, idx) != null)
            return 2;
        if (idx + 5 < residueCount && bondMatrix.get(idx + 5, idx) != null)
            return 4;
        
        return 0;
    }
    
    /**
     * Mirror of acceptsTurnN: reads entry (idx, idx-n), i.e. whether idx donates to the residue n
     * places before it.
     */
    public final boolean donatesTurnN (int idx, int n) {
        int i = idx - n;
        if (bondMatrix.get(idx, i) != null)
            return true;
        return false;
    }
    
    /**
     * Same priority as acceptsTurns: the smallest turn length found decides the returned flag.
     */
    public final int donatesTurns (int idx) {
        if (bondMatrix.get(idx, idx - 3) != null)
            return 1;
        if (bondMatrix.get(idx, idx - 4) != null)
            return 2;
        if (bondMatrix.get(idx, idx - 5) != null)
            return 4;
        
        return 0;
    }
    
    /**
     * Order matters: i must be the donor and j the acceptor, so (i, j) and (j, i) can give
     * different answers.
     */
    public final boolean areHBonded (int i, int j) {
        if (bondMatrix.get(i, j) == null) 
            return false;
        return true;
    }
    
    /**
     * Residues never passed through addBond are not in residueIndices and give false. The lookup
     * relies on AAResidue's equals and hashCode, unlike indexOf, which compares by identity.
     */
    public final boolean areHBonded (AAResidue i, AAResidue j) {
        if (!residueIndices.containsKey(i))
            return false;
        if (!residueIndices.containsKey(j))
            return false;
        
        return areHBonded(residueIndices.get(i).intValue(), residueIndices.get(j).intValue());
    }
    
    public final Collection<MainChainHydrogenBond> getHBonds (int i) {
        return (bondMatrix.getElements(i));
    }
    
    public static final MainChainHydrogenBondsMap createMap (Structure struct) {
        return (createMap(struct.getAAResiduesArray()));
    }
    
    /**
     * Residue 0 has no preceding residue, so its amide H is never placed: it can be an acceptor
     * only.
     */
    public static final MainChainHydrogenBondsMap createMap (AAResidue[] residues) {        
        int count = residues.length;
        MainChainHydrogenBondsMap map = new MainChainHydrogenBondsMap(residues);
        double[] coord = new double[3];
        PdbAtom atom = null;
        
        /**
         * Construct KD-tree of carbonyl O atoms
         */
        BallTree proto = new BallTree(-1, coord, 0.0);
        // Slot i holds residue i's O. Slots for residues without an O atom stay null.
        BallTree[] elements = new BallTree[count];
        
        // " O  " is the padded four-character PDB atom name. Residues lacking it simply add no
        // oxygen to the tree.
        for (int i = 0; i < count; ++i) if ((atom = residues[i].getAtom(" O  ")) != null) {
                atom.getCoordinates(coord);
                elements[i] = new BallTree(i, coord, 1.0);
        }
        BallTree oxygenTree = proto.constructKD(elements);
        LinkedList<Integer> candidates = new LinkedList<Integer>();
        
        /**
         * Now for each residue construct ball tree with ball center in position of 
         * hydrogen and a radius of max distance between 'O' and 'H' 
         */
        for (int i = 1; i < count; ++i) if ((atom = Reduce.reducePeptideN(residues[i-1],residues[i])) != null) {
                // candidates is reused for every donor residue, so it must be emptied before each query.
                candidates.clear();
                atom.getCoordinates(coord);
                // The query ball of radius 3.0 is centred on the placed H, and every tree element
                // whose ball intersects it is appended to candidates.
                oxygenTree.addIntersectingElements(new BallTree(-1, coord, 3.0), candidates);

                for (int j : candidates) {
                    // Negative ids belong to the helper balls built with id -1, not to a residue's
                    // oxygen.
                    if (j < 0) continue;
                    try {
                        // Takes the previous residue, the donor residue, the acceptor residue and
                        // the placed H atom; a null result means no bond is recorded for this
                        // pair.
                        MainChainHydrogenBond hb = MainChainHydrogenBond.tryMainChainHydrogenBond(residues[i-1], residues[i], residues[j], atom);
                        if (hb != null) {
                            map.addBond(i, j, hb);
                            logger.fine("Detected hydrogen bond between residues: "+residues[i]+" and "+residues[j]);
                        }
                    } catch (AtomNotFoundException e) {
                        // A missing atom drops only this donor/acceptor pair; the loop goes on
                        // with the remaining candidates.
                        logger.severe("Can't find an atom: "+e.getMissingAtomName()+" in a residue: "+e.getSourceResidue()+"\n\tHydrogen bond can't be created");
                    }
                }
        }

        return (map);
    }
    
    /**
     * Linear scan comparing by reference, so only the very objects held in residues are found; -1
     * otherwise.
     */
    final int indexOf (AAResidue residue) {
        for (int i = 0; i < residues.length; ++i)
            if (residue == residues[i])
                return i;
        
        return -1;
    }
    
    ///////////////////////////////////////////////////
    ///// Private stuff
    ///////////////////////////////////////////////////
    private final HashMap<AAResidue,Integer> residueIndices = new HashMap<AAResidue,Integer>();
    private final int residueCount;
    private final AAResidue[] residues;
    /**
     * Rows are donor indices and columns acceptor indices; an empty entry reads as null in every
     * query here.
     */
    private final SparseMatrix<MainChainHydrogenBond> bondMatrix;
    
    /**
     * Private, so instances come only from createMap. The array is stored as given, so later
     * changes to it show through getResidue.
     */
    private MainChainHydrogenBondsMap (AAResidue[] residues) {
        this.residues = residues;
        this.residueCount = residues.length;
        this.bondMatrix = new SparseMatrix(residueCount,residueCount,null);
    }
    
    /**
     * Class-wide Logger
     */
    private static final Logger logger = Logger.getLogger(MainChainHydrogenBondsMap.class.getCanonicalName());
}
