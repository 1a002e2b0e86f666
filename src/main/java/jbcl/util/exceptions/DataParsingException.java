package jbcl.util.exceptions;

/**
 * Thrown when a text can't be parsed into the data it should hold.
 */
public class DataParsingException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message what was being parsed
	 * @param offendingText the text that failed, may be null
	 */
	public DataParsingException(String message, String offendingText) {
		// A null offendingText appears as "null" at the end of the message.
		super(message + " " + offendingText);
	}
}
