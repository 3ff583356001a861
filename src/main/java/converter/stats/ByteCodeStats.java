/*
 * Gathers statistics over one block of bytecode by walking it with a ByteCodeParser built from the
 * byte array, the iterator and the ByteCode object. The constructor and reset both rewind the
 * shared iterator before building a new parser, so each pass starts at the first instruction.
 */
package converter.stats;

import converter.axt.resolution.ByteCodeIterator;
import converter.axt.resolution.ByteCodeParser;
import converter.classloader.test.Pair;
import converter.classloader.util.UnsignedConverter;
import converter.exceptions.NotAByteCodeException;
import converter.exceptions.ParsingByteCodeException;
import converter.util.ByteCode;

import java.util.ArrayList;
import java.util.HashMap;

public class ByteCodeStats
{
	private ByteCode bcObj;
	private byte[] code;
	private ByteCodeIterator<Pair<Integer, Integer>> iterator;
	private ByteCodeParser parser;
	
	public ByteCodeStats(ByteCode bcObj, byte[] code, ByteCodeIterator<Pair<Integer, Integer>> iterator) throws IllegalArgumentException, IllegalAccessException, NotAByteCodeException, ParsingByteCodeException
	{
		this.bcObj 		= bcObj;
		this.code		= code;
		this.iterator	= iterator;
		this.iterator.reset();
		parser 			= ByteCodeParser.getParserObject(this.code, this.iterator, bcObj);
	}
	
	private void reset() throws IllegalArgumentException, IllegalAccessException, NotAByteCodeException, ParsingByteCodeException
	{
		iterator.reset();
		parser = ByteCodeParser.getParserObject(this.code, this.iterator, this.bcObj);
	}
	
	public ArrayList<Integer> getParamsOfOp(byte op)
	{
		ArrayList<Integer> list = new ArrayList<Integer>();
		
		// No reset happens here, so the scan continues from the parser's current position; after a
		// full pass it returns an empty list until byteCodeAppearance resets the parser.
		while(parser.hasNext())
		{
			byte[] bcode = parser.nextByteCode();
			
			if (bcode[0] == op)
			{
				// Joins the two bytes after the opcode into one unsigned value, high byte first,
				// so a matching instruction must carry at least two operand bytes.
				int param = UnsignedConverter.byteToInt(bcode[1], bcode[2]);
				list.add(param);
			}
		}
		
		return list;
	}
	
	public HashMap<Byte, Integer> byteCodeAppearance() throws IllegalArgumentException, IllegalAccessException, NotAByteCodeException, ParsingByteCodeException
	{
		HashMap<Byte, Integer> map = new HashMap<Byte, Integer>();
		
		reset();
		
		while (parser.hasNext())
		{
			byte[] bcode = parser.nextByteCode();
			
			// Counts how often each opcode appears: NOP, NOP, IADD gives 0x00 mapped to 2 and 0x60
			// mapped to 1.
			if (map.containsKey(bcode[0]))
			{
				map.put(bcode[0], map.get(bcode[0]) + 1);
			}
			else
			{
				map.put(bcode[0], 1);
			}
		}
		
		return map;
	}
}
