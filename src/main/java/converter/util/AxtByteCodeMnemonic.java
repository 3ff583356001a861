/*
 * Turns an instruction set's opcodes and their operands into text. MNEMONIC is filled once by the
 * static block when the class loads and maps each opcode byte to its name. getParameterMnemonic
 * decodes the operand bytes that follow an opcode at a given index and returns them as text. The
 * two are separate lookups keyed by the same opcode value, and neither changes the array it reads.
 * An opcode missing from the map gives null from a lookup, and an opcode without a case in
 * getParameterMnemonic gives an empty string.
 */
package converter.util;

import converter.classloader.util.UnsignedConverter;

import java.util.HashMap;

public class AxtByteCodeMnemonic
{
	/**
	 * Keys are Byte values, so codes from 0x80 up are stored as negative numbers (0xB1 is stored
	 * as -79). A lookup with an int or Integer key finds nothing, so the key must be a byte.
	 */
	public static final HashMap<Byte, String> MNEMONIC;

	/**
	 * Runs once when the class is initialised, so the map is complete before any code can read it.
	 */
	static
	{
		MNEMONIC = new HashMap<Byte, String>();
		MNEMONIC.put((byte)0x00, "NOP");
		MNEMONIC.put((byte)0x01, "ACONST_NULL");
		MNEMONIC.put((byte)0x02, "ICONST_M1");
		MNEMONIC.put((byte)0x03, "ICONST_0");
		MNEMONIC.put((byte)0x04, "ICONST_1");
		MNEMONIC.put((byte)0x05, "ICONST_2");
		MNEMONIC.put((byte)0x06, "ICONST_3");
		MNEMONIC.put((byte)0x07, "ICONST_4");
		MNEMONIC.put((byte)0x08, "ICONST_5");
		MNEMONIC.put((byte)0x09, "LCONST_0");
		MNEMONIC.put((byte)0x0A, "LCONST_1");
		MNEMONIC.put((byte)0x0B, "FCONST_0");
		MNEMONIC.put((byte)0x0C, "FCONST_1");
		MNEMONIC.put((byte)0x0D, "FCONST_2");
		MNEMONIC.put((byte)0x0E, "DCONST_0");
		MNEMONIC.put((byte)0x0F, "DCONST_1");
		MNEMONIC.put((byte)0x10, "BIPUSH");
		MNEMONIC.put((byte)0x11, "SIPUSH");	

		// 0x12 to 0x14 have no entry, so looking them up yields null.
		MNEMONIC.put((byte)0x15, "ILOAD");
		MNEMONIC.put((byte)0x16, "LLOAD");
		MNEMONIC.put((byte)0x17, "FLOAD");
		MNEMONIC.put((byte)0x18, "DLOAD");
		MNEMONIC.put((byte)0x19, "ALOAD");
		MNEMONIC.put((byte)0x1A, "ILOAD_0");
		MNEMONIC.put((byte)0x1B, "ILOAD_1");
		MNEMONIC.put((byte)0x1C, "ILOAD_2");
		MNEMONIC.put((byte)0x1D, "ILOAD_3");
		MNEMONIC.put((byte)0x1E, "LLOAD_0");
		MNEMONIC.put((byte)0x1F, "LLOAD_1");
		MNEMONIC.put((byte)0x20, "LLOAD_2");
		MNEMONIC.put((byte)0x21, "LLOAD_3");
		MNEMONIC.put((byte)0x22, "FLOAD_0");
		MNEMONIC.put((byte)0x23, "FLOAD_1");
		MNEMONIC.put((byte)0x24, "FLOAD_2");
		MNEMONIC.put((byte)0x25, "FLOAD_3");
		MNEMONIC.put((byte)0x26, "DLOAD_0");
		MNEMONIC.put((byte)0x27, "DLOAD_1");
		MNEMONIC.put((byte)0x28, "DLOAD_2");
		MNEMONIC.put((byte)0x29, "DLOAD_3");
		MNEMONIC.put((byte)0x2A, "ALOAD_0");
		MNEMONIC.put((byte)0x2B, "ALOAD_1");
		MNEMONIC.put((byte)0x2C, "ALOAD_2");
		MNEMONIC.put((byte)0x2D, "ALOAD_3");
		MNEMONIC.put((byte)0x2E, "IALOAD");
		MNEMONIC.put((byte)0x2F, "LALOAD");
		MNEMONIC.put((byte)0x30, "FALOAD");
		MNEMONIC.put((byte)0x31, "DALOAD");
		MNEMONIC.put((byte)0x32, "AALOAD");
		MNEMONIC.put((byte)0x33, "BALOAD");
		MNEMONIC.put((byte)0x34, "CALOAD");
		MNEMONIC.put((byte)0x35, "SALOAD");
		MNEMONIC.put((byte)0x36, "ISTORE");
		MNEMONIC.put((byte)0x37, "LSTORE");
		MNEMONIC.put((byte)0x38, "FSTORE");
		MNEMONIC.put((byte)0x39, "DSTORE");
		MNEMONIC.put((byte)0x3A, "ASTORE");
		MNEMONIC.put((byte)0x3B, "ISTORE_0");
		MNEMONIC.put((byte)0x3C, "ISTORE_1");
		MNEMONIC.put((byte)0x3D, "ISTORE_2");
		MNEMONIC.put((byte)0x3E, "ISTORE_3");
		MNEMONIC.put((byte)0x3F, "LSTORE_0");
		MNEMONIC.put((byte)0x40, "LSTORE_1");
		MNEMONIC.put((byte)0x41, "LSTORE_2");
		MNEMONIC.put((byte)0x42, "LSTORE_3");
		MNEMONIC.put((byte)0x43, "FSTORE_0");
		MNEMONIC.put((byte)0x44, "FSTORE_1");
		MNEMONIC.put((byte)0x45, "FSTORE_2");
		MNEMONIC.put((byte)0x46, "FSTORE_3");
		MNEMONIC.put((byte)0x47, "DSTORE_0");
		MNEMONIC.put((byte)0x48, "DSTORE_1");
		MNEMONIC.put((byte)0x49, "DSTORE_2");
		MNEMONIC.put((byte)0x4A, "DSTORE_3");
		MNEMONIC.put((byte)0x4B, "ASTORE_0");
		MNEMONIC.put((byte)0x4C, "ASTORE_1");
		MNEMONIC.put((byte)0x4D, "ASTORE_2");
		MNEMONIC.put((byte)0x4E, "ASTORE_3");
		MNEMONIC.put((byte)0x4F, "IASTORE");
		MNEMONIC.put((byte)0x50, "LASTORE");
		MNEMONIC.put((byte)0x51, "FASTORE");
		MNEMONIC.put((byte)0x52, "DASTORE");
		MNEMONIC.put((byte)0x53, "AASTORE");
		MNEMONIC.put((byte)0x54, "BASTORE");
		MNEMONIC.put((byte)0x55, "CASTORE");
		MNEMONIC.put((byte)0x56, "SASTORE");
		MNEMONIC.put((byte)0x57, "POP");
		MNEMONIC.put((byte)0x58, "POP2");
		MNEMONIC.put((byte)0x59, "DUP");
		MNEMONIC.put((byte)0x5A, "DUP_X1");
		MNEMONIC.put((byte)0x5B, "DUP_X2");
		MNEMONIC.put((byte)0x5C, "DUP2");
		MNEMONIC.put((byte)0x5D, "DUP2_X1");
		MNEMONIC.put((byte)0x5E, "DUP2_X2");
		MNEMONIC.put((byte)0x5F, "SWAP");
		MNEMONIC.put((byte)0x60, "IADD");
		MNEMONIC.put((byte)0x61, "LADD");
		MNEMONIC.put((byte)0x62, "FADD");
		MNEMONIC.put((byte)0x63, "DADD");
		MNEMONIC.put((byte)0x64, "ISUB");
		MNEMONIC.put((byte)0x65, "LSUB");
		MNEMONIC.put((byte)0x66, "FSUB");
		MNEMONIC.put((byte)0x67, "DSUB");
		MNEMONIC.put((byte)0x68, "IMUL");
		MNEMONIC.put((byte)0x69, "LMUL");
		MNEMONIC.put((byte)0x6A, "FMUL");
		MNEMONIC.put((byte)0x6B, "DMUL");
		MNEMONIC.put((byte)0x6C, "IDIV");
		MNEMONIC.put((byte)0x6D, "LDIV");
		MNEMONIC.put((byte)0x6E, "FDIV");
		MNEMONIC.put((byte)0x6F, "DDIV");
		MNEMONIC.put((byte)0x70, "IREM");
		MNEMONIC.put((byte)0x71, "LREM");
		MNEMONIC.put((byte)0x72, "FREM");
		MNEMONIC.put((byte)0x73, "DREM");
		MNEMONIC.put((byte)0x74, "INEG");
		MNEMONIC.put((byte)0x75, "LNEG");
		MNEMONIC.put((byte)0x76, "FNEG");
		MNEMONIC.put((byte)0x77, "DNEG");
		MNEMONIC.put((byte)0x78, "ISHL");
		MNEMONIC.put((byte)0x79, "LSHL");
		MNEMONIC.put((byte)0x7A, "ISHR");
		MNEMONIC.put((byte)0x7B, "LSHR");
		MNEMONIC.put((byte)0x7C, "IUSHR");
		MNEMONIC.put((byte)0x7D, "LUSHR");
		MNEMONIC.put((byte)0x7E, "IAND");
		MNEMONIC.put((byte)0x7F, "LAND");

		// Casting 0x80 to byte gives -128; from here on every key is a negative byte.
		MNEMONIC.put((byte)0x80, "IOR");
		MNEMONIC.put((byte)0x81, "LOR");
		MNEMONIC.put((byte)0x82, "IXOR");
		MNEMONIC.put((byte)0x83, "LXOR");
		MNEMONIC.put((byte)0x84, "IINC");
		MNEMONIC.put((byte)0x85, "I2L");
		MNEMONIC.put((byte)0x86, "I2F");
		MNEMONIC.put((byte)0x87, "I2D");
		MNEMONIC.put((byte)0x88, "L2I");
		MNEMONIC.put((byte)0x89, "L2F");
		MNEMONIC.put((byte)0x8A, "L2D");
		MNEMONIC.put((byte)0x8B, "F2I");
		MNEMONIC.put((byte)0x8C, "F2L");
		MNEMONIC.put((byte)0x8D, "F2D");
		MNEMONIC.put((byte)0x8E, "D2I");
		MNEMONIC.put((byte)0x8F, "D2L");
		MNEMONIC.put((byte)0x90, "D2F");
		MNEMONIC.put((byte)0x91, "I2B");
		MNEMONIC.put((byte)0x92, "I2C");
		MNEMONIC.put((byte)0x93, "I2S");
		MNEMONIC.put((byte)0x94, "LCMP");
		MNEMONIC.put((byte)0x95, "FCMPL");
		MNEMONIC.put((byte)0x96, "FCMPG");
		MNEMONIC.put((byte)0x97, "DCMPL");
		MNEMONIC.put((byte)0x98, "DCMPG");
		MNEMONIC.put((byte)0x99, "IFEQ");
		MNEMONIC.put((byte)0x9A, "IFNE");
		MNEMONIC.put((byte)0x9B, "IFLT");
		MNEMONIC.put((byte)0x9C, "IFGE");
		MNEMONIC.put((byte)0x9D, "IFGT");
		MNEMONIC.put((byte)0x9E, "IFLE");
		MNEMONIC.put((byte)0x9F, "IF_ICMPEQ");
		MNEMONIC.put((byte)0xA0, "IF_ICMPNE");
		MNEMONIC.put((byte)0xA1, "IF_ICMPLT");
		MNEMONIC.put((byte)0xA2, "IF_ICMPGE");
		MNEMONIC.put((byte)0xA3, "IF_ICMPGT");
		MNEMONIC.put((byte)0xA4, "IF_ICMPLE");
		MNEMONIC.put((byte)0xA5, "IF_ACMPEQ");
		MNEMONIC.put((byte)0xA6, "IF_ACMPNE");
		MNEMONIC.put((byte)0xA7, "GOTO");
		MNEMONIC.put((byte)0xA8, "JSR");
		MNEMONIC.put((byte)0xA9, "RET");

		// 0xAA and 0xAB have no entry.
		MNEMONIC.put((byte)0xAC, "IRETURN");
		MNEMONIC.put((byte)0xAD, "LRETURN");
		MNEMONIC.put((byte)0xAE, "FRETURN");
		MNEMONIC.put((byte)0xAF, "DRETURN");
		MNEMONIC.put((byte)0xB0, "ARETURN");
		MNEMONIC.put((byte)0xB1, "RETURN");

		// 0xB2 to 0xBD have no entry and look up as null.
		MNEMONIC.put((byte)0xBE, "ARRAYLENGTH");
		MNEMONIC.put((byte)0xBF, "ATHROW");

		// 0xC0 to 0xC3 and 0xC5 are absent.
		MNEMONIC.put((byte)0xC4, "WIDE");
		MNEMONIC.put((byte)0xC6, "IFNULL");
		MNEMONIC.put((byte)0xC7, "IFNONNULL");
		MNEMONIC.put((byte)0xC8, "GOTO_W");
		MNEMONIC.put((byte)0xC9, "JSR_W");

		// From 0xCC upward the codes lie outside the standard JVM instruction set and carry this
		// instruction set's own names; getParameterMnemonic below decodes their operands. 0xCA and
		// 0xCB are absent.
		MNEMONIC.put((byte)0xCC, "LDC_W_QUICK");
		MNEMONIC.put((byte)0xCD, "LDC2_W_QUICK");
		MNEMONIC.put((byte)0xCE, "GETFIELD_QUICK");
		MNEMONIC.put((byte)0xCF, "PUTFIELD_QUICK");
		MNEMONIC.put((byte)0xD0, "GETFIELD2_QUICK");
		MNEMONIC.put((byte)0xD1, "PUTFIELD2_QUICK");
		MNEMONIC.put((byte)0xD2, "GETSTATIC_QUICK");
		MNEMONIC.put((byte)0xD3, "PUTSTATIC_QUICK");
		MNEMONIC.put((byte)0xD4, "GETSTATIC2_QUICK");
		MNEMONIC.put((byte)0xD5, "PUTSTATIC2_QUICK");
		MNEMONIC.put((byte)0xD6, "INVOKEVIRTUAL_QUICK");
		MNEMONIC.put((byte)0xD7, "INVOKENONVIRTUAL_QUICK");	
		// 0xD8, 0xD9 and 0xDB are skipped.
		MNEMONIC.put((byte)0xDA, "INVOKEINTERFACE_QUICK");
		MNEMONIC.put((byte)0xDC, "NEWARRAY_QUICK");
		MNEMONIC.put((byte)0xDD, "NEW_QUICK");
		MNEMONIC.put((byte)0xDE, "ANEWARRAY_QUICK");
		MNEMONIC.put((byte)0xDF, "MULTIANEWARRAY_QUICK");
		MNEMONIC.put((byte)0xE0, "CHECKCAST_QUICK");
		MNEMONIC.put((byte)0xE1, "INSTANCEOF_QUICK");

		// 0xE2 to 0xE4 are absent.
		MNEMONIC.put((byte)0xE5, "LDC_STRING");
		MNEMONIC.put((byte)0xE6, "GETFIELDA_QUICK");
		MNEMONIC.put((byte)0xE7, "GETSTATICA_QUICK");

		MNEMONIC.put((byte)0xE8, "REF2INT");
		MNEMONIC.put((byte)0xE9, "INT2REF");
		MNEMONIC.put((byte)0xEA, "READ_ADDRESS");
		MNEMONIC.put((byte)0xEB, "WRITE_ADDRESS");	

		MNEMONIC.put((byte)0xEC, "GETMONITORID");
		MNEMONIC.put((byte)0xED, "DISABLESCHEDULING");
		MNEMONIC.put((byte)0xEE, "FORCESCHEDULING");
		MNEMONIC.put((byte)0xEF, "ENABLESCHEDULING");
		MNEMONIC.put((byte)0xF0, "HWBINVOKE");	

		MNEMONIC.put((byte)0xF1, "FLUSHREF");	
		// 0xF2 is the highest named code, so 0xF3 to 0xFF look up as null.
		MNEMONIC.put((byte)0xF2, "INVALIDATEREF");
	}

	/**
	 * Decodes the operands of the instruction whose opcode is bcode[i], reading only forward from
	 * i. The array must hold enough bytes after i for that opcode, up to four for 0xDA, or an
	 * ArrayIndexOutOfBoundsException follows. Two-byte operands are combined high byte first.
	 * Unsigned fields are printed as they are, and signed ones are cast to short first.
	 */
	public static String getParameterMnemonic(byte[] bcode, int i)
	{
		// A Java switch on a byte compares signed values, so every case label above 0x7F is cast
		// to byte to match.
		switch(bcode[i])
		{
		case (byte)0x10:
			// BIPUSH, SIPUSH and branch offsets are signed, e.g. bytes 0xFF 0xFE print -2.
			return Integer.toString(bcode[i+1]);
		// The short cast turns the unsigned 16-bit value back into a signed one: 0x80 0x00 first
		// gives 32768, which becomes -32768.
		case (byte)0x11:
			return Integer.toString((short) UnsignedConverter.byteToInt(bcode[i+1], bcode[i+2]));

		// Loads and stores with an explicit local index (0x15 to 0x19 and 0x36 to 0x3A) carry one
		// unsigned byte, so 0xFF prints 255 rather than -1.
		case (byte)0x15:
			return Integer.toString(UnsignedConverter.byteToInt(bcode[i+1]));
		case (byte)0x16:
			return Integer.toString(UnsignedConverter.byteToInt(bcode[i+1]));
		case (byte)0x17:
			return Integer.toString(UnsignedConverter.byteToInt(bcode[i+1]));
		case (byte)0x18:
			return Integer.toString(UnsignedConverter.byteToInt(bcode[i+1]));
		case (byte)0x19:
			return Integer.toString(UnsignedConverter.byteToInt(bcode[i+1]));
		case (byte)0x36:
			return Integer.toString(UnsignedConverter.byteToInt(bcode[i+1]));
		case (byte)0x37:
			return Integer.toString(UnsignedConverter.byteToInt(bcode[i+1]));
		case (byte)0x38:
			return Integer.toString(UnsignedConverter.byteToInt(bcode[i+1]));
		case (byte)0x39:
			return Integer.toString(UnsignedConverter.byteToInt(bcode[i+1]));
		case (byte)0x3A:
			return Integer.toString(UnsignedConverter.byteToInt(bcode[i+1]));

		// IINC has two one-byte operands: the local variable index, shown unsigned, then the
		// signed constant.
		case (byte)0x84:
			// Bytes 0x05 0xFF after the opcode print LV #5, a tab, then C #-1.
			return ("LV #" + Integer.toString(UnsignedConverter.byteToInt(bcode[i+1])) 
					+ "\t" + "C #" + Integer.toString(bcode[i+2]));

		// Conditional and unconditional branch offsets are two signed bytes, high byte first; 0x01
		// 0x02 prints 258.
		case (byte)0x99:
			return (Integer.toString((short) UnsignedConverter.byteToInt(bcode[i+1], bcode[i+2])));
		case (byte)0x9A:
			return (Integer.toString((short) UnsignedConverter.byteToInt(bcode[i+1], bcode[i+2])));
		case (byte)0x9B:
			return (Integer.toString((short) UnsignedConverter.byteToInt(bcode[i+1], bcode[i+2])));
		case (byte)0x9C:
			return (Integer.toString((short) UnsignedConverter.byteToInt(bcode[i+1], bcode[i+2])));
		case (byte)0x9D:
			return (Integer.toString((short) UnsignedConverter.byteToInt(bcode[i+1], bcode[i+2])));
		case (byte)0x9E:
			return (Integer.toString((short) UnsignedConverter.byteToInt(bcode[i+1], bcode[i+2])));
		case (byte)0x9F:
			return (Integer.toString((short) UnsignedConverter.byteToInt(bcode[i+1], bcode[i+2])));

		// The same signed decoding continues through 0xA8: 0xFF 0xF0 first gives 65520, which the
		// short cast turns into -16.
		case (byte)0xA0:
			return (Integer.toString((short) UnsignedConverter.byteToInt(bcode[i+1], bcode[i+2])));
		case (byte)0xA1:
			return (Integer.toString((short) UnsignedConverter.byteToInt(bcode[i+1], bcode[i+2])));
		case (byte)0xA2:
			return (Integer.toString((short) UnsignedConverter.byteToInt(bcode[i+1], bcode[i+2])));
		case (byte)0xA3:
			return (Integer.toString((short) UnsignedConverter.byteToInt(bcode[i+1], bcode[i+2])));
		case (byte)0xA4:
			return (Integer.toString((short) UnsignedConverter.byteToInt(bcode[i+1], bcode[i+2])));
		case (byte)0xA5:
			return (Integer.toString((short) UnsignedConverter.byteToInt(bcode[i+1], bcode[i+2])));
		case (byte)0xA6:
			return (Integer.toString((short) UnsignedConverter.byteToInt(bcode[i+1], bcode[i+2])));
		case (byte)0xA7:
			return (Integer.toString((short) UnsignedConverter.byteToInt(bcode[i+1], bcode[i+2])));
		case (byte)0xA8:
			return (Integer.toString((short) UnsignedConverter.byteToInt(bcode[i+1], bcode[i+2])));	

		// 0xC6 and 0xC7 share the two-byte signed offset; 0xC8 and 0xC9 have no case and fall
		// through to the empty result.
		case (byte)0xC6:
			return (Integer.toString((short) UnsignedConverter.byteToInt(bcode[i+1], bcode[i+2])));
		case (byte)0xC7:
			return (Integer.toString((short) UnsignedConverter.byteToInt(bcode[i+1], bcode[i+2])));

		// The operands from here on are unsigned 16-bit values with no short cast, so 0xFF 0xFF
		// prints 65535; the text before # is a fixed label.
		case (byte)0xCC:
			return "CPI #" + UnsignedConverter.byteToInt(bcode[i+1], bcode[i+2]);
		case (byte)0xCD:
			return "CPI #" + UnsignedConverter.byteToInt(bcode[i+1], bcode[i+2]);
		case (byte)0xCE:
			return "OFF #" + UnsignedConverter.byteToInt(bcode[i+1], bcode[i+2]);
		case (byte)0xCF:
			return "OFF #" + UnsignedConverter.byteToInt(bcode[i+1], bcode[i+2]);
		case (byte)0xD0:
			return "OFF #" + UnsignedConverter.byteToInt(bcode[i+1], bcode[i+2]);
		case (byte)0xD1:
			return "OFF #" + UnsignedConverter.byteToInt(bcode[i+1], bcode[i+2]);

		case (byte)0xD2:
			return "OFF #" + UnsignedConverter.byteToInt(bcode[i+1], bcode[i+2]);
		case (byte)0xD3:
			return "OFF #" + UnsignedConverter.byteToInt(bcode[i+1], bcode[i+2]);
		case (byte)0xD4:
			return "OFF #" + UnsignedConverter.byteToInt(bcode[i+1], bcode[i+2]);
		case (byte)0xD5:
			return "OFF #" + UnsignedConverter.byteToInt(bcode[i+1], bcode[i+2]);

		// The first operand byte holds two fields. Its top six bits, taken by shifting right two,
		// are printed after ARG. Its low two bits join the second byte as the top of a ten-bit
		// value kept by the 0x3FF mask. Bytes 0x0C 0x05 give ARG #3 and RMTI #5, since 0x0C05 &
		// 0x3FF is 5.
		case (byte)0xD6:
			return "ARG #" + (UnsignedConverter.byteToInt(bcode[i+1]) >>> 2) 
			+ "\t" + "RMTI #" + (UnsignedConverter.byteToInt(bcode[i+1], bcode[i+2]) & 0x3FF);
		case (byte)0xD7:
			return "AMTI #" + UnsignedConverter.byteToInt(bcode[i+1], bcode[i+2]);

		// Same split as 0xD6, plus a third unsigned 16-bit field from bcode[i+3] and bcode[i+4],
		// so this instruction needs four operand bytes.
		case (byte)0xDA:
			return "ARG #" + (UnsignedConverter.byteToInt(bcode[i+1]) >>> 2) 
			+ "\t" + "OLI #" + (UnsignedConverter.byteToInt(bcode[i+1], bcode[i+2]) & 0x3FF)
			+ "\t" + "RIMTI #" + UnsignedConverter.byteToInt(bcode[i+3], bcode[i+4]);

		// A single unsigned operand byte, 0 to 255.
		case (byte)0xDC:
			return "RCTI #" + UnsignedConverter.byteToInt(bcode[i+1]);
		case (byte)0xDD:
			return "CTI #" + UnsignedConverter.byteToInt(bcode[i+1], bcode[i+2]);
		case (byte)0xDE:
			return "CTI #" + UnsignedConverter.byteToInt(bcode[i+1], bcode[i+2]);
		// A two-byte index followed by a one-byte count at bcode[i+3], both unsigned.
		case (byte)0xDF:
			return "CTI #" + UnsignedConverter.byteToInt(bcode[i+1], bcode[i+2])
			+ "\t" + "DIM #" + UnsignedConverter.byteToInt(bcode[i+3]);
		case (byte)0xE0:
			return "CTI #" + UnsignedConverter.byteToInt(bcode[i+1], bcode[i+2]);
		case (byte)0xE1:
			return "CTI #" + UnsignedConverter.byteToInt(bcode[i+1], bcode[i+2]);

		case (byte)0xE5:
			return "H #" + UnsignedConverter.byteToInt(bcode[i+1], bcode[i+2]);
		case (byte)0xE6:
			return "OFF #" + UnsignedConverter.byteToInt(bcode[i+1], bcode[i+2]);
		case (byte)0xE7:
			return "OFF #" + UnsignedConverter.byteToInt(bcode[i+1], bcode[i+2]);		

		default:
			break;
		}

		// Opcodes without operands, such as 0x00 or 0x60, and named codes with no case, such as
		// 0xA9, 0xC4 or 0xEC, return an empty string, as does any byte missing from the map.
		return "";
	}
}
