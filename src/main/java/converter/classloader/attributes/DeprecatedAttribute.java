/*
 * Marker attribute carrying only its name index and length.
 */
package converter.classloader.attributes;

public class DeprecatedAttribute extends Attribute {

	public DeprecatedAttribute(short nameIndex, int attributeLength)
	{
		super(nameIndex, attributeLength);
	}
}
