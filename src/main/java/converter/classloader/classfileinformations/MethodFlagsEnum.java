/*
 * Names the bits of a method's access flags word, each constant keeping its mask; MethodEntry asks
 * its AccessFlags whether STATIC is set when counting arguments.
 */
package converter.classloader.classfileinformations;

public enum MethodFlagsEnum implements FlagsEnum<MethodFlagsEnum> {
	PUBLIC((short) 0x0001), PRIVATE((short) 0x0002), PROTECTED((short) 0x0004), STATIC((short) 0x0008), FINAL((short) 0x0010), SYNCHRONIZED(
			(short) 0x0020), BRIDGE((short) 0x0040), VARARGS((short) 0x0080), NATIVE((short) 0x0100), ABSTRACT((short) 0x0400), STRICT(
			(short) 0x0800), SYNTHETIC((short) 0x1000), PACKAGE((short) 0xfff8);

	private short mask;

	private MethodFlagsEnum(short mask) {
		this.mask = mask;
	}

	public short getMask() {
		return mask;
	}

}
