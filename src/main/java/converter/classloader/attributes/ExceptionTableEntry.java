/*
 * Holds one exception handler record of four shorts and can write it back as bytes.
 */
package converter.classloader.attributes;

import java.nio.ByteBuffer;

public class ExceptionTableEntry {

	/**
	 * Four shorts of two bytes each.
	 */
	public static final int WIDTH = 8;
	
	//short
	private short startPC;
	//short
	private short endPC;
	//short
	private short handlerPC;
	//short
	private short catchType;
	
	public ExceptionTableEntry(short startPC, short endPC, short handlerPC, short catchType)
	{
		this.startPC = startPC;
		this.endPC = endPC;
		this.handlerPC = handlerPC;
		this.catchType = catchType;
	}
	
	public short getStartPC()
	{
		return this.startPC;
	}
	
	public short getEndPC()
	{
		return this.endPC;
	}
	
	public short getHandlerPC()
	{
		return this.handlerPC;
	}
	
	public short getCatchType()
	{
		return this.catchType;
	}
	
	/**
	 * Single tab-separated line, which ExceptionTable.toString uses for each entry.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("StartPC: "+this.startPC+"\t");
		sb.append("endPC: "+this.endPC+"\t");
		sb.append("handlerPC: "+this.handlerPC+"\t");
		sb.append("catchType: "+this.catchType+"\t");
		return sb.toString();
	}
	
	/**
	 * ByteBuffer writes big-endian by default, so the eight bytes follow the order startPC, endPC,
	 * handlerPC, catchType.
	 */
	public byte[] getBytes() {
		ByteBuffer bb = ByteBuffer.allocate(WIDTH);
		bb.putShort(startPC).putShort(endPC).putShort(handlerPC).putShort(catchType);
		return bb.array();
	}
}
