/*
 * Parses a LocalVariableTypeTable attribute laid out like LocalVariableTable: name index, length,
 * count, then five shorts per entry.
 */
package converter.classloader.attributes;

import java.nio.ByteBuffer;

public class LocalVariableTypeTableAttribute extends Attribute {
	
	//short
	private short localVariableTypeTableLength;
	//table, which contains a list of local variable type table entries
	private LocalVariableTypeTable table;
	
	public LocalVariableTypeTableAttribute(ByteBuffer in)
	{
		super(in.getShort(), in.getInt());
		this.localVariableTypeTableLength = in.getShort();
		this.table = new LocalVariableTypeTable();
		// The table's own counter ends equal to the length read here, since add runs once per
		// iteration.
		for(int i = 0; i < localVariableTypeTableLength; i++)
		{
			table.add(new LocalVariableTypeTableEntry(in.getShort(), in.getShort(),
													  in.getShort(), in.getShort(), in.getShort()));
		}
	}
	
	public short getLocalVariableTypeTableLength()
	{
		return this.localVariableTypeTableLength;
	}
	
	public LocalVariableTypeTable getTable()
	{
		return this.table;
	}
}
