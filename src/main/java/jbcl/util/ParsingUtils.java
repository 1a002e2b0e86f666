package jbcl.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

import jbcl.util.exceptions.DataParsingException;

/**
 * Turns delimited strings into numeric or character arrays; range syntax is first:last.
 */
public class ParsingUtils
{
	
	/**
	 * Both delimiters are passed to String.split, so they are regular expressions; "," and ":"
	 * have no special meaning there.
	 */
	public static final String VALUES_DELIMITER = ",";
	public static final String RANGE_DELIMITER = ":";
	
	/**
	 * Accepts a dirty string with space separated words and various spaces
	 * and converts these values to numbers.
	 * 
	 * @param str
	 * @return
	 */
	public static final float[] stringToFloats(final String str)
	{
		// The string is trimmed first, so leading whitespace yields no empty first token.
		return stringToFloats( str.trim().split("\\s+") );
	}
	
	/**
	 * Accepts a dirty string with space separated words and various spaces
	 * and converts these values to numbers. The same as previous, but here we
	 * use an external vector for data
	 * 
	 * @param str
	 * @param cache
	 * @return
	 */
	public static final float[] stringToFloats(final String str, final float[] cache)
	{
		return stringToFloats( str.trim().split("\\s+"), cache );
	}
	
	/**
	 * Accepts a dirty string with space separated words and various spaces
	 * and converts these values to numbers.
	 * 
	 * @param words -- input array with strings that contain float numbers
	 * @return array of float numbers
	 */
	public static final float[] stringToFloats(final String[] words)
	{
		final float[] res = new float[words.length];
	  for(int i=0; i<res.length; i++)
	  {
	  	try
	  	{
	      res[i] = Float.parseFloat( words[i] );
	  	}
	  	catch(NumberFormatException nfe)
	  	{
	  		throw new DataParsingException("Cannot parse an input string. Reason: " + nfe.getLocalizedMessage(), words[i]);
	  	}
	  }
	  
	  return res;
	}
	
	/**
	 * Accepts a dirty string with space separated words and various spaces
	 * and converts these values to numbers.
	 * 
	 * @param words -- input array with strings that contain float numbers
	 * @param cache -- external storage for the values
	 * @return array of float numbers
	 */
	public static final float[] stringToFloats(final String[] words, final float[] cache)
	{
		// Only the first min(cache, words) slots are written. Surplus words are ignored, and
		// unfilled cache slots keep their old values. The cache array itself is returned.
		final int n = Math.min(cache.length, words.length);
		for(int i=0; i<n; i++)
		{
	  	try
	  	{
	  		cache[i] = Float.parseFloat( words[i] );
	  	}
	  	catch(NumberFormatException nfe)
	  	{
	  		throw new DataParsingException("Cannot parse an input string. Reason: " + nfe.getLocalizedMessage(), words[i]);
	  	}
		}
		
		return cache;
	}
	
	/**
	 * Accepts a string with words, divided by the indicated delimiter
	 * and converts these values to numbers.
	 * 
	 * @param str
	 * @return
	 */
	public static final float[] stringToFloats(final String str, final String sep)
	{
		// sep is a regular expression, so "." or "|" must be escaped. Trailing empty fields are
		// dropped by split. The error reports the whole input, not the failing word.
		final String[] words = str.split(sep);
		final float[] res = new float[words.length];
	  for(int i=0; i<res.length; i++)
	  {
	  	try
	  	{
	      res[i] = Float.parseFloat( words[i] );
	  	}
	  	catch(NumberFormatException nfe)
	  	{
	  		throw new DataParsingException("Cannot parse an input string. Reason: " + nfe.getLocalizedMessage(), str);
	  	}
	  }
	  
	  return res;
	}
	
	
	/**
	 * Accepts a dirty string with space separated words and various spaces
	 * and converts these values to numbers.
	 * 
	 * @param str
	 * @return
	 */
	public static final double[] stringToDoubles(final String str)
	{
		// Trimmed as well, so leading whitespace yields no empty first token.
		return stringToDoubles( str.trim().split("\\s+") );
	}
	
	/**
	 * Accepts a dirty string with space separated words and various spaces
	 * and converts these values to numbers. The same as previous, but here we
	 * use an external vector for data
	 * 
	 * @param str
	 * @param cache
	 * @return
	 */
	public static final double[] stringToDoubles(final String str, final double[] cache)
	{
		return stringToDoubles( str.trim().split("\\s+"), cache );
	}
	
	/**
	 * Accepts a dirty string with space separated words and various spaces
	 * and converts these values to numbers.
	 * 
	 * @param words -- input array with strings that contain float numbers
	 * @return array of float numbers
	 */
	public static final double[] stringToDoubles(final String[] words)
	{
		final double[] res = new double[words.length];
	  for(int i=0; i<res.length; i++)
	  {
	  	try
	  	{
	      res[i] = Double.parseDouble( words[i] );
	  	}
	  	catch(NumberFormatException nfe)
	  	{
	  		throw new DataParsingException("Cannot parse an input string. Reason: " + nfe.getLocalizedMessage(), words[i]);
	  	}
	  }
	  
	  return res;
	}
	
	/**
	 * Accepts a dirty string with space separated words and various spaces
	 * and converts these values to numbers.
	 * 
	 * @param words -- input array with strings that contain float numbers
	 * @param cache -- external storage for the values
	 * @return array of float numbers
	 */
	public static final double[] stringToDoubles(final String[] words, final double[] cache)
	{
		// Same partial-fill rule as the float version: extra words are ignored and unfilled slots
		// keep old values.
		final int n = Math.min(cache.length, words.length);
		for(int i=0; i<n; i++)
		{
	  	try
	  	{
	  		cache[i] = Double.parseDouble( words[i] );
	  	}
	  	catch(NumberFormatException nfe)
	  	{
	  		throw new DataParsingException("Cannot parse an input string. Reason: " + nfe.getLocalizedMessage(), words[i]);
	  	}
		}
		
		return cache;
	}
	
	/**
	 * Accepts a string with words, divided by the indicated delimiter
	 * and converts these values to numbers.
	 * 
	 * @param str
	 * @return
	 */
	public static final double[] stringToDoubles(final String str, final String sep)
	{
		final String[] words = str.split(sep);
		final double[] res = new double[words.length];
	  for(int i=0; i<res.length; i++)
	  {
	  	try
	  	{
	      res[i] = Double.parseDouble( words[i] );
	  	}
	  	catch(NumberFormatException nfe)
	  	{
	  		throw new DataParsingException("Cannot parse an input string. Reason: " + nfe.getLocalizedMessage(), str);
	  	}
	  }
	  
	  return res;
	}
	
	/**
	 * Parses the valuesRepr string in order to store all symbols of this representation in a char array.
	 * 
	 * @return an array of symbols defined by this representation
	 */
	public static final char[] parseToCharsArray(final String valuesRepr, final String listDelimiter, final String rangeDelimiter)
	{
	  final ArrayList<Character> characters = new ArrayList<Character>(); 
	  // Ranges expand only over these 62 characters, in this order, by character code. "a:c" gives
	  // a, b, c; "A:z" gives both letter cases but no digits.
	  final char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
	  
	  final String[] chars = valuesRepr.split(listDelimiter);
	  
	  for(int i=0; i<chars.length; i++)
	  {
	  	// A delimiter at position 0 is not a range, so a lone ":" is taken as the character
	  	// itself. Only the first character of each bound is used: "ab:cd" expands a..c.
	  	if(chars[i].indexOf(rangeDelimiter)>0) // a range of characters
	  	{
	  		final String[] range = chars[i].split(rangeDelimiter);
	  		final char bottom = range[0].charAt(0);
	  		final char top = range[1].charAt(0);
	  		for(int j=0; j<alphabet.length; j++)
	  		{
	  			if( alphabet[j]>=bottom && alphabet[j] <= top ) characters.add( alphabet[j] );
	  		}
	  	}
	  	else if(chars[i].length()==1) // not a range, just an single value
	  	{
	  		characters.add( chars[i].charAt(0) );
	  	}
	  	else // when 1+ separated characters are allowed in one single chunk
	  	{
	  		// A multi-character chunk contributes every character; an empty chunk contributes
	  		// nothing. Duplicates are never removed.
	  		for(char c : chars[i].toCharArray())
	  		{
	  			characters.add( c );
	  		}
	  	}
	  }
	  
	  // now we know how many elements
	  final char[] result = new char[ characters.size() ];
	  int i=0;
	  for(Character character : characters)
	  {
	  	result[i++] = character.charValue();	
	  }
	  
	  return result;
	}
	
	
	/**
	 * Parses the valuesRepr string in order to store all symbols of this representation in a char array.
	 * The accepted format is: value1,value2,value3 , ranges are given as first:last
	 * 
	 * @return an array of symbols defined by this representation
	 */
	public static final char[] parseToCharsArray(final String valuesRepr)
	{
		return parseToCharsArray(valuesRepr, VALUES_DELIMITER, RANGE_DELIMITER);
	}
	
	
	/**
	 * Reinterprets the valuesRepr string and stores all possible states in a vector of integers.
	 * The states are supposed to be numbered from the range of values. For example, the range of values 
	 * can be given as 1:5. 
	 * This operation can throw an exception. The most probale reason of which might
	 * be an incorrect or inappropriate delimiter between the values
	 * 
	 * @param valuesRepr a string with separated range of values for states. For example: 1,2,3:5,9 , but neither ranges nor plain state values can be omitted.
	 * @param listDelimiter delimiter between the values
	 * @param rangeDelimiter delimiter between the bounds of a range
	 * @return
	 * @throws DataParsingException 
	 */
	public static final int[] parseToIntegersArray(final String valuesRepr, final String listDelimiter, final String rangeDelimiter) throws DataParsingException
	{
		final ArrayList<Integer> states = new ArrayList<Integer>();
		
		final String data[] = valuesRepr.split(listDelimiter);
		try
		{
			for (int i=0; i<data.length; i++)
			{
				// is it a range of values
				if(data[i].indexOf(rangeDelimiter)>0) // a range cannot start at position 0
				{
					// Expands inclusively, e.g. "3:5" gives 3, 4, 5. If bottom exceeds top,
					// nothing is added. Parts after the second bound are ignored.
					final String[] range = data[i].split(rangeDelimiter);
					final int bottom = Integer.parseInt(range[0]);
				  final int top = Integer.parseInt(range[1]);
				  for(int k=bottom; k<=top; k++)
				  {
				  	states.add( k );
				  }
				}
				else
				{
					states.add( Integer.parseInt(data[i]) );
				}
			}
		}
		catch (NumberFormatException nfe)
		{
			// Logs the delimiters in use because a wrong delimiter is the usual cause of the
			// failure.
			logger.severe("Cannot parse the following  input string: "+valuesRepr+ "\n" + "The valid >VALUES_DELIMITER< and >RANGE_DELIMITER< are: >" + listDelimiter + "< and >"+rangeDelimiter+"<");
			throw new DataParsingException("Cannot parse an input string. Reason: " + nfe.getLocalizedMessage(), valuesRepr);
		}
		
		// allocating a compact array 
		final int[] res = new int[states.size()];
		int q=0;
		final Iterator<Integer> itr = states.iterator();
		while(itr.hasNext())
		{
			res[q++] = itr.next();
		}
		
		return res;
	}
	
	/**
	 * Simple parser, that accepts a string as an input and returns an array of strings with all words, 
	 * appeared in the comma separated string str
	 * 
	 * @param data -- an input string 
	 * @return
	 */
	public final static String[] parseToStringsArray(final String data)
	{
		// Trailing empty fields are dropped by split, so "a,b,," yields two words.
		return data.split(VALUES_DELIMITER);
	}
	
	/**
	 * Reinterprets the valuesRepr string and stores all possible values in a vector of integers.
	 * An incorrect data can result in an exception. Uses ranges with format xx:zz to represent sequence
	 * of numbers
	 * 
	 * The format is: 
	 * value1,value2,value3:value7 , 
	 *  
	 * 
	 * @param valuesRepr a string with comma separated range of values
	 * 
	 * @return
	 */
	public final static int[] parseToIntegersArray(final String valuesRepr)
	{
		return parseToIntegersArray(valuesRepr, VALUES_DELIMITER, RANGE_DELIMITER);
	}
	
	/**
   * Determines whether or not a given string represents an integer.
   * @param str -- a string that might represent an integer
   * @return true if the string represents an integer and false otherwise
   */
  public static final boolean isInteger(final String str)
  {

    // Only ASCII digits with an optional leading minus count. No plus sign, no whitespace and no
    // range check, so "99999999999" returns true although Integer.parseInt rejects it.
    final String digits = "0123456789";
 
    // our string length
    int strLength = 0;
 
    if ( str == null )
    	return  false;
    else
      // assigning the length of our string
      strLength = str.length();
 
    // if our string is empty
    if ( strLength == 0 )
      return false;
 
    // our index value
    int idx;
    char chr;
 
    // if our first character is a minus sign, we need to start at
    // our second character
    if ( str.charAt ( 0 ) == '-' )
    {
      idx = 1;
 
      // if our string's length is 1 and it is only a minus sign
      if ( strLength == 1 )
        return false;
    }
    else
      // else we will begin from our first character
      idx = 0;
 
    // for every character in our string
    for ( ; idx < strLength; idx++ )
    {
      // extract our character
      chr = str.charAt ( idx );
 
      // if the character is not in our list of validate digits, then it's
      // not an integer
      if ( digits.indexOf ( chr ) < 0 )
        return false;
    }
 
    // otherwise, it is a valid integer
    return true;
  }
  
  private final static Logger logger = Logger.getLogger( ParsingUtils.class.getCanonicalName() );
	
}
