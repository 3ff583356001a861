/*
 * Runtime-visible annotations attribute whose constructor reads the next two-byte value, then the
 * next four-byte value, from the buffer and passes both to the Attribute constructor in that
 * order.
 */
package converter.classloader.attributes.annotations;

import converter.classloader.attributes.Attribute;

import java.nio.ByteBuffer;

public class RuntimeVisibleAnnotationsAttribute extends Attribute {

	private short numAnnotations;
	private Annotation[] annotations;

	public RuntimeVisibleAnnotationsAttribute(ByteBuffer buffer) {

		super(buffer.getShort(), buffer.getInt());

	}

	public short getNumAnnotations() {
		return numAnnotations;
	}

	public Annotation[] getAnnotations() {
		return annotations;
	}

}
