package jbcl.data.dict;

/**
 * Types of chemical bonds, each with its code in the MOL2 format.
 */
public enum BondType {
	SINGLE("1"), DOUBLE("2"), TRIPLE("3"), AROMATIC("ar"), AMIDE("am"), DUMMY("du"), UNKNOWN("un"),
	NOT_CONNECTED("nc"), DISULPHIDE("1");

	/** The code of this bond type in the BOND block of a MOL2 file */
	public final String symbolMol2;

	private BondType(String symbolMol2) {
		this.symbolMol2 = symbolMol2;
	}

	/**
	 * Finds a bond type by its MOL2 code; "1" gives SINGLE, a code not known gives UNKNOWN.
	 * @param mol2Code e.g. "1", "2", "ar" or "am"
	 * @return bond type
	 */
	public static BondType getType(String mol2Code) {
		for (BondType t : values())
			if (t.symbolMol2.equals(mol2Code)) return t;
		return UNKNOWN;
	}
}
