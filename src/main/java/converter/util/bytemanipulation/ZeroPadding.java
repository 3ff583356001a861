package converter.util.bytemanipulation;

public class ZeroPadding {
	/**
	 * true if there must be ending zero bytes for the length to be aligned 4
	 */
	private boolean zeroEnding;

	/**
	 * 
	 * @param zeroEnding
	 *            true if there must be ending zero bytes for the length to be
	 *            aligned 4
	 */
	public ZeroPadding(boolean zeroEnding) {
		this.zeroEnding = zeroEnding;
	}

	public byte[] pad(byte[] data) {
		int valuesToAppend = calcPaddingLength(data.length);
		// A new array is zero-filled, so the appended bytes are zeros.
		byte[] result = new byte[data.length + valuesToAppend];
		System.arraycopy(data, 0, result, 0, data.length);

		return result;
	}

	public int calcPaddingLength(int length) {
		// With zeroEnding, an aligned length still gets 4 bytes, so data always ends in a zero
		// byte: 8 gives 4 and 9 gives 3. Without it, 8 gives 0.
		int valuesToAppend = 4 - (length % 4);
		if (zeroEnding) {
			return valuesToAppend;
		} else {
			return valuesToAppend % 4;
		}
	}

}
