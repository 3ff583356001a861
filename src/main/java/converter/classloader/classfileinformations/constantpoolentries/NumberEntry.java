package converter.classloader.classfileinformations.constantpoolentries;

import java.nio.ByteBuffer;

/**
 * Entry for Integer, Float, Long and Double
 * 
 * 
 */
public class NumberEntry<T extends Number> extends Entry {

	private T value;

	/**
	 * Constructor for Number Entry
	 * 
	 * @param tag
	 *            the static tag for type
	 * @param value
	 *            the value of type
	 */
	NumberEntry(byte tag, T value) {
		super(tag);
		this.value = value;
	}

	@Override
	public byte[] getBytes() {
		ByteBuffer b;
		// Long and double take eight bytes, int and float four.
		if (isDoubleLong()) {
			b = ByteBuffer.allocate(8);
		} else {
			b = ByteBuffer.allocate(4);
		}
		// Exactly one of these checks matches; a value of any other Number type leaves the buffer
		// all zeros.
		if (value instanceof Integer) {
			b.putInt((Integer) value);
		}
		if (value instanceof Float) {
			b.putFloat((Float) value);
		}
		if (value instanceof Long) {
			b.putLong((Long) value);
		}
		if (value instanceof Double) {
			b.putDouble((Double) value);
		}
		return b.array();
	}

	public T getValue() {
		return value;
	}

	/**
	 * @return is the entry a double or long (they have two indexes in constant
	 *         pool)
	 */
	public boolean isDoubleLong() {
		// A null value gives false here, so it is treated as a four-byte entry.
		if (value instanceof Double || value instanceof Long) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		// Drops the first sixteen characters of Class.toString(), so "class java.lang.Integer"
		// becomes "Integer".
		String typeName = value.getClass().toString().substring(16);
		return "Type: " + typeName + "Entry"
				+ "\t\tValue: " + value + "\n";
	}

	@Override
	public short[] getReferences() {
		return new short[0];
	}

	@Override
	Entry copy() {
		// The copy shares the same boxed value, which is immutable.
		return new NumberEntry<>(getTag(), value);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean sameValue(Entry entry) {
		// Throws ClassCastException if the entry is not a NumberEntry.
		NumberEntry<Number> nEntry = (NumberEntry<Number>) entry;
		Number otherValue = nEntry.getValue();
		// Values of different boxed types never match, so Integer 1 differs from Long 1.
		if(value == otherValue || (value != null && value.equals(otherValue))) {
			return true;
		}
		return false;
	}

}
