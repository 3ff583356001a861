package converter.util.bytemanipulation;

/**
 * Changes the byte order inside each 4-byte word: byte 0 swaps with 3 and 1 with 2.
 */
public class WordSwapper {

	/**
	 * Pads the data with zeros to a whole number of words and returns a new array in which the
	 * bytes of each word are reversed; the given array stays unchanged.
	 * 
	 * @param zeroEnding
	 *            true if there must be ending zero bytes, see {@link ZeroPadding}
	 */
	public byte[] padAndSwapWords(byte[] data, boolean zeroEnding) {
		byte[] padded = new ZeroPadding(zeroEnding).pad(data);
		byte[] swapped = new byte[padded.length];
		// Padding first makes the length a multiple of 4, so no word runs past the end. For
		// example, 01 02 03 04 becomes 04 03 02 01.
		for (int word = 0; word < padded.length; word += 4) {
			for (int i = 0; i < 4; i++) {
				swapped[word + 3 - i] = padded[word + i];
			}
		}
		return swapped;
	}
}
