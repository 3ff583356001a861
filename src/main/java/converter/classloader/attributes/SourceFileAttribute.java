package converter.classloader.attributes;

/**
 * Holds the constant pool index of the source file name, a fixed two-byte body.
 */
public class SourceFileAttribute extends Attribute {

	// SourceFileAttribute has a short with the constant pool index of the source file name
	private short sourceFileIndex;
	
	public SourceFileAttribute(short nameIndex, int attributeLength, short sourceFileIndex)
	{
		super(nameIndex, attributeLength);
		this.sourceFileIndex = sourceFileIndex;
	}
	
	public short getSourceFileIndex()
	{
		return this.sourceFileIndex;
	}
}
