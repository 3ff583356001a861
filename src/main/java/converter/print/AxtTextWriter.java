/*
 * Dumps the binary image of an AxtFile into one text file per section, each byte written as eight
 * '0'/'1' characters and a fixed number of bytes per line. Section bounds come from consecutive
 * int offsets in the image header, starting at AXT_HEADER_CTINAMETABLE_OFFSET_ADDRESS. The
 * constructor reads the first offset, and each printTable call uses the current offset as its
 * start and reads the next one as its end. The header cursor only moves forward, so sections must
 * be printed in header order and printAxt works only once per instance.
 */
package converter.print;

import converter.axt.contents.AxtFile;
import converter.axt.contents.tablesection.ImplInterfacesBitStream;
import converter.classloader.test.MyWriter;
import converter.classloader.util.UnsignedConverter;
import converter.util.AxtConstants;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * Schreibt die AXT-Datei in Textform.
 * 
 */

public class AxtTextWriter {

	private String path;

	private byte[] axtBytes;

	/**
	 * A cursor over the whole image, used only to read the header's offsets one after another.
	 */
	private ByteBuffer header;

	private int offset;
	
	public AxtTextWriter(String path, AxtFile axtFile) throws UnsupportedEncodingException {
		this.axtBytes = axtFile.getBytes();
		this.path = path;

		// ByteBuffer.wrap reads big-endian by default, so each header offset is read as a
		// big-endian int.
		this.header = ByteBuffer.wrap(axtBytes);
		this.header.position(AxtConstants.AXT_HEADER_CTINAMETABLE_OFFSET_ADDRESS);

		setNextOffset();
	}

	private void setNextOffset() {
		this.offset = header.getInt();
	}
	
	private StringBuffer printByte(final MyWriter writer, final byte b){
		StringBuffer result = new StringBuffer(8);
		for(int i = 7; i >= 0; i--){
			// The shift is applied before the mask, so each step takes bit i of the unsigned byte,
			// most significant bit first; 0xA5 prints as "10100101".
			result.append(Integer.toString(UnsignedConverter.byteToInt(b) >>> i & 1));
		}		
	
		return result;
	}
	
	private StringBuffer printRow(final MyWriter writer, final int offset, final int increment){
		
		StringBuffer result = new StringBuffer(1024);
		
		for(int i = offset; i < (offset + increment); i++){
			
			result.append(printByte(writer, axtBytes[i]));
		}
		result.append("\n");
		return result;
	}
	
	/**
	 * Reads one more header offset, so every call advances the section boundary by one entry.
	 */
	private void printTable(final String filename, final int increment) {
		MyWriter writer = new MyWriter(true, path, filename, "dat");
		int startOffset = this.offset;
		setNextOffset();
		int endOffset = this.offset;
		
		StringBuffer writeOut = new StringBuffer(1048576);
		// Rows start at startOffset, startOffset + increment and so on, so a 4-byte width over
		// bytes 100 to 108 gives two lines.
		for(int i = startOffset; i < endOffset; i += increment) {
			
			writeOut.append(printRow(writer, i, increment));
		}
		writer.overwrite(writeOut.toString());
	}
	
	public void printAxt(){
		String[] filenames = {		
				"cti2Name",				
				"ClassTable",
				"MethodTableSection",
				"StaticMethodTable",
				"ExceptionTableSection",
				"ImplementedInterfaces",
				"InterfaceTableSection",
				"ConstantPool",
				"CodeMemory",
				"Heap",
				"HandleTable"
				};
		// Row widths in bytes, paired by position with filenames. Both arrays must keep the same
		// length and the order of the header's offsets.
		int[] increments = {1, AxtConstants.CLASS_TABLE_ENTRY_WIDTH, AxtConstants.METHOD_TABLE_ENTRY_WIDTH,
				AxtConstants.METHOD_TABLE_ENTRY_WIDTH, AxtConstants.EXCEPTION_TABLE_ENTRY_WIDTH,
				ImplInterfacesBitStream.getLengthInBytes(), AxtConstants.INTERFACE_TABLE_ENTRY_WIDTH, 4, 1, 1,
				AxtConstants.HANDLE_TABLE_ENTRY_WIDTH};

		for (int i = 0, length = filenames.length; i < length; i++) {

			printTable(filenames[i], increments[i]);
		}
	}

}
