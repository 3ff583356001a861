package converter.util;

import converter.classloader.test.Pair;
import converter.classloader.util.JcfConstants;
import converter.classloader.util.UnsignedConverter;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.bcel.generic.Type;

/**
 * constants needed for writing the axt
 */
public class AxtConstants {

	/* axt header values */
	public final static int HEADER_SIZE = 72;
	public final static int CLASS_TABLE_ENTRY_WIDTH = 12;
	public final static int METHOD_TABLE_ENTRY_WIDTH = 16;
	public final static int IMPLEMENTED_INTERFACES_ENTRY_WIDTH = 1;
	public final static int INTERFACE_TABLE_ENTRY_WIDTH = 2;
	public final static int EXCEPTION_TABLE_ENTRY_WIDTH = 8;
	public final static int FIELD_TABLE_ENTRY_WIDTH = 4;
	public final static int HANDLE_TABLE_ENTRY_WIDTH = 16;

	/**
	 * Byte offsets of the 4-byte header fields. The last field, at 68, ends at HEADER_SIZE 72. No
	 * constant here names offset 60.
	 */
	public final static int HEADER_MAGIC_OFFSET = 0;
	public final static int AXT_HEADER_CTINAMETABLE_OFFSET_ADDRESS = 4;
	public final static int AXT_HEADER_CLASSTABLE_OFFSET_ADDRESS = 8;
	public final static int AXT_HEADER_METHODTABLE_OFFSET_ADDRESS = 12;
	public final static int AXT_HEADER_STATICMETHODTABLE_OFFSET_ADDRESS = 16;
	public final static int AXT_HEADER_EXCEPTIONTABLE_OFFSET_ADDRESS = 20;
	public final static int AXT_HEADER_IMPLEMENTEDINTERFACES_OFFSET_ADDRESS = 24;
	public final static int AXT_HEADER_INTERFACESTABLE_OFFSET_ADDRESS = 28;
	public final static int AXT_HEADER_NUMBERPOOL_OFFSET_ADDRESS = 32;
	public final static int AXT_HEADER_CODE_OFFSET_ADDRESS = 36;
	public final static int AXT_HEADER_HEAP_OFFSET_ADDRESS = 40;
	public final static int AXT_HEADER_HANDLETABLE_OFFSET_ADDRESS = 44;
	public final static int AXT_HEADER_AXTSIZE_ADDRESS = 48;
	public final static int AXT_HEADER_MAIN_METHOD_INDEX_OFFSET = 52;
	public final static int AXT_HEADER_INTERFACES_AND_ARRAY_TYPES_OFFSET_ADDRESS = 56;
	public final static int AXT_HEADER_UNCHECKED_EXCEPTION_HANDLER_AMTI_OFFSET = 64;
	public final static int AXT_HEADER_GCINFO_OFFSET_ADDRESS = 68;

	/**
	 * Determines the primitive types and their coding in the axt-data
	 */
	public final static HashMap<String, Integer> PRIMITIVE_CODING = new HashMap<String, Integer>();
	static {
		// A primitive's code is its index in JcfConstants.PRIMITIVES, so reordering that list
		// changes every written code.
		for (int index = 0; index < JcfConstants.PRIMITIVES.size(); index++) {
			PRIMITIVE_CODING.put(JcfConstants.PRIMITIVES.get(index).toString(),
					index);
		}
	}

	/**
	 * Returns -1 for any name that is not a primitive, including reference types.
	 */
	public static int getPrimitiveCode(String primitive) {
		if (PRIMITIVE_CODING.containsKey(primitive)) {
			return PRIMITIVE_CODING.get(primitive);
		}
		return -1;
	}

	/**
	 * all classes that are important for the vm
	 */
	public final static ArrayList<String> ESSENTIAL_CLASSES = new ArrayList<String>();

	static {
		ESSENTIAL_CLASSES.add("java/lang/String");
		ESSENTIAL_CLASSES.add("[Ljava/lang/String");
		ESSENTIAL_CLASSES.add("java/lang/Cloneable");

	}

	public static byte[] STARTUPCODE;
	public final static int STARTUPCODE_LENGTH;
	static {
		// Three 3-byte instructions, so 9 bytes.
		STARTUPCODE = new byte[9];
		STARTUPCODE_LENGTH = STARTUPCODE.length;
		/* each instruction: opcode followed by a 2 byte index */

		/* java/lang/System */
		STARTUPCODE[0] = -27;
		STARTUPCODE[1] = 0;
		STARTUPCODE[2] = 0;

		/* instance */
		STARTUPCODE[3] = -41;
		STARTUPCODE[4] = 0;
		STARTUPCODE[5] = 0;

		/* exit */
		STARTUPCODE[6] = -89;
		STARTUPCODE[7] = 0;
		STARTUPCODE[8] = 0;
	}

	/**
	 * Wraps and returns the shared STARTUPCODE array itself, so each call overwrites the result of
	 * the one before. Callers that keep a result must copy it first.
	 */
	public static byte[] startUpCode(int instanceIndex, int systemIndex) {
		ByteBuffer bb = ByteBuffer.wrap(STARTUPCODE);

		// Skip the opcode byte. ByteBuffer writes the short big-endian into bytes 1 and 2, and the
		// instance index into bytes 4 and 5. Bytes 7 and 8 of the exit instruction stay as set
		// above.
		bb.position(1);
		bb.putShort(UnsignedConverter.intToShort(systemIndex));
		bb.position(4);
		bb.putShort(UnsignedConverter.intToShort(instanceIndex));
		return bb.array();
	}

	/*
	 * Classes which have to be initialized before the Scheduler can be started
	 * are in here in corresponding order
	 */
	public final static ArrayList<String> STATIC_INIT_ORDER = new ArrayList<String>();
	static {
		// ClInitTree moves these classes to the front of the init order in exactly this sequence.
		STATIC_INIT_ORDER.add("java/lang/Class");
		// This works before the field's declaration only because it is a compile-time constant. A
		// computed value would still be null here.
		STATIC_INIT_ORDER.add(AxtConstants.CLASSNAME_AMIDARSYSTEM);
		STATIC_INIT_ORDER.add("java/lang/System");
		STATIC_INIT_ORDER.add("java/lang/Number");
		STATIC_INIT_ORDER.add("java/lang/Thread");
	}

	/*
	 * arrays which may not have instances in an user app, but are compulsory
	 * for the vm
	 */
	public final static ArrayList<String> FORCED_ARRAY_TYPES = new ArrayList<String>();
	static {
		// the main arguments and the class objects of java/lang/Class
		FORCED_ARRAY_TYPES.add("[Ljava/lang/String");
		FORCED_ARRAY_TYPES.add("[Ljava/lang/Class");
	}

	public final static String CLASSNAME_AMIDARSYSTEM = "de/pellevel/PellevelSystem";

	public final static String CLASSNAME_SCHEDULER = "de/pellevel/scheduler/Scheduler";

	/**
	 * BCEL parses the descriptor form, so the name needs the L prefix and the ; suffix.
	 */
	public final static Type SCHEDULER_TYPE = Type.getType("L"
			+ CLASSNAME_SCHEDULER + ";");

	public final static String INSTANCE_METHOD_NAME = "Instance";

	/**
	 * identifier for system to get a task for a new process (on exit scheduler
	 * etc.)
	 */
	public final static Pair<String, String> THREAD_RUN_WRAPPER = new Pair<String, String>(
			"ThreadRunWrapper", "(Ljava/lang/Thread;)V");
	/**
	 * identifier for system to create a lock or acquire one
	 */
	public final static String MONITOR_ENTER_METHOD_NAME = "MonitorEnter";

	/**
	 * identifier for system to release a lock
	 */
	public final static String MONITOR_EXIT_METHOD_NAME = "MonitorExit";

	/**
	 * identifier for system to indicate, that an unchecked exception has
	 * occurred
	 */
	public final static Pair<String, String> EXCEPTION_HANDLER = new Pair<String, String>(
			"UncheckedExceptionHandler", "()V");

}
