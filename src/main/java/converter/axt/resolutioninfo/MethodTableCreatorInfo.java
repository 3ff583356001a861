/*
 * Collects method table resolution data per class: each class's MethodTableInfo, kept in a map and
 * in an insertion-order list, the static method table, the method table section size and the code
 * ranges. Virtual methods resolve to their position in a class's identifier list. Static methods
 * resolve to their position in the static table shifted past the method table section.
 * setStaticTableInfo and setSectionSize must therefore run before any static lookup.
 */
package converter.axt.resolutioninfo;

import converter.classloader.test.Pair;

import java.util.ArrayList;
import java.util.HashMap;

public class MethodTableCreatorInfo {
	private HashMap<String, MethodTableInfo> methodTableInfos;
	private StaticMethodTableInfo sTableInfo;
	private int methodTableSecSize; 
	private CodeInfo codeInfo;
	/** The order in which the <code>MethodTableInfo</code> of the different
	 * classes are added */
	private ArrayList<String> orderOfTables;
	
	/**
	 * Creates an empty <code>MethodTableCreatorInfo</code>.
	 */
	public MethodTableCreatorInfo() {
		this.codeInfo = new CodeInfo();
		this.methodTableInfos = new HashMap<String, MethodTableInfo>();
		this.orderOfTables = new ArrayList<String>();
	}
	
	public MethodTableCreatorInfo(
			HashMap<String, HashMap<Integer, Integer>> interfaceTableInfos,
			HashMap<String, Integer> methodTableRefs) {
	}
	
	public void addCodeInfo(String className, int offset) {
		codeInfo.addClassRange(className, offset);
	}
	
	public void addMethodTableInfo(
			String className, 
			MethodTableInfo methodTableInfo) {
		// Adding a class again replaces its map entry but appends its name again, so the order
		// list can hold duplicates.
		methodTableInfos.put(className, methodTableInfo);
		orderOfTables.add(className);
	}
	
	public HashMap<String, HashMap<Integer, Integer>> getInterfaceTableInfos() {
		HashMap<String, HashMap<Integer, Integer>> interfaceTableInfos = 
				new HashMap<String, HashMap<Integer, Integer>>();
		for (String className : methodTableInfos.keySet()) {
			MethodTableInfo mti = methodTableInfos.get(className);
			// Only classes with at least one interface entry appear, mapped to the same map
			// objects their tables hold.
			if (mti.getIFaceInfos().size() > 0)
				interfaceTableInfos.put(className, mti.getIFaceInfos());
		}
		return interfaceTableInfos;
	}
	
	public HashMap<String, Integer> getMethodTableRefs() {
		HashMap<String, Integer> methodTableRefs = 
				new HashMap<String, Integer>();
		for (String className : methodTableInfos.keySet())
			methodTableRefs.put(className, methodTableInfos.get(className).getBaseOffset());
		return methodTableRefs;
	}
	
	public int getMethodResolution(String className, Pair<Integer, Integer> sign) {
		// Gives the identifier's position in the class's list, or -1 if it is absent; the class
		// must have a table added, or the map lookup yields null.
		return methodTableInfos.get(className).getMethodIdentifierList().indexOf(sign);
	}
	
	public void setStaticTableInfo(StaticMethodTableInfo sTableInfo) {
		this.sTableInfo = sTableInfo;
	}
	
	public int getStaticMethodResolution(String className, Pair<Integer, Integer> sign) {
		// With a section size of 120, static index 3 resolves to 123, while -1 is returned
		// unchanged so callers can still detect a miss.
		int val = sTableInfo.getIndex(className, sign);
		// an unknown method stays -1
		return val + (val == -1 ? 0 : methodTableSecSize);
	}
	
	public int getMethodTableOffset(String className) {
		// Requires a table added for the class, otherwise the map lookup yields null.
		return methodTableInfos.get(className).getBaseOffset();
	}

	public HashMap<String, MethodTableInfo> getMethodTableInfos() {
		return methodTableInfos;
	}
	
	public StaticMethodTableInfo getsTableInfo() {
		return sTableInfo;
	}
	
	public CodeInfo getCodeInfo() {
		return codeInfo;
	}
	
	public ArrayList<String> getOrderOfTables() {
		return orderOfTables;
	}

	public void setSectionSize(int methodTableSecSize) {
		this.methodTableSecSize = methodTableSecSize;
	}
	
	public int getMethodTableSecSize() {
		return methodTableSecSize;
	}

	public ArrayList<Pair<Integer, Integer>> getStaticMethodIdentifier(String className) {
		return sTableInfo.getStaticMethodIdentifier(className);
	}
}
