/*
 * Holds one method's record for a method table and turns it into a fixed-width byte record. The
 * full constructor fills it from a MethodEntry: it copies stack, locals, code length and exception
 * table length from the code attribute only when the method has code, and otherwise leaves them
 * and the code ref at 0. Flags start at 0 and change only through initialize, setFlag and
 * unsetFlag. Entries are matched by method name and descriptor alone, never by class name.
 */
package converter.axt.contents.tablesection;

import converter.classloader.attributes.CodeAttribute;
import converter.classloader.classfileinformations.MethodEntry;
import converter.classloader.util.UnsignedConverter;

import java.nio.ByteBuffer;

public class MethodTableEntry {
	/*-------------------------------------------------
	 ----------- Attributes -------------------------
	 -------------------------------------------------*/
	protected String className;
	protected String methodName;
	protected String descriptor;
	protected short flags;
	protected short numArgs;
	protected short maxStack;
	protected short maxLocal;
	protected int codeLength;
	protected int codeRef;
	protected int exceptionTableLength;
	protected int exceptionTableRef;
	/**
	 * Set only by incOverride; getBytes does not write it, nor either name string.
	 */
	protected int override;
	
	protected boolean initialized;
	
	/*-------------------------------------------------
	 ----------- Constants --------------------------
	 -------------------------------------------------*/
	public static final int WIDTH = 16;
	
	/*-------------------------------------------------
	 ----------- Constructors -----------------------
	 -------------------------------------------------*/
	public MethodTableEntry(){
		// An entry built here reports isInitialized false until initialize is called.
		className = null;
		methodName = null;
		descriptor = null;
		numArgs = 0;
		maxStack = 0;
		maxLocal = 0;
		codeLength = 0;
		exceptionTableLength = 0;
		codeRef = 0;
		exceptionTableRef = 0;
		override = 0;
		flags = 0;
		initialized = false;
	}
	
	
	public MethodTableEntry(String className, String methodName, String descriptor, MethodEntry methodEntry, int exTableRef, int codeRef){
		this.className = className;
		this.methodName = methodName;
		this.descriptor = descriptor;
		// The argument count is narrowed to a short by intToShort, as are the other int fields
		// when getBytes writes them.
		numArgs = UnsignedConverter.intToShort(methodEntry.getNumArgs());
		maxStack = 0;
		maxLocal = 0;
		codeLength = 0;
		exceptionTableLength = 0;
		// Without code the code ref is forced to 0 whatever the caller passed, but the exception
		// table ref is kept as given.
		this.codeRef = (methodEntry.hasCode()) ? codeRef : 0;
		this.exceptionTableRef = exTableRef;
		override = 0;
		
		if(methodEntry.hasCode()){ // native and abstract methods have no code
			CodeAttribute ca = methodEntry.getCodeAttribute();
			maxStack = ca.getMaxStack();
			maxLocal = ca.getMaxLocals();
			codeLength = ca.getCodeLength();
			exceptionTableLength = ca.getExceptionTableLength();
		}
		
		// Flags stay 0 even though the entry counts as initialized; callers set bits afterwards.
		flags = 0;
		initialized = true;
	}
	
	/*-------------------------------------------------
	 ----------- Public methods----------------------
	 -------------------------------------------------*/
	public byte[] getBytes(){
		// WIDTH sizes this buffer and is also multiplied by the entry count in
		// MethodTableSection.getSize, so the puts below must fit in WIDTH bytes or ByteBuffer
		// throws BufferOverflowException.
		ByteBuffer buffer = ByteBuffer.allocate(WIDTH);
		
		buffer.put(UnsignedConverter.shortToByte(flags));
		buffer.put(UnsignedConverter.shortToByte(numArgs));
		buffer.putShort(maxStack);
		buffer.putShort(maxLocal);
		buffer.putShort(UnsignedConverter.intToShort(exceptionTableLength));
		buffer.putShort(UnsignedConverter.intToShort(exceptionTableRef)); // here it is only a short
		buffer.putShort(UnsignedConverter.intToShort(codeLength));
		// The code ref is the only field written as a full 4-byte int, in ByteBuffer's default
		// big-endian order.
		buffer.putInt(codeRef);
		
		return buffer.array();
	}
	
	/**
	 * Replaces every flag bit at once and is the only way an entry from the no-arg constructor
	 * becomes initialized.
	 */
	public void initialize(short flags){
		this.flags = flags;
		initialized = true;
	}
	
	public boolean isInitialized(){
		return initialized;
	}
	
	public void setFlag(int flagNumber){
		// Only bits 0 to 15 fit the short flags; for example setFlag(3) ORs in 0x0008, and a
		// number of 16 or more changes nothing.
		if(flagNumber < 16)
			orFlags((short)(1 << flagNumber));
	}
	
	@Override
	public String toString(){
		// An uninitialized entry prints only a fixed marker and none of its fields.
		StringBuffer sb = new StringBuffer();
		if(!initialized) {
			sb.append(" Uninitialized Method");
			return sb.toString();
		}
		// The short is widened with its sign, so a flag word with bit 15 set, such as 0x8000,
		// prints as ffff8000.
		sb.append("flags: ").append(Integer.toHexString(flags));
		sb.append("\tMaxStack: ").append(maxStack);
		sb.append("\tMaxLocal: ").append(maxLocal);
		sb.append("\tCodeLength: ").append(codeLength);
		sb.append("\tCodeRef: ").append(codeRef);
		sb.append("\tExTabLength: ").append(exceptionTableLength);
		sb.append("\tExTabRef: ").append(exceptionTableRef);
		sb.append("\tMethName: ").append(methodName);
		
		
		return sb.toString();
	}
	
	public void unsetFlag(int flagNumber){
		// For example unsetFlag(3) ANDs with ~0x0008, which is 0xFFF7 as a short, clearing just
		// that bit.
		if(flagNumber < 16)
			andFlags((short)(~(1 << flagNumber)));
	}
	
	/*-------------------------------------------------
	 ----------- Private Methods --------------------
	 -------------------------------------------------*/
	
	private void andFlags(short filter){
		flags &= filter;
	}
	
	private void orFlags(short mask){
		flags |= mask;
	}
	
	public void incOverride(int nextNum){
		// Sets override from the given number rather than adding to the stored value:
		// incOverride(2) stores 3 whatever override held.
		override = nextNum + 1;
	}
	
	/*-------------------------------------------------
	 ----------- Getter -----------------------------
	 -------------------------------------------------*/
	public String getClassName(){
		return className;
	}
	
	public String getMethodName(){
		return methodName;
	}
	
	public String getMethodDescriptor(){
		return descriptor;
	}
	
	public short getFlags(){
		return flags;
	}
	
	public short getNumArgs(){
		return numArgs;
	}
	
	public short getMaxStack(){
		return maxStack;
	}
	
	public short getMaxLocal(){
		return maxLocal;
	}
	
	public int getCodeLength(){
		return codeLength;
	}
	
	public int getCodeRef(){
		return codeRef;
	}
	
	public int getExceptionTableLength(){
		return exceptionTableLength;
	}
	
	public int getExceptionTableRef(){
		return exceptionTableRef;
	}
	
	public int getOverride(){
		return override;
	}


	/**
	 * Compares only the method name and the descriptor of this entry.
	 * 
	 * @param methodName
	 * @param methodDescriptor
	 * @return true, if both name and descriptor are equal
	 */
	public boolean is(String methodName, String methodDescriptor) {
		// This entry's name and descriptor must be non-null or equals throws NullPointerException;
		// a null argument just gives false.
		if (!this.methodName.equals(methodName))
			return false;
		if (!this.descriptor.equals(methodDescriptor))
			return false;
		return true;
	}
	/**
	 * Compares two entries by their method name and descriptor only.
	 * 
	 * @param other
	 * @return true, if both name and descriptor are equal
	 */
	public boolean compareByStrings(MethodTableEntry other) {
		// Same check as is, with other's name and descriptor as arguments; other itself must be
		// non-null.
		if (!this.methodName.equals(other.getMethodName()))
			return false;
		if (!this.descriptor.equals(other.getMethodDescriptor()))
			return false;
		return true;
	}


	
}
