/*
 * Resolves data-section values for AXT generation: string indices become handles offset by the
 * heap's string start, pool numbers are renumbered through the pool joiner, and handle and
 * class-object queries go to the shared HeapInfo.
 */
package converter.axt.resolutioninfo;

import converter.axt.contents.datasection.PoolJoiner;

import java.util.HashMap;

public class AxtDataSectionInfo {
	private HashMap<Integer, Integer> stringEntryMap;
	private PoolJoiner pNumberJoiner;
	private HeapInfo heapInfo;
	
	public AxtDataSectionInfo(
			HashMap<Integer, Integer> stringEntryMap, 
			PoolJoiner pNumberJoiner, HeapInfo heapInfo) {
		this.stringEntryMap = stringEntryMap;
		this.pNumberJoiner = pNumberJoiner;
		this.heapInfo = heapInfo;
	}
	
	public int getStringHandle(int idx) {
		// An index with no map entry unboxes null and throws a NullPointerException.
		return stringEntryMap.get(idx) + heapInfo.getStringStart();
	}
	
	public int getNumberIndex(String type, int num) {
		return pNumberJoiner.getNewIndex(type, num) - 1;
	}
	
	public int getNextFreeHandle() {
		return heapInfo.getNextFreeHandle();
	}
	
	public int getClassObjectIndex(int refIndex) {
		return heapInfo.getClassObjectIndex(refIndex);
	}
	
	public int mainArgsHandle() {
		return heapInfo.getMainArgsHandle();
	}
}
