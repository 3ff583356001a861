/*
 * Constant-pool index exception for an index that should point at a Utf8 entry but does not.
 */
package converter.classloader.exceptions;

public class Utf8EntryException extends ConstantPoolIndexException {

	private static final long serialVersionUID = 1L;

	public Utf8EntryException(short index, String classOccurence) {
		super(index, "Should point to an Utf8 Entry in Constant Pool but it doesn't", classOccurence);
	}

}
