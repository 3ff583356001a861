/*
 * Builds constant pool Entry objects and works with them afterwards. createEntry reads one entry
 * body for a tag the caller has already read. entryTypes lists the same tags by class, and the
 * list methods use those classes to find which entry kinds a set of kinds depends on.
 * copyEntryWithExchangedIndices copies an entry while renumbering its pool indices, and the typed
 * getters fetch an entry by index and check its class before casting.
 */
package converter.classloader.classfileinformations.constantpoolentries;

import converter.classloader.classfileinformations.ConstantPool;
import converter.classloader.exceptions.NoCorrectCPIndexException;
import converter.classloader.exceptions.UnvalidConstantPoolTagException;
import converter.classloader.test.UniqueList;
import converter.classloader.util.UnsignedConverter;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class ConstantPoolEntryCreator {

	/**
	 * Tags 3 to 6 all map to NumberEntry; getListOfEntryTypes is built from this map alone, not
	 * from the createEntry switch.
	 */
	static HashMap<Integer, Class<? extends Entry>> entryTypes = new HashMap<Integer, Class<? extends Entry>>();
	static {
		entryTypes.put(1, Utf8Entry.class);

		entryTypes.put(3, NumberEntry.class);
		entryTypes.put(4, NumberEntry.class);
		entryTypes.put(5, NumberEntry.class);
		entryTypes.put(6, NumberEntry.class);

		entryTypes.put(7, ClassEntry.class);
		entryTypes.put(8, StringEntry.class);
		entryTypes.put(9, FieldRefEntry.class);
		entryTypes.put(10, MethodRefEntry.class);
		entryTypes.put(11, InterfaceMethodRefEntry.class);
		entryTypes.put(12, NameAndTypeEntry.class);
		entryTypes.put(15, MethodHandleEntry.class);
		entryTypes.put(16, MethodTypeEntry.class);
		entryTypes.put(18, InvokeDynamicEntry.class);

	}

	/**
	 * Reads only the entry body, so the buffer must be just after the tag byte. Java evaluates
	 * constructor arguments left to right, which makes two getShort calls in one argument list
	 * read in file order; tag 15, for example, reads a one-byte kind before its two-byte index.
	 */
	public Entry createEntry(byte tag, ByteBuffer buff) throws UnvalidConstantPoolTagException {
		switch (tag) {
		case 1:
			return new Utf8Entry(buff);
		case 3:
			return new NumberEntry<Integer>(tag, buff.getInt());
		case 4:
			return new NumberEntry<Float>(tag, buff.getFloat());
		case 5:
			return new NumberEntry<Long>(tag, buff.getLong());
		case 6:
			return new NumberEntry<Double>(tag, buff.getDouble());
		case 7:
			return new ClassEntry(buff.getShort());
		case 8:
			return new StringEntry(buff.getShort());
		case 9:
			return new FieldRefEntry(buff.getShort(), buff.getShort());
		case 10:
			return new MethodRefEntry(buff.getShort(), buff.getShort());
		case 11:
			return new InterfaceMethodRefEntry(buff.getShort(), buff.getShort());
		case 12:
			return new NameAndTypeEntry(buff.getShort(), buff.getShort());
		case 15:
			return new MethodHandleEntry(buff.get(), buff.getShort());
		case 16:
			return new MethodTypeEntry(buff.getShort());
		case 18:
			return new InvokeDynamicEntry(buff.getShort(), buff.getShort());
		default:
			// The position is not known here, so 0 and empty text go into the exception.
			throw new UnvalidConstantPoolTagException((short) 0, tag, "");
		}
	}

	/**
	 * Adds one class per tag in entryTypes, so NumberEntry is offered four times.
	 */
	public static UniqueList<Class<? extends Entry>> getListOfEntryTypes() {
		UniqueList<Class<? extends Entry>> result = new UniqueList<Class<? extends Entry>>();
		for (Integer type : entryTypes.keySet()) {
			result.add(entryTypes.get(type));
		}
		return result;
	}

	/**
	 * Extends the list until it holds every kind that its kinds reference. Example:
	 * {MethodTypeEntry} gains Utf8Entry in the first pass, and the second pass adds nothing.
	 */
	public static UniqueList<Class<? extends Entry>> extendListWithTypesPointedAt(UniqueList<Class<? extends Entry>> inp) {
		boolean changed = true;
		UniqueList<Class<? extends Entry>> iteration = (UniqueList<Class<? extends Entry>>) inp.clone();
		UniqueList<Class<? extends Entry>> result = (UniqueList<Class<? extends Entry>>) inp.clone();
		// repeat until no referenced type is added anymore
		while (changed) {
			changed = false;

			for (Class<? extends Entry> type : iteration) {
				if (type.equals(ClassEntry.class)) {
					changed |= result.add(Utf8Entry.class);
				}
				if (type.equals(StringEntry.class)) {
					changed |= result.add(Utf8Entry.class);
				}
				if (type.equals(FieldRefEntry.class)) {
					// When the first add succeeds, || skips the second for this pass; changed is
					// then true, so another pass runs and retries it.
					changed |= result.add(ClassEntry.class) || result.add(NameAndTypeEntry.class);
				}
				if (type.equals(MethodRefEntry.class)) {
					changed |= result.add(ClassEntry.class) || result.add(NameAndTypeEntry.class);
				}
				if (type.equals(InterfaceMethodRefEntry.class)) {
					changed |= result.add(ClassEntry.class) || result.add(NameAndTypeEntry.class);
				}
				if (type.equals(NameAndTypeEntry.class)) {
					changed |= result.add(Utf8Entry.class);
				}
				if (type.equals(MethodHandleEntry.class)) {
					changed |= result.add(FieldRefEntry.class) || result.add(MethodRefEntry.class) || result.add(InterfaceMethodRefEntry.class);
				}
				if (type.equals(MethodTypeEntry.class)) {
					changed |= result.add(Utf8Entry.class);
				}
				if (type.equals(InvokeDynamicEntry.class)) {
					changed |= result.add(NameAndTypeEntry.class);
				}

			}

			// The next pass scans the enlarged result, so kinds added now have their own
			// references followed.
			iteration = (UniqueList<Class<? extends Entry>>) result.clone();
		}
		return result;

	}

	/**
	 * Returns a copy of e with its pool indices replaced through m, from old index to new; only
	 * the copy's setters are called. Every index the entry holds must be a key of m, or unboxing
	 * the missing value throws NullPointerException. The mask and short cast keep the low 16 bits,
	 * so 40000 is stored as -25536 and serialized as 9C 40.
	 */
	public static Entry copyEntryWithExchangedIndices(Entry e, HashMap<Short, Integer> m) {

		if (e instanceof ClassEntry) {
			ClassEntry result = (ClassEntry) e.copy();
			result.setClassIndex((short) (0xffff & m.get(result.getClassIndex())));
			return result;
		}

		if (e instanceof StringEntry) {
			StringEntry result = (StringEntry) e.copy();
			result.setStringIndex((short) (0xffff & m.get(result.getStringIndex())));
			return result;
		}
		if (e instanceof FieldRefEntry) {
			FieldRefEntry result = (FieldRefEntry) e.copy();
			result.setClassIndex((short) (0xffff & m.get(result.getClassIndex())));
			result.setNameAndTypeIndex((short) (0xffff & m.get(result.getNameAndTypeIndex())));
			return result;
		}
		if (e instanceof MethodRefEntry) {
			MethodRefEntry result = (MethodRefEntry) e.copy();
			result.setClassIndex((short) (0xffff & m.get(result.getClassIndex())));
			result.setNameAndTypeIndex((short) (0xffff & m.get(result.getNameAndTypeIndex())));
			return result;
		}
		if (e instanceof InterfaceMethodRefEntry) {
			InterfaceMethodRefEntry result = (InterfaceMethodRefEntry) e.copy();
			result.setClassIndex((short) (0xffff & m.get(result.getClassIndex())));
			result.setNameAndTypeIndex((short) (0xffff & m.get(result.getNameAndTypeIndex())));
			return result;
		}
		if (e instanceof NameAndTypeEntry) {
			NameAndTypeEntry result = (NameAndTypeEntry) e.copy();
			result.setDescriptorIndex((short) (0xffff & m.get(result.getDescriptorIndex())));
			result.setNameIndex((short) (0xffff & m.get(result.getNameIndex())));
			return result;
		}
		if (e instanceof MethodTypeEntry) {
			MethodTypeEntry result = (MethodTypeEntry) e.copy();
			result.setDescriptorIndex((short) (0xffff & m.get(result.getDescriptorIndex())));
			return result;
		}
		// Only the index is remapped; kind is copied as is.
		if (e instanceof MethodHandleEntry) {
			MethodHandleEntry result = (MethodHandleEntry) e.copy();
			result.setIndex((short) (0xffff & m.get(result.getIndex())));
			return result;
		}
		// The bootstrap index is kept, since it is not among the entry's pool references.
		if (e instanceof InvokeDynamicEntry) {
			InvokeDynamicEntry result = (InvokeDynamicEntry) e.copy();
			result.setNameAndTypeIndex((short) (0xffff & m.get(result.getNameAndTypeIndex())));
			return result;
		}

		// Any other type, such as Utf8Entry or NumberEntry, is copied with no index changed.
		return e.copy();
	}

	/**
	 * Returns e when its class is entryClass or a subclass; otherwise it throws with the index,
	 * the entry found and the expected class.
	 */
	private static Entry cast(Entry e, Class<? extends Entry> entryClass, int index) throws NoCorrectCPIndexException {
		if (entryClass.isAssignableFrom(e.getClass())) {
			return e;
		}
		throw new NoCorrectCPIndexException(index, e, entryClass);
	}

	/**
	 * Each typed getter narrows the index with UnsignedConverter.intToShort and checks the kind
	 * through cast, so a wrong kind throws NoCorrectCPIndexException rather than
	 * ClassCastException.
	 */
	public static NameAndTypeEntry getNameAndTypeEntry(ConstantPool cp, int index) throws NoCorrectCPIndexException {
		return (NameAndTypeEntry) cast(cp.getEntry(UnsignedConverter.intToShort(index)), NameAndTypeEntry.class, index);
	}

	public static FieldRefEntry getFieldRefEntry(ConstantPool cp, int index) throws NoCorrectCPIndexException {
		return (FieldRefEntry) cast(cp.getEntry(UnsignedConverter.intToShort(index)), FieldRefEntry.class, index);
	}

	public static ClassEntry getClassEntry(ConstantPool cp, int index) throws NoCorrectCPIndexException {
		return (ClassEntry) cast(cp.getEntry(UnsignedConverter.intToShort(index)), ClassEntry.class, index);
	}

	public static MethodRefEntry getMethodRefEntry(ConstantPool cp, int index) throws NoCorrectCPIndexException {
		return (MethodRefEntry) cast(cp.getEntry(UnsignedConverter.intToShort(index)), MethodRefEntry.class, index);
	}

	public static Utf8Entry getUtf8Entry(ConstantPool cp, int index) throws NoCorrectCPIndexException {
		return (Utf8Entry) cast(cp.getEntry(UnsignedConverter.intToShort(index)), Utf8Entry.class, index);
	}
	
	public static StringEntry getStringEntry(ConstantPool cp, int index) throws NoCorrectCPIndexException {
		return (StringEntry) cast(cp.getEntry(UnsignedConverter.intToShort(index)), StringEntry.class, index);
	}

	
	/**
	 * Follows two links, the StringEntry and then the Utf8Entry it names; either step throws if
	 * its slot holds the wrong kind.
	 */
	public static String getTextFromStringEntry(ConstantPool cp, int index) throws NoCorrectCPIndexException {
		StringEntry e = getStringEntry(cp, index);
		Utf8Entry u = getUtf8Entry(cp, e.getStringIndex());
		return u.getUtf8();
	}
	
	public static String getTextFromClassEntry(ConstantPool cp, int index) throws NoCorrectCPIndexException {
		ClassEntry c = getClassEntry(cp, index);
		Utf8Entry u = getUtf8Entry(cp, c.getClassIndex());
		return u.getUtf8();
	}
	
	/**
	 * The same class test as cast, returning false where cast would throw.
	 */
	public static boolean isType(Entry e, Class<? extends Entry> entryClass) {
		if (entryClass.isAssignableFrom(e.getClass())) {
			return true;
		}
		return false;
	}

	public static InterfaceMethodRefEntry getInterfaceMethodRefEntry(ConstantPool cp, int index) throws NoCorrectCPIndexException {
		return (InterfaceMethodRefEntry) cast(cp.getEntry(UnsignedConverter.intToShort(index)), InterfaceMethodRefEntry.class, index);
	}
}
