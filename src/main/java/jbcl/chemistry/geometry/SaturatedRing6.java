package jbcl.chemistry.geometry;

import java.util.logging.Logger;

import jbcl.calc.structural.properties.TorsionalAngle;
import jbcl.data.types.Atom;
import jbcl.data.types.Vector3D;

/**
 * Saturated six membered ring: four of its atoms are close to coplanar, two of them are out-of-plane
 * and the ring is usually twisted. This class returns an amplitude of that twist and information about
 * the two out-of-plane atoms. The plane is defined by the two opposite ring bonds that are closest to parallel.
 */
public class SaturatedRing6 {

    /**
     * Atoms must come in ring order, so each atom is bonded to the next and atoms[5] to atoms[0].
     * Any count other than six is logged and rejected.
     */
    public SaturatedRing6(Atom... atoms) {
        if (atoms.length != 6) {
            logger.severe("The constructor can handle only six-member rings. Pass six atoms instead of " + atoms.length);
            throw new IllegalArgumentException("Illegal size of an argument array should be 6 but was " + atoms.length);
        } else {
            Vector3D v1 = new Vector3D(atoms[1]);
            v1.sub(atoms[0]);
            v1.normalize();

            // The wing atoms are the two ring atoms not in the chosen pair of opposite bonds;
            // these defaults belong to bonds 0-1 and 3-4.
            Atom firstWingAtom = atoms[5];
            Atom secondWingAtom = atoms[2];

            // bond 0-1 against the opposite bond 3-4
            planeAtoms[0] = atoms[0]; planeAtoms[1] = atoms[1];

            Vector3D v2 = new Vector3D(atoms[4]);
            v2.sub(atoms[3]);
            v2.normalize();

            planeAtoms[2] = atoms[3]; planeAtoms[3] = atoms[4];

            // For unit vectors, the absolute dot product is |cos| of the angle between opposite
            // bonds. The largest value marks the pair closest to parallel, and strict comparisons
            // keep the earlier pair on ties.
            double max_val = Math.abs(v1.dotProduct(v2));
            v1 = new Vector3D(atoms[2]);
            v1.sub(atoms[1]);
            v1.normalize();

            v2 = new Vector3D(atoms[5]);
            v2.sub(atoms[4]);
            v2.normalize();

            // bond 1-2 against the opposite bond 4-5
            if(Math.abs(v1.dotProduct(v2)) > max_val) {
                max_val = Math.abs(v1.dotProduct(v2));
                planeAtoms[0] = atoms[1]; planeAtoms[1] = atoms[2];
                planeAtoms[2] = atoms[4]; planeAtoms[3] = atoms[5];

                firstWingAtom = atoms[0];
                secondWingAtom = atoms[3];
            }

            v1 = new Vector3D(atoms[3]);
            v1.sub(atoms[2]);
            v1.normalize();

            v2 = new Vector3D(atoms[0]);
            v2.sub(atoms[5]);
            v2.normalize();

            // bond 2-3 against the opposite bond 5-0
            if(Math.abs(v1.dotProduct(v2)) > max_val) {
                max_val = Math.abs(v1.dotProduct(v2));
                planeAtoms[0] =atoms[2]; planeAtoms[1] = atoms[3];
                planeAtoms[2] = atoms[5]; planeAtoms[3] = atoms[0];

                firstWingAtom = atoms[1];
                secondWingAtom = atoms[4];
            }

            double twist = Math.acos(max_val);
            // The twist is in radians; e.g. max_val 0.95 gives acos of about 0.318 rad, and
            // exactly parallel bonds give zero.
            twistAngle = (twist > Math.PI / 2 ? Math.PI - twist : twist);
            firstWing = firstWingAtom;
            secondWing = secondWingAtom;
            // Each wing angle is the mean of two torsions, one measured from each bond of the
            // plane.
            secondWingAngle = (-TorsionalAngle.calculateValue(planeAtoms[3], planeAtoms[0], planeAtoms[1], secondWing) +
                    TorsionalAngle.calculateValue(planeAtoms[0], planeAtoms[3], planeAtoms[2], secondWing)) / 2;
            firstWingAngle = (TorsionalAngle.calculateValue(planeAtoms[2], planeAtoms[1], planeAtoms[0], firstWing) -
                    TorsionalAngle.calculateValue(planeAtoms[1], planeAtoms[2], planeAtoms[3], firstWing)) / 2;
        }
    }

    /**
     * Chair when the two wing angles have opposite signs; if either angle is exactly zero, the
     * result is false.
     */
    public final boolean hasChairConformation() {
        return firstWingAngle * secondWingAngle < 0;
    }

    public final Atom[] planeAtoms = new Atom[4];
    public final double twistAngle; // in radians
    public final Atom firstWing;
    public final double firstWingAngle;
    public final Atom secondWing;
    public final double secondWingAngle;

    private final static Logger logger = Logger.getLogger(SaturatedRing6.class.getCanonicalName());
}
