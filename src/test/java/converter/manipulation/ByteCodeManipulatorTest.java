package converter.manipulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.apache.bcel.classfile.ClassParser;
import org.apache.bcel.classfile.Method;
import org.apache.bcel.generic.ConstantPoolGen;
import org.apache.bcel.generic.Instruction;
import org.apache.bcel.generic.InstructionList;
import org.apache.bcel.generic.InvokeInstruction;
import org.apache.bcel.generic.LDC;
import org.apache.bcel.generic.MONITORENTER;
import org.apache.bcel.generic.MONITOREXIT;
import org.apache.bcel.generic.Select;
import org.junit.Test;

public class ByteCodeManipulatorTest {

	/**
	 * Monitors of synchronized methods and blocks become scheduler calls, a switch becomes a chain
	 * of compares, and every LDC is wide.
	 */
	@Test
	public void monitorsSwitchesAndConstantLoadsAreRewritten() throws Exception {
		ByteCodeManipulator m = new ByteCodeManipulator("target/test-classes/converter/manipulation/Synced.class",
				"converter/manipulation/Synced");
		m.manipulateClass();
		byte[] bytes = m.getBytes().array();
		org.apache.bcel.classfile.JavaClass jc = new ClassParser(new ByteArrayInputStream(bytes), "Synced.class").parse();
		ConstantPoolGen cp = new ConstantPoolGen(jc.getConstantPool());
		for (Method method : jc.getMethods()) {
			if (method.getName().equals("<init>")) {
				continue;
			}
			int enter = 0;
			int exit = 0;
			for (Instruction ins : new InstructionList(method.getCode().getCode()).getInstructions()) {
				assertFalse(ins instanceof MONITORENTER || ins instanceof MONITOREXIT || ins instanceof Select);
				if (ins instanceof LDC) {
					assertEquals(0x13, ins.getOpcode());
				}
				if (ins instanceof InvokeInstruction) {
					InvokeInstruction call = (InvokeInstruction) ins;
					if (call.getClassName(cp).equals("de.pellevel.scheduler.Scheduler")) {
						enter += call.getMethodName(cp).equals("MonitorEnter") ? 1 : 0;
						exit += call.getMethodName(cp).equals("MonitorExit") ? 1 : 0;
					}
				}
			}
			assertTrue(method.getName(), enter == 1 && exit >= 2);
		}
	}
}
