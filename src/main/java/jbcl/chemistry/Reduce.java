package jbcl.chemistry;

import jbcl.data.dict.AtomType;
import jbcl.data.types.AAResidue;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.Vector3D;

/**
 * Places hydrogen atoms that PDB files usually lack.
 */
public class Reduce
{
  /**
   * Length of the N-H bond (Angstroems).
   */
  public static final double NH_BOND_LENGTH = 1.0;

  /**
   * Places the amide hydrogen of a residue: 1.0 A from its N, on the bisector of the C(previous)-N-CA
   * angle, pointing away from both. The residues are not changed.
   *
   * @param previous the residue before, whose C atom is bonded to the N of residue
   * @param residue the residue whose hydrogen is placed
   * @return a new atom " H  ", or null when C of previous, or N or CA of residue is missing
   */
  public static PdbAtom reducePeptideN(AAResidue previous, AAResidue residue)
  {
    // Atom names are the padded four-character PDB names.
    PdbAtom c = previous.getAtom(" C  ");
    PdbAtom n = residue.getAtom(" N  ");
    PdbAtom ca = residue.getAtom(" CA ");
    if (c == null || n == null || ca == null)
      return null;

    // These are unit vectors C->N and CA->N. Their sum lies on the bisector and points away from
    // both neighbours.
    Vector3D fromC = new Vector3D(n);
    fromC.sub(c);
    fromC.normalize();
    Vector3D fromCa = new Vector3D(n);
    fromCa.sub(ca);
    fromCa.normalize();
    fromC.x += fromCa.x;
    fromC.y += fromCa.y;
    fromC.z += fromCa.z;
    // The sum of two unit vectors has length 2 cos(angle/2), so it is normalised again before
    // scaling to the bond length.
    fromC.normalize();

    // The hydrogen reuses the atom id of N.
    return new PdbAtom(n.atomId, " H  ", AtomType.H, n.x + NH_BOND_LENGTH * fromC.x, n.y + NH_BOND_LENGTH * fromC.y,
        n.z + NH_BOND_LENGTH * fromC.z);
  }
}
