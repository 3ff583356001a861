/*
 * Parses a LocalVariableTable attribute: name index, length, an entry count, then five shorts per
 * entry in read order.
 */
package converter.classloader.attributes;

import java.nio.ByteBuffer;

public class LocalVariableTableAttribute extends Attribute {

	//short
	private short localVariableTableLength;
	//table, which contains a list of variable table entries
	private LocalVariableTable table;
	
	public LocalVariableTableAttribute(ByteBuffer in)
	{
		super(in.getShort(), in.getInt());
		this.localVariableTableLength = in.getShort();
		this.table = new LocalVariableTable();
		// Each entry takes ten bytes, so a count of 2 consumes 20 bytes after the count.
		for(int i = 0; i < localVariableTableLength; i++)
		{
			table.add(new LocalVariableTableEntry(in.getShort(), in.getShort(),
												  in.getShort(), in.getShort(), in.getShort()));
		}
	}
	
	public short getLocalVariableTableLength()
	{
		return this.localVariableTableLength;
	}
	
	public LocalVariableTable getTable()
	{
		return this.table;
	}
}
