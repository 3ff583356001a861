package converter.classloader.exceptions;

/**
 * Class for Exceptions that occur in read method.
 * 
 * 
 */
public class ReadInException extends Exception {

	private static final long serialVersionUID = 1L;

	public ReadInException(String message) {
		// The message is passed through unchanged.
		super(message);
	}

}
