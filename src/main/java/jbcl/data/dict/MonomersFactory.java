package jbcl.data.dict;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

/**
 * The registry of monomers, read from the resource <code>jbcl/data/dict/monomers.txt</code>.
 * Ids 0-19 are the 20 standard amino acids in the order ARNDCQEGHILKMFPSTWYV, 20 the unknown
 * residue (X), 21-25 the nucleotides (one-letter codes in lower case: a, c, g, t, u), 26 the
 * gap ('-', also '_' and '.') and 27 selenocysteine (U).
 */
public class MonomersFactory {

	/**
	 * @param code one-letter code; upper case letters are amino acids, lower case ones nucleotides
	 * @return the monomer or null if the code is unknown
	 */
	public static Monomer get(char code) {
		return byChar.get(code);
	}

	/**
	 * @param threeLetterCode e.g. "ALA"
	 * @return the monomer or null if the code is unknown
	 */
	public static Monomer get(String threeLetterCode) {
		return byName.get(threeLetterCode);
	}

	/**
	 * @param id monomer id, e.g. 0-19 for the standard amino acids
	 * @return the monomer
	 */
	public static Monomer get(int id) {
		return byId.get(id);
	}

	private static final HashMap<Character, Monomer> byChar = new HashMap<Character, Monomer>();
	private static final HashMap<String, Monomer> byName = new HashMap<String, Monomer>();
	private static final ArrayList<Monomer> byId = new ArrayList<Monomer>();
	private static final Logger logger = Logger.getLogger(MonomersFactory.class.getCanonicalName());

	static {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					MonomersFactory.class.getResourceAsStream("monomers.txt"), "UTF-8"));
			ArrayList<String[]> heads = new ArrayList<String[]>();
			ArrayList<String> bonds = new ArrayList<String>();
			String line;
			while ((line = in.readLine()) != null) {
				if (line.trim().length() == 0 || line.charAt(0) == '#') continue;
				if (Character.isWhitespace(line.charAt(0))) {
					bonds.set(bonds.size() - 1, bonds.get(bonds.size() - 1) + " " + line.trim());
				} else {
					heads.add(line.trim().split("\\s+"));
					bonds.add("");
				}
			}
			in.close();
			for (int i = 0; i < heads.size(); i++) {
				String[] h = heads.get(i);
				Monomer m = new Monomer(Integer.parseInt(h[0]), h[1].charAt(0), h[2], createBonds(bonds.get(i)));
				byId.add(m);
				byName.put(m.threeLetterCode, m);
				for (char c : h[1].toCharArray()) byChar.put(c, m);
			}
			for (int i = 0; i < heads.size(); i++)
				byId.get(i).parentComponent = byName.get(heads.get(i)[3]);
		} catch (IOException e) {
			logger.severe("Can't read the monomers dictionary");
			throw new IllegalStateException(e);
		}
	}

	public static final Monomer CYS = get("CYS");
	public static final Monomer PRO = get("PRO");
	public static final Monomer GAP = get("GAP");

	/**
	 * Makes template bonds from their text, e.g. "N-CA C=O C-OXT*" (see monomers.txt).
	 */
	private static MonomerBond[] createBonds(String text) {
		HashMap<String, MonomerAtom> atoms = new HashMap<String, MonomerAtom>();
		ArrayList<MonomerBond> result = new ArrayList<MonomerBond>();
		for (String b : text.trim().split("\\s+")) {
			if (b.length() == 0) continue;
			int sep = b.indexOf('-') > 0 ? b.indexOf('-') : b.indexOf('=') > 0 ? b.indexOf('=') : b.indexOf(':');
			BondType type = b.charAt(sep) == '-' ? BondType.SINGLE : b.charAt(sep) == '=' ? BondType.DOUBLE : BondType.AROMATIC;
			result.add(new MonomerBond(createAtom(b.substring(0, sep), atoms), createAtom(b.substring(sep + 1), atoms), type));
		}
		return result.toArray(new MonomerBond[result.size()]);
	}

	private static MonomerAtom createAtom(String name, HashMap<String, MonomerAtom> atoms) {
		boolean leaving = name.endsWith("*");
		if (leaving) name = name.substring(0, name.length() - 1);
		MonomerAtom a = atoms.get(name);
		if (a == null) {
			// PDB names shorter than four characters start in the second column
			String padded = name.length() < 4 ? String.format(" %-3s", name) : name;
			a = new MonomerAtom(padded, AtomType.get(name.substring(0, 1)), leaving);
			atoms.put(name, a);
		}
		return a;
	}
}
