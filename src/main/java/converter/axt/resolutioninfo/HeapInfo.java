/*
 * Holds heap layout values set during AXT generation: the handle table count, the first string
 * handle, the main arguments handle and the mapping from class index to class object index. The
 * setters must run before the getters are used; getClassObjectIndex reads the array length, so it
 * needs setClassObjects first.
 */
package converter.axt.resolutioninfo;

public class HeapInfo {
	private int handleTableCount;
	private int stringStart;
	private int mainArgsHandle;
	/** Mapping class indices to class object indices */
	private int[] classObjects;
	
	public int getClassObjectIndex(int idx) {
		// Out-of-range indices, including the -1 an unknown class resolves to, give -1 instead of
		// throwing.
		if (idx < 0 || idx >= classObjects.length)
			return -1;
		return classObjects[idx];
	}
	
	public int[] getClassObjects() {
		return classObjects;
	}
	
	public int getHandleTableCount() {
		return handleTableCount;
	}
	
	public int getMainArgsHandle() {
		return mainArgsHandle;
	}
	
	public int getNextFreeHandle() {
		// Equal to the count, so a table of 10 handles makes 10 the next free handle.
		return handleTableCount;
	}
	
	public int getStringStart() {
		return stringStart;
	}
	
	public void setClassObjects(int[] classObjects) {
		this.classObjects = classObjects;
	}
	
	public void setHandleTableCount(int handleTableCount) {
		this.handleTableCount = handleTableCount;
	}
	
	public void setMainArgsHandle(int mainArgsHandle) {
		this.mainArgsHandle = mainArgsHandle;
	}

	public void setStringStart(int stringStart) {
		this.stringStart = stringStart;
	}
}
