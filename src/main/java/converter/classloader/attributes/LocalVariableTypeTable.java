/*
 * Ordered list of local variable type entries with a short counter, bumped on each add so it
 * matches the list size.
 */
package converter.classloader.attributes;

import java.util.ArrayList;

public class LocalVariableTypeTable {

	private short entriesCount;
	private ArrayList<LocalVariableTypeTableEntry> entries;
	
	public LocalVariableTypeTable()
	{
		this.entriesCount = 0;
		this.entries = new ArrayList<LocalVariableTypeTableEntry>();
	}
	
	public void add(LocalVariableTypeTableEntry entry)
	{
		entriesCount++;
		entries.add(entry);
	}
	
	public short getEntriesCount()
	{
		return this.entriesCount;
	}
	
	public ArrayList<LocalVariableTypeTableEntry> getEntries()
	{
		return this.entries;
	}
}
