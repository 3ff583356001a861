/*
 * Ordered list of local variable entries filled by LocalVariableTableAttribute; getEntries returns
 * the held list itself.
 */
package converter.classloader.attributes;

import java.util.ArrayList;
import java.util.List;

public class LocalVariableTable {

	private ArrayList<LocalVariableTableEntry> entries;
	
	public LocalVariableTable()
	{
		this.entries = new ArrayList<LocalVariableTableEntry>();
	}
	
	public void add(LocalVariableTableEntry entry)
	{
		entries.add(entry);
	}
	
	public List<LocalVariableTableEntry> getEntries()
	{
		return this.entries;
	}
}
