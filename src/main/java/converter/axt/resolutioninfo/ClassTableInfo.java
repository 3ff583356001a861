package converter.axt.resolutioninfo;

import converter.classloader.test.Pair;
import converter.classloader.util.JcfConstants;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class indices are assigned in insertion order, so the map and the list always agree: list.get(i)
 * has index i.
 */
public class ClassTableInfo {
	private HashMap<String, Integer> mappedIndices;
	private ArrayList<String> mappedIndicesAsList;
	private int interfacesOffset;
	private int arrayTypesOffset;
	private HashMap<String, ArrayList<Pair<Integer, Integer>>> dynamicFieldIdentifierLists;
	
	public ClassTableInfo() {
		mappedIndices = new HashMap<String, Integer>();
		mappedIndicesAsList = new ArrayList<String>();
		// -1 marks that the interface and array type offsets have not been set.
		interfacesOffset = -1;
		arrayTypesOffset = -1;
		dynamicFieldIdentifierLists = new HashMap<String, ArrayList<Pair<Integer, Integer>>>();
	}
	
	public int getArrayTypesOffset() {
		return arrayTypesOffset;
	}
	
	/**
	 * If the exact name is missing, one retry drops the last character, so "Foo;" can resolve to
	 * "Foo". An empty name throws on substring.
	 */
	public int getClassIndex(String className) {
		if (mappedIndices.containsKey(className))
			return mappedIndices.get(className);
		else {
			String tmp = className.substring(0, className.length() - 1);
			if (mappedIndices.containsKey(tmp))
				return mappedIndices.get(tmp);
			else
				return -1;
		}
	}
	
	/**
	 * Array types occupy the tail of the class list, starting at arrayTypesOffset.
	 */
	public ArrayList<String> getArrayTypeList() {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = arrayTypesOffset; i < mappedIndicesAsList.size(); i++)
			list.add(mappedIndicesAsList.get(i));
		return list;
	}
	
	/**
	 * Interfaces lie between interfacesOffset and arrayTypesOffset; an empty or inverted range
	 * gives an empty list.
	 */
	public ArrayList<String> getInterfaceList() {
		ArrayList<String> list = new ArrayList<String>();
		if (interfacesOffset >= arrayTypesOffset)
			return list;
		for (int i = interfacesOffset; i < arrayTypesOffset; i++)
			list.add(mappedIndicesAsList.get(i));
		return list;
	}
	
	public int getInterfacesOffset() {
		return interfacesOffset;
	}
	
	public HashMap<String, Integer> getMappedIndices() {
		return mappedIndices;
	}
	
	public ArrayList<String> getMappedIndicesAsList() {
		return mappedIndicesAsList;
	}
	
	public void setArrayTypesOffset(int arrayTypesOffset) {
		this.arrayTypesOffset = arrayTypesOffset;
	}
	
	public void setInterfacesOffset(int interfacesOffset) {
		this.interfacesOffset = interfacesOffset;
	}
	
	public boolean containsClass(String index) {
		return(mappedIndices.containsKey(index));
	}
	
	/**
	 * A duplicate class is rejected and keeps its first index and field list.
	 */
	public boolean addClassInfo(String className, ArrayList<Pair<Integer, Integer>> info) {
		if (containsClass(className))
			return false;
		int i = mappedIndices.size();
		dynamicFieldIdentifierLists.put(className, info);
		mappedIndices.put(className, i);
		mappedIndicesAsList.add(className);
		return true;
	}
	
	public int getCloneableIndex() {
		if (containsClass(JcfConstants.CLONEABLE))
			return getClassIndex(JcfConstants.CLONEABLE);
		else return -1;
	}
	
	/**
	 * The list of field identifiers of a class may contain multiple entries.
	 * The <code>getFieldOffset</code> method returns the last occurrence
	 * of the given identifier in the list under the given className,
	 * or -1 if the class or identifier is unknown.
	 * E.g. in list [1-1, 1-1, 1-1, 2-1, 2-1, 3-1, 3-2] it will return
	 * 6 for 3-2 and 5 for 3-1.
	 * <p>
	 * If the found entry is the same object as the one before, the index
	 * of the entry before is returned instead.
	 */
	public int getFieldOffset(String className, Pair<Integer, Integer> identifier) {
		ArrayList<Pair<Integer, Integer>> identifiers = dynamicFieldIdentifierLists.get(className);
		if (identifiers == null)
			return -1;
		// The identity check compares references, not values, so equal but distinct pairs count as
		// separate entries.
		for (int i = identifiers.size() - 1; i>=0; i--)
			//assuming here that all identifier entries are valid and translated
			if (identifier.equals(identifiers.get(i)))
				//  If the entry isn't the start and the one before is the same as this one
				return (i == 0 || identifiers.get(i) != identifiers.get(i-1))? i : i-1;
		return -1;
	}
	
	/**
	 * Out of range indices give null instead of throwing.
	 */
	public String getClassName(int index) {
		if (index < 0 || index >= mappedIndicesAsList.size())
			return null;
		return mappedIndicesAsList.get(index);
	}
}
