package jbcl.calc.alignment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.logging.Logger;

import jbcl.data.basic.Tuple;
import jbcl.data.basic.TwoTuple;
import jbcl.data.formats.FASTA;
import jbcl.data.types.Residue;

/**
 * Alignment class contains a sequence alignment of two sequences: target sequence and a template sequence.
 * This class holds the alignment between two sequences. <br>
 * Class holds the data in forms of list indexes of the positions in the sequences. <br>
 * A gap in either sequence is denoted by the index <code>-1</code>. <br>
 */
public class Alignment implements Cloneable {

	/**
	 * Default size of the partner arrays, which limits the sequence positions
	 * an alignment created with the default constructor can hold.
	 */
	public static final int MAX_ALI_LENGTH = 10000;

	/** Score of this alignment is held in this variable. */
	public double score;
	
	/** List of indexes for the target sequence */
	private LinkedList<Integer> targetIndices;
	
	/** List of indexes for the template position */
	private LinkedList<Integer> templateIndices;

	/** Array of references from targetData dimension to templateData dimension. */
	private int targetPartners[];

	/** Array of references from templateData dimension to targetData dimension. */
	private int templatePartners[];

	/** The number of columns in this alignment. */
	private int columnCount;

	/** Denotes the maximal index in the template sequence */
	private int maxTemplateIndex = 0;

	/** Denotes the maximal index in the traget sequence */
	private int maxTargetIndex = 0;

	/** Denotes number of aligned residues */
	private int alignedCount;
	
	/** Logger instance */
	private static final Logger logger = Logger.getLogger( Alignment.class.getCanonicalName() );
	
	/** Locale used for number formatting */
	private static final Locale formatLocale = Locale.ENGLISH;

	/**
	 * Constructor initializes the object to an empty alignment.
	 */
	public Alignment() {
		targetIndices = new LinkedList<Integer>();
		templateIndices = new LinkedList<Integer>();
		targetPartners = new int[MAX_ALI_LENGTH];
		templatePartners = new int[MAX_ALI_LENGTH];
		for (int i = 0; i < MAX_ALI_LENGTH; i++) {
			templatePartners[i] = targetPartners[i] = -1;
		}
		maxTemplateIndex = maxTargetIndex = columnCount = alignedCount = 0;
		score = 0.0;
	}
	
	/**
	 * Constructor initializes the object to an empty alignment.
	 */
	public Alignment( int size ) {
		targetIndices = new LinkedList<Integer>();
		templateIndices = new LinkedList<Integer>();
		targetPartners = new int[size];
		templatePartners = new int[size];
		for (int i = 0; i < size; i++) {
			templatePartners[i] = targetPartners[i] = -1;
		}
		maxTemplateIndex = maxTargetIndex = columnCount = alignedCount = 0;
		score = 0.0;
	}
	
	/**
	 * Creates an alignment between two sequences.<br>
	 * This does not implies in the usage of score, just an alignment.<br>
	 * 
	 * @attention the two pairwiseAli must be of equal length!!
	 * 
	 * @param targetAli
	 *            QUERY sequence
	 * @param templateAli
	 *            TEMPLATE sequence
	 */
	public Alignment(String targetAli, String templateAli) {
		//check on sequence length sameness
		assert( targetAli.length() == templateAli.length() ) : "The two aligned sequences must have the same length:"
				+ "\n" + targetAli + "\n" + templateAli;
		
		targetIndices = new LinkedList<Integer>();
		templateIndices = new LinkedList<Integer>();
		
		// Each row's length is at least the number of residues in it, so every residue index fits
		// in its partner array.
		targetPartners = new int[targetAli.length()];
		templatePartners = new int[templateAli.length()];
		
		Arrays.fill(targetPartners, -1);
		Arrays.fill(templatePartners, -1); 
		
		// i and j count the target and template residues used so far, so they are 0-based residue
		// indices, not column positions. For target "A-C" and template "ABC" the columns are
		// (0,0), (-1,1), (1,2).
		int i = 0, j = 0;
		maxTemplateIndex = maxTargetIndex = columnCount = alignedCount = 0;
		score = 0.0;
		
		for (int position = 0; position < targetAli.length(); position++) {
			// Both '_' and '-' mark a gap. A gapped column uses up an index only from the row that
			// holds a letter; a column gapped in both rows is dropped.
			if (targetAli.charAt(position) == '_' || targetAli.charAt(position) == '-'
					|| templateAli.charAt(position) == '_'
					|| templateAli.charAt(position) == '-') {
				if (templateAli.charAt(position) != '_'
						&& templateAli.charAt(position) != '-') {
					insertBack(-1, j++);
				}
				if (targetAli.charAt(position) != '_'
						&& targetAli.charAt(position) != '-') {
					insertBack(i++, -1);
				}
				continue;
			}
			// Both rows hold a letter, so both counters advance.
			insertBack(i++, j++);
		}
	}

	/**
	 * Creates an alignment between two sequences.<br>
	 * This does not implies in the usage of score, just an alignment.<br>
	 * If some sequences are longer than another, than input value should be as:<br>
	 * <code>query:    HVLS 
	 * <br>template: ---S
	 * <br>i1 = 3, i2 = 1</code>
	 * 
	 * @attention The two pairwiseAli must be of equal length!!
	 * @param targetAliStr
	 *            QUERY sequence
	 * @param i1
	 *            First aligned residue fo the query sequence
	 * @param templateAliStr
	 *            TEMPLATE sequence
	 * @param i2
	 *            First aligned residue fo the template sequence
	 */
	public Alignment(String targetAliStr, int i1, String templateAliStr, int i2) {
		targetIndices = new LinkedList<Integer>();
		templateIndices = new LinkedList<Integer>();
		// Size covers both offset rows. Query "HVLS" with i1 = 3 gives 4 + 3 - 1 = 6; template
		// "---S" with i2 = 1 gives 4 + 1 = 5; so 6 slots are made.
		targetPartners = new int[Math.max(targetAliStr.length() + i1 - 1,
				templateAliStr.length() + i2)];
		templatePartners = new int[Math.max(targetAliStr.length() + i1 - 1,
				templateAliStr.length() + i2)];

		for (int i = 0; i < targetPartners.length; i++) {
			targetPartners[i] = templatePartners[i] = -1;
		}
		maxTemplateIndex = maxTargetIndex = columnCount = alignedCount = 0;
		score = 0.0;
		// Add the protein sequences
		int i = i1 - 1, j = i2 - 1;
		for (int position = 0; position < targetAliStr.length(); position++) {
			if (targetAliStr.charAt(position) == '_' || targetAliStr.charAt(position) == '-') {
				// a column gapped in both rows is dropped
				if (templateAliStr.charAt(position) != '_' && templateAliStr.charAt(position) != '-') {
					insertBack(-1, j++);
				}
			} else if (templateAliStr.charAt(position) == '_' || templateAliStr.charAt(position) == '-') {
				insertBack(i++, -1);
			} else {
				insertBack(i++, j++);
			}
		}
	}
	
	/**
	 * Copy constructor.
	 * @param ali Alignment to copy
	 */
	public Alignment(Alignment ali) {
		targetIndices = new LinkedList<Integer>();
		templateIndices = new LinkedList<Integer>();
		// Partner arrays are copied below, so later inserts into the copy leave the source
		// unchanged.
		for (Integer j : ali.templateIndices) {
			templateIndices.add(j);
		}
		for (Integer j : ali.targetIndices) {
			targetIndices.add(j);
		}
		columnCount = ali.columnCount;
		maxTemplateIndex = ali.maxTemplateIndex;
		maxTargetIndex = ali.maxTargetIndex;
		alignedCount = ali.alignedCount;
		
		targetPartners = new int[ali.targetPartners.length];
		System.arraycopy(ali.targetPartners, 0, targetPartners, 0, ali.targetPartners.length);
		
		templatePartners = new int[ali.templatePartners.length];
		System.arraycopy(ali.templatePartners, 0, templatePartners, 0, ali.templatePartners.length);
	}
	
	/**
	 * The method swaps query sequence and the template sequence object to an alignment.
	 * 
	 * @return new object with swapped query and template.
	 */
	public final Alignment swapQueryTemplate() {
		// Both partner arrays are read up to targetPartners.length, so both must be at least that
		// long.
		Alignment tmp = new Alignment( targetPartners.length );
		for (int i = 0; i < targetPartners.length; ++i) {
			tmp.targetPartners[i] = templatePartners[i];
			tmp.templatePartners[i] = targetPartners[i];
		}
		// The roles swap: template lists, partner arrays and max indices change places, while the
		// column and aligned counts stay the same.
		tmp.templateIndices.addAll(this.targetIndices);
		tmp.targetIndices.addAll(this.templateIndices);
		tmp.columnCount = columnCount;
		tmp.maxTargetIndex = maxTemplateIndex;
		tmp.maxTemplateIndex = maxTargetIndex;
		tmp.alignedCount = alignedCount;
		return tmp;
	}
	
	/**
	 * Clears all the data in the data structure, so that it can be used again.
	 */
	public final void clear() {
		targetIndices.clear();
		templateIndices.clear();
		maxTargetIndex = maxTemplateIndex = columnCount = alignedCount = 0;
		Arrays.fill(targetPartners, -1);
		Arrays.fill(templatePartners, -1);
	}
	
	/**
	 * Method inserts a column to the alignment.
	 * 
	 * @param targetPos QUERY sequence
	 * @param templatePos TEMPLATE sequence
	 */
	public final void insertFront(int targetPos, int templatePos) {
		// A column that is a gap in both rows is dropped: no list entry is added and no counter
		// changes.
		if(targetPos == -1 && templatePos == -1) {
			return;
		}
		targetIndices.addFirst(Integer.valueOf(targetPos));
		templateIndices.addFirst(Integer.valueOf(templatePos));
		
		// The max indices only grow; a -1 gap never raises them. The retrieve and string methods
		// use them to reject sequences shorter than maxIndex + 1.
		if( maxTemplateIndex < templatePos ) {
			maxTemplateIndex = templatePos; 
		}
		if( maxTargetIndex < targetPos ) {
			maxTargetIndex = targetPos;
		}
		// Only columns holding a residue in both rows count as aligned.
		if( targetPos >= 0 && templatePos >= 0 ) {
			++alignedCount;
		}
		// Partner arrays are indexed by residue index, so a residue index at or past their length
		// throws ArrayIndexOutOfBoundsException. Inserting the same residue twice overwrites its
		// partner, while both lists keep both columns.
		if( targetPos >= 0 ) {
			targetPartners[targetPos] = templatePos;
		}
		if( templatePos >= 0 ) {
			templatePartners[templatePos] = targetPos;
		}
		++columnCount;
	}
	
	/**
	 * Method inserts a column to the alignment.
	 * 
	 * @param targetPos QUERY sequence
	 * @param templatePos TEMPLATE sequence
	 */
	public final void insertBack( int targetPos, int templatePos ) {
		// Same rules as insertFront; only the end of the lists differs.
		if( targetPos == -1 && templatePos == -1 ) {
			return;
		}
		targetIndices.addLast(Integer.valueOf(targetPos));
		templateIndices.addLast(Integer.valueOf(templatePos));
		
		if( maxTemplateIndex < templatePos ) {
			maxTemplateIndex = templatePos; 
		}
		if( maxTargetIndex < targetPos ) {
			maxTargetIndex = targetPos;
		}
		if( targetPos >= 0 && templatePos >= 0 ) {
			++alignedCount;
		}
		// Same bound as in insertFront: a residue index outside the partner array throws.
		if( targetPos >= 0 ) {
			targetPartners[targetPos] = templatePos;
		}
		if( templatePos >= 0 ) {
			templatePartners[templatePos] = targetPos;
		}
		
		++columnCount;
	}
	
	/**
	 * Returns the count of amino acids that are aligned.
	 * @return number of aligned amino acids.
	 */
	public final int alignedLength() {
		return alignedCount;
	}
	
	/**
	 * Returns the count of amino acids in the target sequence
	 * @return number of amino acids in the sequence
	 */
	public final int targetLength() {
		// Walks every column, so the cost grows with the alignment length.
		int length = 0;
		
		/*
		 * Every column that is not a gap in the target counts as a target residue.
		 */
		for( Integer i : targetIndices ) {
			if( i.intValue() != -1 )
				++length;
		}
		
		return length;
	}
	
	/**
	 * Returns the count of amino acids in the template
	 * @return number of amino acids in the template
	 */
	public final int templateLength() {
		int length = 0;
		/*
		 * Every column that is not a gap in the template counts as a template residue.
		 */
		for (Integer i : templateIndices) {
			if (i.intValue() != -1) {
				++length;
			}
		}
		return length;
	}
	
	/**
	 * Returns the length of alignment, which is: length of target + number of gaps.<br>
	 * Equally, can be noted:<br>
	 * <em>length of one row = length of the other row = length of the alignment</em>
	 * 
	 * @return returns the length of the alignment.
	 */
	public final int length() {
		return columnCount;
	}
	
	/**
	 * Retrieves the template elements which are aligned to a target residue.
	 * 
	 * @param templateAli template sequence.
	 * @param <T> any objects which do not have hidden consistency between them.
	 * @return an array of the aligned template <code>T</code> objects.
	 */
	final public <T> T[] retrieveTemplate(T[] templateAli) {
		// The element type is the runtime class of templateAli[0], so an empty input array throws.
		// The array made here has columnCount slots. The two-argument form needs exactly
		// alignedCount, so it allocates again whenever any column is gapped.
		return retrieveTemplate(
				templateAli,
				(T[])java.lang.reflect.Array.newInstance(templateAli[0].getClass(),
						columnCount));
	}
	
	/**
	 * Retrieves the template elements which are aligned to a target residue.
	 * 
	 * @param templateAli Template sequence.
	 * @param templateArray Array to which the data is stored at.
	 * @param <T> any objects which do not have hidden consistency between them.
	 * @return an array of the aligned template <code>T</code> objects.
	 */
	final public <T> T[] retrieveTemplate(T[] templateAli, T[] templateArray) {
		// A sequence shorter than maxTemplateIndex + 1 is logged and the output array is returned
		// unfilled.
		if( templateAli.length <= maxTemplateIndex ) {
			logger.severe( "A given sequence is too short\n\tThe number of data in the template: "
					+ (maxTemplateIndex + 1) + "\n\tGiven sequence length: " + templateAli.length );
			return templateArray;
		}
		// The output must hold exactly alignedCount entries; any other size is replaced by a new
		// array.
		if( templateArray.length != alignedCount ) {
			logger.config( "An output array has wrong size. Creating a new array.\n\tExpected: "
					+ alignedCount + " Received: " + templateArray.length);
			templateArray = (T[])java.lang.reflect.Array.newInstance(templateAli[0].getClass(), 
					alignedCount);
		}
		
		int i = 0;
		for (int pos : templateIndices) {
			// Keeps only template residues whose partner entry is set, in column order.
			if( pos >= 0 && getTemplatePartner(pos) >= 0) {
				templateArray[i] = templateAli[pos];
				++i;
			}
		}
		
		return templateArray;
	}
	
	/**
	 * Retrieves the target elements which are aligned to a template residue.
	 * 
	 * @param targetAli Target sequence.
	 * @param <T> any objects which do not have hidden consistency between them.
	 * @return an array of the aligned target <code>T</code> objects.
	 */
	final public <T> T[] retrieveTarget(T[] targetAli) {
		// Same element type and sizing rules as retrieveTemplate, applied to the target row.
		return retrieveTarget(
				targetAli,
				(T[])java.lang.reflect.Array.newInstance(targetAli[0].getClass(),
						columnCount));
	}
	
	/**
	 * Retrieves the target elements which are aligned to a template residue.
	 * 
	 * @param targetAli Target sequence.
	 * @param targetArray Array to which the data is stored at.
	 * @param <T> any objects which do not have hidden consistency between them.
	 * @return an array of the aligned target <code>T</code> objects.
	 */
	final public <T> T[] retrieveTarget(T[] targetAli, T[] targetArray) {
		// A target shorter than maxTargetIndex + 1 is logged and the output is returned unfilled.
		if( targetAli.length <= maxTargetIndex ) {
			logger.severe( "A given sequence is too short\n\tThe number of data in the target: "
					+ (maxTargetIndex + 1) + "\n\tGiven sequence length: " + targetAli.length);
			return targetArray;
		}
		if( targetArray.length != alignedCount ) {
			logger.config( "An output array has wrong size. Creating a new array.\n\tExpected: "
					+ alignedCount + " Received: " + targetArray.length);
			targetArray = (T[])java.lang.reflect.Array.newInstance(targetAli[0].getClass(), 
					alignedCount);
		}
		
		int i = 0;
		for (int pos : targetIndices) {
			if( pos >= 0 && getTargetPartner(pos) >= 0 ) {
				targetArray[i] = targetAli[pos];
				++i;
			}
		}
		
		return targetArray;
	}
	
	/**
	 * Retrieves the gapped template sequence. Complementary to the target.<br>
	 * Where the template sequence has a gap, <code>templateGap</code> is placed.
	 * 
	 * @param templateAli Template sequence which is to be aligned.
	 * @param templateGap Denotes a <code>null</code> value of the template sequence.
	 * @param <T> any objects which do not have hidden consistency between them.
	 * @return an array of aligned <code>T</code> which has gaps in place of missing template aminos.
	 */
	final public <T> T[] retrieveGappedTemplate(T[] templateAli, T templateGap) {
		return retrieveGappedTemplate(
				templateAli, 
				templateGap,
				(T[])java.lang.reflect.Array.newInstance(
						templateAli[0].getClass(), columnCount));
	}
	
	/**
	 * Retrieves the gapped template sequence. Complementary to the target.<br>
	 * Where the template sequence has a gap, <code>templateGap</code> is placed.
	 * 
	 * @param templateAli Template sequence which is to be aligned.
	 * @param templateGap Denotes a <code>null</code> value of the template sequence.
	 * @param templateArray Array to which the input data is stored to.
	 * @param <T> any objects which do not have hidden consistency between them.
	 * @return <code>templateArray</code>, filled with data.
	 */
	final public <T> T[] retrieveGappedTemplate(T[] templateAli, T templateGap, T[] templateArray) {
		if( templateAli.length <= maxTemplateIndex ) {
			logger.severe( "A given sequence is too short\n\tThe number of data in the template: "
					+ (maxTemplateIndex + 1) + "\n\tGiven sequence length: " + templateAli.length );
			return templateArray;
		}
		if( templateArray.length != columnCount ) {
			logger.config( "An output array has wrong size. Creating a new array.\n\tExpected: "
					+ columnCount + " Received: " + templateArray.length );
			// The new array takes the gap object's class, so templateGap must be non-null here.
			// Elements of templateAli must fit that class, or storing them throws
			// ArrayStoreException.
			templateArray = (T[])java.lang.reflect.Array.newInstance(templateGap.getClass(), columnCount);
		}
		
		int i = 0;
		// One entry per column, so the result has columnCount entries, with gaps in order.
		for (int pos : templateIndices) {
			if( pos >= 0 ) {
				templateArray[i] = templateAli[pos];
				++i;
			} else {
				templateArray[i] = templateGap;
				++i;
			}
		}
		
		return templateArray;
	}
	
	/**
	 * Retrieves the gapped target sequence. Complementary to the template.<br>
	 * Where the target sequence has a gap, <code>targetGap</code> is placed.
	 * 
	 * @param targetAli Target sequence which is to be aligned.
	 * @param targetGap Denotes a <code>null</code> value of the target sequence.
	 * @param <T> any objects which do not have hidden consistency between them.
	 * @return an array of aligned <code>T</code> which has gaps in place of missing target aminos.
	 */
	final public <T> T[] retrieveGappedTarget(T[] targetAli, T targetGap) {
		return retrieveGappedTarget(
				targetAli,
				targetGap,
				(T[])java.lang.reflect.Array.newInstance(
						targetAli[0].getClass(), columnCount));
	}
	
	/**
	 * Retrieves the gapped target sequence. Complementary to the template.<br>
	 * Where the target sequence has a gap, <code>targetGap</code> is placed.
	 * 
	 * @param targetAli Target sequence which is to be aligned.
	 * @param targetGap Denotes a <code>null</code> value of the target sequence.
	 * @param targetArray Array to which the input data is stored ot.
	 * @param <T> any objects which do not have hidden consistency between them.
	 * @return <code>targetArray</code>, filled with data.
	 */
	final public <T> T[] retrieveGappedTarget(T[] targetAli, T targetGap, T[] targetArray) {
		if( targetAli.length <= maxTargetIndex ) {
			logger.severe( "A given sequence is too short.\n\tThe number of data in the target: "
					+ (maxTargetIndex + 1) + "\n\tGiven sequence length: " + targetAli.length );
			return targetArray;
		}
		if( targetArray.length != columnCount ) {
			logger.config( "An output array has wrong size. Creating a new array.\n\tExpected: "
					+ columnCount + " Received: " + targetArray.length);
			// Same class rule as the template form: a non-null gap is required, and the sequence
			// elements must fit its class.
			targetArray = (T[])java.lang.reflect.Array.newInstance(targetGap.getClass(), columnCount);
		}
		
		int i = 0;
		for (int pos : targetIndices) {
			if( pos >= 0 ) {
				targetArray[i] = targetAli[pos];
				++i;
			} else {
				targetArray[i] = targetGap;
				++i;
			}
		}
		
		return targetArray;
	}
	
	/**
	 * Retrieves both viewpoints of a gapped alignment, for ex.:<br>
	 * <code>HK-DTV</code><br>
	 * <code>QKGSTW</code><br>
	 * 
	 * @param targetAli Target sequence which is to be aligned.
	 * @param templateAli Template sequence which is to be aligned.
	 * @param gap Gap residue which is inserted to the tuples signifying a gap.
	 * @param output Output array which is filled with a tuple for every alignment column. 
	 * @param <T>  any objects which do not have hidden consistency between them.
	 * @return {@code Tuple<T,T>} denoting aligned template and target exchanging for gaps stated<br>
	 * by {@code gap} residue object.
	 */
	final public <T> TwoTuple<T,T>[] retrieveAlignment(T[] targetAli,   T[] templateAli, 
													T gap, TwoTuple<T,T>[] output) {
		if( targetAli.length <= maxTargetIndex ) {
			logger.severe( "A given sequence is too short.\n\tThe number of data in the target: "
					+ (maxTargetIndex + 1) + "\n\tGiven sequence length: " + targetAli.length );
			return output;
		}
		
		// This tuple only supplies the runtime class for the output array.
		TwoTuple<T, T> tmpTuple = Tuple.tuple( gap, gap );
		
		if(output.length != length() ) {
			logger.config( "An output array has wrong size. Creating a new array.\n\tExpected: "
					+ length() + " Received: " + output.length);
			output = (TwoTuple<T, T>[])java.lang.reflect.Array.newInstance( tmpTuple.getClass(), length() );
		}
	
		Iterator<Integer> it_target = targetIndices.listIterator();	
		Iterator<Integer> it_templ  = templateIndices.listIterator();
		// Both lists always have columnCount entries, since every insert adds to both.
		for(int i = 0; i < length(); ++i) {
			int i1 = it_templ.next();
			int i2 = it_target.next(); 
			// i1 is the template index and i2 the target index. Every tuple holds the target first
			// and the template second.
			if( i1 == -1 ) {
				output[i] = Tuple.tuple( targetAli[i2], gap );
			} else if( i2 == -1 ) {
				output[i] = Tuple.tuple( gap, templateAli[i1] );
			} else {
				output[i] = Tuple.tuple( targetAli[i2], templateAli[i1] );
			}			
		}
		
		return output;
	}
	
	/**
	 * Returns the residue position in the query sequence for the given
	 * template residue position
	 * 
	 * @param templateIndex
	 *            The template residue position in the alignment (i.e. from 0 to
	 *            templateLength)
	 * @return The query residue position in the alignment (i.e. from 0 to
	 *         targetLength)
	 */
	public final int getTemplatePartner(int templateIndex) {
		// -1 means this template residue has no target partner, either because it sits in a gap or
		// because it was never inserted. An index outside the array throws.
		return templatePartners[templateIndex];
	}
	
	/**
	 * Retrieve target sequence from simple Residue array which is used in rest of the project<br>
	 * here for simple purposes. This is no way efficient class!
	 * 
	 * @param targetAli Target sequence which is aligned.
	 * @return Retrieved string too.
	 */
	public final String getTargetString(Residue[] targetAli) {
		String out = "";

		// A too-short sequence yields an empty string, the same result an empty alignment gives.
		if (targetAli.length <= maxTargetIndex) {
			logger.severe( "A given sequence is too short.\n\tThe number of data in the template: " 
						+ ( maxTargetIndex + 1 ) + "\n\tSequence length: " + targetAli.length
						+ "\n\tEmpty string returned." );
			return out;
		}
		
		for (int pos : targetIndices) {
			if( pos >= 0 ) {
				// Gaps are written as '_', the gap character every constructor and
				// fromFastaStrings read. Concatenating in a loop makes the cost grow with the
				// square of the length.
				out = out + targetAli[pos].residueType.getChar();
			} else {
				out = out + "_";
			}
		}

		return out;
	}
	
	/**
	 * Returns the residue position in the template sequence for the given
	 * query residue position
	 * 
	 * @param targetIndex
	 *            The query residue position in the alignment (i.e. from 0 to
	 *            targetLength)
	 *            
	 * @return Template residue position in the alignment (i.e. from 0 to templateLength)
	 */
	public final int getTargetPartner( int targetIndex ) {
		// -1 means this target residue has no template partner.
		return targetPartners[targetIndex];
	}
	
	/**
	 * Retrieve target sequence from a sequence string.<br>
	 * This is no way efficient class!
	 * 
	 * @param targetAli Target sequence which is aligned.
	 * @return Retrieved string too.
	 */
	public final String getTargetString(String targetAli) {
		String out = "";
		
		if( targetAli.length() <= maxTargetIndex ) {
			logger.severe( "A given sequence is too short.\n\tThe number of data in the template: "
					+ ( maxTargetIndex + 1 ) + "\n\tSequence length: " + targetAli.length()
					+ "\n\tEmpty string returned." );
			return out;
		}

		for (int pos : targetIndices ) {
			if( pos >= 0 ) {
				out = out + Character.toString( targetAli.charAt( pos ) );
			} else {
				out = out + "_";
			}
		}

		return out;
	}

	/**
	 * Retrieve template sequence from simple Residue array which is used in rest of the project<br>
	 * here for simple purposes. This is no way efficient class!
	 * 
	 * @param templateAli Template sequence which is aligned.
	 * @return <code>String</code> with retrieved template sequence.
	 */
	public final String getTemplateString(Residue[] templateAli) {
		String out = "";

		if (templateAli.length <= maxTemplateIndex) {
			logger.severe( "A given sequence is too short.\n\tThe number of data in the template: "
					+ (maxTemplateIndex + 1) + "\n\tSequence length: " + templateAli.length
					+ "\n\tEmpty string returned." );
			return out;
		}
		
		for (int pos : templateIndices) {
			if (pos >= 0) {
				out = out + templateAli[pos].residueType.getChar();
			} else {
				out = out + "_";
			}
		}
		
		return out;
	}

	/**
	 * Retrieve template sequence from a sequence string.<br>
	 * This is no way efficient class!
	 * 
	 * @param templateAli Template sequence which is aligned.
	 * @return <code>String</code> with retrieved template sequence.
	 */
	public final String getTemplateString(String templateAli) {
		String out = "";

		if (templateAli.length() <= maxTemplateIndex) {
			logger.severe( "A given sequence is too short.\n\tThe number of data in the template: "
					+ (maxTemplateIndex + 1) + "\n\tSequence length: " + templateAli.length()
					+ "\n\tEmpty string returned." );
			return out;
		}

		for (int pos : templateIndices) {
			if (pos >= 0) {
				out = out + Character.toString(templateAli.charAt(pos));
			} else {
				out = out + "_";
			}
		}
		
		return out;
	}
	
	/**
	 * Get the first used target residue in the alignment
	 * 
	 * @return the first used target residue (from 0 to max - 1)
	 */
	public final int getTargetFrom() {
		// The first column can be a target gap (-1), so it is clamped to 0; an empty alignment
		// throws NoSuchElementException from getFirst().
		return Math.max( 0, targetIndices.getFirst() );
	}
	
	/**
	 * Get the last used target residue in the alignment
	 * 
	 * @return the target index of the last alignment column
	 */
	public final int getTargetTo() {
		// Not clamped, so this returns -1 when the last column is a target gap, and it throws on
		// an empty alignment.
		return targetIndices.getLast();
	}
	
	/**
	 * Get the first used template residue in the alignment
	 * 
	 * @return the first used template residue (from 0 to max - 1)
	 */
	public final int getTemplateFrom() {
		// The first column can be a template gap (-1), so it is clamped to 0; an empty alignment
		// throws NoSuchElementException.
		return Math.max( 0, templateIndices.getFirst() );
	}

	/**
	 * Get the last used template residue in the alignment
	 * 
	 * @return the template index of the last alignment column
	 */
	public final int getTemplateTo() {
		// Returns -1 when the last column is a template gap.
		return templateIndices.getLast();
	}
	
	/**
	 * Outputs the path to a file.
	 */
	public final void toPathFile(String fileName) {
		try {
			File file = new File(fileName);
			// Closing the writer flushes it; output buffered in the PrintWriter is not written
			// until then.
			PrintWriter p = new PrintWriter( new FileOutputStream( file ) );
			
			toPathStream(p);
			
			p.close();
		} catch (FileNotFoundException e) {
			logger.severe( "File " + fileName + " cannot be created" );
		}
	}

	/**
	 * Outputs the score and the path to stream
	 * @param out Output stream
	 */
	public final void toPathStream(PrintWriter out) {
		// The English locale keeps a decimal point whatever the default locale is. A score of 12.5
		// prints as "  12.50 ".
		out.printf( formatLocale, "%7.2f ", score);

		Iterator<Integer> it_target = targetIndices.listIterator();	
		Iterator<Integer> it_templ  = templateIndices.listIterator();
		
		while( it_target.hasNext() ) {
			// One digit per column with no separator: 3 for a template gap, 1 for a target gap, 2
			// for aligned. The row is closed by a newline.
			int i1 = it_templ.next();
			int i2 = it_target.next(); 
			if( i1 == -1 ) {
				out.print( 3 );
			} else if( i2 == -1 ) {
				out.print( 1 );
			} else {
				out.print( 2 );
			}			
		}
		out.println();
	}
	
	/**
	 * Returns a path string:<br>
	 * 2 - aligned<br>
	 * 3 - template gap<br>
	 * 1 - target gap<br>
	 */
	public final String getPathString() {
		String str = "";

		Iterator<Integer> it_target = targetIndices.listIterator();
		Iterator<Integer> it_templ = templateIndices.listIterator();

		while (it_target.hasNext()) {
			int i1 = it_templ.next();
			int i2 = it_target.next();
			// The codes match toPathStream, so a path string equals one printed row minus the
			// score.
			if (i1 == -1) {
				str = str + "3";
			} else if (i2 == -1) {
				str = str + "1";
			} else {
				str = str + "2";
			}
		}

		return str;
	}
	
	/**
	 * Exports this alignment to the *.ali file format.<br>
	 * Every column is written as a line holding the target index and the template index,<br>
	 * where <code>-1</code> denotes a gap.
	 * @param fileName Output file.
	 */
	public final void toAliFile(String fileName) {
		try {
			File file = new File(fileName);
			PrintWriter p = new PrintWriter( new FileOutputStream( file ) );
			
			toAliStream( p );
			
			p.close();
		} catch (FileNotFoundException e) {
			logger.severe( "File " + fileName + " cannot be created" );
		}
	}

	/**
	 * Exports this alignment to the *.ali format.<br>
	 * Every column is written as a line holding the target index and the template index,<br>
	 * where <code>-1</code> denotes a gap.
	 * @param out Output stream.
	 */
	public final void toAliStream(PrintWriter out) {
		Iterator<Integer> it_target = targetIndices.listIterator();	
		Iterator<Integer> it_templ  = templateIndices.listIterator();
		
		while( it_target.hasNext() ) {
			// Each line holds "target template", for example "5 -1" for a template gap.
			// fromAliFile reads this layout back.
			out.println( it_target.next() + " " + it_templ.next() );
		}
	}
	
	/**
	 * Method reads the *.ali format file.<br>
	 * Supported format is described in the {@link #toAliFile(String)} method.
	 * 
	 * @param filename Input file
	 * @return Number of columns in the alignment.
	 * @throws IOException if the file cannot be opened or read.
	 */
	public final int fromAliFile(String filename) throws IOException {
		// At most MAX_ALI_LENGTH kept lines fit; one more throws ArrayIndexOutOfBoundsException.
		String[] input = new String[Alignment.MAX_ALI_LENGTH];
		int lines = 0;
		
		try {
			BufferedReader bufferedReader = new BufferedReader(new FileReader(new File(filename)));
			String information;
			
			while( ( information = bufferedReader.readLine() ) != null ) {
				// The shortest valid line, "0 0", has 3 characters, so blank and shorter lines are
				// skipped.
				if( information.length() < 3 )
					continue;
				
				input[lines] = information;
				++lines;
			}

			bufferedReader.close();	
		} catch ( IOException ex ) {
			logger.severe( "Can't find file " + filename );
			throw ex;
		}
		
		// The columns read replace any this alignment held.
		clear();
		
		for (int line = 0; line < lines; line++) {
			// Tokens are split on whitespace. A non-numeric token makes parseInt throw
			// NumberFormatException, and a line with fewer than two tokens throws
			// ArrayIndexOutOfBoundsException.
			String tab[] = input[line].split("\\s+");
			int templatePos = Integer.parseInt(tab[1]);
			insertBack(Integer.parseInt(tab[0]), templatePos);
		}
		
		return columnCount;
	}
	
	/**
	 * A simple alignment Gap trimmer.<br>
	 * Given an alignment string i. e.:<br>
	 * <code>template:   CKWMHV--LLST</code> <br>
	 * <code>query:      LK--TVMHILGG</code><br>
	 * method will remove those columns and return alignment strings without gapes: <br>
	 * <code>template:   CKHVLLST</code> <br>
	 * <code>query:      LKTVILGG</code><br>
	 * 
	 * @param queryString Query string, target row.
	 * @param templateString Template string, template row.
	 * @return Alignment without gape columns.
	 */
	public final static TwoTuple<String,String> removeGaps(String queryString, String templateString) {
		StringBuilder sq = new StringBuilder(queryString.length());
		StringBuilder st = new StringBuilder(templateString.length());
		for(int i = 0; i < queryString.length(); ++i) {
			// A column is dropped when either row has '_' or '-'. The loop runs over the query
			// length, so the template must be at least as long.
			if(templateString.charAt(i) == '_' || templateString.charAt(i) == '-' ||
					queryString.charAt(i) == '_' || queryString.charAt(i) == '-')
				continue;
			sq.append(queryString.charAt(i));
			st.append(templateString.charAt(i));
		}
		return Tuple.tuple( sq.toString(), st.toString() );
	}
	
	/**
	 * Import alignment from fasta file. If fasta has multiple sequences, first two are taken.
	 * 
	 * @param fastaFileName input fasta file.
	 * @return a new alignment imported from the fasta file alignment.
	 * @throws IOException if the file cannot be opened for reading.
	 */
	public final static Alignment fromFastaFile(String fastaFileName) throws IOException {
		TwoTuple<String, String>[] strings = FASTA.fromFastaFile( fastaFileName );
		// Only the first two records are used, taking the second field of each. A file with fewer
		// than two records throws ArrayIndexOutOfBoundsException.
		return fromFastaStrings( strings[0].second, strings[1].second );
	}
	
	/**
	 * Import alignment from target and template strings.
	 * 
	 * @param targetString Query string, target row.
	 * @param templateString Template string, template row.
	 * @return a new alignment imported from the fasta file alignment.
	 */
	public static Alignment fromFastaStrings(String targetString, String templateString) {
		// The default constructor fixes the partner arrays at MAX_ALI_LENGTH, so residue indices
		// must stay below that.
		Alignment alignment = new Alignment();
		
		// Rows of unequal length end the whole JVM with exit status 0.
		if( targetString.length() != templateString.length() ) {
			logger.severe( "The two aligned sequences must have equall length\n\t"
					+ "target sequence has " + targetString.length() + " residues\n\t"
					+ "template sequence has " + templateString.length() + " residues" );
			System.exit( 0 );
		}
		
		int length = targetString.length();
		
		alignment.targetIndices = new LinkedList<Integer>();
		alignment.templateIndices = new LinkedList<Integer>();
		
		int i = 0, j = 0;
		for (int position = 0; position < length; position++) {
			// A column gapped in both rows is dropped.
			if( targetString.charAt(position) == '_' || targetString.charAt(position) == '-' ) {
				if( templateString.charAt(position) != '_' && templateString.charAt(position) != '-' )
					alignment.insertBack( -1, j++ );
				continue;
			}
			if( templateString.charAt(position) == '_' || templateString.charAt(position) == '-' ) {
				alignment.insertBack( i++, -1 );
				continue;
			}
			
			alignment.insertBack( i++, j++ );
		}
		
		return alignment;
	}
	
	/**
	 * Import alignment from target and template strings.
	 * 
	 * @param targetString Query string, target row.
	 * @param i1 First residue number of the target row.
	 * @param templateString Template string, template row.
	 * @param i2 First residue number of the template row.
	 * @return a new alignment imported from the fasta file alignment.
	 */
	public final static Alignment fromFastaStrings(String targetString, int i1, 
			String templateString, int i2) {
		Alignment alignment = new Alignment();
		
		if (targetString.length() != templateString.length()) {
			logger.severe( "The two aligned sequences must have equall length\n\t"
					+ "target sequence has " + targetString.length() + " residues\n\t"
					+ "template sequence has " + templateString.length() + " residues" );
			System.exit(0);
		}

		int length = targetString.length();

		alignment.targetIndices = new LinkedList<Integer>();
		alignment.templateIndices = new LinkedList<Integer>();
		
		// i1 and i2 are 1-based residue numbers; the indices stored are 0-based.
		int j = i2 - 1, i = i1 - 1;
		for (int position = 0; position < length; position++) {
			if( targetString.charAt(position) == '_' || targetString.charAt(position) == '-' ) {
				if( templateString.charAt(position) != '_' && templateString.charAt(position) != '-' )
					alignment.insertBack( -1, j++ );
				continue;
			}
			if( templateString.charAt(position) == '_' || templateString.charAt(position) == '-' ) {
				alignment.insertBack( i++, -1 );
				continue;
			}
			
			alignment.insertBack( i++, j++ );
		}
		
		return alignment;
	}
	
	@Override
	public final Alignment clone() {
		// The partner arrays made by the default constructor are replaced below by copies sized
		// like this object's arrays.
		Alignment dolly = new Alignment();
		for (Integer j : this.templateIndices) {
			dolly.templateIndices.add(j);
		}
		for (Integer j : this.targetIndices) {
			dolly.targetIndices.add(j);
		}
		dolly.columnCount = this.columnCount;
		dolly.maxTemplateIndex = this.maxTemplateIndex;
		dolly.maxTargetIndex = this.maxTargetIndex;
		dolly.alignedCount = this.alignedCount;
		dolly.targetPartners = new int[this.targetPartners.length];
		System.arraycopy(this.targetPartners, 0, dolly.targetPartners, 0, this.targetPartners.length);
		dolly.templatePartners = new int[this.templatePartners.length];
		System.arraycopy(this.templatePartners, 0, dolly.templatePartners, 0, this.templatePartners.length);
		
		return dolly;
	}

}
