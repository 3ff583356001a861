/*
 * Constant pool entry with tag 9 pairing a class index with a NameAndType index. getBytes writes
 * them as four big-endian bytes in the order createEntry reads them. getReferences lists both, so
 * both are renumbered when pool indices change. The package-private setters are called by
 * copyEntryWithExchangedIndices on a fresh copy, not on the parsed entry.
 */
package converter.classloader.classfileinformations.constantpoolentries;

import java.nio.ByteBuffer;

public class FieldRefEntry extends Entry {

	/**
	 * Index that extendListWithTypesPointedAt treats as pointing at a ClassEntry.
	 */
	private short classIndex;
	// gives index to NameAndTypeEntry that represents name and type
	private short nameAndTypeIndex;

	FieldRefEntry(short classIndex, short nameAndTypeIndex) {
		super((byte) 9);
		this.classIndex = classIndex;
		this.nameAndTypeIndex = nameAndTypeIndex;
	}

	/* (non-Javadoc)
	 * @see converter.classloader.classfileinformations.constantpoolentries.Entry#getBytes()
	 */
	@Override
	public byte[] getBytes() {
		ByteBuffer buff = ByteBuffer.allocate(4);

		buff.putShort(classIndex);
		buff.putShort(nameAndTypeIndex);

		return buff.array();
	}

	public short getClassIndex() {
		return classIndex;
	}

	public short getNameAndTypeIndex() {
		return nameAndTypeIndex;
	}

	/* (non-Javadoc)
	 * @see converter.classloader.classfileinformations.constantpoolentries.Entry#getReferences()
	 */
	@Override
	public short[] getReferences() {
		return new short[] { classIndex, nameAndTypeIndex };
	}

	/* (non-Javadoc)
	 * @see converter.classloader.classfileinformations.constantpoolentries.Entry#copy()
	 */
	@Override
	Entry copy() {
		return new FieldRefEntry(classIndex, nameAndTypeIndex);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Type: FieldRefEntry\t");
		sb.append("ClassIndex: ").append(classIndex).append("\t\t");
		sb.append("NameAndTypeIndex: ").append(nameAndTypeIndex).append("\n");

		return sb.toString();
	}

	void setClassIndex(short i) {
		this.classIndex = i;
	}

	void setNameAndTypeIndex(short i) {
		this.nameAndTypeIndex = i;
	}

}
