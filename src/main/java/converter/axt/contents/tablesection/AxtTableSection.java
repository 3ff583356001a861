/*
 * Holds the sub-tables of the table section and lays them out contiguously in this order: class
 * table, method table section, static method table, every exception table back to back, then the
 * interface table section. getSize and getBytes follow the same order. Each offset getter adds up
 * the sizes of the parts before it, so changing the byte order without changing the offsets would
 * break references into this section. The static field table offset points just past the interface
 * table section.
 */
package converter.axt.contents.tablesection;

import converter.axt.resolution.UniqueCodeRefIterator;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class AxtTableSection {
	private ClassTable classTable;
	private MethodTableSection methodTableSection;
	private StaticMethodTable staticMethodTable;
	private ArrayList<AxtExceptionTable> exceptionTableSection;
	private InterfaceTableSection interfaceTableSection;

	public AxtTableSection(ClassTable classTable,
			MethodTableSection methodTableSection,
			StaticMethodTable staticMethodTable,
			ArrayList<AxtExceptionTable> exceptionTableSection,
			InterfaceTableSection iFaceSection, int fieldTableStats) {
		this.classTable = classTable;
		this.methodTableSection = methodTableSection;
		this.staticMethodTable = staticMethodTable;
		this.exceptionTableSection = exceptionTableSection;
		this.interfaceTableSection = iFaceSection;
	}

	public ClassTable getClassTable() {
		return classTable;
	}

	public MethodTableSection getMethodTableSection() {
		return methodTableSection;
	}

	public StaticMethodTable getStaticMethodTable() {
		return staticMethodTable;
	}

	public ArrayList<AxtExceptionTable> getExceptionTableSection() {
		return exceptionTableSection;
	}

	public InterfaceTableSection getInterfaceTableSection() {
		return interfaceTableSection;
	}

	public UniqueCodeRefIterator getUniqueCodeRefIterator() {
		return UniqueCodeRefIterator.getIterator(methodTableSection,
				staticMethodTable);
	}

	/**
	 * Equals the length of getBytes as long as each part's getSize matches the length of its own
	 * bytes.
	 */
	public int getSize() {

		int exceptionSum = 0;
		for(AxtExceptionTable table : exceptionTableSection){
			exceptionSum += table.getSize();
		}
		
		return classTable.getSize() + methodTableSection.getSize()
				+ staticMethodTable.getSize()
				+ exceptionSum
				+ interfaceTableSection.getSize();

	}

	/**
	 * The order of the puts here must match the chain of offset getters below.
	 */
	public byte[] getBytes() {
		byte[] classTableBytes = classTable.getBytes();
		byte[] methodTableSectionBytes = methodTableSection.getBytes();
		byte[] staticMethodTableBytes = staticMethodTable.getBytes();
		byte[] exceptionTableSectionBytes = getExceptionTableBytes();
		byte[] interfaceTableSectionBytes = interfaceTableSection.getBytes();

		ByteBuffer buffer = ByteBuffer.allocate(classTableBytes.length
				+ methodTableSectionBytes.length
				+ staticMethodTableBytes.length
				+ exceptionTableSectionBytes.length
				+ interfaceTableSectionBytes.length);

		buffer.put(classTableBytes).put(methodTableSectionBytes)
				.put(staticMethodTableBytes);
		buffer.put(exceptionTableSectionBytes).put(interfaceTableSectionBytes);
		return buffer.array();
	}

	/**
	 * Tables are concatenated with no count or separator, so each table's start must be tracked
	 * elsewhere.
	 */
	private byte[] getExceptionTableBytes() {
		ByteBuffer exceptionTableBuffer = ByteBuffer.allocate(exceptionTableSectionSize());
		for(AxtExceptionTable table : exceptionTableSection){
			exceptionTableBuffer.put(table.getBytes());
		}
		return exceptionTableBuffer.array();
	}

	private int exceptionTableSectionSize() {
		int exceptionSum = 0;
		for(AxtExceptionTable table : exceptionTableSection){
			exceptionSum += table.getSize();
		}
		return exceptionSum;
	}

	/**
	 * The class table starts at offset 0, so the method table begins right after it; e.g. 3
	 * entries start the method table at 3 * ClassTableEntry.WIDTH.
	 */
	public int getMethodTableOffset() {
		return classTable.getSize();
	}

	public int getStaticMethodTableOffset() {
		return getMethodTableOffset() + methodTableSection.getSize();
	}

	public int getExceptionTableOffset() {
		return getStaticMethodTableOffset() + staticMethodTable.getSize();
	}

	/**
	 * The implemented-interfaces part is the start of the interface table section, directly after
	 * all exception tables.
	 */
	public int getImplementedInterfacesOffset() {
		return getExceptionTableOffset() + exceptionTableSectionSize();
	}
	
	/**
	 * Adds the interface table's position inside its own section to that section's start.
	 */
	public int getInterfaceTableOffset(){
		return getImplementedInterfacesOffset() + interfaceTableSection.getInterfaceTableOffset();
	}

	/**
	 * Lies past everything getBytes writes, so the static field table follows this section.
	 */
	public int getStaticFieldTableOffset() {
		return getImplementedInterfacesOffset() + interfaceTableSection.getSize();
	}



}
