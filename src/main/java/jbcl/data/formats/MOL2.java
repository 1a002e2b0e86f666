package jbcl.data.formats;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.logging.Logger;

import jbcl.chemistry.Molecule;
import jbcl.data.dict.AtomType;
import jbcl.data.dict.BondType;
import jbcl.data.types.Atom;
import jbcl.data.types.Bond;
import jbcl.util.exceptions.NoDataAcquiredException;

/**
 * Reading MOL2 files, which can contain one or several molecules. This
 * reader collects all the lines of a molecule in one buffer, and then
 * it parses these lines when reading is required.
 */
public class MOL2 {

	/**
	 * Reads all the molecules from the given file
	 * @throws NoDataAcquiredException
	 */
	public MOL2 (String fname) throws NoDataAcquiredException {
		try {
			// Read all the molecules contained in this file
			String buf = new String();
			BufferedReader in = new BufferedReader(new FileReader(new File(fname)));
			String line;
			while((line=in.readLine()) != null) {
				// Lines shorter than 4 characters and '#' comments are never stored.
				if (line.length()<4 || line.charAt(0)=='#') continue;
				// A MOLECULE tag closes the buffer only when it already holds more than 10
				// characters, so the first tag does not store an empty entry.
				if (line.startsWith("@<TRIPOS>MOLECULE") && buf.length()>10) {
					molecules.add(buf);
					buf = new String();
				}
				// Each line is preceded by a newline, so every entry starts with an empty line.
				buf += "\n"+line;
			}
			// Collect the last molecule
			if (buf.length()>10)
				molecules.add(buf);
			in.close();
		} catch (NoDataAcquiredException e) {
			throw new NoDataAcquiredException (e.getMessage(), fname);
		} catch (IOException e) {
			// Any I/O failure, not only a missing file, is reported with this message.
			throw new NoDataAcquiredException ("Can't find file "+fname, fname);
		} catch (Exception e) {
			throw new NoDataAcquiredException ("An exception occured while reading a file: " +
					e.toString(), fname);
		}
	}
	
	public int countMolecules () {
		return molecules.size();
	}

	/**
	 * Create a new molecule from the given portion of the file.
	 * @throws IOException
	 */
	public Molecule createMolecule (int i) throws IOException
	{
		try {
			// Returns null when the entry holds no MOLECULE tag. This can happen for the first
			// entry if lines precede the first tag in the file.
			return createMolecule(new BufferedReader(new StringReader (molecules.get(i))));
		} catch (IOException e) {
			logger.severe("I/O exception. \n\tMolecule no. "+i+" cannot be created");
			throw e;
		}
	}
	
	public Molecule[] createMolecules () throws IOException {
		Molecule[] molecules = new Molecule[this.molecules.size()];
		for (int i=0; i<this.molecules.size(); i++)
			molecules[i] = createMolecule(i);
		return molecules;
	}

	/******************************************************************************************
	 *                           S  T  A  T  I  C   P  A  R  T
	 ******************************************************************************************/
	/**
	 * Writes the molecule in MOL2 format into a given file.
	 * @throws FileNotFoundException when the file cannot be created or opened for writing
	 */
	public static void writeMolecule (Molecule molecule, String fileName) throws FileNotFoundException {
		try {
			PrintWriter out = new PrintWriter (new FileOutputStream(fileName));
			writeMolecule(molecule, out);
			out.close();
		} catch (FileNotFoundException e) {
			logger.severe("Cannot find a file");
			// After logging, a missing or unwritable file is reported to the caller.
			throw e;
		}
	}

	/**
	 * Writes the molecule in MOL2 format in the standard console
	 */
	public static void writeMolecule (Molecule molecule) {
		// Unlike the file variant, System.out is not closed here.
		writeMolecule(molecule, new PrintWriter(System.out, true));
	}

	/**
	 * Writes the molecule in MOL2 format.
	 */
	public static void writeMolecule (Molecule molecule, PrintWriter out) {
		out.println("@<TRIPOS>MOLECULE");
		if (molecule.moleculeName.length() == 0) 
			out.println("UNNAMED");
		else
			out.println(molecule.moleculeName);
		// Counts line: atoms, bonds, substructures, then two zero fields.
		out.printf(Locale.ENGLISH, "%d %d %d 0 0\n", molecule.countAtoms(), molecule.countBonds(), 
				molecule.countFragments());
		out.println("SMALL");
		out.println("NO_CHARGES");
		out.println("@<TRIPOS>ATOM");
		LinkedList<Atom> atoms = molecule.getAtoms();
		// Maps each atom to its 1-based fragment number, which becomes the substructure id on its
		// ATOM line.
		HashMap<Atom,Integer> hAtoms = new HashMap<Atom,Integer> (molecule.countAtoms());
		for (int i=0; i<molecule.countFragments(); i++) {
			for (Atom a : molecule.createMoleculeFragment(i).getAtoms()) 
				hAtoms.put(a, i+1);
		}
		// An empty name is written as UNNAMED, as on the name line, so no column is left empty.
		String name = (molecule.moleculeName.length() == 0) ? "UNNAMED" : molecule.moleculeName;
		for (Atom a : atoms) {
			String molName = name;
			// With several fragments, the fragment number is appended to the substructure name,
			// matching the names written in the SUBSTRUCTURE block.
			if (molecule.countFragments()>1)
				molName += hAtoms.get(a);
			// The annotation goes to column 6, which the reader takes as the atom type, and the
			// charge to column 9, where the reader expects it.
			out.printf (Locale.ENGLISH, "%5d %4s %8.4f %8.4f %8.4f %5s %d %s %7.4f\n",
					new Object[]{a.getId(), a.atomType.toString(), a.x, a.y, a.z, a.annotation, hAtoms.get(a), molName, a.charge});
		} 
		out.println("@<TRIPOS>BOND");
		LinkedList<Bond> bonds = molecule.getBonds();
		int n = 0;
		for (Bond b:bonds) {
			n++;
			String bondType = b.type.symbolMol2;
			// Bonds are numbered from 1 in list order. Partners are written by atom id, which the
			// reader turns into the array position id-1.
			out.printf (Locale.ENGLISH, "%5d %5d %5d %s\n", new Object[]{n, b.firstPartner.getId(), 
					b.secondPartner.getId(), bondType});
		}
		
		// substructure block
		out.println("@<TRIPOS>SUBSTRUCTURE");
		if (molecule.countFragments()==1) {
			out.printf(Locale.ENGLISH, "     1 %s 1\n", name);
		} else {
			for (int i=0; i<molecule.countFragments(); i++) {
				// Each substructure's root is the first atom of its fragment. With a single
				// fragment, the root is fixed at atom 1.
				out.printf(Locale.ENGLISH, "%6d %s%d %d\n", i+1, name, i+1, 
						molecule.createMoleculeFragment(i).getAtoms().peek().getId());
			}
		}
	}

	/**
	 * Returns a new molecule object created from the given lines.
	 * These lines are assumed to specify one molecule in MOL2
	 * format. The molecule starts with the MOLECULE CHUNK.
	 * @throws IOException
	 * @throws NoDataAcquiredException
	 * @throws ArrayIndexOutOfBoundsException
	 */
	public static Molecule createMolecule (String[] lines) throws IOException {
		StringBuilder sb = new StringBuilder (4048);
		for (String line:lines) {
			sb.append(line);
			sb.append("\n");
		}
		return createMolecule(new BufferedReader (new StringReader (sb.toString())));
	}

	/**
	 * Returns a new molecule object created from the given sequence
	 * of lines. These lines are assumed to specify one molecule in MOL2
	 * format. The molecule starts with the MOLECULE CHUNK.
	 * @throws IOException
	 * @throws NoDataAcquiredException
	 * @throws ArrayIndexOutOfBoundsException
	 */
	public static Molecule createMolecule (BufferedReader in) throws IOException {
		Molecule molecule = new Molecule();
		String buf;
		// skip to the MOLECULE section
		while ((buf=in.readLine()) != null) {
			if (buf.indexOf("@<TRIPOS>MOLECULE")>=0) break;
		}
		// Returns null when the input holds no MOLECULE tag.
		if (buf==null) return null;
		
		// Read the molecule name
		buf = in.readLine().trim();
		molecule.moleculeName = new String(buf);
		
		// Collect the numbers of atoms and bonds
		String[] fields = in.readLine().trim().split("\\s+");
		int nAtoms = Integer.valueOf(fields[0]);
		int nBonds = Integer.valueOf(fields[1]);
		
		// Molecules with no atoms or no bonds are rejected, so a single-atom molecule cannot be
		// read.
		if (nAtoms==0) throw new NoDataAcquiredException(molecule.moleculeName+" molecule " +
				"in a given MOL2 file contains 0 atoms");
		if (nBonds == 0) throw new NoDataAcquiredException(molecule.moleculeName+" molecule " +
				"in a given MOL2 file contains 0 bonds");
		
		// Parse atoms/bonds
		Atom[] atoms = new Atom[nAtoms]; // atoms
		Bond[] bonds = new Bond[nBonds]; // bonds
		// skip to atoms
		while(in.readLine().trim().indexOf("@<TRIPOS>ATOM")<0);
		int ia = 0, ib=0; // atom's and bond's index
		do {
			buf = in.readLine().trim();
			// In a do-while, continue jumps to the loop test, so short lines are skipped without
			// using an atom slot.
			if (buf.length() < 10)
				continue;
			fields = buf.split("\\s+");
			String symbol;
			// The element is the part of the atom type before the dot; for example, C.ar gives C.
			// Each atom line needs at least nine columns for the charge.
			if (fields[5].indexOf('.')>=0) symbol = fields[5].split("\\.")[0];
			else symbol = fields[5];
			atoms[ia] = new Atom(AtomType.get(symbol), Integer.valueOf(fields[0]).intValue(), 
					fields[1], Double.valueOf(fields[2]), Double.valueOf(fields[3]), 
					Double.valueOf(fields[4]));
			atoms[ia].charge = Double.valueOf(fields[8]);
			atoms[ia].annotation = fields[5];
			molecule.addAtom(atoms[ia]);
			ia++;
		} while (ia < nAtoms);
		// skip to the bonds
		while (in.readLine().indexOf("@<TRIPOS>BOND")<0);
		do {
			buf = in.readLine().trim();
			if (buf.length()<5) 
				continue;
			fields = buf.split("\\s+");
			try {
				// Atoms are looked up at position id-1, so atom ids must run 1..nAtoms in file
				// order. An id outside that range becomes a NoDataAcquiredException.
				bonds[ib] = molecule.bindAtoms(atoms[Integer.valueOf(fields[1]).intValue()-1], 
						atoms[Integer.valueOf(fields[2]).intValue()-1], BondType.getType(fields[3].trim()));
			} catch (ArrayIndexOutOfBoundsException e) {
				throw new NoDataAcquiredException("Cannot find an atom for an index " + fields[1], "");
			}
			ib++;
		} while (ib<nBonds);
		return molecule;
	}
	
	public static void main(String[] args) throws IOException {
		if (args.length != 1) {
			logger.severe("No input file given\n\tUSAGE: java jbcl.data.formats.MOL2 input.mol");
			return;
		}
		MOL2 in = new MOL2 (args[0]);
		for (int i=0; i<in.countMolecules(); i++) {
			Molecule molecule = in.createMolecule(i);
			writeMolecule(molecule);
			System.out.println("NO. of fragments: "+molecule.countFragments());
		}
	}


	private static final Logger logger = Logger.getLogger(MOL2.class.getCanonicalName()); 
	private ArrayList<String> molecules = new ArrayList<String>();
}
