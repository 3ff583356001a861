/*
 * Pairs an object's content bytes with its flags, class table index and heap byte address, so Heap
 * can place the content and record its handle entry.
 */
package converter.axt.contents.datasection;

public class HeapObject {
	private byte[] content;
	private short flags;
	private int cTableIndex;
	private int address;


	public HeapObject(byte[] content, short flags, int cTableIndex, int address) {
		this.content = content;		
		this.flags = flags;
		this.cTableIndex = cTableIndex;
		this.address = address;			
	}

	public byte[] getContent() {
		return content;
	}
	
	/**
	 * Size in 4-byte words, truncated: a 16-byte string object gives 4, a 10-byte array gives 2.
	 */
	public int count() {
		return content.length >> 2;
	}

	public short getFlags() {
		return flags;
	}

	public int getcTableIndex() {
		return cTableIndex;
	}


	public int getAddress() {
		return address;
	}
	
	// allows replacing the object content after creation
	public void setContent(byte[] content) {
		this.content = content;
	}
}
