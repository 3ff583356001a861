/*
 * Keeps the body of a SourceDebugExtension attribute as raw bytes.
 */
package converter.classloader.attributes;

import java.nio.ByteBuffer;

public class SourceDebugExtensionAttribute extends Attribute {
	
	//debug extension as bytes
	private byte[] debugExtension;
	
	public SourceDebugExtensionAttribute(ByteBuffer in)
	{
		super(in.getShort(), in.getInt());
		// Copies exactly attributeLength bytes, leaving the buffer just past the attribute.
		debugExtension = new byte[attributeLength];
		for(int i = 0; i < attributeLength; i++)
		{
			debugExtension[i] = in.get();
		}
	}
	
	public byte[] getDebugExtension()
	{
		return this.debugExtension;
	}
}
