/*
 * Parses one field_info record from the buffer's position in this fixed order: access flags
 * decoded with the field flag set, then the name and descriptor indices kept as raw signed pool
 * indices, then the attribute count and that many attributes. AttributeCreator builds each
 * attribute with the pool. The attribute loop uses the signed count, so a count above 32767 reads
 * none.
 */
package converter.classloader.classfileinformations;

import converter.classloader.attributes.Attribute;
import converter.classloader.attributes.AttributeCreator;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class FieldEntry {

	private AccessFlags<FieldFlagsEnum> af;
	private short nameIndex;
	private short descriptorIndex;
	private short attributesCount;
	private ArrayList<Attribute> attributes;

	public FieldEntry(ByteBuffer buffer, ConstantPool cp){
		af = new AccessFlags<FieldFlagsEnum>(buffer.getShort(), AccessFlags.FIELD);
		nameIndex = buffer.getShort();
		descriptorIndex = buffer.getShort();
		attributesCount = buffer.getShort();
		attributes = new ArrayList<>();

		for (int i = 0; i < attributesCount; i++) {
			attributes.add(AttributeCreator.create(buffer, cp));
		}

	}

	public AccessFlags<FieldFlagsEnum> getAf() {
		return af;
	}

	public short getNameIndex() {
		return nameIndex;
	}

	public short getDescriptorIndex() {
		return descriptorIndex;
	}

	public ArrayList<Attribute> getAttributes(){
		return attributes;
	}
}
