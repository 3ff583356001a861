/*
 * Maps class names to start offsets in one flat list of method identifier pairs. Each class's
 * entries run from its offset up to the next larger offset, or to the end of the list. getIndex
 * searches a single class's run, and getOrderOfClasses sorts the names by offset.
 * getStaticMethodIdentifier uses that order to cut out one class's run.
 */
package converter.axt.resolutioninfo;

import converter.classloader.test.Pair;

import java.util.ArrayList;
import java.util.HashMap;

public class StaticMethodTableInfo {
	private HashMap<String, Integer> classOffsets;
	private ArrayList<Pair<Integer, Integer>> methodIdentifiers; 
	private int size;
	
	public StaticMethodTableInfo(HashMap<String, Integer> classOffsets, ArrayList<Pair<Integer, Integer>> methodIdentifiers,
			int size) {
		this.classOffsets = classOffsets;
		this.methodIdentifiers = methodIdentifiers;
		this.size = size;
	}

	/**
	 * Returns the flat index of identifier within className's run, or -1 if the class is unknown
	 * or its run lacks it. The scan stops after an index whose successor is some class's offset:
	 * with A at 0, B at 3 and size 5, A checks 0 to 2.
	 */
	public int getIndex(String className, Pair<Integer, Integer> identifier) {
		if(!classOffsets.containsKey(className)) return -1;
		for(int i = classOffsets.get(className); i < size; i++) {
			if(identifier.equals(methodIdentifiers.get(i))) return i;
			if(classOffsets.containsValue(i + 1)) break;
		}
		return -1;
	}
	
	/**
	 * @return an arrayList with the class names in the order of their data in generated axt file.
	 */
	public ArrayList<String> getOrderOfClasses() {
		ArrayList<String> res = new ArrayList<String>();
		for(String className : classOffsets.keySet()) {
			res.add(findIndex(res, classOffsets.get(className)), className);
		}
		return res;
	}
	
	public HashMap<String, Integer> getClassOffsets() {
		return classOffsets;
	}

	private int findIndex(ArrayList<String> classes, int value) {
		for(int i = 0; i < classes.size(); i++) {
			if(classOffsets.get(classes.get(i)) > value) return i;
		}
		return classes.size();
	}

	public ArrayList<Pair<Integer, Integer>> getStaticMethodIdentifier(String expectedClass) {
		if(!classOffsets.containsKey(expectedClass)) return new ArrayList<Pair<Integer, Integer>>();
		ArrayList<String> classes = getOrderOfClasses();
		int index = classes.indexOf(expectedClass);
		int start = classOffsets.get(expectedClass);
		int end = classes.size() == (index + 1) ? methodIdentifiers.size() : classOffsets.get(classes.get(index + 1));
		ArrayList<Pair<Integer, Integer>> res = new ArrayList<Pair<Integer, Integer>>();
		for(int i = start; i < end; i++) {
			res.add(methodIdentifiers.get(i));
		}
		return res;
	}
}
