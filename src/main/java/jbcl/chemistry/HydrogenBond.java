package jbcl.chemistry;

import java.util.logging.Logger;

import jbcl.calc.structural.transformations.CartesianToSpherical;
import jbcl.calc.structural.transformations.Rototranslation;
import jbcl.data.types.AAResidue;
import jbcl.data.types.Atom;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.ProteinChain;
import jbcl.data.types.Residue;
import jbcl.data.types.Vector3D;
import jbcl.util.exceptions.AtomNotFoundException;

/**
 * Represents a generic hydrogen bond D-H . . . A. The hydrogen bond energy is
 * calculated using simplified electrostatic interaction between the donor N and
 * H atoms and the acceptor C and O atoms.
 */
public class HydrogenBond implements Comparable<HydrogenBond>
{
  // *** FIELDS *** ///

  /**
   * Residue that donates a hydrogen atom.
   */
  public final AAResidue donorResidue;

  /**
   * Residue that accepts a hydrogen atom.
   */
  public final AAResidue acceptorResidue;

  /**
   * Donor atom.
   */
  public final Atom donorAtom;

  /**
   * Acceptor atom.
   */
  public final Atom acceptorAtom;

  /**
   * Hydrogen atom.
   */
  public final Atom hydrogen;

  /**
   * The distance betwen hydrogen and acceptor atom: H...A.
   */
  public final double r;

  /**
   * The angle between H...A axis and the plane of acceptor atom: A.
   */
  public final double theta;

  /**
   * The angle between H...A axis and the projection to the plane of acceptor
   * atom: A.
   */
  public final double phi;

  /**
   * The energy of hydrogen bond, in kcal/mol (usually negative).
   */
  private final double energy;

  //
  // A few reference vectors and frames. Here we store the basic geometry that
  // allows us to infere theta and phi angles.
  private final Vector3D frameX;

  private final Vector3D frameY;

  private final Vector3D frameZ;

  /**
   * Maximal O-H distance for a main chain hydrogen bond (Angstroems).
   */
  public static final double MAX_OH_DISTANCE = 3.0;

  /**
   * Minimal C-O-H angle for a main chain hydrogen bond (degrees).
   */
  public static final double MIN_COH_ANGLE = 90.0;

   /**
   * Generally considered as a nice hydrogen bond: energies below it (kcal/mol).
   */
  public static final double DSSP_ENERGY_CUTOFF = -0.5;
  
  // *** CONSTRUCTORS *** ///

  /**
   * Creates a new hydrogen bond with a given location of amide hydrogen.
   * 
   * @throws AtomNotFoundException when a required atom is not found in the
   *        donor or acceptor residue;
   */
  public HydrogenBond(AAResidue donorResidue, AAResidue acceptorResidue, Atom hydrogen) throws AtomNotFoundException
  {
    this.donorResidue = donorResidue;
    this.acceptorResidue = acceptorResidue;
    this.hydrogen = hydrogen;

    // Atoms are looked up by their four-character PDB names, padding spaces included.
    this.acceptorAtom = acceptorResidue.findAtom(" O  ");
    this.donorAtom = this.donorResidue.findAtom(" N  ");
    Atom acceptorCa = acceptorResidue.findAtom(" CA ");
    Atom acceptorC = acceptorResidue.findAtom(" C  ");
    // The acceptor's owner must be a ProteinChain, otherwise this cast fails.
    Residue nextResidue = ((ProteinChain) acceptorResidue.getOwner()).getNextResidue(acceptorResidue);
    Atom referenceAtom;

    // Check if there is a next residue
    if (nextResidue != null)
    {
      // then take the nitrogen from the next residue as the reference atom
      referenceAtom = nextResidue.findAtom(" N  ");
    } else
    // but if we already in the last residue of the chain then take the outside
    // oxygen
    {
      referenceAtom = acceptorResidue.getAtom(" OXT");
    }

    // Calculate the main chain amide bond energy using Coulomb law
    this.energy = (1.0 / this.acceptorAtom.distance(this.donorAtom) + 1.0 / acceptorC.distance(this.hydrogen)
         - 1.0 / this.acceptorAtom.distance(this.hydrogen) - 1.0 / acceptorC.distance(this.donorAtom)) * 27.888;
    
    // The energy is set before this test, so it stays valid when no frame can be built. With O..N
    // 2.9, C..H 3.2, O..H 1.9 and C..N 3.9 it is (0.345 + 0.313 - 0.526 - 0.256) * 27.888, about
    // -3.5. A short O..H distance drives it negative.
    if (referenceAtom == null)
    {
      // Without a reference atom all three frame fields share one zero vector and r, theta, phi
      // are 0, which a caller sees exactly as it would see real zero values.
      this.frameX = this.frameY = this.frameZ = new Vector3D(0.0);
      this.theta = 0.0;
      this.phi = 0.0;
      this.r = 0.0;
      logger.warning("Cannot establish a reference frame for hydrogen bond: " + donorResidue + "->" + acceptorResidue);
      return;
    }

    // We will calculate theta and phi using a reference frame consisting of 3
    // vectors: y goes along the acceptor/acceptor C atoms, z is at right angle
    // to y and to the acceptor CA -> reference atom direction, x is
    // at right angle to y and z

    this.frameY = new Vector3D(this.acceptorAtom); // create a vector pointing
    // to acceptor
    this.frameY.sub(acceptorC); // and subtract acceptor C location (taking care
    // of translation)
    this.frameY.normalize();

    // Second in-plane direction, CA to the reference atom (next residue N or OXT). Together with
    // C->O it fixes the plane whose normal becomes frameZ.
    Vector3D frameAux = new Vector3D(referenceAtom);
    frameAux.sub(acceptorCa);
    frameAux.normalize();

    // frameZ, normalised, is perpendicular to both in-plane directions, and frameX = frameZ x frameY
    // is perpendicular to frameY and frameZ, giving an orthonormal frame with frameY along C->O.
    this.frameZ = Vector3D.vectorProduct(frameAux, this.frameY);
    this.frameZ.normalize();
    this.frameX = Vector3D.vectorProduct(this.frameZ, this.frameY);

    // Build a rototranslation matrix that will translate and rotate the
    // coordinate frame.
    Rototranslation rototranslation = new Rototranslation();

    // The frame axes set the rotation and the acceptor O the translation, so the hydrogen comes
    // out in the acceptor's own frame.
    rototranslation.setRotX(this.frameX.getX(), this.frameX.getY(), this.frameX.getZ());
    rototranslation.setRotY(this.frameY.getX(), this.frameY.getY(), this.frameY.getZ());
    rototranslation.setRotZ(this.frameZ.getX(), this.frameZ.getY(), this.frameZ.getZ());

    rototranslation.setTranslBefore(this.acceptorAtom);

    // Transform the hydrogen location
    Vector3D h = rototranslation.transformCopy(this.hydrogen);

    // This function converts a vector into spherical coordinates
    CartesianToSpherical xyz2sphere = new CartesianToSpherical();

    xyz2sphere.transform(h);

    // h in spherical coordinates now means: r, theta and phi.
    this.r = h.getX();
    this.theta = h.getY();
    this.phi = h.getZ();
  }

  // *** PUBLIC METHODS *** ///

  /**
   * Returns a nicelly formatted one-row description of this hydrogen bond.
   * 
   * @return formatted single-line hydrogen bond description.
   */
  @Override
  public String toString()
  {
    // theta and phi are kept in radians and shown in degrees.
    return String.format("%c %3s%4d -> %c %3s %4d : %4.2f %6.1f %6.1f %4.2f", //
        this.donorResidue.getOwner().chainId, donorResidue.residueName, donorResidue.residueId,
        this.acceptorResidue.getOwner().chainId, this.acceptorResidue.residueName, this.acceptorResidue.residueId, //
        r, theta * 180.0 / Math.PI, phi * 180.0 / Math.PI, //
        this.energy());
  }

  /**
   * Returns a hydrogen bond energy, in kcal/mol.
   */
  public double energy()
  {
    return this.energy;
  }

  // *** PRIVATE DATA *** ///

  // Logger of this class.
  private static final Logger logger = Logger.getLogger(HydrogenBond.class.getCanonicalName());

  @Override
  /**
   * Defines the natural order by the amide bond energy. The more nagative - the better. 
   */
  public int compareTo(HydrogenBond other)
  {
    // Ascending energy: sorting puts the most negative, strongest bond first, e.g. -3.1 before
    // -0.5.
    return Double.compare(this.energy, other.energy);
  }
}
