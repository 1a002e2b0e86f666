package jbcl.data.types.selectors;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.logging.Logger;

import jbcl.data.types.Chain;
import jbcl.data.types.Residue;
import jbcl.data.types.Structure;

/**
 * This selects residues by their residueId numbers, within chains matched by chain ID.
 */
public class ResidueSelectorById extends ResidueAndChainSelector
{
	/**
	 * Constructs new selection of residues described by string representing chain selection and residue selection.
	 * @param str String object. describing chains and residues selection.
	 * @see ResidueAndChainSelector#ResidueAndChainSelector(String)
	 */
	public ResidueSelectorById (String str)
	{
		super (str);
		logger.info("chains and residues selection created based on a string: " + str);
	}

	/**
	 * @param chains
	 * @param residues
	 * @see ResidueAndChainSelector#ResidueAndChainSelector(char[], int[])
	 */
	public ResidueSelectorById(char[] chains, int[] residues)
	{
		super(chains, residues);
	}

	/**
	 * Initializes object from two strings describing chain and residue selections respectively.
	 * @param chainsStr
	 * @param residuesStr
	 * @see ResidueAndChainSelector#ResidueAndChainSelector(String, String)
	 */
	public ResidueSelectorById(String chainsStr, String residuesStr)
	{
		super(chainsStr, residuesStr);
		logger.info("chains and residues selection created based on strings: " + chainsStr + " and " + residuesStr + " respectively");
	}
	
	/* (non-Javadoc)
	 * @see jbcl.data.types.selectors.ResidueAndChainSelector#selectsResidue(int)
	 */
	@Override
	public boolean selectsResidue(int residueId)
	{
		// An empty residue selection means no residue filter, so every ID counts as selected.
		if (residueSelection.length==0)
			return true;
		else if (Arrays.binarySearch(residueSelection, residueId)>=0)
			return true;
		else return false;
	}
	
	/**
	 * Removes objects which are present in passed structure and selected according to 
	 * selector fields of this object. This includes:<br/>
	 * <ul>
	 * <li>
	 * Removing all selected chains if no residues were selected.
	 * </li>
	 * <li>
	 * Removing selected residues from all chains if no chains were selected.
	 * </li>
	 * <li>
	 * Otherwise removing selected residues from selected chains.
	 * </li>
	 * </ul>
	 * @param inputStructure structure from which to delete selected chains / residues objects.
	 */
	
	@Override
	public void removeSelected(Structure inputStructure)
	{
		if (residueSelection.length==0)
			removeChains(inputStructure);
		if (chainsSelection.length==0)
			removeResidues(inputStructure);
		for (Chain ch:inputStructure.getChainsArray())
			if (Arrays.binarySearch(chainsSelection, ch.chainId)>=0)
				for (Residue res:ch.getResiduesArray())
					if (Arrays.binarySearch(residueSelection, res.residueId)>=0)				
						ch.removeResidue(res);
	}

	/* (non-Javadoc)
	 * @see jbcl.data.types.selectors.ResidueAndChainSelector#removeResidues(Structure)
	 */
	@Override
	public void removeResidues(Structure inputStructure)
	{
		// An empty residue selection does nothing here, rather than removing every residue.
		if (residueSelection.length==0) return;
		for (Chain ch:inputStructure.getChainsArray())
			for (Residue res:ch.getResiduesArray())
				if (Arrays.binarySearch(residueSelection, res.residueId)>=0)
					ch.removeResidue(res);
	}
	
	/**
	 * Searches for residues in structure which are included in residue selector field of
	 * this object. Note that residues/chains though which this selector iterates are
	 * either present in chains selection or all chains if chains list is not
	 * given. Method return collection of all residues which were selected
	 * and are contained in passed-in objects.
	 */
	@Override
	public LinkedList<Residue> returnSelected(Structure inputStructure)
	{
		char charArray[];
		// An empty chain selection means every chain present in the structure.
		if (chainsSelection.length!=0)
			charArray = chainsSelection;
		else
			charArray = inputStructure.getChainIds();
		// Sorting is needed for the binarySearch below. When charArray is chainsSelection, this
		// sorts the field in place.
		Arrays.sort(charArray);
		LinkedList<Residue> result = new LinkedList<Residue>();
		logger.fine("selecting residues from chains " + (new String(charArray)));
		for (Chain ch:inputStructure.getChainsArray())
		{
			if (0<=Arrays.binarySearch(charArray, ch.chainId))
				if (residueSelection.length==0)
					result.addAll(ch.getResidues());
				else	
					for (Residue res:ch.getResiduesArray())
						if(0<=Arrays.binarySearch(residueSelection, res.residueId))
							result.add(res);
		}
		return result;
	}
	
	/** 
	 * Returns all residues in this structure with residue ID array based on residueSelection field.
	 * @see jbcl.data.types.selectors.ResidueAndChainSelector#returnResidues(Structure)
	 */
	@Override
	public LinkedList<Residue> returnResidues(Structure inputStructure)
	{
		// The chain selection is ignored here, and every chain of the structure is searched.
		LinkedList<Residue> resList = new LinkedList<Residue>();
		for (Chain ch:inputStructure.getChainsArray())
			for (Residue res:ch.getResiduesArray())
				if (residueSelection.length==0)
					resList.add(res);
				else
					if (0<=Arrays.binarySearch(residueSelection, res.residueId))
						resList.add(res);
		return resList;
	}

	/* (non-Javadoc)
	 * @see jbcl.data.types.selectors.ResidueAndChainSelector#returnResidues(Chain)
	 */
	@Override
	public LinkedList<Residue> returnResidues(Chain chain)
	{
		LinkedList<Residue> resultList = new LinkedList<Residue>();
		// An empty residue selection returns every residue of the chain.
		if (this.residueSelection.length==0)
		{
			resultList.addAll(chain.getResidues());
			return resultList;
		}
		for (Residue res:chain.getResiduesArray())
			if (0<=Arrays.binarySearch(this.residueSelection, res.residueId))
				resultList.add(res);
		return resultList;
	}

	/**
	 * Removes residues which are not present in output of returnSelected method from specified
	 * structure.
	 * In addition, the following functionality is implemented:
	 * <ul>
	 * <li>if residue selection list is empty, only chain objects given in chain IDs collection are kept</li>
	 * <li>if chain selection is empty, only residue objects with specified residue ID numbers are kept</li>
	 * <li>if both ResidueAndChainSelector#residueSelection and ResidueAndChainSelector#chainsSelection are empty, no residues are removed</li>
	 * </ul>
	 * @see jbcl.data.types.selectors.ResidueAndChainSelector#keepResidues(Structure)
	 */
	@Override
	public void keepSelected(Structure inputStructure)
	{
		// An empty residue selection filters by chain only. An empty chain selection filters by
		// residue ID in all chains. If both are empty, keepChains() returns at once and nothing is
		// removed.
		if (residueSelection.length==0) this.keepChains(inputStructure);
		else if (chainsSelection.length==0) this.keepResidues(inputStructure);
		else
			for (Chain ch:inputStructure.getChainsArray())
				if (Arrays.binarySearch(chainsSelection, ch.chainId)<0)
					inputStructure.removeChain(ch);
				else 
					for (Residue res:ch.getResiduesArray())
						if (Arrays.binarySearch(residueSelection, res.residueId)<0)
							ch.removeResidue(res);
	}

	/**
	 * Removes residues whose IDs are not in residue selection from all chains.
	 * Acts as noop if residue selection is empty.
	 * @see jbcl.data.types.selectors.ResidueAndChainSelector#keepResidues(Structure)
	 */
	@Override
	public void keepResidues(Structure inputStructure)
	{
		// An empty residue selection does nothing here, rather than removing every residue.
		if (residueSelection.length==0)	return;
		for (Chain ch:inputStructure.getChainsArray())
			for (Residue res:ch.getResiduesArray())
				if (Arrays.binarySearch(residueSelection, res.residueId)<0)
					ch.removeResidue(res);
	}
	
	private static final Logger logger = Logger.getLogger(ResidueSelectorById.class.getCanonicalName());
}
