/*
 * Reads one attribute from the buffer's current position and returns the matching Attribute
 * subclass. The name index is peeked and the position put back, so the chosen constructor reads
 * the name index and length itself. A name index that points at a Utf8 pool entry selects the
 * class by its text; anything else becomes an UnknownAttribute.
 */
package converter.classloader.attributes;

import converter.classloader.classfileinformations.ConstantPool;
import converter.classloader.classfileinformations.constantpoolentries.Utf8Entry;

import java.nio.ByteBuffer;

public class AttributeCreator {

	public static Attribute create(ByteBuffer in, ConstantPool pool)
	{
		// first check for a possible attribute name index
		int beginning = in.position();
		short attributeNameIndex = in.getShort();
		if(attributeNameIndex == 0)
		{
			in.position(beginning-8);
		}
		// Without this reset, the constructors below would start reading two bytes too far.
		in.position(beginning);
		if(pool.isIndexUtf8(attributeNameIndex))
		{
			//attributeNameIndex is not skipped in the attributes, it still needs to be included
			//same for attributeLength
			Utf8Entry utf8Entry = (Utf8Entry) pool.getEntry(attributeNameIndex);
			if(utf8Entry.getUtf8().equals("SourceFile"))
			{
				// Fixed-size forms read name index, length and payload directly; SourceFile takes
				// 2 + 4 + 2 = 8 bytes.
				return new SourceFileAttribute(in.getShort(), in.getInt(), in.getShort());
			}
			else if(utf8Entry.getUtf8().equals("Code"))
			{
				return new CodeAttribute(in, pool);
			}
			else if(utf8Entry.getUtf8().equals("ConstantValue"))
			{
				return new ConstantValueAttribute(in.getShort(), in.getInt(), in.getShort());
			}
			else if(utf8Entry.getUtf8().equals("Deprecated"))
			{
				return new DeprecatedAttribute(in.getShort(), in.getInt());
			}
			else if(utf8Entry.getUtf8().equals("EnclosingMethod"))
			{
				return new EnclosingMethodAttribute(in.getShort(), in.getInt(), in.getShort(), in.getShort());
			}
			else if(utf8Entry.getUtf8().equals("Exceptions"))
			{
				return new ExceptionsAttribute(in);
			}
			else if(utf8Entry.getUtf8().equals("InnerClasses"))
			{
				return new InnerClassesAttribute(in);
			}
			else if(utf8Entry.getUtf8().equals("LineNumberTable"))
			{
				return new LineNumberTableAttribute(in);
			}
			else if(utf8Entry.getUtf8().equals("LocalVariableTable"))
			{
				return new LocalVariableTableAttribute(in);
			}
			else if(utf8Entry.getUtf8().equals("LocalVariableTypeTable"))
			{
				return new LocalVariableTypeTableAttribute(in);
			}
			else if(utf8Entry.getUtf8().equals("Signature"))
			{
				return new SignatureAttribute(in.getShort(), in.getInt(), in.getShort());
			}
			else if(utf8Entry.getUtf8().equals("SourceDebugExtension"))
			{
				return new SourceDebugExtensionAttribute(in);
			}
			else if(utf8Entry.getUtf8().equals("Synthetic"))
			{
				return new SyntheticAttribute(in.getShort(), in.getInt());
			}
		}
		// Covers names that match no branch and indices that are not Utf8. It copies the body raw
		// by its declared length, so the buffer still lands after the attribute.
		return new UnknownAttribute(in);
	}
}
