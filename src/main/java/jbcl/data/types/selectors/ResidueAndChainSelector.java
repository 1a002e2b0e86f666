package jbcl.data.types.selectors;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jbcl.data.basic.Tuple;
import jbcl.data.basic.TwoTuple;
import jbcl.data.types.Chain;
import jbcl.data.types.Residue;
import jbcl.data.types.Structure;
import jbcl.util.ParsingUtils;

/**
 * Main class for residue selection by chain and residue ID.
 * @see SubstructureSelector
 */
public abstract class ResidueAndChainSelector implements SubstructureSelector
{
	/**
	 * Constructs instance of this class from array of selected chain IDs and arrays of selected residue IDs.
	 * @param chainIds array of selected chain IDs.
	 * @param residueIds array of selected residue IDs.
	 */
	public ResidueAndChainSelector (char[] chainIds, int[] residueIds)
	{
		// chain identifiers
		if (chainIds==null)
			this.chainsSelection = new char[0];
		else
			if (chainIds.length==0)
				this.chainsSelection = new char[0];
			else
			{
				// The array is copied, so later changes to the caller's array do not alter this
				// selection, and sorted for the binary searches.
				this.chainsSelection = new char[chainIds.length];
				System.arraycopy(chainIds, 0, this.chainsSelection, 0, chainIds.length);
				Arrays.sort(this.chainsSelection);
			}
		
		// residue identifiers
		if (residueIds==null)
			this.residueSelection = new int[0];
		else
			if (residueIds.length==0)
				this.residueSelection = new int[0];
			else
			{
				this.residueSelection = new int[residueIds.length];
				System.arraycopy(residueIds, 0, this.residueSelection, 0, this.residueSelection.length);
				Arrays.sort(this.residueSelection);
			}
		// This builds the text from the copied arrays, so {'A','B'} with {3,7} gives "A,B.3,7". An
		// empty array gives an empty side, as in ".3,7".
		this.selectorString = showSelected();
	}
	
	/**
	 * Constructs instance of this class from String representations of selected chain IDs and selected
	 * residue IDs.
	 * @param chainsSelectionString string including single chain IDs or chain ranges separated by commas.
	 * @param residueSelectionString same as above, but supplied for selection of residues.
	 */
	public ResidueAndChainSelector(String chainsSelectionString, String residueSelectionString)
	{
		// chain identifiers
		if (chainsSelectionString==null)
			this.chainsSelection = new char[0];
		else
			if (chainsSelectionString.length()==0)
				this.chainsSelection = new char[0];
			else
				setChainSelection(chainsSelectionString);
		
		// residue identifiers
		if (residueSelectionString==null)
			this.residueSelection = new int[0];
		else
			if (residueSelectionString.length()==0)
				this.residueSelection = new int[0];
			else
				setResidueSelection(residueSelectionString);
		// Java turns a null argument into the text "null" here, so chains "A" with residues null
		// store "A.null". toString() strips that ".null" back to "A".
		this.selectorString = chainsSelectionString + '.' + residueSelectionString;
	}
	
	/**
	 * Constructs instance of this class from string beginning with array of chain identifiers separated by commas, 
	 * followed by dot and array of residue IDs. A string without a dot is treated as residue selection
	 * if it contains any digit, otherwise as chain selection.
	 * @param selectorString string of form "<chain_id_array>.<residue_id_array>".
	 */
	public ResidueAndChainSelector(String selectorString)
	{
		this.selectorString = selectorString;
		String[] fields;
		// split() drops trailing empty strings. So "A." gives one field and is read as chains,
		// ".5" gives two fields with an empty chain part, and "A.5.7" gives three fields. With
		// three fields neither branch runs, and both selections stay null.
		if ((fields = selectorString.split(FIELD_DELIMITER_REGEXP)).length==2)
		{
			if (fields[0].length()==0)
				this.chainsSelection = new char[0];
			else setChainSelection(fields[0]);
			if (fields[1].length()==0)
				this.residueSelection = new int[0];
			else setResidueSelection(fields[1]);
		}
		if (fields.length==1)
		{
			// A field without a dot counts as residues if it holds any digit, so "12" selects
			// residue 12 and "A,B" selects chains A and B.
			boolean inferredResidueField = false;
			for (char c:fields[0].toCharArray())
				if (Character.isDigit(c))
				{
					inferredResidueField = true;
					break;
				}
			
			if (inferredResidueField)
			{
				setResidueSelection(fields[0]);
				this.chainsSelection = new char[0];
				return;
			} else
			{
				setChainSelection(fields[0]);
				this.residueSelection = new int[0];
				return;
			}
		}
	}
	
	/**
	 * Returns string representation of selection, which is of form: "<chain_selection>.<residue_selection>".
	 * Any ".null" part is removed.
	 * @return string representation of this object formatted as described above.
	 */
	@Override
	public String toString()
	{
		String output = this.selectorString;
		Matcher nullRemover;
		// replaceAll removes every ".null" in the string, not only the last one.
		if ((nullRemover = nullSuffixPattern.matcher(output)).find())
			output = nullRemover.replaceAll("");
		return output;
	}
	
	/**
	 * Returns selected chain IDs as one String, with comma as separator between character representations of chain IDs.
	 * @return String consisting of characters being selected chain IDs separated by commas. If no chain IDs were specified,
	 * returns just an empty string.
	 */
	public String showSelectedChains()
	{
		if (chainsSelection.length==0)
			return new String("");
		// n IDs need n characters plus n-1 commas. For {A,B,C} the length is 5 and the result is
		// "A,B,C". ID i goes to position 2i and its comma to position 2i-1.
		char[] arr = new char[(chainsSelection.length<<1)-1];
		arr[0] = chainsSelection[0];
		for (int i=1; i<chainsSelection.length; i++)
		{
			arr[(i<<1)-1] = ',';
			arr[i<<1] = chainsSelection[i];
		}
		return new String(arr);
	}
	
	/**
	 * Returns chains and residues selected by this class, as selected chains and selected residues
	 * joined by a dot, each list separated by commas.
	 * @return chains and residues selected by this class, formatted as described above.
	 * @see SubstructureSelector
	 */
	public String showSelected()
	{
		return showSelectedChains() + "." + showSelectedResidues();
	}
	
	/**
	 * Returns String including all residue ID numbers present in residue IDs selection, separated
	 * by commas.
	 * @return String including residue ID numbers selected by this class, separated by commas. If no specified, 
	 * returns just an empty string.
	 */
	public String showSelectedResidues()
	{
		if (residueSelection.length==0)
			return new String("");			
		StringBuilder str = new StringBuilder();
		str.append(residueSelection[0]);
		for (int i=1; i<residueSelection.length; i++)
		{
			str.append(',');
			str.append(residueSelection[i]);
		}
		return str.toString();
	}
	
	/**
	 * Returns true if passed chain ID is listed in chain ID selection.
	 * @param chain chain identifier to be checked for.
	 * @return true if chain ID is present in chains selection.
	 */
	public boolean selectsChain(char chain)
	{
		// binarySearch gives correct answers only if chainsSelection is sorted ascending.
		// setChainSelection() and the char[] constructor sort it.
		if (Arrays.binarySearch(chainsSelection, chain)>=0) return true;
		else return false;
	}
	
	/**
	 * Returns chain IDs listed in chains selection as an array. If no chain IDs were specified,
	 * this array will have zero length.
	 * @return array of char IDs of chains selected by this class.
	 */
	public char[] returnSelectedChainIds()
	{
		// This returns the internal array itself. Writes through it change the selection, and can
		// break the sorted order that the binary searches rely on.
		return chainsSelection;
	}
	
	/**
	 * Returns residue IDs listed in residue selection as an array. If no residue IDs 
	 * were specified, this variable will be zero-length array.
	 * @return array of int IDs of residues selected by this class.
	 */
	public int[] returnSelectedResidueIds()
	{
		// This returns the internal array itself, which is the same array that
		// shiftResidueSelection() changes in place.
		return residueSelection;
	}
	
	/**
	 * Returns residue ranges contained in residue selection as linked list containing tuples
	 * of int IDs, with first int being the first residue of range and second int being the last
	 * residue of range.
	 * @return linked lists of ranges of residues.
	 */
	public LinkedList<TwoTuple<Integer, Integer>> returnSelectedResidueRanges()
	{
		// The IDs must be sorted. An empty selection gives an empty list. Consecutive IDs merge into
		// one range, so {1,2,3,7,8} gives (1,3),(7,8). A duplicate such as {4,4,5} has a gap of 0
		// and stays in the same range, giving (4,5).
		int[] selectedResidues = returnSelectedResidueIds();
		LinkedList<TwoTuple<Integer, Integer>> residueRanges = new LinkedList<TwoTuple<Integer, Integer>>();
		if (selectedResidues.length==0)
			return residueRanges;
		int lastId, beginId;
		lastId = beginId = selectedResidues[0];
		for (int i=1; i<selectedResidues.length; i++)
		{
			if (selectedResidues[i]-lastId>1)
			{
				residueRanges.add(Tuple.tuple(Integer.valueOf(beginId), Integer.valueOf(lastId)));
				beginId = selectedResidues[i];
			}
			lastId = selectedResidues[i];
		}
		residueRanges.add(Tuple.tuple(Integer.valueOf(beginId), Integer.valueOf(lastId)));
		return residueRanges;
	}
	
	/**
	 * Adds given value to every residue ID in residue selection.
	 * @param shift value added to each selected residue ID.
	 */
	public final void shiftResidueSelection(int shift)
	{
		// Adding the same value to every ID keeps the sorted order, unless an ID wraps past the
		// int limits.
		for (int i=0; i<residueSelection.length; i++)
			residueSelection[i] += shift;
	}
	
	/**
	 * Checks resdiue ID and returns true if it is included in this selection.
	 * @param residueId residue identifier.
	 * @return true if residue with given identifier is present in this selection.
	 */
	public abstract boolean selectsResidue(int residueId);
	
	/**
	 * Returns linked list with all selected residues, which exist in passed structure.
	 * @param inputStructure structure in which to search for residues.
	 * @return list of residues existing in given structure.
	 */
	public abstract LinkedList<Residue> returnSelected(Structure inputStructure);
	
	/**
	 * Returns list of all residues which are selected AND reside in structure, which is specified as parameter of this
	 * method. Note the differences between return methods included in this class:<br/>
	 * returnSelected - this method returns all chains and selected residues in those chains.<br/>
	 * returnResidues - this method returns only residues which correspond to residue IDs specified in constructor (i.e. are contained
	 * on any chain of given structure <b>and</b> are included in passed objects residue selection).<br/>
	 * @param inputStructure structure from which to select residus.
	 * @return list of selected residues.
	 */
	public abstract LinkedList<Residue> returnResidues (Structure inputStructure);
	
	/**
	 * Is analagous to returnResidues (Structure) method. Instead of Structure, however, chain parameter is given.
	 * @param chain parent chain to search for selected residues.
	 * @return list of all selected residues which exist in passed-in chain object.
	 */
	public abstract LinkedList<Residue> returnResidues (Chain chain);
	
	/**
	 * Returns linked list of chain objects which are present in passed-in structure, 
	 * and are also selected by this selector. Chains existing in structure
	 * yet not contained in chain selection are not included in output.
	 * @param inputStructure structure from which chain objects are listed.
	 * @return list of chain objects which are encoded by this selector and are present 
	 * in passed-in structure. Returns null if chain selection was never set.
	 */
	public LinkedList<Chain> returnChains (Structure inputStructure)
	{
		// chainsSelection is null only when no constructor branch assigned it. An empty array
		// gives an empty list, not null.
		if (chainsSelection==null)
			return null;
		LinkedList<Chain> res = new LinkedList<Chain>();
		for (Chain ch:inputStructure.getChainsArray())
			if (Arrays.binarySearch(chainsSelection, ch.chainId)>=0)
				res.add(ch);
		return res;
	}
	
	/**
	 * Returns linked list of residue objects which are present in passed-in structure (i.e. contained
	 * within Chain objects) and are also selected by this selector. Residues with matching
	 * chain IDs and residue IDs are present in output. If chain selection was never set, 
	 * all chains of the structure are searched.
	 * @param inputStructure structure from which residues are listed.
	 * @return list of residue objects which are encoded by this selector and are present in passed-in structure.
	 */
	public LinkedList<Residue> returnChainsResidues (Structure inputStructure)
	{
		// list chains array
		char[] chainsArr = chainsSelection;
		// Only a null selection falls back to every chain ID of the structure. An empty array
		// searches no chains and returns an empty list.
		if (chainsSelection==null)
			chainsArr = inputStructure.getChainIds();
		LinkedList<Residue> res = new LinkedList<Residue>();
		for (char cid:chainsArr)
		{
			Chain ch = inputStructure.getChain(cid);
			res.addAll(returnResidues(ch));
		}
		
		return res;
	}
	
	/**
	 * Removes all residues which are selected and which reside in this structure.
	 * @param inputStructure structure from which states are removed.
	 */
	@Override
	public abstract void removeSelected (Structure inputStructure);
	
	/**
	 * Removes all chain objects present in passed-in structure and included
	 * in this objects chain selection.
	 * @param inputStructure structure from which chains are removed.
	 */
	public void removeChains (Structure inputStructure)
	{
		if (chainsSelection==null)
			return;
		for (Chain ch:inputStructure.getChainsArray())
			if (Arrays.binarySearch(chainsSelection, ch.chainId)>=0)
				inputStructure.removeChain(ch);
	}
	
	/**
	 * Removes all selected residue objects present in passed-in structure object.
	 * @param inputStructure structure from which residues are removed.
	 */
	public abstract void removeResidues (Structure inputStructure);
	
	/**
	 * Removes all unselected residues and chains from given structure, according to the chain and
	 * residue selections stored in this object.
	 * @param inputStructure structure from which residues are selected.
	 */
	@Override
	public abstract void keepSelected (Structure inputStructure);

	/**
	 * Removes all chains not contained in chain selection from passed-in structure object.
	 * @param inputStructure structure from which chains are removed.
	 */
	public void keepChains (Structure inputStructure)
	{
		// An empty chain selection means no chain filter, so every chain is kept.
		if (chainsSelection.length==0)
			return;
		for (Chain ch:inputStructure.getChainsArray())
			if (Arrays.binarySearch(chainsSelection, ch.chainId)<0)
				inputStructure.removeChain(ch);
	}
	
	/**
	 * Deletes residues not included in selection present in all chins of
	 * passed-in structure.
	 * @param inputStructure structure from which residues are deleted.
	 * @see ResidueSelectorById#keepSelected(Structure)
	 */
	public abstract void keepResidues (Structure inputStructure);
	
	/**
	 * These stay null until a constructor assigns them. Most methods read .length without a null
	 * check.
	 */
	protected char[] chainsSelection = null;
	protected int[] residueSelection = null;
	protected final String selectorString;

	/**
	 * The parsed IDs are sorted so that binarySearch works on them. Duplicates are kept.
	 */
	protected void setChainSelection (String str)
	{
		this.chainsSelection = ParsingUtils.parseToCharsArray(str);
		Arrays.sort(chainsSelection);
	}

	/**
	 * The parsed IDs are sorted so that binarySearch works on them, and so that
	 * returnSelectedResidueRanges() can merge neighbouring IDs.
	 */
	protected void setResidueSelection (String str)
	{
		this.residueSelection = ParsingUtils.parseToIntegersArray(str);
		Arrays.sort(residueSelection);
	}
	
	/**
	 * split() takes a regular expression, so the dot must be escaped to mean a literal dot.
	 */
	public static final String FIELD_DELIMITER_REGEXP = "\\.";
	private static final Pattern nullSuffixPattern = Pattern.compile("\\.null");
}
