package jbcl.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

import jbcl.util.exceptions.DataParsingException;

/**
 * Stores metadata. Each metadata field contains a key (key in the HashMap) and
 * the corresponding value (the actual metadata).
 * 
 */
public class Metadata<KeyType extends Key> implements Serializable, Cloneable
{
	
	private static final long serialVersionUID = 100002L;
	
	/**
	 * Values are stored as strings; the getAs* methods parse them on every call.
	 */
	protected HashMap<KeyType, String> map = new HashMap<KeyType, String> ();
	
	/**
	 * Finds whether a key is contained in the map
	 * 
	 * @param key
	 * @return true if the key is found in the map and false otherwise
	 */
	public boolean hasKey(final KeyType key)
	{
		return map.containsKey(key);
	}
	
	/**
	 * Returns a value stored in a metadata map for a given key
	 * 
	 * @param key key of the possibly stored value
	 * 
	 * @return a value corresponding to the key from the metadata map
	 */
	public String get(final KeyType key)
	{
		return map.get(key);
	}
	
	/**
	 * A missing key reaches Integer.parseInt as null, which throws NumberFormatException and is
	 * rethrown as DataParsingException.
	 */
	public int getAsInt(final KeyType key)
	{
		try
		{
		  return Integer.parseInt(map.get(key));
		}
		catch( NumberFormatException nfe )
		{
			throw new DataParsingException("Cannot parse a value acquired from Metadata for the key: " + key.toString(), map.get(key));
		}
	}
	
	/**
	 * A missing key reaches Double.parseDouble as null, which throws NullPointerException, and
	 * that is not caught here.
	 */
	public double getAsDouble(final KeyType key) throws DataParsingException
	{
		try
		{
		  return Double.parseDouble(map.get(key));
		}
		catch( NumberFormatException nfe )
		{
			throw new DataParsingException("Cannot parse a value acquired from Metadata for the key: " + key.toString(), map.get(key));
		}
	}
	
	public boolean getAsBoolean(final KeyType key)
	{
		// Missing keys and any value other than "true" (case ignored) give false.
		return Boolean.parseBoolean(map.get(key));
	}
	
	/**
	 * Puts a value to the metadata hash with a given key
	 * 
	 * @param key -- the key to be put
	 * @param value -- value corresponding to the key to be put
	 */
	public String put(final KeyType key, final String value)
	{
		// Returns the previous value for the key, or null if there was none.
		return map.put(key, value);
	}
	
	/**
	 * Puts information stored in the newData into the present object. Existing keys are overwritten if needed
	 * 
	 * @param newData new metadata to be stored in this object
	 */
	public void put(final Metadata<KeyType> newData)
	{
		// Keys present only in this object are kept.
		for(KeyType key : newData.getAllKeys())
		{
		  this.map.put(key, newData.get(key));
		}
	}
	
	/**
	 * Return set of all keys for this metadata object
	 * @return set of keys
	 */
	public Set<KeyType> getAllKeys()
	{
		// The returned set is the map's live key view; removing from it removes the mapping.
		return this.map.keySet();
	}
	
	/**
   * Returns the string that contains all keys followed by their values, one pair per line, for this metadata
   * 
   * @return a string with all pairs keys:values for this metadata
   */
  @Override
  public String toString()
  {
  	String res = "";
  	final Set<KeyType> keys = this.getAllKeys();
  	for(KeyType key : keys)
  	{
  	  // Key and value are joined with no separator, unlike save, which writes " : ".
  	  res += key.toString() + this.get(key).toString() + '\n';
  	}
  	
  	return res;
  }
	
	/**
	 * Always builds a plain Metadata, so a subclass's type and extra fields are not carried over.
	 * The value strings are shared.
	 */
	@Override
	public Metadata<KeyType> clone()
	{
		// creating a new copy of this object
		Metadata<KeyType> res = new Metadata<KeyType>();
    
    for(KeyType key : this.getAllKeys())
    {
    	res.put(key, this.get(key));
    }
    
		return res;
	}
	
  /**
   * Loads metadata into the current metadata map from a specified file.
   * 
   * @param file -- file with metadata for this object
   * @param aKey -- any key of the key type, used to obtain all valid keys
   * @throws IOException 
   */
  public void load(final File file, final KeyType aKey) throws IOException
  {
  	load( new BufferedReader(new FileReader(file)), aKey );
  }
  
  /**
   * Loads metadata into the current metadata map from a specified buffered reader.
   * 
   * @param br -- BufferedReader with metadata for this object read from a file
   * @param aKey -- any key of the key type, used to obtain all valid keys
   * @throws IOException 
   */
  public void load(final BufferedReader br, final KeyType aKey) throws IOException
  {
  	final HashMap<String, Key> keysByName = new HashMap<String, Key>();
  	
  	// aKey is used only to reach the full key set; keys are matched by name().
  	for(Key thisKey : aKey.getValues()) keysByName.put(thisKey.name(), thisKey);
  	
  	String cl = null;
  	while( ( cl = br.readLine() ) != null )
  	{
    	// Each line must contain a colon, and its name must match a key of the type.
    	final String[] dat = cl.split(":");
    	final Key k = keysByName.get(dat[0].trim());
    	if (k == null) throw new DataParsingException("No metadata key of this type is named in the line:", cl);
    	String vl = dat[1].trim();
    	// Colons inside the value are restored, but each piece is trimmed, so "a : b" is stored as
    	// "a:b".
    	for(int i=2; i<dat.length; i++)
    	{
    	  vl += ":" + dat[i].trim();
    	}
    	// Unchecked cast; it holds because every key comes from aKey.getValues().
    	this.put((KeyType)k, vl);
  	}
  }
  	
  /**
   * Saves the contets of this metadata object into the stream
   * specified by the caller
   * 
   * @param stream -- an external stream where the metadata object shall be stored
   */
  public void save(final PrintWriter stream)
  {
    for(KeyType key : this.map.keySet())
    {
  	  // Writes the "name : value" form that load reads back. Line order follows HashMap iteration
  	  // and is not fixed.
  	  stream.println( key.name() + " : " + this.map.get(key) );
    }
  }
  
  /**
   * Removes all mappings from this map.
   */
  public void clear()
  {
  	this.map.clear();
  }
	
}
