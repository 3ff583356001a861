/*
 * Fallback for attributes without a dedicated class. It keeps the body bytes as read, sized by the
 * declared length, so the buffer position moves past the attribute.
 */
package converter.classloader.attributes;

import java.nio.ByteBuffer;

public class UnknownAttribute extends Attribute {

	//even unknown attribute contains the same information as in the original attribute
	private byte[] content;
	
	public UnknownAttribute(ByteBuffer in)
	{
		super(in.getShort(), in.getInt());
		this.content = new byte[attributeLength];
		for(int i = 0; i < attributeLength; i++)
		{
			content[i] = in.get();
		}
	}
	
	public byte[] getContent()
	{
		return this.content;
	}
	
	/**
	 * Reports the size and name index.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("UnknownAttribute\t");
		sb.append("Size " + this.getAttributeLength() + " Bytes\t\t");
		sb.append("NameIndex: " + this.getNameIndex() + "\t");
		sb.append("Name: ");
		return sb.toString();
	}

}
