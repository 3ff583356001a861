/*
 * Translates the opcode of one JVM instruction into the AXT opcode byte that the converted output
 * uses. Most opcodes resolve through a fixed one-to-one table. Constant loads and field accesses
 * pick one of several target bytes after inspecting the constant they reference, and 0xb8 is
 * handed to AxtByteCode.nativeOpCode together with the called method's class, name and descriptor.
 * Every constant-pool lookup goes through the shared PoolJoiner: the class-local index built from
 * the instruction's two operand bytes is first mapped with getNewIndex into the joined pool and
 * then resolved there. Only the opcode byte is produced; the instruction array is read and never
 * written.
 */
package converter.axt.resolution;

import converter.axt.contents.datasection.PoolJoiner;
import converter.classloader.classfileinformations.constantpoolentries.ConstantPoolEntryCreator;
import converter.classloader.classfileinformations.constantpoolentries.Entry;
import converter.classloader.classfileinformations.constantpoolentries.FieldRefEntry;
import converter.classloader.classfileinformations.constantpoolentries.MethodRefEntry;
import converter.classloader.classfileinformations.constantpoolentries.NameAndTypeEntry;
import converter.classloader.classfileinformations.constantpoolentries.NumberEntry;
import converter.classloader.classfileinformations.constantpoolentries.StringEntry;
import converter.classloader.exceptions.NoCorrectCPIndexException;
import converter.classloader.util.JcfConstants;
import converter.classloader.util.UnsignedConverter;
import converter.exceptions.NoOpCodeConversionFoundException;
import converter.util.AxtByteCode;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Its only instance state is the joiner passed to the constructor; the conversion tables are
 * static and filled once when the class is initialised.
 */
public class OpCodePatcher {

	/**
	 * Keys are JVM opcodes whose AXT byte does not depend on the operand. Many map to themselves,
	 * while a few (ldc2_w, the invoke forms, new, the array creators, checkcast, instanceof) map
	 * to a different byte. Opcodes at 0x80 or above are stored as negative boxed bytes; for
	 * example, 0xb6 becomes -74. Because lookups box instruction[0] the same way, the keys still
	 * match.
	 */
	private static final HashMap<Byte, Byte> REGULAR_CONVERSION;
	/**
	 * Holds the opcodes whose AXT byte depends on the referenced constant. Each value is a list,
	 * and patchOpCode indexes it with the selector returned by getCorrectLDC or
	 * getCorrectGetfield.
	 */
	private static final HashMap<Byte, ArrayList<Byte>> MULTIPLE_CONVERSION;

	/**
	 * Position 0 is chosen for a string constant and position 1 for a numeric one, matching the
	 * selector from getCorrectLDC.
	 */
	private static final ArrayList<Byte> LDC_OPCODES_AXT;
	/**
	 * This list and the three below are indexed by the selector from getCorrectGetfield, so each
	 * one needs exactly three entries in the order 0, 1, 2.
	 */
	private static final ArrayList<Byte> GETSTATIC_OPCODES_AXT;
	private static final ArrayList<Byte> PUTSTATIC_OPCODES_AXT;
	private static final ArrayList<Byte> GETFIELD_OPCODES_AXT;
	private static final ArrayList<Byte> PUTFIELD_OPCODES_AXT;
	static {
		LDC_OPCODES_AXT = new ArrayList<>();
		LDC_OPCODES_AXT.add((byte) 0xe5);
		LDC_OPCODES_AXT.add((byte) 0xcc);

		// The order of the add calls is the mapping itself: the first entry is used for
		// single-slot primitives, the second for long or double, and the third for references.
		// Reordering them silently swaps the emitted opcodes.
		GETSTATIC_OPCODES_AXT = new ArrayList<>();
		GETSTATIC_OPCODES_AXT.add((byte) 0xd2);
		GETSTATIC_OPCODES_AXT.add((byte) 0xd4);
		GETSTATIC_OPCODES_AXT.add((byte) 0xe7);

		PUTSTATIC_OPCODES_AXT = new ArrayList<>();
		PUTSTATIC_OPCODES_AXT.add((byte) 0xd3);
		PUTSTATIC_OPCODES_AXT.add((byte) 0xd5);
		PUTSTATIC_OPCODES_AXT.add((byte) 0xd3);

		GETFIELD_OPCODES_AXT = new ArrayList<>();
		GETFIELD_OPCODES_AXT.add((byte) 0xce);
		GETFIELD_OPCODES_AXT.add((byte) 0xd0);
		GETFIELD_OPCODES_AXT.add((byte) 0xe6);

		PUTFIELD_OPCODES_AXT = new ArrayList<>();
		PUTFIELD_OPCODES_AXT.add((byte) 0xcf);
		PUTFIELD_OPCODES_AXT.add((byte) 0xd1);
		PUTFIELD_OPCODES_AXT.add((byte) 0xcf);

		// An opcode missing here, such as 0x12 or 0xba, is also missing from MULTIPLE_CONVERSION.
		// Unless it is 0xb8, it reaches the exception at the end of patchOpCode.
		REGULAR_CONVERSION = new HashMap<>();
		REGULAR_CONVERSION.put((byte) 0x00, (byte) 0x00); // nop
		REGULAR_CONVERSION.put((byte) 0x01, (byte) 0x01); // aconst_null
		REGULAR_CONVERSION.put((byte) 0x02, (byte) 0x02); // iconst_m1
		REGULAR_CONVERSION.put((byte) 0x03, (byte) 0x03); // iconst_0
		REGULAR_CONVERSION.put((byte) 0x04, (byte) 0x04); // iconst_1
		REGULAR_CONVERSION.put((byte) 0x05, (byte) 0x05); // iconst_2
		REGULAR_CONVERSION.put((byte) 0x06, (byte) 0x06); // iconst_3
		REGULAR_CONVERSION.put((byte) 0x07, (byte) 0x07); // iconst_4
		REGULAR_CONVERSION.put((byte) 0x08, (byte) 0x08); // iconst_5
		REGULAR_CONVERSION.put((byte) 0x09, (byte) 0x09); // lconst_0
		REGULAR_CONVERSION.put((byte) 0x0a, (byte) 0x0a); // lconst_1
		REGULAR_CONVERSION.put((byte) 0x0b, (byte) 0x0b); // fconst_0
		REGULAR_CONVERSION.put((byte) 0x0c, (byte) 0x0c); // fconst_1
		REGULAR_CONVERSION.put((byte) 0x0d, (byte) 0x0d); // fconst_2
		REGULAR_CONVERSION.put((byte) 0x0e, (byte) 0x0e); // dconst_0
		REGULAR_CONVERSION.put((byte) 0x0f, (byte) 0x0f); // dconst_1
		REGULAR_CONVERSION.put((byte) 0x10, (byte) 0x10); // bipush
		REGULAR_CONVERSION.put((byte) 0x11, (byte) 0x11); // sipush
		// ldc2_w maps to a single byte whatever constant it loads, unlike 0x13, which goes through
		// MULTIPLE_CONVERSION.
		REGULAR_CONVERSION.put((byte) 0x14, (byte) 0xcd); // ldc2_w
		REGULAR_CONVERSION.put((byte) 0x15, (byte) 0x15); // iload
		REGULAR_CONVERSION.put((byte) 0x16, (byte) 0x16); // lload
		REGULAR_CONVERSION.put((byte) 0x17, (byte) 0x17); // fload
		REGULAR_CONVERSION.put((byte) 0x18, (byte) 0x18); // dload
		REGULAR_CONVERSION.put((byte) 0x19, (byte) 0x19); // aload
		REGULAR_CONVERSION.put((byte) 0x1a, (byte) 0x1a); // iload_0
		REGULAR_CONVERSION.put((byte) 0x1b, (byte) 0x1b); // iload_1
		REGULAR_CONVERSION.put((byte) 0x1c, (byte) 0x1c); // iload_2
		REGULAR_CONVERSION.put((byte) 0x1d, (byte) 0x1d); // iload_3
		REGULAR_CONVERSION.put((byte) 0x1e, (byte) 0x1e); // lload_0
		REGULAR_CONVERSION.put((byte) 0x1f, (byte) 0x1f); // lload_1
		REGULAR_CONVERSION.put((byte) 0x20, (byte) 0x20); // lload_2
		REGULAR_CONVERSION.put((byte) 0x21, (byte) 0x21); // lload_3
		REGULAR_CONVERSION.put((byte) 0x22, (byte) 0x22); // fload_0
		REGULAR_CONVERSION.put((byte) 0x23, (byte) 0x23); // fload_1
		REGULAR_CONVERSION.put((byte) 0x24, (byte) 0x24); // fload_2
		REGULAR_CONVERSION.put((byte) 0x25, (byte) 0x25); // fload_3
		REGULAR_CONVERSION.put((byte) 0x26, (byte) 0x26); // dload_0
		REGULAR_CONVERSION.put((byte) 0x27, (byte) 0x27); // dload_1
		REGULAR_CONVERSION.put((byte) 0x28, (byte) 0x28); // dload_2
		REGULAR_CONVERSION.put((byte) 0x29, (byte) 0x29); // dload_3
		REGULAR_CONVERSION.put((byte) 0x2a, (byte) 0x2a); // aload_0
		REGULAR_CONVERSION.put((byte) 0x2b, (byte) 0x2b); // aload_1
		REGULAR_CONVERSION.put((byte) 0x2c, (byte) 0x2c); // aload_2
		REGULAR_CONVERSION.put((byte) 0x2d, (byte) 0x2d); // aload_3
		REGULAR_CONVERSION.put((byte) 0x2e, (byte) 0x2e); // iaload
		REGULAR_CONVERSION.put((byte) 0x2f, (byte) 0x2f); // laload
		REGULAR_CONVERSION.put((byte) 0x30, (byte) 0x30); // faload
		REGULAR_CONVERSION.put((byte) 0x31, (byte) 0x31); // daload
		REGULAR_CONVERSION.put((byte) 0x32, (byte) 0x32); // aaload
		REGULAR_CONVERSION.put((byte) 0x33, (byte) 0x33); // baload
		REGULAR_CONVERSION.put((byte) 0x34, (byte) 0x34); // caload
		REGULAR_CONVERSION.put((byte) 0x35, (byte) 0x35); // saload
		REGULAR_CONVERSION.put((byte) 0x36, (byte) 0x36); // istore
		REGULAR_CONVERSION.put((byte) 0x37, (byte) 0x37); // lstore
		REGULAR_CONVERSION.put((byte) 0x38, (byte) 0x38); // fstore
		REGULAR_CONVERSION.put((byte) 0x39, (byte) 0x39); // dstore
		REGULAR_CONVERSION.put((byte) 0x3a, (byte) 0x3a); // astore
		REGULAR_CONVERSION.put((byte) 0x3b, (byte) 0x3b); // istore_0
		REGULAR_CONVERSION.put((byte) 0x3c, (byte) 0x3c); // istore_1
		REGULAR_CONVERSION.put((byte) 0x3d, (byte) 0x3d); // istore_2
		REGULAR_CONVERSION.put((byte) 0x3e, (byte) 0x3e); // istore_3
		REGULAR_CONVERSION.put((byte) 0x3f, (byte) 0x3f); // lstore_0
		REGULAR_CONVERSION.put((byte) 0x40, (byte) 0x40); // lstore_1
		REGULAR_CONVERSION.put((byte) 0x41, (byte) 0x41); // lstore_2
		REGULAR_CONVERSION.put((byte) 0x42, (byte) 0x42); // lstore_3
		REGULAR_CONVERSION.put((byte) 0x43, (byte) 0x43); // fstore_0
		REGULAR_CONVERSION.put((byte) 0x44, (byte) 0x44); // fstore_1
		REGULAR_CONVERSION.put((byte) 0x45, (byte) 0x45); // fstore_2
		REGULAR_CONVERSION.put((byte) 0x46, (byte) 0x46); // fstore_3
		REGULAR_CONVERSION.put((byte) 0x47, (byte) 0x47); // dstore_0
		REGULAR_CONVERSION.put((byte) 0x48, (byte) 0x48); // dstore_1
		REGULAR_CONVERSION.put((byte) 0x49, (byte) 0x49); // dstore_2
		REGULAR_CONVERSION.put((byte) 0x4a, (byte) 0x4a); // dstore_3
		REGULAR_CONVERSION.put((byte) 0x4b, (byte) 0x4b); // astore_0
		REGULAR_CONVERSION.put((byte) 0x4c, (byte) 0x4c); // astore_1
		REGULAR_CONVERSION.put((byte) 0x4d, (byte) 0x4d); // astore_2
		REGULAR_CONVERSION.put((byte) 0x4e, (byte) 0x4e); // astore_3
		REGULAR_CONVERSION.put((byte) 0x4f, (byte) 0x4f); // iastore
		REGULAR_CONVERSION.put((byte) 0x50, (byte) 0x50); // lastore
		REGULAR_CONVERSION.put((byte) 0x51, (byte) 0x51); // fastore
		REGULAR_CONVERSION.put((byte) 0x52, (byte) 0x52); // dastore
		REGULAR_CONVERSION.put((byte) 0x53, (byte) 0x53); // aastore
		REGULAR_CONVERSION.put((byte) 0x54, (byte) 0x54); // bastore
		REGULAR_CONVERSION.put((byte) 0x55, (byte) 0x55); // castore
		REGULAR_CONVERSION.put((byte) 0x56, (byte) 0x56); // sastore
		REGULAR_CONVERSION.put((byte) 0x57, (byte) 0x57); // pop
		REGULAR_CONVERSION.put((byte) 0x58, (byte) 0x58); // pop2
		REGULAR_CONVERSION.put((byte) 0x59, (byte) 0x59); // dup
		REGULAR_CONVERSION.put((byte) 0x5a, (byte) 0x5a); // dup_x1
		REGULAR_CONVERSION.put((byte) 0x5b, (byte) 0x5b); // dup_x2
		REGULAR_CONVERSION.put((byte) 0x5c, (byte) 0x5c); // dup2
		REGULAR_CONVERSION.put((byte) 0x5d, (byte) 0x5d); // dup2_x1
		REGULAR_CONVERSION.put((byte) 0x5e, (byte) 0x5e); // dup2_x2
		REGULAR_CONVERSION.put((byte) 0x5f, (byte) 0x5f); // swap
		REGULAR_CONVERSION.put((byte) 0x60, (byte) 0x60); // iadd
		REGULAR_CONVERSION.put((byte) 0x61, (byte) 0x61); // ladd
		REGULAR_CONVERSION.put((byte) 0x62, (byte) 0x62); // fadd
		REGULAR_CONVERSION.put((byte) 0x63, (byte) 0x63); // dadd
		REGULAR_CONVERSION.put((byte) 0x64, (byte) 0x64); // isub
		REGULAR_CONVERSION.put((byte) 0x65, (byte) 0x65); // lsub
		REGULAR_CONVERSION.put((byte) 0x66, (byte) 0x66); // fsub
		REGULAR_CONVERSION.put((byte) 0x67, (byte) 0x67); // dsub
		REGULAR_CONVERSION.put((byte) 0x68, (byte) 0x68); // imul
		REGULAR_CONVERSION.put((byte) 0x69, (byte) 0x69); // lmul
		REGULAR_CONVERSION.put((byte) 0x6a, (byte) 0x6a); // fmul
		REGULAR_CONVERSION.put((byte) 0x6b, (byte) 0x6b); // dmul
		REGULAR_CONVERSION.put((byte) 0x6c, (byte) 0x6c); // idiv
		REGULAR_CONVERSION.put((byte) 0x6d, (byte) 0x6d); // ldiv
		REGULAR_CONVERSION.put((byte) 0x6e, (byte) 0x6e); // fdiv
		REGULAR_CONVERSION.put((byte) 0x6f, (byte) 0x6f); // ddiv
		REGULAR_CONVERSION.put((byte) 0x70, (byte) 0x70); // irem
		REGULAR_CONVERSION.put((byte) 0x71, (byte) 0x71); // lrem
		REGULAR_CONVERSION.put((byte) 0x72, (byte) 0x72); // frem
		REGULAR_CONVERSION.put((byte) 0x73, (byte) 0x73); // drem
		REGULAR_CONVERSION.put((byte) 0x74, (byte) 0x74); // ineg
		REGULAR_CONVERSION.put((byte) 0x75, (byte) 0x75); // lneg
		REGULAR_CONVERSION.put((byte) 0x76, (byte) 0x76); // fneg
		REGULAR_CONVERSION.put((byte) 0x77, (byte) 0x77); // dneg
		REGULAR_CONVERSION.put((byte) 0x78, (byte) 0x78); // ishl
		REGULAR_CONVERSION.put((byte) 0x79, (byte) 0x79); // lshl
		REGULAR_CONVERSION.put((byte) 0x7a, (byte) 0x7a); // ishr
		REGULAR_CONVERSION.put((byte) 0x7b, (byte) 0x7b); // lshr
		REGULAR_CONVERSION.put((byte) 0x7c, (byte) 0x7c); // iushr
		REGULAR_CONVERSION.put((byte) 0x7d, (byte) 0x7d); // lushr
		REGULAR_CONVERSION.put((byte) 0x7e, (byte) 0x7e); // iand
		REGULAR_CONVERSION.put((byte) 0x7f, (byte) 0x7f); // land
		REGULAR_CONVERSION.put((byte) 0x80, (byte) 0x80); // ior
		REGULAR_CONVERSION.put((byte) 0x81, (byte) 0x81); // lor
		REGULAR_CONVERSION.put((byte) 0x82, (byte) 0x82); // ixor
		REGULAR_CONVERSION.put((byte) 0x83, (byte) 0x83); // lxor
		REGULAR_CONVERSION.put((byte) 0x84, (byte) 0x84); // iinc
		REGULAR_CONVERSION.put((byte) 0x85, (byte) 0x85); // i2l
		REGULAR_CONVERSION.put((byte) 0x86, (byte) 0x86); // i2f
		REGULAR_CONVERSION.put((byte) 0x87, (byte) 0x87); // i2d
		REGULAR_CONVERSION.put((byte) 0x88, (byte) 0x88); // l2i
		REGULAR_CONVERSION.put((byte) 0x89, (byte) 0x89); // l2f
		REGULAR_CONVERSION.put((byte) 0x8a, (byte) 0x8a); // l2d
		REGULAR_CONVERSION.put((byte) 0x8b, (byte) 0x8b); // f2i
		REGULAR_CONVERSION.put((byte) 0x8c, (byte) 0x8c); // f2l
		REGULAR_CONVERSION.put((byte) 0x8d, (byte) 0x8d); // f2d
		REGULAR_CONVERSION.put((byte) 0x8e, (byte) 0x8e); // d2i
		REGULAR_CONVERSION.put((byte) 0x8f, (byte) 0x8f); // d2l
		REGULAR_CONVERSION.put((byte) 0x90, (byte) 0x90); // d2f
		REGULAR_CONVERSION.put((byte) 0x91, (byte) 0x91); // i2b
		REGULAR_CONVERSION.put((byte) 0x92, (byte) 0x92); // i2c
		REGULAR_CONVERSION.put((byte) 0x93, (byte) 0x93); // i2s
		REGULAR_CONVERSION.put((byte) 0x94, (byte) 0x94); // lcmp
		REGULAR_CONVERSION.put((byte) 0x95, (byte) 0x95); // fcmpl
		REGULAR_CONVERSION.put((byte) 0x96, (byte) 0x96); // fcmpg
		REGULAR_CONVERSION.put((byte) 0x97, (byte) 0x97); // dcmpl
		REGULAR_CONVERSION.put((byte) 0x98, (byte) 0x98); // dcmpg
		REGULAR_CONVERSION.put((byte) 0x99, (byte) 0x99); // ifeq
		REGULAR_CONVERSION.put((byte) 0x9a, (byte) 0x9a); // ifne
		REGULAR_CONVERSION.put((byte) 0x9b, (byte) 0x9b); // iflt
		REGULAR_CONVERSION.put((byte) 0x9c, (byte) 0x9c); // ifge
		REGULAR_CONVERSION.put((byte) 0x9d, (byte) 0x9d); // ifgt
		REGULAR_CONVERSION.put((byte) 0x9e, (byte) 0x9e); // ifle
		REGULAR_CONVERSION.put((byte) 0x9f, (byte) 0x9f); // if_icmpeq
		REGULAR_CONVERSION.put((byte) 0xa0, (byte) 0xa0); // if_icmpne
		REGULAR_CONVERSION.put((byte) 0xa1, (byte) 0xa1); // if_icmplt
		REGULAR_CONVERSION.put((byte) 0xa2, (byte) 0xa2); // if_icmpge
		REGULAR_CONVERSION.put((byte) 0xa3, (byte) 0xa3); // if_icmpgt
		REGULAR_CONVERSION.put((byte) 0xa4, (byte) 0xa4); // if_icmple
		REGULAR_CONVERSION.put((byte) 0xa5, (byte) 0xa5); // if_acmpeq
		REGULAR_CONVERSION.put((byte) 0xa6, (byte) 0xa6); // if_acmpne
		REGULAR_CONVERSION.put((byte) 0xa7, (byte) 0xa7); // goto
		REGULAR_CONVERSION.put((byte) 0xa8, (byte) 0xa8); // jsr
		REGULAR_CONVERSION.put((byte) 0xa9, (byte) 0xa9); // ret
		REGULAR_CONVERSION.put((byte) 0xaa, (byte) 0xaa); // tableswitch
		REGULAR_CONVERSION.put((byte) 0xab, (byte) 0xab); // lookupswitch
		REGULAR_CONVERSION.put((byte) 0xac, (byte) 0xac); // ireturn
		REGULAR_CONVERSION.put((byte) 0xad, (byte) 0xad); // lreturn
		REGULAR_CONVERSION.put((byte) 0xae, (byte) 0xae); // freturn
		REGULAR_CONVERSION.put((byte) 0xaf, (byte) 0xaf); // dreturn
		REGULAR_CONVERSION.put((byte) 0xb0, (byte) 0xb0); // areturn
		REGULAR_CONVERSION.put((byte) 0xb1, (byte) 0xb1); // return
		// Opcode 0xb8 has no entry in this table; patchOpCode handles it after both table lookups,
		// through nativePatching.
		REGULAR_CONVERSION.put((byte) 0xb6, (byte) 0xd6); // invokevirtual
		REGULAR_CONVERSION.put((byte) 0xb7, (byte) 0xd7); // invokespecial
		REGULAR_CONVERSION.put((byte) 0xb9, (byte) 0xda); // invokeinterface
		REGULAR_CONVERSION.put((byte) 0xbb, (byte) 0xdd); // new
		REGULAR_CONVERSION.put((byte) 0xbc, (byte) 0xdc); // newarray
		REGULAR_CONVERSION.put((byte) 0xbd, (byte) 0xde); // anewarray
		REGULAR_CONVERSION.put((byte) 0xbe, (byte) 0xbe); // arraylength
		REGULAR_CONVERSION.put((byte) 0xbf, (byte) 0xbf); // athrow
		REGULAR_CONVERSION.put((byte) 0xc0, (byte) 0xe0); // checkcast
		REGULAR_CONVERSION.put((byte) 0xc1, (byte) 0xe1); // instanceof
		REGULAR_CONVERSION.put((byte) 0xc2, (byte) 0xc2); // monitorenter
		REGULAR_CONVERSION.put((byte) 0xc3, (byte) 0xc3); // monitorexit
		REGULAR_CONVERSION.put((byte) 0xc4, (byte) 0xc4); // wide
		REGULAR_CONVERSION.put((byte) 0xc5, (byte) 0xdf); // multianewarray
		REGULAR_CONVERSION.put((byte) 0xc6, (byte) 0xc6); // ifnull
		REGULAR_CONVERSION.put((byte) 0xc7, (byte) 0xc7); // ifnonnull
		REGULAR_CONVERSION.put((byte) 0xc8, (byte) 0xc8); // goto_w
		REGULAR_CONVERSION.put((byte) 0xc9, (byte) 0xc9); // jsr_w
		REGULAR_CONVERSION.put((byte) 0xca, (byte) 0xca); // breakpoint
		REGULAR_CONVERSION.put((byte) 0xfe, (byte) 0xfe); // impdep1
		REGULAR_CONVERSION.put((byte) 0xff, (byte) 0xff); // impdep2
	}

	static {
		// This block must stay below the one that creates the lists. Java runs static initialisers
		// in textual order, so moving it up would store null values, and get(i) in patchOpCode
		// would then throw.
		MULTIPLE_CONVERSION = new HashMap<>();
		MULTIPLE_CONVERSION.put((byte) 0x13, LDC_OPCODES_AXT);
		MULTIPLE_CONVERSION.put((byte) 0xb2, GETSTATIC_OPCODES_AXT);
		MULTIPLE_CONVERSION.put((byte) 0xb3, PUTSTATIC_OPCODES_AXT);
		MULTIPLE_CONVERSION.put((byte) 0xb4, GETFIELD_OPCODES_AXT);
		MULTIPLE_CONVERSION.put((byte) 0xb5, PUTFIELD_OPCODES_AXT);

	}

	/**
	 * This joiner supplies the mapping from class-local to joined indices and the joined pool
	 * itself. Lookups read it at call time, so it must already contain the pool of whichever class
	 * is passed as className.
	 */
	private PoolJoiner pJoiner;

	/**
	 * Only stores the joiner; no pool access happens until patchOpCode is called.
	 */
	public OpCodePatcher(PoolJoiner pJoiner) {
		this.pJoiner = pJoiner;
	}

	/**
	 * instruction[0] is the opcode. For the table-dependent cases, instruction[1] and
	 * instruction[2] hold the constant-pool operand, and className chooses which class's index
	 * mapping getNewIndex applies. The checks run in a fixed order: the plain table first, then
	 * the selector-based table, then 0xb8, and otherwise an exception.
	 */
	public byte patchOpCode(byte[] instruction, String className) throws NoOpCodeConversionFoundException, NoCorrectCPIndexException {

		if (REGULAR_CONVERSION.containsKey(instruction[0])) {
			// Returns straight away without touching the operand or the joiner, so these opcodes
			// need no pool information at all.
			return REGULAR_CONVERSION.get(instruction[0]).byteValue();
		}

		if (MULTIPLE_CONVERSION.containsKey(instruction[0])) {
			// Every key of MULTIPLE_CONVERSION has a case below, so -1 is always replaced before
			// get(i) is called.
			int i = -1;
			switch (instruction[0]) {
				case 0x13: // LDC
					i = getCorrectLDC(instruction, className);
					break;
				// These labels need byte casts because 0xb2 as an int literal is 178, which is
				// outside the byte range, whereas 0x13 fits without a cast.
				case (byte) 0xb2: // GETSTATIC
				case (byte) 0xb3: // PUTSTATIC
				case (byte) 0xb4: // GETFIELD
				case (byte) 0xb5: // PUTFIELD
					i = getCorrectGetfield(instruction, className);
					break;
			}
			// Example: getfield (0xb4) on a field whose descriptor fails REGEX_PRIMITIVE gives
			// selector 2, so this returns the third element of the GETFIELD list, 0xe6.
			return MULTIPLE_CONVERSION.get(instruction[0]).get(i);
		}

		// 0xb8 is the JVM invokestatic opcode. Its AXT byte comes from the called method rather
		// than from a table.
		if (instruction[0] == (byte) 0xb8) {
			return nativePatching(instruction, className);
		}

		// The unmatched opcode byte travels with the exception so the caller can report it.
		throw new NoOpCodeConversionFoundException(instruction[0]);
	}

	/**
	 * Resolves the method reference behind the instruction. The class name, method name and
	 * descriptor then decide the AXT opcode inside AxtByteCode.nativeOpCode.
	 */
	private byte nativePatching(byte[] instruction, String className) throws NoCorrectCPIndexException {

		// The two operand bytes form a class-local constant-pool index. That index means nothing
		// in the joined pool until getNewIndex translates it using className.
		int operand = UnsignedConverter.byteToInt(instruction[1], instruction[2]);
		int newIndex = pJoiner.getNewIndex(className, operand);
		// The entry at the translated index is read as a method reference. Its NameAndType index
		// is stored as a short, so it is widened as unsigned before the second lookup.
		MethodRefEntry methodRefEntry = ConstantPoolEntryCreator.getMethodRefEntry(pJoiner.getJoinedPool(), newIndex);
		NameAndTypeEntry nameAndTypeEntry = ConstantPoolEntryCreator.getNameAndTypeEntry(pJoiner.getJoinedPool(),
		        UnsignedConverter.shortToInt(methodRefEntry.getNameAndTypeIndex()));

		// The owning class is resolved through its class reference, and the method name and
		// descriptor are read as UTF-8 entries of the joined pool.
		return AxtByteCode.nativeOpCode(pJoiner.getClassNameFromClassRef(methodRefEntry.getClassIndex()),
		                                pJoiner.getUtf8(nameAndTypeEntry.getNameIndex()),
		                                pJoiner.getUtf8(nameAndTypeEntry.getDescriptorIndex()));

	}

	// 0: single-slot primitive, 1: long or double, 2: reference
	private int getCorrectGetfield(byte[] instruction, String className) throws NoCorrectCPIndexException {

		// Uses the same two-byte operand and index translation as nativePatching, but the entry is
		// read as a field reference.
		int operand = UnsignedConverter.byteToInt(instruction[1], instruction[2]);
		int newIndex = pJoiner.getNewIndex(className, operand);
		FieldRefEntry fieldRefEntry = ConstantPoolEntryCreator.getFieldRefEntry(pJoiner.getJoinedPool(), newIndex);
		NameAndTypeEntry nameAndTypeEntry = ConstantPoolEntryCreator.getNameAndTypeEntry(pJoiner.getJoinedPool(),
		        UnsignedConverter.shortToInt(fieldRefEntry.getNameAndTypeIndex()));

		// Only the field's type descriptor matters for the selector; the field's name and owning
		// class are not consulted.
		String descriptor = pJoiner.getUtf8(nameAndTypeEntry.getDescriptorIndex());
		int i;
		// The 64-bit test runs only inside the primitive branch. A descriptor matching
		// REGEX_PRIMITIVE but not REGEX_64BIT gives 0, one matching both gives 1, and anything
		// REGEX_PRIMITIVE rejects gives 2, whatever REGEX_64BIT says.
		if (descriptor.matches(JcfConstants.REGEX_PRIMITIVE)) {
			i = 0;
			if (descriptor.matches(JcfConstants.REGEX_64BIT)) {
				i = 1;
			}
		} else {
			i = 2;
		}
		return i;
	}

	// 0: string constant, 1: numeric constant
	private int getCorrectLDC(byte[] instruction, String className) {
		// Translates the operand exactly as the other lookups do, but it declares no
		// NoCorrectCPIndexException.
		int operand = UnsignedConverter.byteToInt(instruction[1], instruction[2]);
		int newIndex = pJoiner.getNewIndex(className, operand);
		// The generic entry is fetched, and its runtime class decides the selector instead of a
		// typed lookup.
		Entry entry = pJoiner.getEntry(newIndex);

		// Starting at 0 means an entry that is neither a StringEntry nor a NumberEntry also
		// selects position 0, the same result as a string.
		int i = 0;

		if (entry instanceof StringEntry)
			i = 0;

		// Tested after the string check, so an entry that is a NumberEntry always ends with
		// selector 1.
		if (entry instanceof NumberEntry)
			i = 1;

		return i;
	}

}
