package jbcl.data.types.selectors;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.logging.Logger;

import jbcl.data.types.Chain;
import jbcl.data.types.Residue;
import jbcl.data.types.Structure;

/**
 * Class for selecting residues from chains. Residue indices are positions in the
 * chain's residue array, not residue IDs. Zero-length selections are 
 * interpreted as no selection of given type has been specified (chains/residues).
 * @see ResidueAndChainSelector
 * @see SubstructureSelector
 * @see Residue
 * @see Chain
 */
public class ResidueSelectorByIndex extends ResidueAndChainSelector
{
	/**
	 * Initializes class from a single string of two substrings separated by dot, where
	 * the string before dot represents chain selection and the string after dot represents
	 * residue selection.
	 * @param str string representing chain and residue selection as described above.
	 * @see ResidueAndChainSelector#ResidueAndChainSelector(String)
	 */
	public ResidueSelectorByIndex (String str)
	{
		super(str);
		logger.info("chains and residues selection created based on a string: " + str);
	}
	
	/**
	 * Initializes class from two strings representing chain and residue selections respectively.
	 * @param chainsStr string representing chain selection.
	 * @param residuesStr string representing residue selection.
	 * @see ResidueAndChainSelector#ResidueAndChainSelector(String, String)
	 */
	public ResidueSelectorByIndex (String chainsStr, String residuesStr)
	{
		super(chainsStr, residuesStr);
		logger.info("chains and residues selection created based on strings: " + chainsStr + " and " + residuesStr + " respectively");
	}
	
	/**
	 * Initializes selector with arrays of selected chain ids
	 * and selected residue indices.
	 * @param chains char array of single chain IDs.
	 * @param residues int array of residue indices.
	 * @see ResidueAndChainSelector#ResidueAndChainSelector(char[], int[])
	 */
	public ResidueSelectorByIndex (char[] chains, int[] residues)
	{
		super(chains, residues);
	}
	
	/**
	 * Returns true if given residue index exists in residue selection of this class,
	 * or if no residues were selected.
	 */
	@Override
	public boolean selectsResidue(int residueId)
	{
		// residueId is read here as a position in a chain's residue array, not a residue ID
		// number.
		if (residueSelection.length==0)
			return true;
		else if (Arrays.binarySearch(residueSelection, residueId)>=0)
			return true;
		else return false;
	}

	/**
	 * Returns residues at selected indices from every selected chain of the structure, or from
	 * every chain if chain selection is zero-size.
	 * If residue selection is zero-size, all residues of selected chains are returned.
	 * @see SubstructureSelector
	 */
	@Override
	public LinkedList<Residue> returnSelected(Structure inputStructure)
	{
		// returnChains() keeps only chains found in chainsSelection. If both selections are empty,
		// the result is empty.
		if (residueSelection.length==0)
		{
			LinkedList<Residue> result = new LinkedList<Residue>();
			for (Chain ch:returnChains(inputStructure))
				result.addAll(ch.getResidues());
			return result;
		} else if (chainsSelection.length==0)
			return returnResidues(inputStructure);
		LinkedList<Residue> result = new LinkedList<Residue>();
		for (Chain ch: returnChains(inputStructure))
		{
			Residue[] residueArray = ch.getResiduesArray();
			// Each index must be below the chain's residue count, or
			// ArrayIndexOutOfBoundsException is thrown. A duplicate index adds the same residue
			// twice.
			for (int i:residueSelection)
				result.add(residueArray[i]);
		}
		return result;
	}
	
	/**
	 * The residue indices are applied to every chain, and the chain selection is ignored. Each
	 * chain needs more residues than the largest index.
	 */
	@Override
	public LinkedList<Residue> returnResidues(Structure inputStructure)
	{
		if (residueSelection.length==0)
		{
			LinkedList<Residue> result = new LinkedList<Residue>();
			for (Chain ch:returnChains(inputStructure))
				result.addAll(ch.getResidues());
			return result;
		}
		LinkedList<Residue> result = new LinkedList<Residue>();
		for (Chain ch: inputStructure.getChainsArray())
		{
			Residue[] residueArray = ch.getResiduesArray();
			for (int i:residueSelection)
				result.add(residueArray[i]);
		}
		return result;	
	}

	@Override
	public LinkedList<Residue> returnResidues(Chain chain)
	{
		LinkedList<Residue> result = new LinkedList<Residue>();
		if (residueSelection.length==0)
		{
			result.addAll(chain.getResidues());
			return result;
		}
		Residue[] residueArray = chain.getResiduesArray();
		// Each index must be below the chain's residue count, or ArrayIndexOutOfBoundsException is
		// thrown.
		for (int i:residueSelection)
			result.add(residueArray[i]);
		return result;
	}

	/**
	 * Deletes residues selected by this class from specified structure. Note that selection is based on chain
	 * IDs and residue indices specified.
	 * Special cases:<br/>
	 * <ul>
	 * <li>
	 * If no chains were selected, selected residues are removed from all chains.
	 * </li>
	 * <li>
	 * If residueSelection is zero length, selected chains are removed.
	 * </li>
	 * </ul>
	 * @param inputStructure structure from which residues are removed.
	 */
	@Override
	public void removeSelected(Structure inputStructure)
	{
		if (residueSelection.length==0) removeChains(inputStructure);
		if (chainsSelection.length==0) removeResidues(inputStructure);
		for (Chain ch: inputStructure.getChainsArray())
			if (Arrays.binarySearch(chainsSelection, ch.chainId)>=0)
			{
				// The indices refer to positions in the array fetched before this loop removes
				// anything.
				Residue[] residueArr = ch.getResiduesArray();
				for (int i:residueSelection)
					ch.removeResidue(residueArr[i]);
			}
	}
	
	/**
	 * Removes residues at selected indices from all chains, regardless of chain selection.
	 * If residue index selection list is zero-length, treat operation as noop.
	 */
	@Override
	public void removeResidues(Structure inputStructure)
	{
		if (residueSelection.length==0) return;
		for (Chain ch: inputStructure.getChainsArray())
		{
			Residue[] residueArr = ch.getResiduesArray();
			for (int i:residueSelection)
				ch.removeResidue(residueArr[i]);
		}
	}

	/**
	 * An empty residue selection keeps only the selected chains. An empty chain selection keeps
	 * the selected positions in every chain. Otherwise unselected chains are dropped, and only the
	 * selected positions are kept in the remaining chains.
	 */
	@Override
	public void keepSelected(Structure inputStructure)
	{
		if (residueSelection.length==0) this.keepChains(inputStructure);
		else if (chainsSelection.length==0) this.keepResidues(inputStructure);
		else
			for (Chain ch:inputStructure.getChainsArray())
				if (Arrays.binarySearch(chainsSelection, ch.chainId)<0)
					inputStructure.removeChain(ch);
				else 
				{
					Residue[] residueArr = ch.getResiduesArray();
					// Only positions that exist are tested, so a selected index past the chain's
					// end is ignored here instead of throwing.
					for (int i=0; i<residueArr.length; i++)
						if (Arrays.binarySearch(residueSelection, i)<0)
							ch.removeResidue(residueArr[i]);
				}
	}
	
	/**
	 * Removes residues which are not included in index list. Acts as noop if residueSelection
	 * list is zero-sized.
	 * @see ResidueSelectorByIndex#removeResidues(Structure)
	 */
	@Override
	public void keepResidues(Structure inputStructure)
	{
		if (residueSelection.length==0) return;
		for (Chain ch: inputStructure.getChainsArray())
		{
			Residue[] residueArr = ch.getResiduesArray();
			// Only positions that exist are tested, so a selected index past the chain's end is
			// ignored here instead of throwing.
			for (int i=0; i<residueArr.length; i++)
				if (Arrays.binarySearch(residueSelection, i)<0)
					ch.removeResidue(residueArr[i]);
		}	
	}
	
	private static final Logger logger = Logger.getLogger(ResidueSelectorByIndex.class.getCanonicalName());
}
