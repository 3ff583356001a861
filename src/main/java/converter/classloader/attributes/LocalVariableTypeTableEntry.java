package converter.classloader.attributes;

/**
 * One entry of a LocalVariableTypeTable attribute, its five shorts in class file order.
 */
public class LocalVariableTypeTableEntry {

	//short
	private short startPC;
	//short
	private short length;
	//short, index into constantpool
	private short nameIndex;
	//short, index into constantpool
	private short signatureIndex;
	//short, slot of the local variable
	private short index;

	/**
	 * Same layout as LocalVariableTableEntry, except that signatureIndex takes the place of the
	 * descriptor index.
	 */
	public LocalVariableTypeTableEntry(short startPC, short length, short nameIndex,
									   short signatureIndex, short index)
	{
		this.startPC = startPC;
		this.length = length;
		this.nameIndex = nameIndex;
		this.signatureIndex = signatureIndex;
		this.index = index;
	}
}
