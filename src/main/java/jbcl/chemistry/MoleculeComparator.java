/*
 * Orders molecules by atom count, then by bond count, so two different molecules with equal counts
 * compare as 0.
 */
package jbcl.chemistry;

import java.util.Comparator;

public class MoleculeComparator implements Comparator<Molecule> {
    
    @Override
    public int compare (Molecule a, Molecule b) {
        int atomsA = a.countAtoms(), atomsB = b.countAtoms();
        int bondsA = a.countBonds(), bondsB = b.countBonds();

        if (atomsA != atomsB) {
            if (atomsA < atomsB) {
                return -1;
            } else {
                return 1;
            }
        } else if (bondsA != bondsB) {
            if (bondsA < bondsB) {
                return -1;
            } else {
                return 1;
            }
        }
        return 0;
    }
}
