package converter.classloader.attributes;

/**
 * Marker attribute with no body.
 */
public class SyntheticAttribute extends Attribute {

	//synthetic has nothing else in it than name index and attribute length
	public SyntheticAttribute(short nameIndex, int attributeLength)
	{
		super(nameIndex, attributeLength);
	}
}
