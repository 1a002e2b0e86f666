package jbcl.util;

/**
 * Common public interface for the keys. It is needed by 
 * different classes that uses one and the same data structure (HashMap),
 * but has different type of keys. Thus, the common interface is needed
 * to give describes (document) data.
 * 
 *
 */
public interface Key
{
	/**
	 * Returns an array with all keys defined by this enumeration type.
	 * 
	 * @return array of all keys
	 */
	Key[] getValues();
	
	/**
	 * Returns a string that contains additional description of this key.
	 * The string may contain information about range of possible values,
	 * units of measurement for numerical data, default values etc.
	 * This method is needed in order to generate help messages for the user.
	 * 
	 * @return string with comments for the key
	 */
	String describe();
	
	/**
	 * Returns a string that exactly duplicates name of this enum constant, as contained in its declaration. 
	 * 
	 * @return name of this key
	 */
	String name();
	
	/**
	 * Index of this key in the enumeration list. This is defined by the
	 * Java Enum method and defines an ordinal position of this key in the list.
	 * 
	 * @return position of this key
	 */
	int ordinal();
	
}
