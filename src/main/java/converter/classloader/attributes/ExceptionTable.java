/*
 * Collects exception table entries in insertion order. entriesCount is raised on every add, so it
 * stays equal to the list size.
 */
package converter.classloader.attributes;

import java.util.ArrayList;

public class ExceptionTable {

	protected short entriesCount;
	protected ArrayList<ExceptionTableEntry> entries;
	
	public ExceptionTable()
	{
		this.entriesCount = 0;
		this.entries = new ArrayList<ExceptionTableEntry>();
	}
	
	public void add(ExceptionTableEntry e)
	{
		entries.add(e);
		entriesCount++;
	}
	
	public short getEntriesCount()
	{
		return this.entriesCount;
	}
	
	public ArrayList<ExceptionTableEntry> getEntries()
	{
		return this.entries;
	}
	
	/**
	 * Prints one line per entry, numbered from #0.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		int pos = 0;
		for(ExceptionTableEntry e : entries)
		{
			sb.append("#" + pos + " " + e + "\n");
			pos++;
		}
		return sb.toString();
	}
}
