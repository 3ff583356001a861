/*
 * Serializes one handle table record as exactly WIDTH bytes in ByteBuffer's default big-endian
 * order: monitor ID (4), class table index (2), flags (2), object size in words (4), address (4).
 */
package converter.axt.contents.datasection;

import converter.classloader.util.UnsignedConverter;

import java.nio.ByteBuffer;

public class HandleTableEntry{
	public static final int WIDTH = 16;	
	/**
	 * Always 0: no constructor argument or setter changes it.
	 */
	private int mid = 0;
	private short flags;
	private int objectSize;
	private int cTableIndex;
	private int address;
	
	public int getMid() {
		return mid;
	}

	public short getFlags() {
		return flags;
	}

	public int getCTI() {
		return cTableIndex;
	}
	
	public int getObjectSize() {
		return objectSize;
	}
	
	public int getAddress() {
		return address;
	}

	public HandleTableEntry( short flags, int objectSize, 
			int cTableIndex, int address) {
		this.flags = flags;
		this.cTableIndex = cTableIndex;
		this.objectSize = objectSize;
		this.address = address;
	}
	
	public byte[] getBytes()
	{
		ByteBuffer buffer = ByteBuffer.allocate(WIDTH);
		
		buffer.putInt(mid);
		// The index is stored in two bytes, so it has to fit in 16 bits.
		buffer.putShort(UnsignedConverter.intToShort(cTableIndex));
		buffer.putShort(flags);
		buffer.putInt(objectSize);
		buffer.putInt(address);
		
		return buffer.array();
	}
}
