package converter.axt.contents.tablesection;

public class ManualMethodTableEntry extends MethodTableEntry{
	/**
	 * Konstruktori
	 * @param name Metodin nimi
	 * @param codeLength Metodin koodin pituus
	 * @param codeRef Osoitin metodin koodiin
	 */
	public ManualMethodTableEntry(String name, int codeLength, int codeRef){
		// Built complete from the start: only the name and the code position and length are given,
		// everything else is zero, and the entry is marked initialized without an initialize call.
		methodName = name;
		numArgs = 0;
		maxStack = 0;
		maxLocal = 0;
		exceptionTableLength = 0;
		exceptionTableRef = 0;
		this.codeLength = codeLength;
		this.codeRef = codeRef;
		override = 0;
		flags = 0;
		initialized = true;
	}
}
