/*
 * Describes one class's method table: its base offset, its method identifier pairs in table order
 * and its map of interface indices.
 */
package converter.axt.resolutioninfo;

import converter.classloader.test.Pair;

import java.util.ArrayList;
import java.util.HashMap;

public class MethodTableInfo {
	
	private String className;
	private boolean hasIfaces;

	/**
	 * A method's position in this list is the index MethodTableCreatorInfo returns as its
	 * resolution.
	 */
	private ArrayList<Pair<Integer, Integer>> methodIdentifierList;
	
	private HashMap<Integer, Integer> iFaceInfos;
	
	private int baseOffset;
	
	public MethodTableInfo(String className,
			HashMap<Integer, Integer> interfaceIndices,
			int baseOffset,
			ArrayList<Pair<Integer, Integer>> methodIdentifierList) {
		this.className = className;
		this.iFaceInfos = interfaceIndices;
		this.baseOffset = baseOffset;
		this.methodIdentifierList = methodIdentifierList;
		// Computed once from the map's size at construction, so entries later put into the
		// returned map do not change implementsInterfaces.
		hasIfaces = interfaceIndices.size() > 0;
	}
	
	public int getBaseOffset() {
		return baseOffset;
	}
	
	public String getClassName() {
		return className;
	}
	
	public HashMap<Integer, Integer> getIFaceInfos() {
		return iFaceInfos;
	}

	public ArrayList<Pair<Integer, Integer>> getMethodIdentifierList() {
		return methodIdentifierList;
	}
	
	public boolean implementsInterfaces() {
		return hasIfaces;
	}
}
