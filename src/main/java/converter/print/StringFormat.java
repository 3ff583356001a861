/*
 * Helpers that turn ints into zero-padded bit strings.
 */
package converter.print;

import converter.classloader.util.UnsignedConverter;

public class StringFormat {
	public static String toBinary(int nBits, int uncut) {

		String code = Integer.toBinaryString(uncut);

		// Padding only lengthens: toBinary(8, 5) gives 00000101. A string already nBits or longer,
		// such as a negative int's 32 digits, is returned as is.
		int extraBits = nBits - code.length();

		if (extraBits > 0) {

			char zerochars[] = new char[extraBits];
			for (int i = 0; i < extraBits; i++)
				zerochars[i] = '0';

			return new String(zerochars) + code;
		} else {
			return code;
		}
	}

	public static String toBinary(int uncut) {
		return Integer.toBinaryString(uncut);
	}

	public static String toBinary(short i) {
		return toBinary(16, UnsignedConverter.shortToInt(i));
	}
	
	/**
	 * The byte overload also pads to 16 bits, not 8.
	 */
	public static String toBinary(byte i) {
		return toBinary(16, UnsignedConverter.byteToInt(i));
	}
}
