package jbcl.data.types;

import java.io.Serializable;

import jbcl.data.dict.AtomType;

/**
 * An atom of a molecule: a point in space with a chemical element.
 */
public class Atom extends Vector3D implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	public AtomType atomType;
	/** Atom name, e.g. as given in a MOL2 file */
	public String name;
	/** Free text describing the atom, e.g. its MOL2 atom type such as "C.ar" */
	public String annotation;
	/** Partial charge */
	public double charge;

	public Atom(AtomType t, int id, double x, double y, double z) {
		// The coordinates are packed into an array only to use the Vector3D(int, double[])
		// constructor, which stores the id.
		super(id, new double[] { x, y, z });
		atomType = t;
	}

	public Atom(AtomType t, int id, double[] xyz) {
		super(id, xyz);
		atomType = t;
	}

	public Atom(AtomType t, int id, String name, double x, double y, double z) {
		this(t, id, x, y, z);
		this.name = name;
	}

	/**
	 * Copies the coordinates and the element of a PDB atom to this atom.
	 * @param a
	 */
	public void set(PdbAtom a) {
		x = a.x;
		y = a.y;
		z = a.z;
		// Only the coordinates and the element are taken; the id, name, annotation and charge of
		// this atom stay as they were.
		atomType = a.atomType;
	}

	/**
	 * Makes a copy of this atom.
	 */
	@Override
	public Atom clone() {
		// The copy keeps the same id, so both atoms report the same getId().
		Atom a = new Atom(atomType, getId(), name, x, y, z);
		a.annotation = annotation;
		a.charge = charge;
		return a;
	}
}
