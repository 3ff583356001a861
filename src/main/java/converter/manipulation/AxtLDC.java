package converter.manipulation;

import org.apache.bcel.Const;
import org.apache.bcel.generic.LDC;

/**
 * LDC that is always encoded in its wide form (LDC_W).
 *
 */
public class AxtLDC extends LDC {

	private static final long serialVersionUID = 1L;

	public AxtLDC(int index) {
		super(index);
		// Length 3 counts the opcode plus a two-byte index, which keeps branch offsets correct when
		// code is emitted.
		opcode = Const.LDC_W;
        length = 3; // wide index needs 3 bytes!
	}

}
