/*
 * Checked exception for a bad constant-pool index. The message joins the index, a description and
 * the class file, and the index and class file stay readable through the getters.
 */
package converter.classloader.exceptions;

public class ConstantPoolIndexException extends Exception {

	private static final long serialVersionUID = 1L;
	
	private short index;
	private String classOccurence;

	public ConstantPoolIndexException(short index, String description, String classOccurence) {
		super("Index: " + index + " - " + description + "\nOccured in ClassFile: " + classOccurence);
		this.index = index;
		this.classOccurence = classOccurence;
	}
	
	public short getIndex() {
		return index;
	}
	
	public String getClassOccured() {
		return classOccurence;
	}
	

}
