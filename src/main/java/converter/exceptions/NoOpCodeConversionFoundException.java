package converter.exceptions;

import converter.classloader.util.UnsignedConverter;

/**
 * This Exception is thrown, when trying to convert an OpCode, which cannot be converted into an AxtByteCode automatically.
 *
 */
public class NoOpCodeConversionFoundException extends Exception {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 
	 * @param opCode - the byte representing the instruction, which couldn't be converted
	 */
	public NoOpCodeConversionFoundException(byte opCode) {
		// Shown unsigned, so opcode (byte)0xB6 prints "b6" instead of a negative value.
		super("opCode: " + Integer.toHexString(UnsignedConverter.byteToInt(opCode)) + " doesn't have a regular conversion to AxtByteCode");
	}
}
