/*
 * Tests the JVM and AXT opcode tables: operand lengths, valid opcode sets, mnemonics and the
 * native opcodes of the system class. It also covers how ByteCodeParser and ByteCodeStats walk a
 * method's code through a MethodIterator, and WordSwapper's padding.
 */
package converter.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import converter.axt.resolution.ByteCodeParser;
import converter.axt.resolution.MethodIterator;
import converter.stats.ByteCodeStats;
import converter.util.bytemanipulation.WordSwapper;

import java.io.FileInputStream;
import java.util.HashMap;

import org.apache.bcel.classfile.ClassParser;
import org.apache.bcel.classfile.Method;
import org.apache.bcel.generic.InstructionList;
import org.junit.Test;

public class ByteCodeTest {

	/**
	 * The sum of the per-opcode counts is the number of instructions walked.
	 */
	private static int instructions(HashMap<Byte, Integer> counts) {
		int sum = 0;
		for (int n : counts.values()) {
			sum += n;
		}
		return sum;
	}

	/**
	 * Walking the sample's unpatched switch method instruction by instruction meets every
	 * instruction that BCEL finds, the switch with its padding included.
	 */
	@Test
	public void javaOperandLengthsWalkASwitch() throws Exception {
		FileInputStream in = new FileInputStream("target/classes/converter/test/Test.class");
		byte[] code = null;
		for (Method m : new ClassParser(in, "Test.class").parse().getMethods()) {
			if (m.getName().equals("tableSwitch")) {
				code = m.getCode().getCode();
			}
		}
		in.close();
		HashMap<Byte, Integer> counts = new ByteCodeStats(JavaByteCode.singleton(), code,
				new MethodIterator("converter/test/Test", code.length)).byteCodeAppearance();
		// A tableswitch or lookupswitch has zero to three padding bytes and tables of varying
		// length; a wrong length shifts every later instruction and changes this count.
		assertEquals(new InstructionList(code).getLength(), instructions(counts));
		assertTrue(counts.containsKey((byte) 0xAA) || counts.containsKey((byte) 0xAB));
	}

	@Test
	public void parserStopsAfterTheLastInstruction() throws Exception {
		byte[] code = {0x00, 0x00, (byte) 0xB1};
		MethodIterator blocks = new MethodIterator("t", code.length);
		ByteCodeParser parser = ByteCodeParser.getParserObject(code, blocks, JavaByteCode.singleton());
		int read = 0;
		while (parser.hasNext()) {
			parser.nextByteCode();
			read++;
		}
		assertEquals(3, read);
		// Three one-byte instructions (nop, nop, return) give three reads, a final position of 3
		// and an iterator with nothing left.
		assertEquals(code.length, parser.position());
		assertFalse(blocks.hasNext());
	}

	@Test
	public void wideCarriesTheOperandsOfItsInstruction() throws Exception {
		// wide iinc 1 5, wide iload 1, return
		byte[] code = {(byte) 0xC4, (byte) 0x84, 0, 1, 0, 5, (byte) 0xC4, 0x15, 0, 1, (byte) 0xB1};
		JavaByteCode jvm = JavaByteCode.singleton();
		// Wide before iinc carries five operand bytes: the iinc opcode, a two-byte index and a
		// two-byte constant; before iload it carries three: the iload opcode and its index.
		assertEquals(5, jvm.getParamCount(code, 0));
		assertEquals(3, jvm.getParamCount(code, 6));
		HashMap<Byte, Integer> counts = new ByteCodeStats(jvm, code, new MethodIterator("t", code.length))
				.byteCodeAppearance();
		// The opcodes behind wide are not counted on their own: two wides and a return make three
		// instructions.
		assertEquals(Integer.valueOf(2), counts.get((byte) 0xC4));
		assertEquals(3, instructions(counts));
		assertEquals(5, AxtByteCode.singleton().getParamCount(code, 0));
	}

	@Test
	public void opcodeSetsAndNames() {
		assertTrue(JavaByteCode.singleton().isValid((byte) 0xC9));
		// 0xCC names no instruction in the JVM set, while 0xC9 (jsr_w) does.
		assertFalse(JavaByteCode.singleton().isValid((byte) 0xCC));
		assertEquals("0xBA (INVOKEDYNAMIC)", JavaByteCode.debug((byte) 0xBA));
		// the AXT set knows no switch and no monitor: the manipulator removes them
		assertFalse(AxtByteCode.singleton().isValid((byte) 0xAA));
		assertFalse(AxtByteCode.singleton().isValid((byte) 0xC2));
		assertTrue(AxtByteCode.singleton().isValid((byte) 0xDA));
		// INVOKEINTERFACE_QUICK keeps the four operand bytes of invokeinterface
		byte[] code = {(byte) 0xDA, 0x0D, 0x05, 0, 7};
		assertEquals(4, AxtByteCode.singleton().getParamCount(code, 0));
		// The two bytes 0x0D05 give ARG 3 from their top six bits and OLI 261 from their low ten;
		// the last two bytes give RIMTI 7.
		assertEquals("INVOKEINTERFACE_QUICK\tARG #3\tOLI #261\tRIMTI #7", AxtByteCode.singleton().mnemonic(code));
		// a backward branch keeps its sign
		assertEquals("GOTO\t-6", AxtByteCode.singleton().mnemonic(new byte[] {(byte) 0xA7, (byte) 0xFF, (byte) 0xFA}));
	}

	@Test
	public void nativeMethodsOfTheSystemClassGetTheirOwnOpcode() {
		String sys = AxtConstants.CLASSNAME_AMIDARSYSTEM;
		assertEquals((byte) 0xE8, AxtByteCode.nativeOpCode(sys, "ref2int", "(Ljava/lang/Object;)I"));
		assertEquals((byte) 0xEB, AxtByteCode.nativeOpCode(sys, "writeAddress", "(II)V"));
		assertEquals((byte) 0xF2, AxtByteCode.nativeOpCode(sys, "invalidateRef", "(Ljava/lang/Object;)V"));
		assertTrue(AxtByteCode.isNative(sys, "disableScheduling", "()V"));
		// another descriptor, another class: an ordinary static call
		assertEquals((byte) 0xD7, AxtByteCode.nativeOpCode(sys, "ref2int", "(I)I"));
		assertFalse(AxtByteCode.isNative("java/lang/Object", "ref2int", "(Ljava/lang/Object;)I"));
	}

	@Test
	public void wordSwapPadsAndReversesEachWord() {
		byte[] data = {1, 2, 3, 4, 5};
		// Five bytes are padded to eight and each four-byte word reversed: 1 2 3 4 becomes 4 3 2
		// 1, and 5 0 0 0 becomes 0 0 0 5.
		assertArrayEquals(new byte[] {4, 3, 2, 1, 0, 0, 0, 5}, new WordSwapper().padAndSwapWords(data, false));
		// With true, an input that already fills whole words still gets a zero word appended.
		assertArrayEquals(new byte[] {4, 3, 2, 1, 0, 0, 0, 0}, new WordSwapper().padAndSwapWords(new byte[] {1, 2, 3, 4}, true));
		// The input array is left unchanged.
		assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, data);
	}
}
