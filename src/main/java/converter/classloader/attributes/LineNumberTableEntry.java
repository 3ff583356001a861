package converter.classloader.attributes;

/**
 * One entry of a LineNumberTable attribute: the code offset where a source line starts.
 */
public class LineNumberTableEntry {

	//short
	private short startPC;
	//short
	private short lineNumber;

	/**
	 * startPC is an offset into the method's code array, and lineNumber is the source line that
	 * begins there.
	 */
	public LineNumberTableEntry(short startPC, short lineNumber)
	{
		this.startPC = startPC;
		this.lineNumber = lineNumber;
	}

	public short getStartPC()
	{
		return this.startPC;
	}

	public short getLineNumber()
	{
		return this.lineNumber;
	}
}
