/*
 * Joins the number pool, the padded and word-swapped code, and the heap (heap bytes followed by
 * the handle table) into one big-endian byte array. The offset getters use the same part sizes,
 * chained in that order: code after the number pool, heap after the code, handle table after the
 * heap.
 */
package converter.axt.contents.datasection;

import java.nio.ByteBuffer;

/**
 * creates the AXT data section by composing all sub-elements
 * bytes are in Big Endianness
 *
 */
public class AxtDataSection 
{	
	JoinedPool numberPool;
	CodeSection code;
	Heap heap;

	public AxtDataSection(JoinedPool numberPool, CodeSection code, Heap heap) 
	{						
		this.numberPool = numberPool;
		this.code = code;
		this.heap = heap;		
	}
	
	public HandleTable getHandleTable()
	{
		return heap.getHandleTable();
	}
	
	public byte[] getBytes()
	{
		byte[] numberBytes = numberPool.getBytes();
		byte[] codeBytes = code.getFinalAxtBytes();
		byte[] heapBytes = heap.getBytes();
		
		ByteBuffer buffer = ByteBuffer.allocate(numberBytes.length + codeBytes.length + heapBytes.length);
		buffer.put(numberBytes);
		buffer.put(codeBytes);
		buffer.put(heapBytes);

		return buffer.array();
	}
	
	/**
	 * Raw code as collected, with no padding and no word swap.
	 */
	public byte[] getCodeUnswapped()
	{
		return code.getBytes();
	}

	public int getSize()
	{
		return numberPool.size() + code.getFinalAxtBytes().length + heap.getSize();
	}
	
	public int getCodeOffset() {
		return numberPool.size();
	}
	
	public int getHeapOffset() {
		// Uses the final code length, padding included, so the offset matches where getBytes
		// places the heap.
		return getCodeOffset() + code.getFinalAxtBytes().length;
	}
	
	public int getHandleTableOffset() {
		// Heap.getBytes writes the heap bytes before the handle table, so the table starts one
		// heap capacity further on.
		return getHeapOffset() + heap.getHeapSize();
	}

	public CodeSection getCodeSection() 
	{
		return code;
	}

}
