/*
 * Ordered list of line number entries filled by LineNumberTableAttribute; getEntries returns the
 * held list itself.
 */
package converter.classloader.attributes;

import java.util.ArrayList;
import java.util.List;

public class LineNumberTable {

	private ArrayList<LineNumberTableEntry> entries;
	
	public LineNumberTable()
	{
		this.entries = new ArrayList<LineNumberTableEntry>();
	}
	
	public void add(LineNumberTableEntry entry)
	{
		entries.add(entry);
	}
	
	public List<LineNumberTableEntry> getEntries()
	{
		return this.entries;
	}
}
