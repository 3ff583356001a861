/*
 * Tag 18 entry holding a bootstrap method attribute index and a NameAndType index, read and
 * written in that order as two big-endian shorts. Only nameAndTypeIndex is a constant pool index.
 * getReferences leaves the bootstrap index out, and copyEntryWithExchangedIndices copies it
 * unchanged while renumbering the other.
 */
package converter.classloader.classfileinformations.constantpoolentries;

import java.nio.ByteBuffer;

public class InvokeDynamicEntry extends Entry {

	/**
	 * Position in the bootstrap methods attribute, not in the constant pool, so renumbering the
	 * pool must not touch it.
	 */
	private short bootstrapMethodAttributeIndex;
	private short nameAndTypeIndex;

	protected InvokeDynamicEntry(short bootstrapMethodAttributeIndex, short nameAndTypeIndex) {
		super((byte) 18);

		this.bootstrapMethodAttributeIndex = bootstrapMethodAttributeIndex;
		this.nameAndTypeIndex = nameAndTypeIndex;
	}

	/* (non-Javadoc)
	 * @see converter.classloader.classfileinformations.constantpoolentries.Entry#getBytes()
	 */
	@Override
	public byte[] getBytes() {

		ByteBuffer buff = ByteBuffer.allocate(4);

		buff.putShort(bootstrapMethodAttributeIndex);
		buff.putShort(nameAndTypeIndex);

		return buff.array();

	}

	public short getBootstrapMethodAttributeIndex() {
		return bootstrapMethodAttributeIndex;
	}

	public short getNameAndTypeIndex() {
		return nameAndTypeIndex;
	}

	/* (non-Javadoc)
	 * @see converter.classloader.classfileinformations.constantpoolentries.Entry#getReferences()
	 */
	@Override
	public short[] getReferences() {
		// One element only, so a caller walking references never treats the bootstrap index as a
		// pool slot.
		return new short[] { nameAndTypeIndex };
	}

	/* (non-Javadoc)
	 * @see converter.classloader.classfileinformations.constantpoolentries.Entry#copy()
	 */
	@Override
	Entry copy() {
		return new InvokeDynamicEntry(bootstrapMethodAttributeIndex, nameAndTypeIndex);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Type: InvokeDynamicEntry\t");
		sb.append("BootstrapMethodAttributeIndex: ").append(bootstrapMethodAttributeIndex).append("\t");
		sb.append("NameAndTypeIndex: ").append(nameAndTypeIndex).append("\n");

		return sb.toString();
	}

	void setBootstrapMethodAttributeIndex(short i) {
		this.bootstrapMethodAttributeIndex = i;
	}

	void setNameAndTypeIndex(short i) {
		this.nameAndTypeIndex = i;
	}

}
