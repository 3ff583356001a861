/*
 * Gathers per-class method tables into one section, keyed by class name in a HashMap, with a list
 * that records insertion order. addTable gives each table the running entry count as its section
 * offset and then grows that count. getBytes and the print methods walk tables in insertion order.
 * getSize turns the count into bytes with MethodTableEntry.WIDTH. toString(PoolJoiner) instead
 * checks every table against the joined pool and lists them in the map's own order.
 */
package converter.axt.contents.tablesection;

import converter.axt.contents.datasection.PoolJoiner;
import converter.classloader.classfileinformations.ClassFile;
import converter.classloader.test.MyWriter;
import converter.classloader.test.Printable;

import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

public class MethodTableSection implements Printable {

	private HashMap<String, ClassFile> classes;

	private int methodTableSectionSize; // in entries not bytes
	private HashMap<String, MethodTable> methodTables; // maps class names to
														// methodtables
	private ArrayList<String> orderOfTables; // remembers the order of the
												// inserted tables.

	public MethodTableSection(HashMap<String, ClassFile> classes) {
		// The class map is only stored here; no method below reads it.
		this.classes = classes;
		methodTableSectionSize = 0;

		this.methodTables = new HashMap<>();
		this.orderOfTables = new ArrayList<>();
	}

	/* -------------------------------------- */
	// ------- public methods----------------//
	/* -------------------------------------- */

	/**
	 * @param classFileName
	 *            as "java/lang/Object"
	 * @return Returns true, if a methodTable exists
	 */
	public boolean contains(String classFileName) {
		return methodTables.containsKey(classFileName);
	}

	/**
	 * Appends a method table to the section.
	 * 
	 * @param classFileName
	 * @param methodTable
	 * @param classOffsets
	 * @return the offset (in entries) of the inserted method table
	 */
	public int addTable(String classFileName, MethodTable methodTable, HashMap<Integer, Integer> classOffsets) {

		// adds the methodtable in the list
		methodTables.put(classFileName, methodTable);
		// remembers the insertion order
		orderOfTables.add(classFileName);
		// The offset is the entry count before this table, for example a first table of 5 entries
		// gets 0 and a following table of 3 gets 5, leaving the size at 8.
		methodTable.setSectionOffset(methodTableSectionSize);
		methodTableSectionSize += methodTable.size();

		// returns the offset of the inserted method table
		return methodTableSectionSize - methodTable.size();
	}

	public byte[] getBytes() {
		// The buffer holds exactly the counted entries times WIDTH, so each table's bytes must
		// match its size or a put overflows or leaves trailing zeros.
		ByteBuffer bb = ByteBuffer.allocate(getSize());

		// Insertion order sets the byte layout, matching the offsets handed out by addTable.
		for (String c : orderOfTables) {
			bb.put(this.methodTables.get(c).getBytes());
		}

		return bb.array();
	}

	public HashMap<String, MethodTable> getMethodTables() {
		return methodTables;
	}

	public int getMethodTableSectionSize() {
		return methodTableSectionSize;
	}

	public ArrayList<String> getOrderOfTables() {
		return orderOfTables;
	}

	public int getSize() {
		return methodTableSectionSize * MethodTableEntry.WIDTH;
	}

	public MethodTable getTable(String key) {
		return methodTables.get(key);
	}

	/* -------------------------------------- */
	// -----debug methods----------------------//
	/* -------------------------------------- */

	@Override
	public void print() {
		this.print(System.out);
	}

	/**
	 * The header flag is passed to every table's own print, and the stream is flushed once at the
	 * end.
	 */
	public void print(boolean printHeader, PrintStream ps) {
		ps.append("--------------------METHOD-TABLE-SECTION-------------------------\n\n\n\n");

		for (String cName : orderOfTables) {
			ps.append("\n\n");
			this.methodTables.get(cName).print(printHeader, ps);
			ps.append("\n\n");
		}

		ps.flush();
	}

	@Override
	public void print(PrintStream ps) {
		this.print(true, ps);
	}

	@Override
	public void print(MyWriter writer) {
		// If the writer cannot supply a stream, the stack trace is printed and nothing of the
		// section is written.
		try {
			this.print(writer.getPrintStream());
		} catch (FileNotFoundException fE) {
			fE.printStackTrace();
		}
	}

	public String toString(PoolJoiner pj) {
		StringBuffer sb = new StringBuffer();
		int counter = 0;
		boolean valid = true;

		// valid ends up true only if every table passes; once one fails, && skips checking the
		// rest.
		for (MethodTable mt : methodTables.values()) {
			valid = valid && mt.checkRecords(pj.getJoinedPool());
		}

		sb.append("--------------------METHOD TABLE SECTION--------------------\n\n");
		// keySet follows HashMap order, not insertion order, and every table shows the same
		// overall valid result, numbered from 1.
		for (String key : methodTables.keySet()) {
			counter++;
			sb.append("#").append(counter).append("\n");
			sb.append("----------").append(key).append("----------\n");
			sb.append(methodTables.get(key).toString(pj)).append("\n\n");
			sb.append("CheckRecords: ").append(valid).append("\n\n\n");
		}
		return sb.toString();
	}
}
