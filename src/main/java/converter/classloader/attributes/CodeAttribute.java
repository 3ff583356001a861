package converter.classloader.attributes;

import converter.classloader.classfileinformations.ConstantPool;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * The Code attribute of a method as the class file lays it out: max stack, max locals, the code,
 * the exception table and the attribute's own attributes (line numbers, local variables, ...).
 */
public class CodeAttribute extends Attribute {

	//short
	private short maxStack;
	//short
	private short maxLocals;
	//int
	private int codeLength;
	//the byte code, codeLength bytes
	private byte[] code;
	//short
	private short exceptionTableLength;
	//exception table, each entry with four shorts
	private ExceptionTable exTab;
	//short
	private short attributesCount;
	//attributes of the code attribute
	private ArrayList<Attribute> attributes;

	/**
	 * Reads from the buffer's current position, which must be the attribute's name index. The
	 * buffer ends up past the whole attribute, nested attributes included.
	 */
	public CodeAttribute(ByteBuffer in, ConstantPool pool)
	{
		// Name index and attribute length come first, as the Attribute constructor takes them.
		super(in.getShort(), in.getInt());
		this.maxStack = in.getShort();
		this.maxLocals = in.getShort();
		this.codeLength = in.getInt();
		// A code length of zero gives an empty array and reads nothing.
		this.code = new byte[codeLength];
		in.get(code);
		this.exceptionTableLength = in.getShort();
		this.exTab = new ExceptionTable();
		// Both counts are signed shorts, so these loops assume fewer than 32768 entries.
		for(int i = 0; i < exceptionTableLength; i++)
		{
			exTab.add(new ExceptionTableEntry(in.getShort(), in.getShort(), in.getShort(), in.getShort()));
		}
		this.attributesCount = in.getShort();
		this.attributes = new ArrayList<Attribute>();
		for(int i = 0; i < attributesCount; i++)
		{
			// Nested attributes come from the same factory and use up the buffer in order.
			attributes.add(AttributeCreator.create(in, pool));
		}
	}

	public short getMaxStack()
	{
		return this.maxStack;
	}

	public short getMaxLocals()
	{
		return this.maxLocals;
	}

	public int getCodeLength()
	{
		return this.codeLength;
	}

	/**
	 * Returns the array itself, so changes to it change this attribute.
	 */
	public byte[] getCode()
	{
		return this.code;
	}

	public short getExceptionTableLength()
	{
		return this.exceptionTableLength;
	}

	public ExceptionTable getExTab()
	{
		return this.exTab;
	}

	public ArrayList<Attribute> getAttributes()
	{
		return this.attributes;
	}
}
