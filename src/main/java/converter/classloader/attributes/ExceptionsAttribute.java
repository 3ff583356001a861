/*
 * Parses an Exceptions attribute: name index, length, a count, then that many constant pool
 * indices.
 */
package converter.classloader.attributes;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ExceptionsAttribute extends Attribute {

	//short
	private short exceptionsCount;
	//each entry is a short, index into constantpool
	private ArrayList<Short> indexTable;
	
	public ExceptionsAttribute(ByteBuffer in)
	{
		// Java evaluates arguments left to right, so the short name index is read before the int
		// length.
		super(in.getShort(), in.getInt());
		this.exceptionsCount = in.getShort();
		this.indexTable = new ArrayList<Short>();
		for(int i = 0; i < exceptionsCount; i++)
		{
			indexTable.add(in.getShort());
		}
	}
	
	public short getExceptionsCount()
	{
		return this.exceptionsCount;
	}
	
	public ArrayList<Short> getIndexTable()
	{
		return this.indexTable;
	}
}
