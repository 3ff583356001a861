/*
 * Extends BCEL's InstructionFactory so class constants load through the wide AxtLDC; every other
 * constant is created by the inherited factory.
 */
package converter.manipulation;

import org.apache.bcel.generic.ClassGen;
import org.apache.bcel.generic.Instruction;
import org.apache.bcel.generic.InstructionFactory;
import org.apache.bcel.generic.ObjectType;

/**
 * Creates AxtLDC instead of LDC for class constants.
 *
 */
public class AxtInstructionFactory extends InstructionFactory {

	private static final long serialVersionUID = 1L;

	public AxtInstructionFactory(ClassGen cg) {
		super(cg);
	}

	@Override
	public Instruction createConstant(Object cst) {
		if(cst instanceof ObjectType) {
			ObjectType type = (ObjectType) cst;
			// cp is the inherited constant pool of the ClassGen, and addClass returns the index of
			// the class entry.
			return new AxtLDC(cp.addClass(type.getClassName()));
		}
		return super.createConstant(cst);
	}
}
