package jbcl.chemistry;

import java.io.PrintWriter;
import java.util.Locale;

import jbcl.calc.structural.properties.PlanarAngle;
import jbcl.calc.structural.properties.TorsionalAngle;
import jbcl.data.dict.MonomersFactory;
import jbcl.data.formats.PDB;
import jbcl.data.types.AAResidue;
import jbcl.data.types.Atom;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.ProteinChain;
import jbcl.data.types.Structure;
import jbcl.data.types.Vector3D;
import jbcl.util.exceptions.AtomNotFoundException;

/**
 * This class represents a generic hydrogen bond between two AA residues. The
 * hydrogen atom is before the donor residue (donor: amine), the accepting
 * oxygen belongs to the acceptor residue (acceptor: carboxyl).
 */
public class MainChainHydrogenBond extends HydrogenBond
{
  // *** FIELDS *** ///

  /**
   * N-H..O=C torsion angle.
   */
  public final double tNHOC;

  /**
   * Donor/acceptor AA: N*H..O=* planar angle.
   */
  public final double aNHO;

  /**
   * Donor/acceptor AA: H*..O=C[i] planar angle.
   */
  public final double aHOC;

  /**
   * Donor/acceptor AA: r(H*..O) distance.
   */
  public final double rOH;

  /**
   * Average B-factor of the hydrogen bond in its PDB description: the average value of the N, O and C temperature factors. 
   */
  public final double averageBf;
  
  // *** CONSTRUCTORS *** ///

  /**
   * Creates a new main chain hydrogen bond using the location of amide hydrogen.
   * 
   * @throws AtomNotFoundException when a required atom is not found in the donor or acceptor residue;
   */
  public MainChainHydrogenBond(AAResidue donorResidue, AAResidue acceptorResidue, Atom hydrogen) throws AtomNotFoundException
  {
    // The superclass will provide us with r/theta/phi geometry parameters and
    // the Coulomb-law-based interaction energy (in kcal/mol).
    super(donorResidue, acceptorResidue, hydrogen);

    // To ease the code we grab now the donor and acceptor atoms from the
    // residues.
    PdbAtom donorN = donorResidue.getAtom(" N  ");
    // getAtom returns PdbAtom here, which carries the temperature factors used for averageBf.
    PdbAtom acceptorO = acceptorResidue.getAtom(" O  ");
    PdbAtom acceptorC = acceptorResidue.getAtom(" C  ");

    // The following geometrical descriptors:
    // H-O distance
    rOH = acceptorO.distance(hydrogen);

    // N-H..O=C planar angle
    aNHO = PlanarAngle.calculateValue(donorN, hydrogen, acceptorO);

    // H..O=C planar angle
    aHOC = PlanarAngle.calculateValue(hydrogen, acceptorO, acceptorC);

    // N-H..O=C torsion angle
    tNHOC = TorsionalAngle.calculateValue(donorN, hydrogen, acceptorO, acceptorC);

    // Plain mean of three factors: N 20, O 30 and C 25 give 25.0.
    averageBf = (donorN.temperatureFactor + acceptorO.temperatureFactor + acceptorC.temperatureFactor) / 3.0; 
  }

  /**
   * Checks if this beta bond is parallel or antiparallel.
   * 
   * Compares the sum of distances Ca[i].distance(Ca[j])+Ca[i+1].distance(Ca[j+1]) with
   * Ca[i].distance(Ca[j+1])+Ca[i+1].distance(Ca[j]) and returns true if the
   * first is shorter.
   * 
   */
  public boolean isParallel()
  {
    // The casts require ProteinChain owners. A residue that ends its chain has no following
    // residue, and the bond then counts as antiparallel.
    ProteinChain donorChain = (ProteinChain) this.donorResidue.getOwner();
    ProteinChain acceptorChain = (ProteinChain) this.acceptorResidue.getOwner();
    AAResidue nextDonor = donorChain.getNextResidue(this.donorResidue);
    AAResidue nextAcceptor = acceptorChain.getNextResidue(this.acceptorResidue);
    if (nextDonor == null || nextAcceptor == null) return false;

    PdbAtom a1 = this.donorResidue.findCa();
    PdbAtom a2 = nextDonor.findCa();
    PdbAtom b1 = this.acceptorResidue.findCa();
    PdbAtom b2 = nextAcceptor.findCa();

    // Parallel strands keep i near j and i+1 near j+1. With a1-b1 and a2-b2 both 4.8 the sum is
    // 9.6; if a1-b2 and a2-b1 are 5.5 each the crossed sum is 11.0, so the bond counts as
    // parallel. Equal sums give false.
    double parallelDistance = a1.distance(b1) + a2.distance(b2);
    double antiparallelDistance = a1.distance(b2) + a2.distance(b1);

    return parallelDistance < antiparallelDistance;
  }

  /**
   * Returns a nicelly formatted hydrogen bond description.
   * 
   * @return formatted single-line hydrogen bond description.
   */
  @Override
  public String toString()
  {
    // isParallel is recomputed on each call.
    char parallelRecognitionLetter = 'a';
    if (isParallel())
    {
      parallelRecognitionLetter = 'p';
    }

    return String.format("%s   %s %4d %c -> %s %4d %c  : %c %c %c %5.3f %6.1f %6.1f %6.1f %5.2f %6.3f",
        this.donorResidue.getOwner().getOwner().code, this.donorResidue.residueName,this.donorResidue.residueId,this.donorResidue.getOwner().chainId
        ,this.acceptorResidue.residueName,this.acceptorResidue.residueId,this.acceptorResidue.getOwner().chainId, this.donorResidue.ssLetter,this.acceptorResidue.ssLetter,
        parallelRecognitionLetter,rOH, Math.toDegrees(aNHO), Math.toDegrees(aHOC), Math.toDegrees(tNHOC), averageBf, this.energy());
  }

  
  // *** PUBLIC METHODS *** ///
  
  /**
   *  Checks if there could be a main-chain hydrogen bond of i+1 N ---> j O in this protein chain.
   *  If yes, it returns a MainChainHydrogenBond object.
   * 
   * @param previous the residue before the hydrogen donor
   * @param donor the donor residue
   * @param acceptor the acceptor residue
   * @return the hydrogen bond or null if there is none
   */
  public static final MainChainHydrogenBond tryMainChainHydrogenBond(AAResidue previous, AAResidue donor, AAResidue acceptor) throws AtomNotFoundException
  {
      // Tested before the hydrogen is built, so no amide hydrogen is placed for proline.
      if ( donor.residueType == MonomersFactory.PRO )
      {
        // PRO has no amide hydrogen to donate
        return null;
      }
      
      
    // The amide hydrogen is obtained from the preceding residue and the donor, hence the extra previous
    // argument.
    return tryMainChainHydrogenBond(previous, donor, acceptor, Reduce.reducePeptideN(previous, donor));  
  }
  
  /**
   *  Checks if there could be a main-chain hydrogen bond of i+1 N ---> j O in this protein chain.
   *  If yes, it returns a MainChainHydrogenBond object.
   * 
   * @param previous the residue before the hydrogen donor
   * @param donor the donor residue
   * @param acceptor the acceptor residue
   * @param hydrogen the amide hydrogen of the donor residue
   * @return the hydrogen bond or null if there is none
   */
  public static final MainChainHydrogenBond tryMainChainHydrogenBond(AAResidue previous, AAResidue donor, AAResidue acceptor, Atom hydrogen) throws AtomNotFoundException
  {
    assert previous != null : "The residue before a hydrogen donor cannot be null!";
    assert donor != null : "The donor residue cannot be null!";
    assert acceptor != null : "The acceptor residue cannot be null!";
    assert hydrogen != null : "The hydrogen atom cannot be null!";

      // Repeated here because callers may pass their own hydrogen straight to this overload.
      if ( donor.residueType == MonomersFactory.PRO )
      {
        // PRO has no amide hydrogen to donate
        return null;
      }
      
      Vector3D acceptorO = acceptor.findAtom(" O  ");
      PdbAtom acceptorC = acceptor.findAtom(" C  ");

      // Tests run cheapest first: only a pair within the 3.0 O..H and 90 degree C-O-H limits pays
      // for the full constructor with its frame and energy. An O..H of 3.1 returns null at once.
      if (acceptorO.distance(hydrogen) > MainChainHydrogenBond.MAX_OH_DISTANCE)
      {
        // This hydrogen is too far away from the acceptor oxygen to be involved in the bond.
        return null;
      }
      
      
      // PlanarAngle gives radians, converted to degrees to match MIN_COH_ANGLE, so 85 degrees is
      // rejected and exactly 90 is kept.
      if ( PlanarAngle.calculateValue(acceptorC, acceptorO, hydrogen)*180.0/Math.PI < MainChainHydrogenBond.MIN_COH_ANGLE)
      {
        // The C-O-H angle is too sharp
        return null;
      }

      // The superclass constructor can throw AtomNotFoundException when a required atom is absent.
      MainChainHydrogenBond hb = new MainChainHydrogenBond(donor, acceptor, hydrogen);
      if ( hb.energy() < MainChainHydrogenBond.DSSP_ENERGY_CUTOFF)
      {
        return hb;
      }
      
    return null;    
  }
  
  
  /**
   * Prints to the given writer whether a main chain hydrogen bond can be formed and why not.
   * 
   * @param previous the residue before the hydrogen donor
   * @param donor the donor residue
   * @param acceptor the acceptor residue
   * @param _out where the description is printed
   */
  public static final void describeMainChainHydrogenBond(AAResidue previous, AAResidue donor, AAResidue acceptor, PrintWriter _out) throws AtomNotFoundException
  {
    
    Atom hydrogen = Reduce.reducePeptideN(previous, donor);
    
    assert previous != null : "The residue before a hydrogen donor cannot be null!";
    assert donor != null : "The donor residue cannot be null!";
    assert acceptor != null : "The acceptor residue cannot be null!";

      // Same tests in the same order as tryMainChainHydrogenBond, so the printed line names the
      // first test that fails.
      if ( donor.residueType == MonomersFactory.PRO )
      {
        // PRO has no amide hydrogen to donate
        _out.println("PRO residue cannot create main chain hydrogen bonds");
        return;
      }
      
      Vector3D acceptorO = acceptor.findAtom(" O  ");
      PdbAtom acceptorC = acceptor.findAtom(" C  ");

      if (acceptorO.distance(hydrogen) > MainChainHydrogenBond.MAX_OH_DISTANCE)
      {
        // This hydrogen is too far away from the acceptor oxygen to be involved in the bond.
        _out.println("O-H distance too long for a main chain hydrogen bond: " + acceptorO.distance(hydrogen));
        return;
      }
      
      
      if ( PlanarAngle.calculateValue(acceptorC, acceptorO, hydrogen)*180.0/Math.PI < MainChainHydrogenBond.MIN_COH_ANGLE)
      {
        // The C-O-H angle is too sharp
        _out.println("C-O-H angle too sharp for a main chain hydrogen bond: " + (PlanarAngle.calculateValue(acceptorC, acceptorO, hydrogen)*180.0/Math.PI));
        return;
      }

      MainChainHydrogenBond hb = new MainChainHydrogenBond(donor, acceptor, hydrogen);
      if ( hb.energy() < MainChainHydrogenBond.DSSP_ENERGY_CUTOFF)
      {
        _out.println("main chain hydrogen bond between: " + donor + " and " + acceptor + " looks nice.");
        return;
      }
    
   _out.println("Energy below the cutoff for a main chain hydrogen bond"); 
  }
  
  public static void main(String[] _args) throws AtomNotFoundException
  {
    if (_args.length > 0)
    {
      PDB pdbFile = new PDB(_args[0]);

      Structure [] sArray = pdbFile.getStructuresArray();
      for (Structure s: sArray)
      {
        AAResidue [] resArray = s.getAAResiduesArray();
        
        // i starts at 1 so resArray[i-1] exists as the residue before the donor. j stops before
        // the last residue.
        for (int i=1; i<resArray.length; i++)
        {
          for (int j=0; j<resArray.length-1; j++)
            {
              // Skips j equal or next to i: i = 5 is tried against j = 3 but not 4, 5 or 6.
              if ( (Math.abs(i - j) < 2) ) continue;
            
              MainChainHydrogenBond hb = tryMainChainHydrogenBond(resArray[i-1], resArray[i], resArray[j]);
              if ( hb != null) 
              {
                // Locale.ENGLISH affects only the two indices here; numbers inside toString follow
                // the default locale.
                System.out.printf(Locale.ENGLISH,"%4d %4d %s\n", i, j, hb.toString());
              }            
            
            }
          
        }
        
      }
    } else
    {
      System.err.println("This main() method reads a PDB file and prints all hydrogen bonds.");
      System.err.println("\nUSAGE:");
      System.err.println("\tjava jbcl.chemistry.MainChainHydrogenBond file.pdb");
    }
  }
}
