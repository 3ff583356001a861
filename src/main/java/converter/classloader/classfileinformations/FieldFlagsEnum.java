/*
 * Bit masks for field access flags; AccessFlags tests each mask against a field's raw flag word
 * and keeps the ones that are set.
 */
package converter.classloader.classfileinformations;

public enum FieldFlagsEnum implements FlagsEnum<FieldFlagsEnum>{

	PUBLIC((short)0x0001),
	PRIVATE((short)0x0002),
	PROTECTED((short)0x0004),
	STATIC((short)0x0008),
	FINAL((short)0x0010),
	VOLATILE((short)0x0040),
	TRANSIENT((short)0x0080),
	SYNTHETIC((short)0x1000),
	ENUM((short)0x4000);

	private short mask;

	private FieldFlagsEnum(short value){
		mask = value;
	}

	@Override
	public short getMask() {
		return mask;
	}


}
