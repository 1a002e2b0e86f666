package jbcl.data.dict;

/**
 * Chemical elements of the atoms. The name of each constant is the element symbol, so
 * toString() gives the symbol, e.g. "C" or "Cl".
 */
public enum AtomType {
	H, C, N, O, S, P, F, Cl, Br, I, Se, Na, Mg, K, Ca, Mn, Fe, Co, Ni, Cu, Zn;

	/**
	 * Finds an element by its symbol, in any letter case ("CL", "Cl" and "cl" give Cl).
	 * @param symbol element symbol
	 * @return the element or null if the symbol is unknown
	 */
	public static AtomType get(String symbol) {
		for (AtomType t : values())
			if (t.name().equalsIgnoreCase(symbol.trim())) return t;
		return null;
	}
}
