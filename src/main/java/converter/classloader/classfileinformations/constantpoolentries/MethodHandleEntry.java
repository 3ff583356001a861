/*
 * Tag 15 entry made of a one-byte kind and a two-byte pool index, serialized as three bytes in
 * that order, matching createEntry, which reads a single byte before the short. Only the index is
 * a pool reference: getReferences returns it alone, and copyEntryWithExchangedIndices remaps it
 * while keeping kind. extendListWithTypesPointedAt lets the index point at field, method or
 * interface method reference kinds.
 */
package converter.classloader.classfileinformations.constantpoolentries;

import java.nio.ByteBuffer;

public class MethodHandleEntry extends Entry {

	private byte kind;
	private short index;

	protected MethodHandleEntry(byte kind, short index) {
		super((byte) 15);

		this.kind = kind;
		this.index = index;
	}

	/* (non-Javadoc)
	 * @see converter.classloader.classfileinformations.constantpoolentries.Entry#getBytes()
	 */
	@Override
	public byte[] getBytes() {
		ByteBuffer buff = ByteBuffer.allocate(3);

		buff.put(kind);
		buff.putShort(index);

		return buff.array();
	}

	public byte getKind() {
		return kind;
	}

	public short getIndex() {
		return index;
	}

	/* (non-Javadoc)
	 * @see converter.classloader.classfileinformations.constantpoolentries.Entry#getReferences()
	 */
	@Override
	public short[] getReferences() {
		return new short[] { index };
	}

	/* (non-Javadoc)
	 * @see converter.classloader.classfileinformations.constantpoolentries.Entry#copy()
	 */
	@Override
	Entry copy() {
		return new MethodHandleEntry(kind, index);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Type: MethodHandleEntry\t\t");
		sb.append("Kind: ").append(kind).append("\t\t");
		sb.append("Index: ").append(index).append("\n");

		return sb.toString();
	}

	void setKind(byte kind) {
		this.kind = kind;
	}

	void setIndex(short i) {
		this.index = i;
	}

}
