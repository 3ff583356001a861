/*
 * Holds a method's identity (class name, method name, descriptor) together with the one-byte
 * opcode assigned to it; the fields are set only by the constructor.
 */
package converter.util;

public class NativeMethod {
	private String className;
	private String methodName;
	private String descriptor;
	private byte opCode;

	public NativeMethod(String className, String methodName,
			String descriptor, byte opCode) {
		this.className = className;
		this.methodName = methodName;
		this.descriptor = descriptor;
		this.opCode = opCode;
	}

	public String getClassName() {
		return className;
	}

	public String getDescriptor() {
		return descriptor;
	}

	public String getMethodName() {
		return methodName;
	}

	public byte getOpCode() {
		return opCode;
	}

	/**
	 * Matches only when all three strings are equal, case-sensitively; the first mismatch skips
	 * the remaining comparisons.
	 */
	public boolean isMethod(String className, String methodName,
			String descriptor) {
		return this.className.equals(className)
				&& this.methodName.equals(methodName)
				&& this.descriptor.equals(descriptor);
	}

}
