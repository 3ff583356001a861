/*
 * Provides the JVM instruction set as the converter sees it: a table of mnemonics indexed by
 * opcode, and an operand-length rule used to step from one instruction to the next in a method's
 * code. The one instance comes from singleton(). AxtByteCode.getParamCount hands every opcode
 * below 0xCC to this getParamCount. debug() formats any opcode for messages, whether or not the
 * table names it.
 */
package converter.util;

import converter.classloader.util.UnsignedConverter;

/**
 * The instruction set of the Java virtual machine: opcodes 0x00 to 0xC9, their operand byte
 * counts and their mnemonics.
 */
public class JavaByteCode extends ByteCode {

	private static JavaByteCode instance;

	/**
	 * Mnemonics indexed by the unsigned opcode.
	 */
	private static final String[] MNEMONIC = {
		"NOP", "ACONST_NULL", "ICONST_M1", "ICONST_0", "ICONST_1", "ICONST_2", "ICONST_3", "ICONST_4",
		"ICONST_5", "LCONST_0", "LCONST_1", "FCONST_0", "FCONST_1", "FCONST_2", "DCONST_0", "DCONST_1",
		"BIPUSH", "SIPUSH", "LDC", "LDC_W", "LDC2_W", "ILOAD", "LLOAD", "FLOAD",
		"DLOAD", "ALOAD", "ILOAD_0", "ILOAD_1", "ILOAD_2", "ILOAD_3", "LLOAD_0", "LLOAD_1",
		"LLOAD_2", "LLOAD_3", "FLOAD_0", "FLOAD_1", "FLOAD_2", "FLOAD_3", "DLOAD_0", "DLOAD_1",
		"DLOAD_2", "DLOAD_3", "ALOAD_0", "ALOAD_1", "ALOAD_2", "ALOAD_3", "IALOAD", "LALOAD",
		"FALOAD", "DALOAD", "AALOAD", "BALOAD", "CALOAD", "SALOAD", "ISTORE", "LSTORE",
		"FSTORE", "DSTORE", "ASTORE", "ISTORE_0", "ISTORE_1", "ISTORE_2", "ISTORE_3", "LSTORE_0",
		"LSTORE_1", "LSTORE_2", "LSTORE_3", "FSTORE_0", "FSTORE_1", "FSTORE_2", "FSTORE_3", "DSTORE_0",
		"DSTORE_1", "DSTORE_2", "DSTORE_3", "ASTORE_0", "ASTORE_1", "ASTORE_2", "ASTORE_3", "IASTORE",
		"LASTORE", "FASTORE", "DASTORE", "AASTORE", "BASTORE", "CASTORE", "SASTORE", "POP",
		"POP2", "DUP", "DUP_X1", "DUP_X2", "DUP2", "DUP2_X1", "DUP2_X2", "SWAP",
		"IADD", "LADD", "FADD", "DADD", "ISUB", "LSUB", "FSUB", "DSUB",
		"IMUL", "LMUL", "FMUL", "DMUL", "IDIV", "LDIV", "FDIV", "DDIV",
		"IREM", "LREM", "FREM", "DREM", "INEG", "LNEG", "FNEG", "DNEG",
		"ISHL", "LSHL", "ISHR", "LSHR", "IUSHR", "LUSHR", "IAND", "LAND",
		"IOR", "LOR", "IXOR", "LXOR", "IINC", "I2L", "I2F", "I2D",
		"L2I", "L2F", "L2D", "F2I", "F2L", "F2D", "D2I", "D2L",
		"D2F", "I2B", "I2C", "I2S", "LCMP", "FCMPL", "FCMPG", "DCMPL",
		"DCMPG", "IFEQ", "IFNE", "IFLT", "IFGE", "IFGT", "IFLE", "IF_ICMPEQ",
		"IF_ICMPNE", "IF_ICMPLT", "IF_ICMPGE", "IF_ICMPGT", "IF_ICMPLE", "IF_ACMPEQ", "IF_ACMPNE", "GOTO",
		"JSR", "RET", "TABLESWITCH", "LOOKUPSWITCH", "IRETURN", "LRETURN", "FRETURN", "DRETURN",
		"ARETURN", "RETURN", "GETSTATIC", "PUTSTATIC", "GETFIELD", "PUTFIELD", "INVOKEVIRTUAL", "INVOKESPECIAL",
		"INVOKESTATIC", "INVOKEINTERFACE", "INVOKEDYNAMIC", "NEW", "NEWARRAY", "ANEWARRAY", "ARRAYLENGTH", "ATHROW",
		"CHECKCAST", "INSTANCEOF", "MONITORENTER", "MONITOREXIT", "WIDE", "MULTIANEWARRAY", "IFNULL", "IFNONNULL",
		"GOTO_W", "JSR_W"
	};

	private JavaByteCode() {
	}

	public static JavaByteCode singleton() {
		// The instance is made on the first call; every later call returns that same object.
		if (instance == null) {
			instance = new JavaByteCode();
		}
		return instance;
	}

	/**
	 * Names an opcode for error messages, e.g. "0xBA (INVOKEDYNAMIC)" or "0xCB (no JVM opcode)".
	 */
	public static String debug(byte opCode) {
		int op = UnsignedConverter.byteToInt(opCode);
		// Opcodes past the end of the table, such as the AXT opcodes from 0xCC up, get a
		// placeholder name instead of an index exception.
		String name = op < MNEMONIC.length ? MNEMONIC[op] : "no JVM opcode";
		// %02X gives two upper-case hex digits, so opcode 10 prints as 0x0A.
		return "0x" + String.format("%02X", op) + " (" + name + ")";
	}

	@Override
	public String mnemonic(byte[] instruction, int index) {
		int op = UnsignedConverter.byteToInt(instruction[index]);
		// null marks an opcode outside this set, as AxtByteCode.mnemonic also does.
		return op < MNEMONIC.length ? MNEMONIC[op] : null;
	}

	@Override
	public String mnemonic(byte[] instruction) {
		return mnemonic(instruction, 0);
	}

	@Override
	public boolean isValid(byte b) {
		// The table has an entry at every index up to its last, so a byte is valid exactly when it
		// falls below the table length.
		return UnsignedConverter.byteToInt(b) < MNEMONIC.length;
	}

	/**
	 * Operand bytes after the opcode at index. The padding of a switch is counted from the start
	 * of the given array, which must be the start of the method's code.
	 */
	@Override
	public int getParamCount(byte[] instruction, int index) {
		int op = UnsignedConverter.byteToInt(instruction[index]);
		switch (op) {
		// One operand byte: bipush, ldc, the indexed loads and stores, ret and newarray.
		case 0x10: case 0x12: case 0x15: case 0x16: case 0x17: case 0x18: case 0x19:
		case 0x36: case 0x37: case 0x38: case 0x39: case 0x3A: case 0xA9: case 0xBC:
			return 1;
		// Two operand bytes: sipush, ldc_w, ldc2_w, iinc, field and method references, new,
		// anewarray, checkcast, instanceof, ifnull and ifnonnull.
		case 0x11: case 0x13: case 0x14: case 0x84: case 0xB2: case 0xB3: case 0xB4: case 0xB5:
		case 0xB6: case 0xB7: case 0xB8: case 0xBB: case 0xBD: case 0xC0: case 0xC1: case 0xC6: case 0xC7:
			return 2;
		// multianewarray has a two-byte class index and a one-byte dimension count.
		case 0xC5:
			return 3;
		// invokeinterface and invokedynamic have an index plus two more bytes; goto_w and jsr_w
		// have a four-byte offset.
		case 0xB9: case 0xBA: case 0xC8: case 0xC9:
			return 4;
		case 0xC4:
			// wide iinc has a two-byte index and a two-byte constant, the others a two-byte index
			return (instruction[index + 1] == (byte) 0x84) ? 5 : 3;
		// tableswitch: padding, then the default offset, low and high of four bytes each, then one
		// four-byte offset per case. With the opcode at 0, low 0 and high 2, this is 3 + 12 + 12 =
		// 27.
		case 0xAA: {
			int pad = switchPadding(index);
			int low = readInt(instruction, index + 1 + pad + 4);
			int high = readInt(instruction, index + 1 + pad + 8);
			return pad + 12 + 4 * (high - low + 1);
		}
		// lookupswitch: padding, the default offset and npairs, then eight bytes for each
		// match-offset pair. With the opcode at 4 and two pairs, this is 3 + 8 + 16 = 27.
		case 0xAB: {
			int pad = switchPadding(index);
			int npairs = readInt(instruction, index + 1 + pad + 4);
			return pad + 8 + 8 * npairs;
		}
		default:
			// The branches from ifeq through jsr carry a two-byte offset.
			if (op >= 0x99 && op <= 0xA8) {
				return 2;
			}
			return 0;
		}
	}

	private static int switchPadding(int index) {
		// Pads the byte after the opcode up to a multiple of four: index 0 gives 3, index 3 gives
		// 0, index 5 gives 2.
		return (4 - ((index + 1) % 4)) % 4;
	}

	private static int readInt(byte[] code, int i) {
		// Builds a big-endian int. The & 0xFF keeps each byte from being sign-extended before the
		// shift.
		return ((code[i] & 0xFF) << 24) | ((code[i + 1] & 0xFF) << 16) | ((code[i + 2] & 0xFF) << 8)
				| (code[i + 3] & 0xFF);
	}
}
