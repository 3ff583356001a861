/*
 * Builds a checked exception whose message joins the code position, the class name, the
 * instruction's mnemonic read from the bytecode, and the cause's class name and message.
 */
package converter.exceptions;

import converter.util.ByteCode;

public class ByteCodeResolveException extends Exception {

	private static final long serialVersionUID = 1L;

	public ByteCodeResolveException(Exception e, String className, byte[] byteCode, ByteCode instructionCode, int position) {
		super(
				"At Code Position: " + position +
				"\tin Class: " + className +
				"\tInstruction: " + instructionCode.mnemonic(byteCode) +
				"\n\nExceptionType: " + e.getClass().getName() +
				"\n" + e.getMessage()
		);
	}

}
