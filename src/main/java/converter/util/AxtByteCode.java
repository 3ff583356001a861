package converter.util;

import converter.classloader.util.UnsignedConverter;

import java.util.ArrayList;

/**
 * The instruction set of the AXT processor, as named in {@link AxtByteCodeMnemonic}. An AXT
 * instruction keeps the length of the Java instruction it replaces, so the operand counts of the
 * standard opcodes are those of {@link JavaByteCode}.
 */
public class AxtByteCode extends ByteCode {

	/**
	 * Created on the first call to singleton().
	 */
	private static AxtByteCode instance;

	/**
	 * The native methods of the system class, each executed by an opcode of its own.
	 */
	private static final ArrayList<NativeMethod> NATIVE_METHODS;

	/**
	 * Opcode of an ordinary static call.
	 */
	public static final byte INVOKENONVIRTUAL_QUICK = (byte) 0xD7;

	static {
		// A native matches only when class name, method name and descriptor all agree. An overload
		// with another descriptor therefore stays an ordinary INVOKENONVIRTUAL_QUICK call.
		String sys = AxtConstants.CLASSNAME_AMIDARSYSTEM;
		NATIVE_METHODS = new ArrayList<NativeMethod>();
		NATIVE_METHODS.add(new NativeMethod(sys, "ref2int", "(Ljava/lang/Object;)I", (byte) 0xE8));
		NATIVE_METHODS.add(new NativeMethod(sys, "int2ref", "(I)Ljava/lang/Object;", (byte) 0xE9));
		NATIVE_METHODS.add(new NativeMethod(sys, "readAddress", "(I)I", (byte) 0xEA));
		NATIVE_METHODS.add(new NativeMethod(sys, "writeAddress", "(II)V", (byte) 0xEB));
		NATIVE_METHODS.add(new NativeMethod(sys, "getMonitorId", "(Ljava/lang/Object;)I", (byte) 0xEC));
		NATIVE_METHODS.add(new NativeMethod(sys, "disableScheduling", "()V", (byte) 0xED));
		NATIVE_METHODS.add(new NativeMethod(sys, "forceScheduling", "()V", (byte) 0xEE));
		NATIVE_METHODS.add(new NativeMethod(sys, "enableScheduling", "()V", (byte) 0xEF));
		NATIVE_METHODS.add(new NativeMethod(sys, "hwbInvoke", "(I)V", (byte) 0xF0));
		NATIVE_METHODS.add(new NativeMethod(sys, "flushRef", "(Ljava/lang/Object;)V", (byte) 0xF1));
		NATIVE_METHODS.add(new NativeMethod(sys, "invalidateRef", "(Ljava/lang/Object;)V", (byte) 0xF2));
	}

	private AxtByteCode() {
	}

	public static AxtByteCode singleton() {
		if (instance == null) {
			instance = new AxtByteCode();
		}
		return instance;
	}

	/**
	 * The opcode that executes a static call of the given method: its native opcode, or
	 * INVOKENONVIRTUAL_QUICK for every method that is not native.
	 */
	public static byte nativeOpCode(String className, String methodName, String descriptor) {
		for (NativeMethod m : NATIVE_METHODS) {
			if (m.isMethod(className, methodName, descriptor)) {
				return m.getOpCode();
			}
		}
		return INVOKENONVIRTUAL_QUICK;
	}

	public static boolean isNative(String className, String methodName, String descriptor) {
		// This holds only while no native method uses opcode 0xD7.
		return nativeOpCode(className, methodName, descriptor) != INVOKENONVIRTUAL_QUICK;
	}

	/**
	 * The mnemonic of the instruction at index followed by its operands, e.g. "AMTI #12"; null for
	 * an opcode outside the set.
	 */
	@Override
	public String mnemonic(byte[] instruction, int index) {
		String name = AxtByteCodeMnemonic.MNEMONIC.get(instruction[index]);
		if (name == null) {
			return null;
		}
		String params = AxtByteCodeMnemonic.getParameterMnemonic(instruction, index);
		// A tab separates name and operands, and only when there are operands.
		return params.isEmpty() ? name : name + "\t" + params;
	}

	@Override
	public String mnemonic(byte[] instruction) {
		return mnemonic(instruction, 0);
	}

	@Override
	public boolean isValid(byte b) {
		return AxtByteCodeMnemonic.MNEMONIC.containsKey(b);
	}

	@Override
	public int getParamCount(byte[] instruction, int index) {
		// Below 0xCC the opcodes are the JVM's own, so JavaByteCode counts their operands. For
		// switches, index must then be relative to the start of the method's code.
		int op = UnsignedConverter.byteToInt(instruction[index]);
		if (op < 0xCC) {
			return JavaByteCode.singleton().getParamCount(instruction, index);
		}
		switch (op) {
		case 0xDC:
			// NEWARRAY_QUICK replaces newarray
			return 1;
		case 0xDF:
			// MULTIANEWARRAY_QUICK replaces multianewarray
			return 3;
		case 0xDA:
			// INVOKEINTERFACE_QUICK replaces invokeinterface
			return 4;
		// An opcode outside the set counts as having no operands.
		default:
			// the quick forms of the pool instructions and the natives, which replace
			// invokestatic, keep a two-byte operand
			return isValid(instruction[index]) ? 2 : 0;
		}
	}
}
