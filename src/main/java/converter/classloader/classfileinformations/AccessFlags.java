package converter.classloader.classfileinformations;

import java.util.ArrayList;

/**
 *
 * <table border ="3">
 * 		<tr>
 * 			<th>Flag Name</th><th>Value</th><th>Interpretation</th>
 * 		</tr>
 * 		<tr>
 * 			<td>ACC_PUBLIC</td><td>0x0001</td><td>Declared public; may be accessed from outside its package.</td>
 * 		</tr>
 * 		<tr>
 * 			<td>ACC_FINAL</td><td>0x0010</td><td>Declared final; no subclasses allowed.</td>
 * 		</tr>
 * 		<tr>
 * 			<td>ACC_SUPER</td><td>0x0020</td><td>Treat superclass methods specially when invoked by the invokespecial instruction.</td>
 * 		</tr>
 * 		<tr>
 * 			<td>ACC_INTERFACE</td><td>0x0200</td><td>Is an interface, not a class.</td>
 * 		</tr>
 * 		<tr>
 * 			<td>ACC_ABSTRACT</td><td>0x0400</td><td>Declared abstract; may not be instantiated.</td>
 * 		</tr>
 * 		<tr>
 * 			<td>ACC_SYNTHETIC</td><td>0x1000</td><td>Declared synthetic; not present in the source code.</td>
 * 		</tr>
 * 		<tr>
 * 			<td>ACC_ANNOTATION</td><td>0x2000</td><td>Declared as an annotation type.</td>
 * 		</tr>
 * 		<tr>
 * 			<td>ACC_ENUM</td><td>0x4000</td><td>Declared as an enum type.</td>
 * 		</tr>
 * 	</table>
 *
 */
public class AccessFlags<T extends FlagsEnum> {

	public static final Class<ClassFlagsEnum> CLASS = ClassFlagsEnum.class;
	public static final Class<FieldFlagsEnum> FIELD = FieldFlagsEnum.class;
	public static final Class<MethodFlagsEnum> METHOD = MethodFlagsEnum.class;

	Class<T> flagsClass;

	private short af;
	private ArrayList<T> flagList;

	/**
	 * Flags are collected once at construction; a failure is only printed, leaving the flag list
	 * null or partly filled.
	 */
	public AccessFlags(short af, Class<T> flagsClass){
		this.flagsClass = flagsClass;
		this.af = af;

		try {
			fillArrayList();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void fillArrayList() throws ReflectiveOperationException , Throwable {

		flagList = new ArrayList<>();
		T[] allClassFlags = null;

		// The matching is done by class name, so only the three enum types are accepted and any
		// other type throws.
		if(flagsClass.getName().equals(ClassFlagsEnum.class.getName()))
			allClassFlags =(T[]) FlagsEnum.allClassFlags;
		else if(flagsClass.getName().equals(FieldFlagsEnum.class.getName()))
			allClassFlags = (T[]) FlagsEnum.allFieldFlags;
		else if(flagsClass.getName().equals(MethodFlagsEnum.class.getName()))
			allClassFlags = (T[]) FlagsEnum.allMethodFlags;
		else throw new Exception("SOMETHINGWRONG WITH FLAGS");



		// Every flag whose mask bit is set in af is added, in enum declaration order.
		for (T flag : allClassFlags) {
			if(this.is(flag))flagList.add(flag);
		}
	}


	/**
	 * Returns true if the given flag is set. The mask of MethodFlagsEnum.PACKAGE is special:
	 * it matches when none of the three lowest bits are set.
	 */
	public boolean is(T flag) {

		if(flag.getMask() == MethodFlagsEnum.PACKAGE.getMask()){
			if((af & 0x7) == 0)
				return true;
			return false;
		}


		// Any overlapping bit counts as set, so a mask with several bits matches when just one of
		// them is present.
		if((af & flag.getMask()) == 0)return false;
		return true;
	}

	public ArrayList<T> getFlags(){
		return flagList;
	}

	@Override
	public String toString(){
		// The mask with 0xFFFF stops sign extension, so a raw value of (short)0x8001 prints as
		// 8001 and not ffff8001.
		return "AccessFlagsHex: " + Integer.toHexString(af & 0xFFFF) + "\t" +
				"Access Flags: " + flagList.toString();
	}
	public short getFlagsRaw(){
		return af;
	}
}
