package jbcl.chemistry;

import java.util.Comparator;

/**
 * Orders molecules by atom count, then by bond count. Distinct molecules with equal counts compare
 * as 0, so this ordering is not consistent with equals.
 */
public class MoleculeComparator implements Comparator<Molecule> {
    
    @Override
    public int compare (Molecule a, Molecule b) {
        int a0 = a.countAtoms(), a1 = b.countAtoms();
        int b0 = a.countBonds(), b1 = b.countBonds();

        if (a0 != a1) {
            if (a0 < a1) {
                return -1;
            } else {
                return 1;
            }
        } else if (b0 != b1) {
            if (b0 < b1) {
                return -1;
            } else {
                return 1;
            }
        }
        return 0;
    }
}
