package converter.exceptions;

/**
 * This Exception is thrown, when a method is being converted, whereas a certain instruction
 * or passage is not a real instruction and cannot be converted into the AxtByteCode.
 *
 */
public class NotAByteCodeException extends Exception {

	private static final long serialVersionUID = 1L;

	public NotAByteCodeException(String method, int iterated) {
		// iterated is the offset within the method's code.
		super(method + "\nPosition at " + iterated + " points not to a valid bytecode.");
	}
}
