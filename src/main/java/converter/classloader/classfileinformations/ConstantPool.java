/*
 * Parses a class file's constant pool and resolves indices to entries, UTF-8 strings and class
 * names. Entries are kept in two views filled together: entriesList in file order, which getBytes
 * serializes, and entriesMap keyed by 1-based pool index, which all lookups use. Long and double
 * entries take two indices, so the map has gaps. The no-argument constructor leaves an empty pool
 * with count 1, the count of a pool that has no entries.
 */
package converter.classloader.classfileinformations;

import converter.classloader.classfileinformations.constantpoolentries.ClassEntry;
import converter.classloader.classfileinformations.constantpoolentries.ConstantPoolEntryCreator;
import converter.classloader.classfileinformations.constantpoolentries.Entry;
import converter.classloader.classfileinformations.constantpoolentries.NumberEntry;
import converter.classloader.classfileinformations.constantpoolentries.Utf8Entry;
import converter.classloader.exceptions.NoCorrectCPIndexException;
import converter.classloader.exceptions.UnvalidConstantPoolTagException;
import converter.classloader.exceptions.Utf8EntryException;
import converter.classloader.test.UniqueList;
import converter.classloader.util.UnsignedConverter;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

/*The constant_pool table is indexed from 1 through
 * constant_pool_count-1.
 */
public class ConstantPool {

	/**
	 * constant_pool_count as read, one more than the highest valid index.
	 */
	protected int count;
	protected String qualifiedClassName;
	/**
	 * For each long or double entry, holds the zero-based position of its unusable second slot.
	 * Example: a long at index 3 adds 3, standing for index 4.
	 */
	protected ArrayList<Integer> jumpList;
	protected ArrayList<Entry> entriesList;
	protected HashMap<Integer, Entry> entriesMap;

	public ConstantPool(){
		jumpList = new ArrayList<>();
		entriesList = new ArrayList<>();
		entriesMap = new HashMap<>();
		count = 1;
	}

	public ConstantPool(ByteBuffer buffer, String qualifiedClassName) throws UnvalidConstantPoolTagException{

		jumpList = new ArrayList<>();
		entriesList = new ArrayList<>();
		entriesMap = new HashMap<>();

		this.qualifiedClassName = qualifiedClassName;

		ConstantPoolEntryCreator entryCreator = new ConstantPoolEntryCreator();

		// Read unsigned, so counts up to 65535 are kept as positive ints.
		count = UnsignedConverter.shortToInt(buffer.getShort());

		int k = 0;


		try {
			// Runs over count-1 slots. A two-slot entry advances i an extra step, so fewer entries
			// than slots are read.
			for (int i = 0; i < count-1; i++) {

				// k is the 1-based pool index, raised before the entry is created, so the first
				// entry gets key 1.
				k++;
				// buffer.get() is evaluated first and consumes the tag byte; the creator then
				// reads the entry body from the same buffer.
				Entry entry = entryCreator.createEntry(buffer.get(),buffer);
				entriesList.add(entry);
				entriesMap.put(k, entry);


				// long and double entries take up two constant pool slots
				if(entry instanceof NumberEntry && ((NumberEntry) entry).isDoubleLong()){
					// Example: count 6 with a long at index 2 gives keys 1, 2, 4 and 5 and
					// jumpList [2]; index 3 stays absent.
					i++;
					k++;
					jumpList.add(i);
				}
			}
		}
		catch (UnvalidConstantPoolTagException e) {
			// k is the pool index of the entry that failed, and the class name is attached by the
			// caller.
			throw new UnvalidConstantPoolTagException((short) k,e.getTag(), "");
		}

	}

	/**
	 * Concatenates each entry's bytes in file order, without the count prefix. The first pass sums
	 * the lengths so the buffer is allocated at the exact size, and gap slots contribute nothing.
	 */
	public byte[] getBytes() {

		ArrayList<byte[]> entries = new ArrayList<>();
		int size = 0;

		for (Entry entry : entriesList) {
			byte[] entryBytes = entry.getBytes();
			size += entryBytes.length;
			entries.add(entryBytes);
		}

		ByteBuffer buffer = ByteBuffer.allocate(size);

		for (byte[] entryBytes : entries) {
			buffer.put(entryBytes);
		}


		return buffer.array();
	}

	public int count(){
		return count;
	}

	/**
	 * Masking reads the index as unsigned, so (short)0x8001 looks up key 32769. Index 0, gap slots
	 * and out-of-range indices return null.
	 */
	public Entry getEntry(short index){
		return entriesMap.get(0xFFFF & index);
	}


	public ArrayList<Entry> getEntriesAsList(){
		return entriesList;
	}

	public HashMap<Integer, Entry> getEntriesAsMap(){
		return entriesMap;
	}

	/**
	 * A missing entry gives null, and instanceof null is false, so absent indices return false.
	 */
	public boolean isIndexUtf8(short index){

		if(getEntry(index) instanceof Utf8Entry)
			return true;
		else 	return false;
	}

	/**
	 * Resolves the name index of every ClassEntry, in file order, to its UTF-8 string. If any name
	 * index does not hold a Utf8Entry, it throws Utf8EntryException with an empty class name,
	 * which ClassFile.readIn fills in.
	 */
	public ArrayList<String> getClassNames() throws Utf8EntryException{
		ArrayList<String> classNames = new UniqueList<>();

		ArrayList<Short> nameIndices = new ArrayList<>();

		ArrayList<String> allStringCPEntries = new UniqueList<>();



		for (Entry entry : entriesList) {
			if (entry instanceof ClassEntry) {

				nameIndices.add(((ClassEntry) entry).getClassIndex());

			}
		}

		for (Short index : nameIndices)
			if(getEntry(index) instanceof Utf8Entry){classNames.add(((Utf8Entry) getEntry(index)).getUtf8());}
			else {
				throw new Utf8EntryException(index, "");}

		
		for (Integer i : getEntriesAsMap().keySet()) {
			Utf8Entry utfEntry = getUtf8Entry((short)(0xFFFF & i));
			if(utfEntry != null)allStringCPEntries.add(utfEntry.getUtf8());
		}

		
		
		return classNames;
	}

	/**
	 * Example: count 6 gives 5; that index may be the gap slot of a two-slot entry.
	 */
	public int getHighestIndex(){
		return count-1;
	}

	/**
	 * Returns null when the index is absent or holds another entry type.
	 */
	public Utf8Entry getUtf8Entry(short index){

		Utf8Entry utf8 = null;
		if(isIndexUtf8(index))
			utf8 = ((Utf8Entry) getEntry(index));
		return utf8;
	}

	/**
	 * Three outcomes: the class name; an exception whose found type is null for a missing index;
	 * or an exception naming the actual entry class.
	 */
	public String getClassNameOfClassEntry(short index) throws NoCorrectCPIndexException{

		if(getEntry(index) instanceof ClassEntry)
			return getClassNameOfClassEntry((ClassEntry) getEntry(index));
		else if(getEntry(index) == null)
			throw new NoCorrectCPIndexException(index, null, ClassEntry.class.getName());
		throw new NoCorrectCPIndexException(index, (getEntry(index)).getClass().getName(), ClassEntry.class.getName());

	}

	public String getClassNameOfClassEntry(ClassEntry entry){
		return getUtf8(entry.getClassIndex());
	}

	/**
	 * Returns null for any index that does not hold a Utf8Entry.
	 */
	public String getUtf8(short index){

		if(getUtf8Entry(index) == null)
			return null;
		return getUtf8Entry(index).getUtf8();
	}

	public String getQualifiedClassName(){
		return qualifiedClassName;
	}

	@Override
	public String toString() {

		StringBuffer buffer = new StringBuffer();

		buffer.append("------Constant Pool------\n\nNumber Of Entries: ").append(count-1).append("\n\n");

		for (int i = 0; i < count; i++) {
			if(entriesMap.containsKey(i)){
				buffer.append(i).append("\n");
				buffer.append(entriesMap.get(i));
			}
		}

		return buffer.toString();
	}
}
