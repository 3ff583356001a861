/*
 * Holds a constant-pool entry built with tag 0x0C that pairs a name index with a descriptor index,
 * both two-byte pool indexes. getBytes writes the name index and then the descriptor index,
 * big-endian and with no tag byte, and getReferences lists them in that same order. copy makes an
 * independent entry, so the package-private setters on one leave the other unchanged.
 */
package converter.classloader.classfileinformations.constantpoolentries;

import java.nio.ByteBuffer;

/**
 * Entry for NameAndTypeInfo
 * 
 * 
 */
public class NameAndTypeEntry extends Entry {

	private short nameIndex;
	private short descriptorIndex;

	/**
	 * Constructor for NAmeAndTypeEntry
	 * 
	 * @param nameIndex
	 * @param descriptorIndex
	 */
	protected NameAndTypeEntry(short nameIndex, short descriptorIndex) {
		super((byte) 0x0C);
		this.nameIndex = nameIndex;
		this.descriptorIndex = descriptorIndex;
	}

	@Override
	public byte[] getBytes() {
		// Example: name index 5 and descriptor index 9 give {0x00, 0x05, 0x00, 0x09}.
		ByteBuffer b = ByteBuffer.allocate(4);
		b.putShort(nameIndex);
		b.putShort(descriptorIndex);
		return b.array();
	}

	public short getNameIndex() {
		return nameIndex;
	}

	public short getDescriptorIndex() {
		return descriptorIndex;
	}

	@Override
	public short[] getReferences() {
		return new short[] { nameIndex, descriptorIndex };
	}

	@Override
	Entry copy() {
		return new NameAndTypeEntry(nameIndex, descriptorIndex);
	}

	@Override
	public String toString() {
		return "Type: NameAndTypeEntry\tNameIndex: " + nameIndex
				+ "\t\tDescriptorIndex: " + descriptorIndex + "\n";
	}

	void setNameIndex(short nameIndex) {
		this.nameIndex = nameIndex;
	}

	void setDescriptorIndex(short descriptorIndex) {
		this.descriptorIndex = descriptorIndex;
	}
}
