/*
 * Narrows ints and shorts by masking their low bits, and packs shorts or bytes big-endian into an
 * int or short, reading only the last two shorts or the last four bytes.
 */
package converter.classloader.util;

public class UnsignedConverter {
	public static byte intToByte( int in ) {
		return (byte)(0xff & in);
	}

	public static short intToShort( int in ) {
		return (short)(0xffff & in);
	}

	public static byte shortToByte( short in ) {
		return (byte)(0xff & in);
	}

	public static int shortToInt(short ... shorts) {
		int out = 0;
		for (int i = 0; i < Math.min(2, shorts.length); i++)
			out |= (shorts[shorts.length - i - 1] & 0xffff) << (i << 4);
		return out;
	}

	public static int byteToInt(byte ... bytes) {
		int out = 0;
		for (int i = 0; i < Math.min(4, bytes.length); i++)
			out |= (bytes[bytes.length - i - 1] & 0xff) << (i << 3);
		return out;
	}

	public static short byteToShort(byte ... bytes) {
		short out = 0;
		for (int i = 0; i < Math.min(2, bytes.length); i++)
			out |= (bytes[bytes.length - i - 1] & 0xff) << (i << 3);
		return out;
	}

	public static void main(String[] args) {
		byte[] in = {(byte) 0xff,(byte) 0xff};
		// in[0] & 0x03 is 3, so the bytes 3 and 0xff pack to 3*256+255, and 1023 is printed.
		System.out.println(byteToInt(intToByte(in[0] & 0x03), in[1]));
	}
}
