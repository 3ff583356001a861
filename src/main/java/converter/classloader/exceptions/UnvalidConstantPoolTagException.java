/*
 * Constant-pool index exception for an unknown tag. It puts the tag in the message and also keeps
 * it for getTag.
 */
package converter.classloader.exceptions;

public class UnvalidConstantPoolTagException extends ConstantPoolIndexException {
	private static final long serialVersionUID = 1L;
	
	private byte tag;

	public UnvalidConstantPoolTagException(short index, byte tag, String classOccurence) {
		super(index, ("Tag <<" + tag + ">> does not exist"), classOccurence);
		this.tag = tag;
	}
	
	public byte getTag() {
		return tag;
	}

}
