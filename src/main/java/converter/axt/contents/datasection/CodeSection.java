/*
 * Holds the generated AXT byte code as a byte array and reports its size including the zero
 * padding computed once at construction. getFinalAxtBytes builds the padded, word-swapped bytes
 * used in the data section. The print methods parse the unswapped bytes with ByteCodeParser and
 * print each instruction's offset, opcode in hex and mnemonic as a table.
 */
package converter.axt.contents.datasection;

import converter.axt.resolution.ByteCodeParser;
import converter.axt.resolution.MethodIterator;
import converter.classloader.test.MyWriter;
import converter.classloader.test.Printable;
import converter.classloader.util.UnsignedConverter;
import converter.exceptions.NotAByteCodeException;
import converter.exceptions.ParsingByteCodeException;
import converter.print.PrintTable;
import converter.util.AxtByteCode;
import converter.util.bytemanipulation.WordSwapper;
import converter.util.bytemanipulation.ZeroPadding;

import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.ArrayList;

/**
 * holds the AXT byte code
 * contains a byte[] with the byte code
 *
 */
public class CodeSection implements Printable 
{
	/**
	 * Stays unpadded and unswapped; getBytes exposes this array directly.
	 */
	private byte[] code;
	private int size;
	private int paddingCount;

	public CodeSection(ArrayList<Byte> code) {
		this.size = code.size();
		this.code = new byte[this.size];

		for (int i = 0; i < this.size; i++) {
			this.code[i] = code.get(i);
		}

		ZeroPadding codePadding = new ZeroPadding(false);

		// Based on the unpadded size only; size() adds it to give the length of the final bytes.
		paddingCount = codePadding.calcPaddingLength(size);
	}

	public int size()
	{
		return size + paddingCount; 
	}
	
	public byte[] getBytes()
	{
		return code;
	}

	public byte[] getFinalAxtBytes()
	{
		// Rebuilt on every call and not cached, so each caller that needs the final length pays
		// for a full pad and swap.
		WordSwapper swapper = new WordSwapper();
		// add padding and change Little to Big endianess
		return swapper.padAndSwapWords(code, false);
	}
	
	@Override
	public void print() {
		print(System.out);
	}

	@Override
	public void print(PrintStream stream) {
		try {
			// Parses the unswapped code, because the parser reads instructions in the order they
			// were generated.
			ByteCodeParser codeIterator = ByteCodeParser.getParserObject(
					code, new MethodIterator("axt", code.length),
					AxtByteCode.singleton());

			// print code in table
			String[] headers = {"Offset", "OpCode", "ByteCode"};
			ArrayList<Object[]> data = new ArrayList<Object[]>();

			while (codeIterator.hasNext()) {
				Object[] dataLine = new Object[3];

				dataLine[0] = codeIterator.position();

				// show opcode in hex
				byte[] byteCodeInstruction = codeIterator.nextByteCode();
				int firstByte = UnsignedConverter
						.byteToInt(byteCodeInstruction[0]);
				// %02X pads to at least two hex digits, so an opcode value of 10 prints as "0x0A".
				String opCode = "0x" + String.format("%02X", firstByte);
				dataLine[1] = opCode;

				dataLine[2] = AxtByteCode.singleton().mnemonic(
						byteCodeInstruction);

				data.add(dataLine);
			}

			PrintTable table = new PrintTable(headers, data, "ByteCode", false);

			table.print(stream);

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NotAByteCodeException e) {
			e.printStackTrace();
		} catch (ParsingByteCodeException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void print(MyWriter writer) {
		try {
			// A FileNotFoundException from obtaining the writer's stream is printed instead of
			// propagated.
			print(writer.getPrintStream());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}		
}
