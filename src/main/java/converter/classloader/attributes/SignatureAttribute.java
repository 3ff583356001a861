/*
 * Holds a Signature attribute: name index, length and the constant pool index of the signature
 * string.
 */
package converter.classloader.attributes;

public class SignatureAttribute extends Attribute {
	
	//short
	private short signatureIndex;
	
	public SignatureAttribute(short nameIndex, int attributeLength, short signatureIndex)
	{
		super(nameIndex, attributeLength);
		this.signatureIndex = signatureIndex;
	}
	
	public short getSignatureIndex()
	{
		return this.signatureIndex;
	}
}
