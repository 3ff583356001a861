/*
 * Combines the table-section resolvers behind one interface. The class table answers class indices
 * and names, instance field offsets, the interface and array-type offsets and the class order. The
 * method table creator answers virtual and static method resolution, per-class table offsets, the
 * section size and code-address lookups. The static field table answers static field indices,
 * per-class field lists and the total count.
 */
package converter.axt.resolutioninfo;

import converter.classloader.test.Pair;

import java.util.ArrayList;

public class AxtTableSectionInfo {
	private ClassTableInfo cTableInfo;
	private MethodTableCreatorInfo mTableCreatorInfo;
	private StaticFieldTableInfo fieldTableInfo;
	private InterfaceTableInfo iFaceTableInfo;
	
	public AxtTableSectionInfo(ClassTableInfo cTableInfo,
			MethodTableCreatorInfo mTableCreatorInfo,
			InterfaceTableInfo iFaceTableInfo,
			StaticFieldTableInfo fieldTableInfo) {
		this.cTableInfo = cTableInfo;
		this.mTableCreatorInfo = mTableCreatorInfo;
		this.iFaceTableInfo = iFaceTableInfo;
		this.fieldTableInfo = fieldTableInfo;
	}
	
	public int getArrayTypeOffset() {
		return cTableInfo.getArrayTypesOffset();
	}
	
	public int getStaticFieldTableSize() {
		// Same value as staticFieldCount: the total number of static fields added across all
		// classes.
		return fieldTableInfo.getCount();
	}
	
	String getClassNameOfCode(int address) {
		// Gives the class whose code range holds the address, or null when the address lies before
		// every recorded start.
		return mTableCreatorInfo.getCodeInfo().isInClass(address);
	}
	
	public int getClassResolution(String className) {
		// If the exact name is unknown, the name with its last character dropped is tried; if
		// neither matches, the result is -1.
		return cTableInfo.getClassIndex(className);
	}
	
	public String getClassResolution(int index) {
		// An index outside the class order list gives null.
		return cTableInfo.getClassName(index);
	}
	
	public int getFieldOffset(String className, Pair<Integer, Integer> fieldID) {
		return cTableInfo.getFieldOffset(className, fieldID);
	}
	
	public StaticFieldTableInfo getFieldTableInfo() {
		return fieldTableInfo;
	}
	
	public int getInterfacesOffset() {
		return cTableInfo.getInterfacesOffset();
	}
	
	public int getMethodResolution(String className, Pair<Integer, Integer> sign) {
		return mTableCreatorInfo.getMethodResolution(className, sign);
	}
	
	public int getStaticMethodResolution(String className, Pair<Integer, Integer> sign) {
		return mTableCreatorInfo.getStaticMethodResolution(className, sign);
	}
	
	public int methodTableOffset(String className) {
		return mTableCreatorInfo.getMethodTableOffset(className);
	}
	
	public int getStaticFieldResolution(String className, Pair<Integer, Integer> sign) {
		// Index into the whole static field table: the class's block start plus the field's
		// position in it, or -1.
		return fieldTableInfo.getIndex(className, sign);
	}
	
	public ArrayList<Pair<Integer, Integer>> getStaticFieldsOfClass(String className) {
		return fieldTableInfo.getFieldsOfClass(className);
	}
	
	// From methodTableSection
	public int getMethodTableSectionSize() {
		return mTableCreatorInfo.getMethodTableSecSize();
	}
	
	public ArrayList<String> getOrderOfClasses() {
		// The class table's own list is returned without copying; a class's position in it equals
		// its class index.
		return cTableInfo.getMappedIndicesAsList();
	}
	
	public int staticFieldCount() {
		return fieldTableInfo.getCount();
	}
	
	public ArrayList<Pair<Integer, Integer>> getStaticMethodIdentifier(String s) {
		return mTableCreatorInfo.getStaticMethodIdentifier(s);
	}
}
