/*
 * Exception table entry built from converted values, adding nothing beyond the inherited entry.
 */
package converter.axt.contents.tablesection;

import converter.classloader.attributes.ExceptionTableEntry;

public class AxtExceptionTableEntry extends ExceptionTableEntry {

	public AxtExceptionTableEntry(short startPC, short endPC,
			short handlerPC, short catchType) {
		super(startPC, endPC, handlerPC, catchType);
	}

	
}
