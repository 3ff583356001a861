package converter.classloader.exceptions;

import converter.classloader.classfileinformations.constantpoolentries.Entry;
import converter.classloader.util.UnsignedConverter;

public class NoCorrectCPIndexException extends Exception {

	private static final long serialVersionUID = 1L;
	
	
	/**
	 * Exception if a Constant Pool Index points to the wrong Entry
	 * 
	 * @param index points to wrong Entry
	 * @param actualType which Entry is pointed to
	 * @param desiredType which Entry was expected
	 */
	public NoCorrectCPIndexException(int index, String actualType,  String desiredType) {
		super("Index: " 
				+ index
				+ " points to a " 
				+ actualType
				+ ". Desired entry was: "
				+ desiredType);
	}
	
	/**
	 * Exception if a Constant Pool Index points to the wrong Entry
	 * 
	 * @param index points to wrong Entry
	 * @param actualType which Entry is pointed to
	 * @param desiredType which Entry was expected
	 */
	public NoCorrectCPIndexException(short index, String actualType,  String desiredType) {
		// The short index is shown as unsigned, so raw -1 prints as 65535.
		super("Index: " 
				+ UnsignedConverter.shortToInt(index)
				+ " points to a " 
				+ actualType
				+ ". Desired entry was: "
				+ desiredType);
	}

	/**
	 * Exception if a Constant Pool Index points to the wrong Entry
	 * 
	 * @param index points to wrong Entry
	 * @param actual points to the actual Entry
	 * @param desiredClass which Entry was expected
	 */
	public NoCorrectCPIndexException(int index, Entry actual, Class<? extends Entry> desiredClass) {
		// Uses full class names of the actual and expected entry types; actual must not be null.
		super("Index: "
				+ index
				+ " points to a "
				+ actual.getClass().getName()
				+ ". Desired entry was: "
				+ desiredClass.getName());
	}
	
	
}
