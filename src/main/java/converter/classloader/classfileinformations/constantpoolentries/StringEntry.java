/*
 * Holds a constant-pool entry built with tag 0x08 whose only content is a two-byte index into the
 * pool. getBytes writes that index big-endian without the tag, getReferences reports it, and copy
 * returns a separate entry carrying the same index.
 */
package converter.classloader.classfileinformations.constantpoolentries;

import java.nio.ByteBuffer;

/**
 * Entry for StringInfo
 * 
 * 
 */
public class StringEntry extends Entry {

	private short stringIndex;

	/**
	 * Constructor for StringEntry
	 * 
	 * @param stringIndex
	 */
	StringEntry(short stringIndex) {
		super((byte) 0x08);
		this.stringIndex = stringIndex;
	}

	@Override
	public byte[] getBytes() {
		ByteBuffer b = ByteBuffer.allocate(2);
		b.putShort(stringIndex);
		return b.array();
	}

	public short getStringIndex() {
		return stringIndex;
	}

	@Override
	public String toString() {
		return "Type: StringEntry" + "\t\tStringIndex: " + stringIndex + "\n";
	}

	@Override
	Entry copy() {
		return new StringEntry(stringIndex);
	}

	@Override
	public short[] getReferences() {
		return new short[] { stringIndex };
	}

	void setStringIndex(short stringIndex) {
		this.stringIndex = stringIndex;
	}
}
