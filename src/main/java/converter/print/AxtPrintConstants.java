/*
 * Names seven AXT sections in a public list that the static initializer fills once when the class
 * loads. The list stays mutable afterwards.
 */
package converter.print;

import java.util.ArrayList;

public class AxtPrintConstants {

	public final static ArrayList<String> PRINTABLE_KEYS = new ArrayList<String>();

	static{		
		PRINTABLE_KEYS.add("ClassTable");
		PRINTABLE_KEYS.add("MethodTableSection");
		PRINTABLE_KEYS.add("StaticMethodTable");
		PRINTABLE_KEYS.add("InterfaceTableSection");
		PRINTABLE_KEYS.add("CodeMemory");
		PRINTABLE_KEYS.add("HandleTable");		
		PRINTABLE_KEYS.add("GCInfo");		
	}
}
