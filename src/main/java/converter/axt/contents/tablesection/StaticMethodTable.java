package converter.axt.contents.tablesection;

import converter.axt.resolutioninfo.StaticMethodTableInfo;
import converter.classloader.test.Pair;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stores a single Methodtable for every class and adds all Methodtables
 * together. Provides a Map for indentifying the start offset for
 * MethodTableEntries
 * 
 * 
 * @see #getStaticMethodTableInfo()
 *
 */
public class StaticMethodTable extends MethodTable {

	/**
	 * Maps a class name to the index of its first entry in this combined table.
	 */
	HashMap<String, Integer> classOffsets;

	public StaticMethodTable() {
		this.classOffsets = new HashMap<>();

	}

	public ArrayList<Pair<Integer, Integer>> addEntry(Pair<Integer, Integer> identifier, MethodTableEntry mte) {

		return super.addEntry(MethodEntryType.ATTACH, identifier, mte);

	}

	/**
	 * Makes use of the attachTable and also records the start offset of the
	 * table's class in the classOffsets map.
	 */
	public ArrayList<Pair<Integer, Integer>> attachTable(MethodTable table) {
		// empty tables have not to be added...

		if (table.getCount() == 0)
			return new ArrayList<Pair<Integer, Integer>>();

		// The offset is recorded before attaching, so it points at the first entry of this table.
		classOffsets.put(table.getClassName(), this.size());

		return super.attachTable(MethodEntryType.ATTACH, table);
	}

	/**
	 * Searches the entries of the given class for the given identifier.
	 * 
	 * @param className
	 * @param identifier
	 * @return -1 if the given identifier did not map to any fitting methodentry
	 */
	public int getIndex(String className, Pair<Integer, Integer> identifier) {
		// map has no occurred classname for which to call this method
		if (!this.classOffsets.containsKey(className))
			return -1;

		// determine where in the complete arraylist to iterate (offset to offset+classlength)
		int offset = this.classOffsets.get(className);

		// the search stops at the next class offset or at the end of all entries
		// returns the first index at which the given identifier(signature) is found
		for (int i = offset; i < this.size(); i++) {
			if (identifier.equals(this.getIdentification(i)))
				return i;
			else {
				// Stops when the next index starts another class, keeping the search inside this
				// class.
				if (this.classOffsets.containsValue(i+1))
					return -1;
			}
		}

		// returns -1
		return -1;
	}

	public StaticMethodTableInfo getStaticMethodTableInfo() {
		return new StaticMethodTableInfo(this.classOffsets, this.getMethodIdentifierList(), this.size());
	}

}
