/*
 * Holds the info, table and data sections of an AXT image plus the extra header values, and lays
 * them out as header, info, table and data in that order. generateHeader turns section sizes into
 * absolute offsets in the same order, so getBytes, size, getCodeOffset and the header all depend
 * on that one layout. The header values are only final after setHeaderInfo is called. Until then
 * the main method index and the two type offsets hold -1, and the two AMTI values hold 0.
 * printables maps fixed names to section parts for printing.
 */
package converter.axt.contents;

import converter.axt.contents.datasection.AxtDataSection;
import converter.axt.contents.infosection.AxtInfoSection;
import converter.axt.contents.tablesection.AxtTableSection;
import converter.axt.resolution.UniqueCodeRefIterator;
import converter.classloader.test.Printable;
import converter.classloader.util.UnsignedConverter;
import converter.util.AxtConstants;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

public class AxtFile {
    
    AxtTableSection tableSection;
    AxtDataSection dataSection;
    AxtInfoSection infoSection;
    
    private int arrayTypeOffset;
    private int interfacesOffset;
    private int mainMethodIndex;
    
    private HashMap<String, Printable> printables;
    
    private int threadAMTI;
    private int uncheckedExceptionHandlerAMTI;
    
    public AxtFile(ArrayList<String> orderedClassNames, AxtTableSection tableSection, AxtDataSection dataSection, AxtInfoSection infoSection) {
	this.tableSection = tableSection;
	this.dataSection = dataSection;
	this.infoSection = infoSection;
	
	initializePrintables();
	
	// -1 marks these as unset until setHeaderInfo is called.
	arrayTypeOffset = -1;
	interfacesOffset = -1;
	mainMethodIndex = -1;
    }
    
    private void initializePrintables() {
	printables = new HashMap<String, Printable>();
	
	printables.put("ClassTable", tableSection.getClassTable());
	printables.put("MethodTableSection", tableSection.getMethodTableSection());
	printables.put("InterfaceTableSection", tableSection.getInterfaceTableSection());
	printables.put("CodeMemory", dataSection.getCodeSection());
	printables.put("StaticMethodTable", tableSection.getStaticMethodTable());
	printables.put("HandleTable", dataSection.getHandleTable());
	printables.put("GCInfo", infoSection.getGCInfo());
    }
    
    public AxtTableSection getTableSection() {
	return tableSection;
    }
    
    /**
     * The section order here must match the offsets in generateHeader. For example, with a 72-byte
     * header and a 10-byte info section, the table section starts at byte 82.
     */
    public byte[] getBytes() throws UnsupportedEncodingException {
	byte[] header = generateHeader();
	byte[] info = infoSection.getBytes();
	byte[] table = tableSection.getBytes();
	byte[] data = dataSection.getBytes();
	
	// The buffer is sized to the exact total, so array() returns it completely filled with no
	// spare bytes.
	ByteBuffer buffer = ByteBuffer.allocate(header.length + info.length + table.length + data.length);
	
	// put all pieces together
	buffer
		.put(header)
		.put(info)
		.put(table)
		.put(data);
	
	return buffer.array();
    }
    
    public byte[] getCode() {
        return dataSection.getCodeUnswapped();
    }
    
    public UniqueCodeRefIterator getUniqueCodeRefIterator() {
	return tableSection.getUniqueCodeRefIterator();
    }
    
    /**
     * Must equal the length of getBytes; generateHeader writes this value as the end-of-data
     * offset.
     */
    public int size() throws UnsupportedEncodingException {
	return AxtConstants.HEADER_SIZE + infoSection.getSize() + tableSection.getSize() + dataSection.getSize();
    }
    
    public void setHeaderInfo(int mainMethodIndex, int arrayTypeOffset, int interfacesOffset, int threadAMTI, int uncheckedExceptionHandlerAMTI) {
	this.mainMethodIndex = mainMethodIndex;
	this.arrayTypeOffset = arrayTypeOffset;
	this.interfacesOffset = interfacesOffset;
	this.threadAMTI = threadAMTI;
	this.uncheckedExceptionHandlerAMTI = uncheckedExceptionHandlerAMTI;
    }
    
    public AxtDataSection getDataSection() {
	return dataSection;
    }
    
    public int getArrayTypeOffset() {
        return arrayTypeOffset;
    }

    public int getInterfacesOffset() {
        return interfacesOffset;
    }

    public int getMainMethodIndex() {
        return mainMethodIndex;
    }
    
    /**
     * Gives the same absolute position that generateHeader writes as codeMemoryOffset.
     */
    public int getCodeOffset() {
	return AxtConstants.HEADER_SIZE + infoSection.getSize() + tableSection.getSize() + dataSection.getCodeOffset();
    }
    
    public HashMap<String, Printable> getPrintables() {
	return printables;
    }
    
    /**
     * Builds the header from the current section sizes, so it must run after all sections are
     * complete and setHeaderInfo has been called.
     */
    public byte[] generateHeader() throws UnsupportedEncodingException {
	/* Offsets in AxtFile */
	int tableSectionOffset = AxtConstants.HEADER_SIZE + infoSection.getSize();
	int dataSectionOffset = tableSectionOffset + tableSection.getSize();		
		
	/* Magic Numbers */
	byte[] magic = {
		(byte) 0xAC,
		(byte) 0x5D,
		(byte) 0xF5,
		(byte) 0xCC
	    };
		
	// The version field is always written as 0.
	int versionNumberOffset = 0;
	int classTableOffset = tableSectionOffset;
	// The table section gives offsets from its own start; adding tableSectionOffset makes them
	// absolute. For example, table at 82 and method table at 40 gives 122.
	int methodTableOffset = tableSectionOffset + tableSection.getMethodTableOffset();
	int staticMethodTableOffset = tableSectionOffset + tableSection.getStaticMethodTableOffset();
	int exceptionTableOffset = tableSectionOffset + tableSection.getExceptionTableOffset();
	int implementedInterfacesOffset = tableSectionOffset + tableSection.getImplementedInterfacesOffset();
	int interfaceTableOffset = tableSectionOffset + tableSection.getInterfaceTableOffset();
	// The code section starts exactly where the data section does.
	int codeSectionOffset = dataSectionOffset;
	int codeMemoryOffset = dataSectionOffset + dataSection.getCodeOffset();
	int heapOffset = dataSectionOffset + dataSection.getHeapOffset();
	int handleTableOffset = dataSectionOffset + dataSection.getHandleTableOffset();
	int endOfData = size();
	// Equals the header size, so it points at the first byte of the info section.
	int bpOffset = AxtConstants.HEADER_SIZE;
	
	
	// AxtConstants.HEADER_SIZE must equal the bytes put below: 4 magic bytes, 13 ints, 2 shorts and 3 more
	// ints, so 4 + 52 + 4 + 12 = 72. Adding a field without raising it throws
	// BufferOverflowException. interfacesOffset and arrayTypeOffset get only 16 bits each, so they
	// must fit in a short.
	ByteBuffer buffer = ByteBuffer.allocate(AxtConstants.HEADER_SIZE);
	// ByteBuffer writes in big-endian order by default, so each int and short goes out most
	// significant byte first.
	buffer
		.put(magic)
		.putInt(versionNumberOffset)
		.putInt(classTableOffset)
		.putInt(methodTableOffset)
		.putInt(staticMethodTableOffset)
		.putInt(exceptionTableOffset)
		.putInt(implementedInterfacesOffset)
		.putInt(interfaceTableOffset)
		.putInt(codeSectionOffset)
		.putInt(codeMemoryOffset)
		.putInt(heapOffset)
		.putInt(handleTableOffset)
		.putInt(endOfData)
		.putInt(mainMethodIndex)
		.putShort(UnsignedConverter.intToShort(interfacesOffset))
		.putShort(UnsignedConverter.intToShort(arrayTypeOffset))
		.putInt(threadAMTI)
		.putInt(uncheckedExceptionHandlerAMTI)
		.putInt(bpOffset);
		
	return buffer.array();
    }

}
