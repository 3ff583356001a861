/*
 * Stand-in for the processor's runtime library (see README): only what the converter and the
 * README's example need.
 */
package java.lang;

/**
 * The fields stand in the order in which the converter fills a string object in the heap.
 */
public final class String {

	private final char[] value;
	private int hash;
	private final int count;
	private final int offset;

	public String(char[] value) {
		// Keeps the caller's array; the JDK's constructor copies it.
		this.value = value;
		this.count = value.length;
		this.offset = 0;
	}

	public int length() {
		return count;
	}

	public char charAt(int index) {
		return value[offset + index];
	}

	public int hashCode() {
		int h = hash;
		if (h == 0) {
			for (int i = 0; i < count; i++) {
				h = 31 * h + value[offset + i];
			}
			hash = h;
		}
		return h;
	}
}
