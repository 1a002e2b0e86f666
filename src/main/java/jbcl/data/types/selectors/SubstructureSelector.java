package jbcl.data.types.selectors;

import jbcl.data.types.Structure;

/**
 * Selects a part of a structure (e.g. some residues), which can then be removed from the
 * structure or kept alone in it.
 */
public interface SubstructureSelector {

	/**
	 * Removes the selected part from the structure.
	 * @param inputStructure
	 */
	public void removeSelected(Structure inputStructure);

	/**
	 * Removes everything but the selected part from the structure.
	 * @param inputStructure
	 */
	public void keepSelected(Structure inputStructure);
}
