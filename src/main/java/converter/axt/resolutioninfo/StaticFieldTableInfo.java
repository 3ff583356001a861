/*
 * Lays out the static fields of all classes in one table. Each class gets a contiguous block that
 * starts at the running count when its fields are added. A lookup adds the field's position within
 * the block to that start.
 */
package converter.axt.resolutioninfo;

import converter.classloader.test.Pair;

import java.util.ArrayList;
import java.util.HashMap;

public class StaticFieldTableInfo {
	private HashMap<String, Integer> classOffsets;
	private HashMap<String, ArrayList<Pair<Integer, Integer>>> staticFieldLists;
	private int count;
	
	public StaticFieldTableInfo() {
		classOffsets = new HashMap<String, Integer>();
		staticFieldLists = new HashMap<String, ArrayList<Pair<Integer, Integer>>>();
		count = 0;
	}
	
	public boolean addFields(String className, ArrayList<Pair<Integer, Integer>> fields) {
		// A class with no static fields gets no block, so getIndex gives -1 and getFieldsOfClass
		// gives null for it.
		if (fields.size() == 0)
			return false;
		staticFieldLists.put(className, fields);
		// Adding 3 fields for A and then 2 for B gives A offset 0, B offset 3 and a count of 5.
		classOffsets.put(className, count);
		count += fields.size();
		return true;
	}
	
	public int getCount() {
		return count;
	}
	
	public int getIndex(String className, Pair<Integer, Integer> sign) {
		if (!classOffsets.containsKey(className))
			return -1;
		int num = classOffsets.get(className);
		ArrayList<Pair<Integer, Integer>> fields = staticFieldLists.get(className);
		for (int i = 0; i < fields.size(); i++)
			if (sign.equals(fields.get(i)))
				return num + i;
		return -1;
	}
	
	public ArrayList<Pair<Integer, Integer>> getFieldsOfClass(String className) {
		if (!staticFieldLists.containsKey(className))
			return null;
		return staticFieldLists.get(className);
	}
}
