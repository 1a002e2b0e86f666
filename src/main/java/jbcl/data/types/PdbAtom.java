package jbcl.data.types;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Comparator;
import java.util.Locale;
import java.util.logging.Logger;

import jbcl.data.dict.AtomType;
import jbcl.util.IsCloneable;

/**
 * PdbAtom: one atom of a PDB file
 */
public class PdbAtom extends Atom implements Serializable, Cloneable, IsCloneable
{
	private final static Logger logger = Logger.getLogger( PdbAtom.class.getCanonicalName() );
	private static final long serialVersionUID = 3L;
	
	/* Fields specific to PdbAtom that differentiate it from just mass/coordinates */
	public double temperatureFactor=99;
	public double occupancy=1;
	// ID, name and alternate location
	public int atomId;
	public String atomName; // PDB columns 13-16
	public char altLoc;
	public boolean isHeteroatom;
	/** ANISOU 1 2 3 12 13 23 */
	private int anisou[] = null;
		
	/* Parent vessels */
	private Residue owner; // atom has to point back to its owner
	
	// ********************* CONSTRUCTORS *********************//
	
	/**
	 * Creates a default empty atom as a Carbon element with atom number 0 in 0,0,0 coordinates.
	 */
	public PdbAtom() {
		// Atom names use the padded four-character PDB field, so " CA " keeps its spaces. With id
		// 0 and no owner the label is " CA 0".
		super(AtomType.C, 0, 0, 0, 0);
		atomId=0;
		atomName=" CA ";
		altLoc=' ';
		buildLabel();
	}
	/**
	 * Creates a CA atom with a given number at the given coordinates. 
	 * @param atomNr
	 * @param x
	 * @param y
	 * @param z
	 */
	public PdbAtom(int atomNr, double x, double y, double z) {
		super(AtomType.C, 0, x, y, z);
		atomId=atomNr;
		setId(atomNr);
		atomName=" CA ";
		altLoc=' ';
		buildLabel();
		logger.finest("Creating an atom: "+atomNr+" "+this.toString() );
	}
	/**
	 * Creates atom with the given number at the given coordinates.
	 * @param atomNr
	 * @param atomName
	 * @param el
	 * @param x
	 * @param y
	 * @param z
	 */
	public PdbAtom(int atomNr, String atomName, AtomType el, double x, double y, double z) {
		super(el, atomNr, x, y, z);
		atomId=atomNr;
		// A null atomName throws NullPointerException here.
		this.atomName=new String(atomName);
		altLoc=' ';
		logger.finest("Creating an atom: "+atomNr+" "+this.toString() );
	}
	/**
	 * Creates atom with the given number at the given coordinates.
	 * @param atomNr
	 * @param atomName
	 * @param el
	 * @param coords
	 */
	public PdbAtom(int atomNr, String atomName, AtomType el, double[] coords)
	{
		super(el, atomNr, coords);

		atomId=atomNr;
		this.atomName=new String(atomName);
		altLoc=' ';
		logger.finest("Creating an atom: "+atomNr+" "+this.toString() );
	}

	// ********************* PUBLIC METHODS *********************//
	/**
	 * Makes a deep copy of the given atom.
	 */
	@Override
	public PdbAtom clone() {
		// The clone has no owner until it is added to a residue. isHeteroatom needs its own step
		// because set leaves it alone.
		PdbAtom newAtom = new PdbAtom(atomId, atomName, atomType, x, y, z );
		newAtom.set(this);
		newAtom.temperatureFactor=temperatureFactor;
		newAtom.occupancy=occupancy;
		newAtom.altLoc=altLoc;
		if (isHeteroatom) newAtom.isHeteroatom=true;
		return newAtom;
	}	

	/**
	 * Copies coordinates and adds the atom number to this atom.
	 * @param a
	 */
	@Override
	public void set(PdbAtom a) {
		// isHeteroatom, owner and anisou are not copied and keep their current values.
		super.set(a);
		temperatureFactor=a.temperatureFactor;
		occupancy=a.occupancy;
		atomId=a.atomId;
		atomName=new String(a.atomName);
		altLoc=a.altLoc;
	}
	
	@Override
	public final int getId() { return atomId; }
	@Override
	public final void setId(int a) { atomId=a; }
	
	/**
	 * The array is shared by reference, not copied, in both getter and setter.
	 */
	public int[] getAnisou() {
		return anisou;
	}
	public void setAnisou(int[] anisou) {
		this.anisou = anisou;
	}
	public final Residue getOwner() { return owner; }
	/**
	 * Removes current atom from its owner.
	 */
	public final void removeYourself() { owner.removeAtom(this); }
	/**
	 * Sets a Residue that owns a given atom.
	 * @param r
	 */
	public final void setOwner(Residue r) { this.owner=r; }	
	
	@Override
	public boolean equals(Object o) {
		if(o instanceof PdbAtom)
		{
			PdbAtom pdbAtom = (PdbAtom)o;
			// Only id and name decide equality, not coordinates or element. A null atomName throws
			// NullPointerException.
			if(this.atomId==pdbAtom.atomId && this.atomName.compareTo(pdbAtom.atomName)==0)
				return true;
		}
		return false;
	}
	
	@Override
	public final String toString() {
		// Locale.ENGLISH keeps a dot as the decimal separator whatever the default locale. For
		// example, 1.5 prints as "   1.500".
		return String.format(Locale.ENGLISH, "%4d %s %8.3f %8.3f %8.3f",atomId,atomName,x,y,z);
	}
	
	// ************************  COMPARATORS ******************************
	/**
	 * Comparator class to compare atom ids. 
	 */
	public final static class CompareAtomId implements Serializable, Comparator<PdbAtom> {
		private static final long serialVersionUID = 1L;
		
		@Override
		public final int compare(PdbAtom a1, PdbAtom a2) {
			// The subtraction gives the right sign only while the difference fits in an int, which
			// holds for non-negative ids.
			return a1.atomId - a2.atomId;
		}
	}
	
	// ********************* PRIVATE METHODS *********************//
	private String label;
	/**
	 * Builds atom label: owner's residue label + atom name, or atom name + atom number
	 * when there is no owner; the alternate location is appended if set.
	 * @return
	 */
	private String buildLabel() {
		// Without an owner, " CA " with id 7 gives " CA 7". altLoc 'A' makes it " CA 7A".
		if (owner!=null){
			label=owner.getResidueLabel()+atomName;
		}
		else label=atomName+atomId;
		if (altLoc!=' ') label+=altLoc;
		return label;
	}
	
	// ************************** SERIALIZATION ********************************

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
		in.defaultReadObject();
	}
}
