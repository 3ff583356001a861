/*
 * Holds an EnclosingMethod attribute, read by AttributeCreator as name index, length, then
 * constant pool indices for the enclosing class and method.
 */
package converter.classloader.attributes;

public class EnclosingMethodAttribute extends Attribute {
	
	//short, index into constantpool
	private short classIndex;
	//short, index into constantpool
	private short methodIndex;
	
	public EnclosingMethodAttribute(short nameIndex, int attributeLength, short classIndex, short methodIndex)
	{
		super(nameIndex, attributeLength);
		this.classIndex = classIndex;
		this.methodIndex = methodIndex;
	}

	public short getClassIndex()
	{
		return this.classIndex;
	}
	
	public short getMethodIndex()
	{
		return this.methodIndex;
	}
}
