/*
 * Tag 11 entry with the same shape as the field and method references: a class index and a
 * NameAndType index, serialized as two big-endian shorts in the order createEntry reads them. Both
 * indices are returned by getReferences. copyEntryWithExchangedIndices remaps both through the
 * package-private setters, applied to a copy, so the parsed entry keeps its indices.
 */
package converter.classloader.classfileinformations.constantpoolentries;

import java.nio.ByteBuffer;

public class InterfaceMethodRefEntry extends Entry {

	private short classIndex;
	private short nameAndTypeIndex;

	InterfaceMethodRefEntry(short classIndex, short nameAndTypeIndex) {
		super((byte) 11);

		this.classIndex = classIndex;
		this.nameAndTypeIndex = nameAndTypeIndex;
	}

	/* (non-Javadoc)
	 * @see converter.classloader.classfileinformations.constantpoolentries.Entry#getBytes()
	 */
	@Override
	public byte[] getBytes() {

		// Exactly four bytes, two per index; the tag byte is not included here.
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
		return new InterfaceMethodRefEntry(classIndex, nameAndTypeIndex);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Type: InterfaceMethodRefEntry\t");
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
