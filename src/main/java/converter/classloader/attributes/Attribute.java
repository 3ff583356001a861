package converter.classloader.attributes;

/**
 * Common header of a class file attribute: the constant pool index of its name and the byte count
 * of the rest of the attribute.
 */
public class Attribute {
	
	//the original first short entry of the attribute, index into constant pool
	protected short nameIndex;
	//the original second int entry of the attribute, the length of the rest of the attribute_info.
	protected int attributeLength;
	
	public Attribute(short nameInd, int attrLength)
	{
		this.nameIndex = nameInd;
		this.attributeLength = attrLength;
	}
	
	public short getNameIndex()
	{
		return this.nameIndex;
	}
	
	public int getAttributeLength()
	{
		return this.attributeLength;
	}
}
