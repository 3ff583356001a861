/*
 * Shared mask accessor for the flag enums, plus arrays of every class, field and method flag that
 * AccessFlags iterates.
 */
package converter.classloader.classfileinformations;

public interface FlagsEnum<T> {
ClassFlagsEnum[] allClassFlags = ClassFlagsEnum.values();
FieldFlagsEnum[] allFieldFlags = FieldFlagsEnum.values();
MethodFlagsEnum[] allMethodFlags = MethodFlagsEnum.values();
	public short getMask();
}
