package converter.classloader.classfileinformations;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Class-level access flags; each mask holds exactly one bit of the u2 access_flags word.
 */
public enum ClassFlagsEnum implements FlagsEnum<ClassFlagsEnum>{

		/**
		 *Declared public; may be accessed from outside its package.
		 */
		PUBLIC((short)0x0001),
		/**
		 *Declared final; no subclasses allowed.
		 */
		FINAL((short)0x0010),
		/**
		 * Treat superclass methods specially when invoked by the invokespecial instruction.
		 */
		SUPER((short)0x0020),
		/**
		 * Is an interface, not a Class
		 */
		INTERFACE((short)0x0200),
		/**
		 * Declared abstract; may not be instantiated
		 */
		ABSTRACT((short)0x0400),
		/**
		 * Declared synthetic; not present in the source code.
		 */
		SYNTHETIC((short)0x1000),
		/**
		 * Declared as an annotation type.
		 */
		ANNOTATION((short)0x2000),
		/**
		 * Declared as an enum type.
		 */
		ENUM((short)0x4000);

		private short mask;

		private ClassFlagsEnum(short value){
			this.mask = value;
		}

		/**
		 * Returns a fresh list on every call, so callers may change it.
		 */
		public ArrayList<ClassFlagsEnum> getAll(){
			ArrayList<ClassFlagsEnum> all = new ArrayList<>();
			all.addAll(Arrays.asList(ClassFlagsEnum.values()));
			return all;
		}

		public short getMask(){
			return mask;
		}


}
