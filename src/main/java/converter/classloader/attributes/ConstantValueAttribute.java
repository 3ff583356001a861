/*
 * Holds a ConstantValue attribute: name index, body length and the constant pool index of the
 * constant value.
 */
package converter.classloader.attributes;

public class ConstantValueAttribute extends Attribute {

	//short, index into constant pool
	private short constantValueIndex;
	
	public ConstantValueAttribute(short nameIndex, int attributeLength, short constantValueIndex)
	{
		super(nameIndex, attributeLength);
		this.constantValueIndex = constantValueIndex;
	}
	
	public short getConstantValueIndex()
	{
		return this.constantValueIndex;
	}
}
