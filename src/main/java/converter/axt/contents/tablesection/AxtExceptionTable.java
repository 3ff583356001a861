/*
 * Converts one class's exception handler table so that each catch type points into the merged
 * class table instead of the class's own constant pool. It also writes the converted entries as
 * one fixed-width byte block. create fills the inherited entries and entriesCount, and getBytes
 * and getSize are only meaningful after that. classIndices maps class names to class-table
 * indices; convertEntry uses it to translate catch types, and toString searches it in reverse to
 * label each handler.
 */
package converter.axt.contents.tablesection;

import converter.axt.contents.datasection.PoolJoiner;
import converter.classloader.attributes.ExceptionTable;
import converter.classloader.attributes.ExceptionTableEntry;
import converter.classloader.classfileinformations.constantpoolentries.ClassEntry;
import converter.classloader.util.UnsignedConverter;
import converter.util.AxtConstants;
import converter.util.SizeConverter;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class AxtExceptionTable extends ExceptionTable {

	private String className;
	private HashMap<String, Integer> classIndices;
	private PoolJoiner pJoiner;
	private SizeConverter sizeConv;

	public AxtExceptionTable(String className,
			HashMap<String, Integer> classIndices, PoolJoiner pJoiner) {
		super();
		this.className = className;
		this.classIndices = classIndices;
		this.pJoiner = pJoiner;

		// Each entry takes EXCEPTION_TABLE_ENTRY_WIDTH bytes, so getSize and the buffer in getBytes
		// are entriesCount times that width.
		sizeConv = new SizeConverter(AxtConstants.EXCEPTION_TABLE_ENTRY_WIDTH);
	}
	
	/**
	 * The buffer holds exactly entriesCount entries of the configured width, so put throws
	 * BufferOverflowException if any entry's bytes are longer than that width.
	 */
	public byte[] getBytes() {
		ByteBuffer buffer = ByteBuffer.allocate(sizeConv.sizeInBytes(entriesCount));
		for(ExceptionTableEntry entry : entries){
			buffer.put(entry.getBytes());
		}
		return buffer.array();
	}
	
	public int getSize(){
		return sizeConv.sizeInBytes(entriesCount);
	}
	
	/**
	 * Entries are converted and appended in source order, which keeps handler precedence; a second
	 * call appends the same handlers again.
	 */
	public void create(ExceptionTable oldExceptionTable) {
		for (ExceptionTableEntry oldEntry : oldExceptionTable.getEntries()) {
			super.add(convertEntry(oldEntry));
		}
	}

	public int count(){
		return  entriesCount;
	}
	
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();

		int i = 0;
		String exceptionClass = "";

		for (ExceptionTableEntry entry : entries) {
			// A catch type of 0 is the JVM's catch-all handler, used for finally blocks, so no
			// class name exists for it.
			if (entry.getCatchType() == 0) {
				exceptionClass = "finally Statement handle";
			} else {
				// Look up the class name belonging to the catch type index
				for (Map.Entry<String, Integer> mapEntry : classIndices.entrySet()) {
					if (mapEntry.getValue() == entry.getCatchType()) {
						exceptionClass = mapEntry.getKey();
					}
				}

			}
			buffer.append("#").append(i).append(" ").append(entry).
			append(" / ").append(exceptionClass).append("\n");
			// Cleared so a failed lookup on the next entry does not print the previous entry's
			// class name.
			exceptionClass = "";
			i++;
		}
		return buffer.toString();
	}

	private ExceptionTableEntry convertEntry(ExceptionTableEntry oldEntry) {
		// Read unsigned so pool indices above 32767 stay positive, e.g. (short)0x8001 becomes
		// 32769.
		int catchRef = UnsignedConverter.shortToInt(oldEntry.getCatchType());
		if (catchRef != 0) {
			// Wenn der exception Handler nicht für alle Exception greift
			ClassEntry entry = (ClassEntry) pJoiner.getEntryFromOldIndex(
					this.className, catchRef);
			// The old pool index is resolved through the pool joiner to a ClassEntry, and its name
			// index then gives the class name used as the key into classIndices.
			String typeName = pJoiner.getUtf8(entry.getClassIndex());
			// The catch class must be present in classIndices; otherwise unboxing the null result
			// throws NullPointerException.
			catchRef = classIndices.get(typeName);
		}

		// Only the catch type is remapped; start, end and handler PCs are copied unchanged.
		return new AxtExceptionTableEntry(oldEntry.getStartPC(),
				oldEntry.getEndPC(), oldEntry.getHandlerPC(),
				UnsignedConverter.intToShort(catchRef));
	}


}
