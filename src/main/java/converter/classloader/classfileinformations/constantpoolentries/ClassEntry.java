/*
 * Constant pool entry with tag 7 holding one pool index, which extendListWithTypesPointedAt and
 * getTextFromClassEntry treat as pointing at a Utf8Entry name. getBytes writes that index as two
 * big-endian bytes.
 */
package converter.classloader.classfileinformations.constantpoolentries;

import java.nio.ByteBuffer;

public class ClassEntry extends Entry {

	short classIndex;

	ClassEntry(short classIndex) {
		super((byte) 7);

		this.classIndex = classIndex;
	}

	/* (non-Javadoc)
	 * @see converter.classloader.classfileinformations.constantpoolentries.Entry#getBytes()
	 */
	@Override
	public byte[] getBytes() {

		ByteBuffer buff = ByteBuffer.allocate(2);

		buff.putShort(classIndex);

		return buff.array();
	}

	public short getClassIndex() {
		return classIndex;
	}

	/* (non-Javadoc)
	 * @see converter.classloader.classfileinformations.constantpoolentries.Entry#getReferences()
	 */
	@Override
	public short[] getReferences() {
		return new short[] { classIndex };
	}

	/* (non-Javadoc)
	 * @see converter.classloader.classfileinformations.constantpoolentries.Entry#copy()
	 */
	@Override
	Entry copy() {
		return new ClassEntry(classIndex);
	}

	public String toString() {
		return "Type: ClassEntry\t" + "ClassIndex: " + classIndex + "\n";
	}

	/**
	 * Keeps only the low 16 bits of the int, so 65535 becomes -1 and is written back as FF FF.
	 */
	public void setClassIndex(int classIndex) {
		this.classIndex = (short) (0xffff & classIndex);

	}

}
