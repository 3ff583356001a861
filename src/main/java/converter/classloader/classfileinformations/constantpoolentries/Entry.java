/*
 * Base of all constant pool entry kinds: a fixed tag, the referenced pool indices, a copy and the
 * body bytes without the tag.
 */
package converter.classloader.classfileinformations.constantpoolentries;

public abstract class Entry {

	private final byte tag;

	protected Entry(byte tag) {
		this.tag = tag;
	}

	public byte getTag() {
		return tag;
	}

	public abstract short[] getReferences();

	public boolean sameValue(Entry e) {
		return false;
	}

	abstract Entry copy();

	public abstract byte[] getBytes();

}
