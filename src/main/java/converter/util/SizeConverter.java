package converter.util;

/**
 * Convert lenghts, offsets etc between filelayers/ variableLength (jvmlayer)
 * and bytes (presented on the amidarlayer).
 * 
 */
public class SizeConverter {

	public final int lineSize;
	public Alignment alignment;

	/**
	 * 
	 * @param lineSize
	 *            size of one entry in bytes
	 */
	public SizeConverter(int lineSize) {
		this(lineSize, Alignment.BYTE);
	}

	/**
	 * 
	 * @param lineSize
	 *            size of one entry in bytes
	 * @param alignment
	 */
	public SizeConverter(int lineSize, Alignment alignment) {
		this.lineSize = lineSize;
		this.alignment = alignment;
	}

	/**
	 * Integer division drops a partial entry. WORD alignment then divides by four, e.g. 40 bytes
	 * with lineSize 2 gives 20, then 5.
	 */
	public int getCount(int sizeInBytes) {
		int result = sizeInBytes / lineSize;
		if (alignment == Alignment.WORD) {
			result = result >>> 2;
		}
		return result;

	}

	/**
	 * Reverses getCount for whole counts: 5 with lineSize 2 and WORD gives 10, then 40.
	 */
	public int sizeInBytes(int count) {
		int result = count * lineSize;
		if (alignment == Alignment.WORD) {
			result = result << 2;
		}
		return result;
	}

}
