package jbcl.util.exceptions;

/**
 * Thrown when a reader gets no data from its input.
 */
public class NoDataAcquiredException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public NoDataAcquiredException(String message) {
		super(message);
	}

	/**
	 * @param message what went wrong
	 * @param fileName the input, may be empty
	 */
	public NoDataAcquiredException(String message, String fileName) {
		// The file name follows the message after one space, so an empty name leaves a trailing
		// space.
		super(message + " " + fileName);
	}
}
