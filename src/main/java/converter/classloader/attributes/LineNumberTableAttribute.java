/*
 * Parses a LineNumberTable attribute: name index, length, an entry count, then two shorts per
 * entry.
 */
package converter.classloader.attributes;

import java.nio.ByteBuffer;

public class LineNumberTableAttribute extends Attribute {
	
	//short
	private short lineNumberTableLength;
	//LineNumberTable, which contains a list of LineNumberTableEntry
	private LineNumberTable table;
	
	public LineNumberTableAttribute(ByteBuffer in)
	{
		super(in.getShort(), in.getInt());
		this.lineNumberTableLength = in.getShort();
		this.table = new LineNumberTable();
		// A count of 4 reads 16 bytes; a count of 0 leaves the table empty.
		for(int i = 0; i < lineNumberTableLength; i++)
		{
			table.add(new LineNumberTableEntry(in.getShort(), in.getShort()));
		}
	}

	public short getLineNumberTableLength()
	{
		return this.lineNumberTableLength;
	}
	
	public LineNumberTable getTable()
	{
		return this.table;
	}
}
