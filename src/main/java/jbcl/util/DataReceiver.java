package jbcl.util;

/**
 * Receives the tokens that a {@link Scanf} has read for one record.
 */
public interface DataReceiver {

	/**
	 * @param data the tokens of one record
	 * @return true if the data was accepted
	 */
	public boolean receiveData(String[] data);
}
