package converter.manipulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.HashSet;

import org.apache.bcel.classfile.ClassParser;
import org.apache.bcel.classfile.CodeException;
import org.apache.bcel.classfile.Method;
import org.apache.bcel.generic.ConstantPoolGen;
import org.apache.bcel.generic.Instruction;
import org.apache.bcel.generic.InstructionHandle;
import org.apache.bcel.generic.InstructionList;
import org.apache.bcel.generic.InvokeInstruction;
import org.apache.bcel.generic.LDC;
import org.apache.bcel.generic.MONITORENTER;
import org.apache.bcel.generic.MONITOREXIT;
import org.apache.bcel.generic.MethodGen;
import org.apache.bcel.generic.Select;
import org.junit.Test;

public class ByteCodeManipulatorTest {

	/**
	 * Monitors of synchronized methods and blocks become scheduler calls, a switch becomes a chain
	 * of compares, also where a jump leads to the switch itself, and every LDC is wide. The max
	 * stack covers the new code, and the ranges of a synchronized block end where they ended.
	 */
	@Test
	public void monitorsSwitchesAndConstantLoadsAreRewritten() throws Exception {
		ByteCodeManipulator m = new ByteCodeManipulator("target/test-classes/converter/manipulation/Synced.class",
				"converter/manipulation/Synced");
		m.manipulateClass();
		byte[] bytes = m.getBytes().array();
		org.apache.bcel.classfile.JavaClass jc = new ClassParser(new ByteArrayInputStream(bytes), "Synced.class").parse();
		// Built from the rewritten pool, so the names of the calls resolve.
		ConstantPoolGen cp = new ConstantPoolGen(jc.getConstantPool());
		for (Method method : jc.getMethods()) {
			// Constructors hold no monitor and would fail the count of one enter.
			if (method.getName().equals("<init>")) {
				continue;
			}
			int enter = 0;
			int exit = 0;
			HashSet<Integer> afterExits = new HashSet<Integer>();
			for (InstructionHandle handle : new InstructionList(method.getCode().getCode()).getInstructionHandles()) {
				Instruction ins = handle.getInstruction();
				// Select is BCEL's base of TABLESWITCH and LOOKUPSWITCH, so neither may remain.
				assertFalse(ins instanceof MONITORENTER || ins instanceof MONITOREXIT || ins instanceof Select);
				if (ins instanceof LDC) {
					// BCEL's LDC also covers LDC_W; 0x13 is the opcode of LDC_W.
					assertEquals(0x13, ins.getOpcode());
				}
				if (ins instanceof InvokeInstruction) {
					InvokeInstruction call = (InvokeInstruction) ins;
					if (call.getClassName(cp).equals("de.pellevel.scheduler.Scheduler")) {
						enter += call.getMethodName(cp).equals("MonitorEnter") ? 1 : 0;
						if (call.getMethodName(cp).equals("MonitorExit")) {
							exit++;
							// The offset just past the call, where a range of the block may end.
							afterExits.add(handle.getPosition() + ins.getLength());
						}
					}
				}
			}
			// One enter per method, and an exit on more than one path out.
			assertTrue(method.getName(), enter == 1 && exit >= 2);
			MethodGen computed = new MethodGen(method, "converter.manipulation.Synced", cp);
			// Recomputed from the rewritten code; the stored value must equal it exactly.
			computed.setMaxStack();
			assertEquals(method.getName(), computed.getMaxStack(), method.getCode().getMaxStack());
			if (method.getName().equals("add")) {
				// each range of the block ends with the call that took the place of its monitorexit
				for (CodeException range : method.getCode().getExceptionTable()) {
					assertTrue(afterExits.contains(range.getEndPC()));
				}
			}
		}
	}
}
