/*
 * Reads one method record from the buffer in JVM method_info order: access flags, name index,
 * descriptor index, attribute count, then each attribute through AttributeCreator. It leaves the
 * buffer just past the record, so the next record can follow. The constant pool must be parsed
 * first, because the descriptor text is fetched from it and passed to getNumOfArgs together with
 * whether the method is non-static. The position of a Code attribute is remembered, so
 * getCodeAttribute can return it without a search.
 */
package converter.classloader.classfileinformations;

import converter.classloader.attributes.Attribute;
import converter.classloader.attributes.AttributeCreator;
import converter.classloader.attributes.CodeAttribute;
import converter.classloader.util.JcfConstants;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class MethodEntry {

	private AccessFlags<MethodFlagsEnum> af;
	private short nameIndex;
	private short descriptorIndex;
	private short attributesCount;
	private ArrayList<Attribute> attributes;
	/**
	 * Stays -1 when no Code attribute exists, and is read only when hasCodeAttr is true.
	 */
	private int codeIndex = -1;
	private boolean hasCodeAttr;
	private int numArgs;

	public MethodEntry(ByteBuffer buff, ConstantPool cp) {

		af = new AccessFlags<MethodFlagsEnum>(buff.getShort(), AccessFlags.METHOD);
		nameIndex = buff.getShort();
		descriptorIndex = buff.getShort();
		attributesCount = buff.getShort();
		attributes = new ArrayList<Attribute>();
		hasCodeAttr = false;
		for (int i = 0; i < attributesCount; i++) {

			Attribute attribute = AttributeCreator.create(buff, cp);
			if (attribute instanceof CodeAttribute) {
				hasCodeAttr = true;
				codeIndex = attributes.size();
			}
			attributes.add(attribute);
		}

		numArgs = JcfConstants.getNumOfArgs(cp.getUtf8(descriptorIndex), !af.is(MethodFlagsEnum.STATIC));
	}

	public AccessFlags<MethodFlagsEnum> getAf() {
		return af;
	}

	public CodeAttribute getCodeAttribute() {
		if (hasCodeAttr) {
			return (CodeAttribute) attributes.get(codeIndex);
		} else {
			return null;
		}
	}

	public short getNameIndex() {
		return nameIndex;
	}

	public int getNumArgs() {
		return numArgs;
	}

	public short getDescriptorIndex() {
		return descriptorIndex;
	}

	public boolean hasCode() {
		return hasCodeAttr;
	}

	public String toString() {
		return new StringBuffer().append(" Flags: ").append(af).append("\t\t Descriptor: ").append(descriptorIndex).append("\t\t Name: ")
				.append(nameIndex).append("\t\t Attributes: ").append(attributes).toString();
	}
}
