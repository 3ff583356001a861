/*
 * Gathers the resolution data needed to write an AXT file behind one object. Class, method, field
 * and offset queries go to AxtTableSectionInfo, string, number and handle queries go to
 * AxtDataSectionInfo, and finalizer checks go to AxtInfoSectionInfo. It also builds the class
 * initializer order from the loaded class files. It finds static methods by comparing their pool
 * identifiers, turned into text through the pool joiner, with given string pairs.
 */
package converter.axt.resolutioninfo;

import converter.axt.contents.datasection.PoolJoiner;
import converter.classloader.classfileinformations.ClassFile;
import converter.classloader.test.Pair;
import converter.classloader.util.JcfConstants;
import converter.util.AxtConstants;
import converter.util.staticinit.ClInit;
import converter.util.staticinit.InitState;
import converter.util.staticinit.TreeCreator;

import java.util.ArrayList;
import java.util.HashMap;

public class AxtFileInfo {
	private HashMap<String, ClassFile> classes;
	private AxtTableSectionInfo tableSectionInfo;
	private AxtDataSectionInfo dataSectionInfo;
	private AxtInfoSectionInfo infoSectionInfo;
	private PoolJoiner pJoiner;
	
	public AxtFileInfo(HashMap<String, ClassFile> classes,
			AxtTableSectionInfo tableSectionInfo,
			AxtDataSectionInfo dataSectionInfo,
			AxtInfoSectionInfo infoSectionInfo, PoolJoiner pJoiner) {
		this.classes = classes;
		this.tableSectionInfo = tableSectionInfo;
		this.dataSectionInfo = dataSectionInfo;
		this.infoSectionInfo = infoSectionInfo;
		this.pJoiner = pJoiner;
	}
	
	public int getStaticFieldTableSize() {
		return tableSectionInfo.getStaticFieldTableSize();
	}
	
	public int getArrayTypeOffset() {
		return tableSectionInfo.getArrayTypeOffset();
	}
	
	public int getClassResolution(String className) {
		return tableSectionInfo.getClassResolution(className);
	}
	
	public PoolJoiner getPoolJoiner() {
		return pJoiner;
	}
	
	public String getClassNameOfCode(int addr) {
		return tableSectionInfo.getClassNameOfCode(addr);
	}
	
	public String getClassResolution(int index) {
		return tableSectionInfo.getClassResolution(index);
	}
	
	public int getInterfacesOffset() {
		return tableSectionInfo.getInterfacesOffset();
	}
	
	public int getMethodResolution(String className, Pair<Integer, Integer> sign) {
		return tableSectionInfo.getMethodResolution(className, sign);
	}
	
	public int getStaticMethodResolution(String className, Pair<Integer, Integer> sign) {
		return tableSectionInfo.getStaticMethodResolution(className, sign);
	}
	
	public AxtTableSectionInfo getTableSectionInfo() {
		return tableSectionInfo;
	}
	
	public int getMethodTableOffset(String className) {
		return tableSectionInfo.methodTableOffset(className);
	}
	
	public ArrayList<Pair<Integer, Integer>> getStaticFieldsOfClass(String className) {
		return tableSectionInfo.getStaticFieldsOfClass(className);
	}
	
	// Data section

	public int getStringHandle(int idx) {
		return dataSectionInfo.getStringHandle(idx);
	}
	
	public int getNumberIndex(String type, int num) {
		return dataSectionInfo.getNumberIndex(type, num);
	}
	
	/**
	 * The class name is resolved to its class-table index first and then mapped to a class object
	 * index; an unknown name gives -1 from the class table, which the heap bounds check turns into
	 * -1 again.
	 */
	public int getClassObjectIndex(String klass, int res) {
		int javaIndex = getClassResolution(klass);
		return dataSectionInfo.getClassObjectIndex(javaIndex);
	}
	
	/**
	 * The argument is already a class-table index, so no name lookup happens before the heap
	 * mapping.
	 */
	public int getClassObjectHandle(int idx) {
		return dataSectionInfo.getClassObjectIndex(idx);
	}
	
	public int getFieldOffset(String className, Pair<Integer, Integer> identifier) {
		return tableSectionInfo.getFieldOffset(className, identifier);
	}
	
	public int getStaticFieldResolution(String className, Pair<Integer, Integer> identifier) {
		return tableSectionInfo.getStaticFieldResolution(className, identifier);
	}
	
	
	/**
	 * Builds the ClInit tree of the given classes and returns its ClInits
	 * in order.
	 */
	public ArrayList<ClInit> orderedClInits() {
		// A new TreeCreator is built on every call, so each call redoes the tree construction from
		// the class map.
		TreeCreator t = new TreeCreator(classes);
		return t.createClInitTree().orderedClInits();
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<ClInit> orderedClInits(InitState... states) {
		ArrayList<ClInit> tmp = orderedClInits();
		ArrayList<ClInit> result = new ArrayList<ClInit>();
		// Tree order is kept, and a ClInit is added once for each given state it matches: no
		// states give an empty list, and a state passed twice adds the same ClInit twice.
		for (ClInit i: tmp) {
			for (InitState s: states) {
				if (i.getState() == s)
					result.add(i);
			}
		}
		return result;
	}
	
	public int mainAMTI(String className) {
		// Yields -1 when the class or its main method is absent, as staticMethodAMTI decides.
		return staticMethodAMTI(className, JcfConstants.MAIN_IDENTIFIER);
	}
	
	public int mainArgsHandle() {
		return dataSectionInfo.mainArgsHandle();
	}
	
	// From methodTableSection
	public int getMethodTableSectionSize() {
		return tableSectionInfo.getMethodTableSectionSize();
	}
	
	public int getNextFreeHandle() {
		return dataSectionInfo.getNextFreeHandle();
	}

	public int threadRunWrapperAMTI() {
		return staticMethodAMTI(AxtConstants.CLASSNAME_SCHEDULER, AxtConstants.THREAD_RUN_WRAPPER);
	}

	public int uncheckedExceptionHandlerAMTI() {
		return staticMethodAMTI(AxtConstants.CLASSNAME_AMIDARSYSTEM, AxtConstants.EXCEPTION_HANDLER);
	}
	
	/**
	 * Return the AMTI of the static method of the given class with the given identifier.
	 * If there is no such method -1 will be returned...
	 */
	public int staticMethodAMTI(String className, Pair<String, String> identifier) {
		// A class missing from the class table order yields -1 before any static method
		// identifiers are read.
		if (tableSectionInfo.getOrderOfClasses().indexOf(className) == -1)
			return -1;
		Pair<Integer, Integer> ids = null;
		ArrayList<Pair<Integer, Integer>> staticIdentifier = tableSectionInfo.getStaticMethodIdentifier(className);
		if (staticIdentifier.isEmpty())
			return -1;
		for (int i = 0; i < staticIdentifier.size(); i++) {
			ids = staticIdentifier.get(i);
			// The identifiers hold pool indices, so both halves are turned into UTF-8 text through
			// the joiner and compared with the given strings; the first matching entry wins.
			if (identifier.getLeft().equals(pJoiner.getUtf8(ids.getLeft())) &&
					identifier.getRight().equals(pJoiner.getUtf8(ids.getRight())))
				return tableSectionInfo.getStaticMethodResolution(className, ids);
		}
		return -1;
	}
	
	// Info section (AXTDocumentation)
	public boolean finalizeEmpty(int classRes) {
		return infoSectionInfo.finalizeEmpty(classRes);
	}
}
