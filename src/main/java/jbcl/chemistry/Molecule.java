/*
 * Represents a molecule as a graph whose vertices are atoms and whose edges are bonds, with a
 * cached connected-components result for counting and extracting fragments. Instances are built
 * empty and filled by addAtom and bindAtoms, or made by static factories. The factories bond atoms
 * from explicit index pairs, from covalent-radius distance tests, or from a residue type's
 * dictionary bond list. addAtom and bindAtoms mark the component cache stale, and countFragments
 * and createMoleculeFragment rebuild it when stale. removeHydrogens derives a new molecule from
 * cloned heavy atoms and renumbers their ids.
 */
package jbcl.chemistry;

import java.util.LinkedList;
import java.util.logging.Logger;

import jbcl.algorithms.graphs.ConnectedComponents;
import jbcl.algorithms.graphs.SimpleGraph;
import jbcl.data.dict.AtomType;
import jbcl.data.dict.BondType;
import jbcl.data.dict.Dictionary;
import jbcl.data.dict.MonomerBond;
import jbcl.data.types.Atom;
import jbcl.data.types.Bond;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.Residue;
import jbcl.util.exceptions.AtomNotFoundException;

/**
 * Class for manipulating molecules
 * 
 */
public class Molecule {

    /**
     * Creates empty Molecule
     */
    public Molecule() {
        this.graph = new SimpleGraph<Atom, Bond>();
        moleculeName = "";
    }

    /**
     * Wraps the given graph directly rather than copying it, so changes through this molecule
     * alter that graph too.
     */
    public Molecule(SimpleGraph<Atom, Bond> graph) {
        this.graph = graph;
        moleculeName = "";
    }

    /**
     * Adds atom to this molecule
     * 
     * @param atom
     */
    public void addAtom(Atom atom) {
        graph.addVertex(atom);
        componentsStale = true;
    }

    /**
     * Checks if given atom already exists in this molecule
     * 
     * @param atom
     * @return
     */
    public boolean containsAtom(Atom atom) {
        return graph.hasVertex(atom);
    }

    public Bond bindAtoms(Atom a, Atom b, BondType type) {
        Bond bond = new Bond(a, b, type);
        graph.addEdge(a, b, bond);

        componentsStale = true;
        return bond;
    }

    /**
     * Both anchors are checked before anything is added, so on failure this molecule is left
     * unchanged; addChainAtoms relies on that to fall back to an unbonded copy. The other
     * molecule's Atom objects are shared, its bonds are recreated as new Bond objects, and the a–b
     * bond joins the two.
     */
    public void bindMolecule(Atom a, Atom b, BondType type, Molecule otherMolecule) {
        if (!this.containsAtom(a)) {
            logger.severe("Cannot find an anchor atom: " + a.annotation);
            throw new AtomNotFoundException("Cannot find an anchor atom: ", a.annotation, null);
        }
        if (!otherMolecule.containsAtom(b)) {
            logger.severe("Cannot find an anchor atom: " + b.annotation);
            throw new AtomNotFoundException("Cannot find an anchor atom: ", b.annotation, null);
        }
        for (Atom i : otherMolecule.getAtoms()) {
            this.addAtom(i);
        }
        for (Bond i : otherMolecule.getBonds()) {
            this.bindAtoms(i.firstPartner, i.secondPartner, i.type);
        }
        this.bindAtoms(a, b, type);
    }

    /**
     * Same merge as bindMolecule without the joining bond: Atom objects are shared, only the Bond
     * objects are new.
     */
    public void addMoleculesCopy(Molecule another) {
        for (Atom i : another.getAtoms()) {
            this.addAtom(i);
        }
        for (Bond i : another.getBonds()) {
            this.bindAtoms(i.firstPartner, i.secondPartner, i.type);
        }
    }

    /**
     * Finds atom neighbours in this molecule
     *
     * @param input
     *
     * @return LinkedList of neighbours
     */
    public LinkedList<Atom> getAtoms(Atom input) {
        return (graph.getVertexNeighbours(input));
    }

    /**
     * Finds atom bonds in this molecule
     *
     * @param input
     *
     * @return LinkedList of bonds
     */
    public LinkedList<Bond> getBonds(Atom input) {
        return (graph.getEdges(input));
    }

    public LinkedList<Atom> getAtoms() {
        return graph.getVertices();
    }

    public LinkedList<Bond> getBonds() {
        return graph.getEdges();
    }

    public Bond getBond(Atom a, Atom b) {
        return (graph.getEdge(a, b));
    }

    public SimpleGraph<Atom, Bond> getUnderlyingGraph() {
        return graph;
    }

    public int countAtoms() {
        return graph.countVertices();
    }

    public int countBonds() {
        return graph.countEdges();
    }

    /**
     * Determines count of molecule fragments within this molecule
     *
     * @return
     */
    public int countFragments() {
        // Components are rebuilt whenever componentsStale is set: a new molecule starts stale, and
        // addAtom and bindAtoms set it again.
        if (componentsStale) {
            components = new ConnectedComponents<Atom, Bond>(graph);
        }

        return (components.countComponents());
    }

    public SimpleGraph<Atom, Bond> getGraph() {
        return graph;
    }

    /**
     * compId selects a component as numbered by ConnectedComponents. Its atoms are copied out as a
     * new subgraph wrapped in a new Molecule.
     */
    public Molecule createMoleculeFragment(int compId) {
        if (componentsStale) {
            components = new ConnectedComponents<Atom, Bond>(graph);
        }

        LinkedList<Atom> vertices = components.getComponentVertices(compId);
        return (new Molecule(graph.copySubgraph(vertices)));
    }

    /**
     * Each atomicBonds row holds two indices into atoms, and bondTypes[i] gives the type of row i,
     * so bondTypes needs at least as many entries as atomicBonds has rows.
     */
    public static Molecule createMolecule
            (Atom[] atoms, int[][] atomicBonds, BondType[] bondTypes) {
        Molecule molecule = new Molecule();

        for (Atom atom : atoms) {
            molecule.addAtom(atom);
        }

        for (int i = 0; i < atomicBonds.length; i++) {
            molecule.bindAtoms(atoms[atomicBonds[i][0]], atoms[atomicBonds[i][1]], bondTypes[i]);
        }

        return (molecule);
    }

    public static Molecule createMolecule(Atom[] atoms) {
        Molecule result = new Molecule();

        for (Atom atom : atoms) {
            result.addAtom(atom);
        }

        // nested loop to determine covalent bonds:
        Dictionary covalentRadii = new Dictionary(Dictionary.Dictionaries.CovalentRadii);
        // Each unordered pair is tested once (j < i). Two atoms bond when their distance is below
        // the sum of their covalent radii plus 0.3; e.g. radii of 0.75 and 0.75 give a 1.8 cutoff.
        for (int i = 1, l = atoms.length; i < l; i++) {
            double radius = covalentRadii.findDouble(atoms[i].atomType.toString());
            for (int j = 0; j < i; j++) {
                double otherRadius = covalentRadii.findDouble(atoms[j].atomType.toString());
                if (atoms[i].distance(atoms[j]) < (radius+otherRadius+0.3)) {
                    result.bindAtoms(atoms[i], atoms[j], BondType.SINGLE);
                }
            }
        }

        return (result);
    }

    public static Molecule createMolecule(double[][] coords, AtomType[] atomTypes, int from, int to) {
        Molecule result = new Molecule();

        // from and to are both inclusive, and each atom's id is its index in coords, which the
        // loop below compares.
        for (int i = from; i <= to; i++) {
            result.addAtom(new Atom(atomTypes[i], i, coords[i]));
        }

        // nested loop to determine covalent bonds:
        for (Atom a : result.getAtoms()) {
            double radiusA = covalentRadii.findDouble(a.atomType.toString());
            for (Atom b : result.getAtoms()) {
                // Stops at the first b whose id is not below a's, so each pair is tested once,
                // provided getAtoms lists atoms in the order they were added (ascending id).
                if ((a.getId() - b.getId()) <= 0) {
                    break;
                }
                double radiusB = covalentRadii.findDouble(b.atomType.toString());
                if (a.distance(b) < (radiusA + radiusB + 0.3)) {
                    result.bindAtoms(a, b, BondType.SINGLE);
                }
            }
        }

        return (result);
    }

    public static Molecule createMolecule(double[][] coords, AtomType[] atomTypes) {
        return (createMolecule(coords, atomTypes, 0, coords.length - 1));
    }

    /**
     * Only atoms found at both ends of some bond in the residue type's bond list are added, so an
     * atom with no such bond is left out of the result.
     */
    public static Molecule createMolecule(Residue residue) {
        MonomerBond[] monomerBonds = residue.residueType.getAllBonds();
        Molecule molecule = new Molecule();

        PdbAtom firstPartner, secondPartner;
        String firstId, secondId;
        for (MonomerBond i : monomerBonds) {
            firstId = i.firstAtom.atomName;

            if (!residue.hasAtom(firstId)) {
                // A missing end skips the bond. Leaving atoms and hydrogens are logged at info
                // level, missing non-hydrogen atoms at warning level.
                if (i.firstAtom.isLeaving) {
                    logger.info("The following leaving atom: "+firstId+" is missing from a residue: "+residue);
                } else if (i.firstAtom.getAtomType() != AtomType.H) {
                    logger.warning("The following NON-leaving heavy atom: "+firstId+" is missing from a residue: "+residue);
                } else {
                    logger.info("The following NON-leaving heavy atom: "+firstId+" is missing from a residue: "+residue);
                }
                continue;
            }

            firstPartner = residue.findAtom(firstId);
            secondId = i.secondAtom.atomName;
            if (!residue.hasAtom(secondId)) {
                if (i.secondAtom.isLeaving) {
                    logger.info("The following leaving atom: "+secondId+" is missing from a residue: "+residue);
                } else if (i.secondAtom.getAtomType() != AtomType.H) {
                    logger.warning("The following NON-leaving heavy atom: "+secondId+" is missing from a residue: "+residue);
                } else {
                    logger.info("The following NON-leaving heavy atom: "+secondId+" is missing from a residue: "+residue);
                }
                continue;
            }

            secondPartner = residue.findAtom(secondId);
            // An atom shared by several bonds is added only on its first bond.
            if (!molecule.containsAtom(firstPartner)) {
                molecule.addAtom(firstPartner);
            }
            if (!molecule.containsAtom(secondPartner)) {
                molecule.addAtom(secondPartner);
            }

            molecule.bindAtoms(firstPartner, secondPartner, i.getType());
        }

        return (molecule);
    }

    public static Molecule removeHydrogens(Molecule source) {
        Molecule result = new Molecule();

        for (Atom i : source.getAtoms()) {
            if (i.atomType != AtomType.H) {
                // Clones keep the source ids, which the bond-copying loop below uses to find them.
                result.addAtom(i.clone());
            }
        }

        for (Atom i : source.getAtoms()) {
            if (i.atomType == AtomType.H) {
                continue;
            }
            for (Atom j : source.getAtoms()) {
                if (i == j) {
                    // Stopping at i itself means j only runs over atoms listed before i, so each
                    // heavy-atom pair is looked up once.
                    break;
                }
                if (j.atomType == AtomType.H) {
                    continue;
                }
                Bond bond = source.getBond(i, j);
                if (bond == null) {
                    continue;
                }

                Atom clonedI = null, clonedJ =null;
                // Matches clones by id, so the source's ids need to be unique; with duplicates the
                // last match wins.
                for (Atom k: result.getAtoms()) {
                    if (k.getId() == i.getId()) {
                        clonedI = k;
                    }
                    if (k.getId() == j.getId()) {
                        clonedJ = k;
                    }
                }
                result.bindAtoms(clonedI, clonedJ, bond.type);
            }
        }

        // fix ids:
        int i = 1;
        // Renumbering has to come after the bonds are copied, because the clone lookup above uses
        // the original ids; new ids run 1, 2, 3… in result's atom order.
        for (Atom a : result.getAtoms()) {
            /** to ensure the continuity of IDs */
            a.setId(i);
            ++i;
        }
        
        result.moleculeName = new String(source.moleculeName);
        return (result);
    }

    ///////////////////////////////////////////////////
    //// Private stuff
    ///////////////////////////////////////////////////
    private static final Dictionary covalentRadii = new Dictionary(Dictionary.Dictionaries.CovalentRadii);
    private SimpleGraph<Atom, Bond> graph;
    private ConnectedComponents<Atom, Bond> components;
    /**
     * Starts true, so the first fragment query always builds components.
     */
    private boolean componentsStale = true;
    private static final Logger logger = Logger.getLogger(Molecule.class.getCanonicalName());
    public String moleculeName;
}
