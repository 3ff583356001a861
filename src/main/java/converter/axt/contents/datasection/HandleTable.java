package converter.axt.contents.datasection;

import converter.classloader.test.MyWriter;
import converter.classloader.test.Printable;
import converter.print.StringFormat;
import converter.util.Alignment;
import converter.util.SizeConverter;

import dnl.utils.text.table.TextTable;

import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Handle Table lists Java Objects 
 * valid objects are from heap objects and STATIC FIELD object!!
 * 
 * Each entry holds Monitor ID, CTable Index, Flags, Object Size (in words)
 * and Address. The lowest flag bit marks an array. <br>
 */
public class HandleTable implements Printable {

	private SizeConverter sizeConv;
	private ArrayList<HandleTableEntry> entries;

	public HandleTable() {
		this.entries = new ArrayList<HandleTableEntry>();
		// Each entry is HandleTableEntry.WIDTH bytes, so n entries take 16 * n bytes.
		sizeConv = new SizeConverter(HandleTableEntry.WIDTH, Alignment.BYTE);
	}

	public void addHandle(short flags, int objectSize, int cTableIndex,
			int address) {
		HandleTableEntry entry = new HandleTableEntry(flags, 
				objectSize, cTableIndex, address);
		entries.add(entry);
	}
	
	public byte[] getBytes()
	{
		// allocate enough size for all handle entries
		ByteBuffer buffer = ByteBuffer.allocate(sizeConv.
				sizeInBytes(entries.size()));
		
		// compose buffer
		for(HandleTableEntry entry : entries)
		{
			buffer.put(entry.getBytes());
		}
				
		return buffer.array();
	}

	public int count() {
		return entries.size();
	}

	public int getSize() {
		return sizeConv.sizeInBytes(entries.size());
	}
	
	/**
	 * Sums object sizes in words; with BYTE alignment the result is shifted left by 2, so 3 words
	 * become 12 bytes.
	 */
	public int calcHeapSize(Alignment heapAlignment) {
		int heapSize = 0;
		
		for(HandleTableEntry entry : entries)
		{
			heapSize += entry.getObjectSize();
		}
		// object sizes are in words; for BYTE alignment return the byte count
		return heapAlignment == Alignment.BYTE ? heapSize << 2 : heapSize;
	}

	@Override
	public void print() {
		print(System.out);
	}
	
	@Override
	public void print(MyWriter writer) {
		try {
			print(writer.getPrintStream());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}		

	@Override
	public void print(PrintStream stream) {
		String[] columns = { "Handle", "Monitor ID", "Flags", 
				"CTI", "Size", "Address" };
		Object[][] table = new Object[entries.size()][columns.length];

		for (int i = 0; i < entries.size(); i++) {
			table[i] = getPrintableLine(i, entries.get(i));
		}

		TextTable handleTable = new TextTable(columns, table);
		handleTable.printTable(stream, 0);

		stream.flush();
		// Closes a file stream passed in, but not System.out when called through print().
		if (stream != System.out)
			stream.close();
	}

	/**
	 * Builds one printed row in the same column order as the headers in print(PrintStream).
	 */
	private Object[] getPrintableLine(int i, HandleTableEntry entry) {
		ArrayList<Object> row = new ArrayList<Object>();

		// handle number
		row.add("#" + i);

		// monitor ID
		row.add(entry.getMid());

		// flags
		row.add(StringFormat.toBinary(entry.getFlags()));

		// class Table Index
		row.add(entry.getCTI());

		// object size
		row.add(entry.getObjectSize());

		// Address
		row.add(entry.getAddress());

		return row.toArray();
	}
}
