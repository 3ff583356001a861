package converter.classloader.attributes;

/**
 * One entry of a LocalVariableTable attribute, its five shorts in class file order.
 */
public class LocalVariableTableEntry {

	//short
	private short startPC;
	//short
	private short length;
	//short, index into constantpool
	private short nameIndex;
	//short, index into constantpool
	private short descriptorIndex;
	//short, slot of the local variable
	private short index;

	/**
	 * The variable is live from startPC for length bytes of code. index is its local slot, and
	 * nameIndex and descriptorIndex point into the constant pool.
	 */
	public LocalVariableTableEntry(short startPC, short length, short nameIndex,
								   short descriptorIndex, short index)
	{
		this.startPC = startPC;
		this.length = length;
		this.nameIndex = nameIndex;
		this.descriptorIndex = descriptorIndex;
		this.index = index;
	}

	public short getStartPC()
	{
		return this.startPC;
	}

	public short getLength()
	{
		return this.length;
	}

	public short getNameIndex()
	{
		return this.nameIndex;
	}

	public short getDescriptorIndex()
	{
		return this.descriptorIndex;
	}

	public short getIndex()
	{
		return this.index;
	}
}
