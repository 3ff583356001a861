package converter.exceptions;

/**
 * This Exception is thrown, when the number of bytes iterated over differs from the expected length.
 *
 */
public class ParsingByteCodeException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParsingByteCodeException(int iterated, int length) {
		// iterated and length are both byte counts.
		super(iterated + " Bytes have been iterated over. Expected was: " + length + " Bytes.");
	}
}
