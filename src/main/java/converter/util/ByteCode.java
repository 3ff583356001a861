/*
 * Abstract instruction decoder: subclasses give mnemonics, a parameter count at an index, and
 * check opcode bytes.
 */
package converter.util;

public abstract class ByteCode {

	public abstract String mnemonic(byte[] instruction, int index);

	public abstract String mnemonic(byte[] instruction);

	public abstract int getParamCount(byte[] instruction, int index);

	public abstract boolean isValid(byte b) throws IllegalArgumentException,
			IllegalAccessException;
}
