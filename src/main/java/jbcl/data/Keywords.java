/*
 * Each constant names one field that can be extracted and carries a fixed display label, which
 * describe() and toString() both return.
 */
package jbcl.data;

import jbcl.util.Key;

/**
 * List of identifiers for extractable information from both PDB and frame files.
 */
public enum Keywords implements Key {

    /**
     * Each label ends in trailing spaces so that values printed after it line up in a column.
     */
    FILE_NAME("File name:      "),
    SEQUENCE_HEADER("Sequence header:"),
    PDB_CODE("PDB code:        "),
    RESOLUTION("Resolution:      "),
    METHOD("Method:          "),
    HOW_SOLVED("Solved by:       "),
    MODEL_ID("Model id:        "),
    TITLE("Title:           "),
    CHAIN_CODE("Chain code:      "),
    START_RES("First residue:   "),
    END_RES("Last residue:    "),
    R_VALUE("R-value:         "),
    R_FREE("R-free:          "),
    ORGANISM("Organism:        "),
    CLASSIFICATION("Classification:  "),
    REVISION_DATE("Revision date:   "),
    DEPOSITION_DATE("Deposition date: "),
    KEYWORDS("Keywords:        "),
    DB_REFERENCE("Database ref:    "),
    LENGTH("Frame length:    "),
    ENERGY("Energy:          "),
    TRA_VALUE1("Custom field 1:  "),
    TRA_VALUE2("Custom field 2:  "),
    SCOP_SCCS("SCOP sccs id:    "),
    SCOP_VERSION("SCOP version:    "),
    SCOP_SID("SCOP sid id:     "),
    SCOP_SUN("SCOP sun id:     "),
    NCBI_GI("NCBI gi:         "),
    GENE_BANK("GenBank:         "),
    EMBL_ID("EMBL id:         "),
    NCBI_REF("NCBI ref id:     "),
    SWISS_PROT("SwissProt id:    "),
    REGION("Protein region:  ")    ;

    @Override
    public final String describe() {
        return label;
    }

    @Override
    public final String toString() {
        return label;
    }

    /**
     * values() builds a new array on every call, so callers may change the result without
     * affecting the enum.
     */
    @Override
    public final Keywords[] getValues() {
        return values();
    }

    private Keywords(String title) {
        this.label = title;
    }

    /**
     * The constructor sets this once, and it is never reassigned.
     */
    private String label;
}
