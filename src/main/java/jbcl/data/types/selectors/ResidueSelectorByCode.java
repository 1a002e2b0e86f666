package jbcl.data.types.selectors;

import java.util.HashSet;
import java.util.LinkedList;

import jbcl.data.types.Chain;
import jbcl.data.types.Residue;
import jbcl.data.types.Structure;

/**
 * Class for selecting residues based on residue codes.
 */
public class ResidueSelectorByCode implements SubstructureSelector
{
	/**
	 * Creates object with given set of residue codes to be contained in selection. Note that selected residue codes can
	 * be specified not only upon creation of object, but also after.
	 * @param residueCodesToBeAdded new residue codes to be added to residue selection.
	 * @see ResidueSelectorByCode#addToSelection(String)
	 * @see ResidueSelectorByCode#removeFromSelection(String)
	 */
	public ResidueSelectorByCode (String[] residueCodesToBeAdded)
	{
		// Duplicate codes collapse into one entry in the set. A null array throws
		// NullPointerException.
		for (String s:residueCodesToBeAdded)
			this.residueCodes.add(s);
	}
	
	/**
	 * This method adds specified residue to residue selection.
	 * @param residue if not present in selection will be added.
	 * @see HashSet#add(Object)
	 * @return true if object was not already present.
	 */
	public boolean addToSelection (String residue)
	{
		return this.residueCodes.add(residue);
	}
	
	/**
	 * This method removes specified residue from residue selection. Note
	 * that only selected residue codes which are currently on selection list will
	 * be removed.
	 * @param residue if present in selection, wil be removed.
	 * @return true if object was present in selection.
	 * @see HashSet#remove(Object)
	 */
	public boolean removeFromSelection (String residue)
	{
		return this.residueCodes.remove(residue);
	}
	
	/**
	 * Searches for all residues with codes specified in this selectors field residueCodes, which
	 * are contained in specified Structure and returns them as LinkedList object.
	 */
	public LinkedList<Residue> returnSelected(Structure inputStr)
	{
		LinkedList<Residue> result = new LinkedList<Residue>();
		for (Chain ch:inputStr.getChainsArray())
		{
			for (Residue res:ch.getResidues())
			{
				// The code must equal residueName exactly, including case, to match.
				if (this.residueCodes.contains(res.residueName))
					result.add(res);
			}
		}
		return result;
	}
	
	/**
	 * Removes residues from structure with given residue codes.
	 * @see SubstructureSelector#removeSelected(Structure)
	 */
	@Override
	public void removeSelected(Structure inputStr)
	{
		for (Chain ch:inputStr.getChainsArray())
		{
			for (Residue r:ch.getResiduesArray())
				if (this.residueCodes.contains(r.residueName))
					r.removeYourself();
		}
	}
	
	/**
	 * Removes residues from structure which are NOT selected.
	 * @see SubstructureSelector#keepSelected(Structure)
	 */
	@Override
	public void keepSelected(Structure inputStr)
	{
		// An empty code set selects nothing, so this removes every residue. removeSelected() would
		// remove none.
		for (Chain ch:inputStr.getChainsArray())
		{
			for (Residue r:ch.getResiduesArray())
				if (!(this.residueCodes.contains(r.residueName)))
					r.removeYourself();
		}
	}
	
	/**
	 * The set makes each code lookup constant-time and ignores repeated codes.
	 */
	private final HashSet<String> residueCodes = new HashSet<String>();
}
