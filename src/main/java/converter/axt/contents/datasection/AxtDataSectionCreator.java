package converter.axt.contents.datasection;

import converter.axt.resolutioninfo.AxtDataSectionInfo;
import converter.axt.resolutioninfo.AxtTableSectionInfo;
import converter.classloader.classfileinformations.ClassFile;
import converter.classloader.classfileinformations.constantpoolentries.ConstantPoolEntryCreator;
import converter.classloader.classfileinformations.constantpoolentries.Entry;
import converter.classloader.classfileinformations.constantpoolentries.NumberEntry;
import converter.classloader.classfileinformations.constantpoolentries.StringEntry;
import converter.classloader.exceptions.NoCorrectCPIndexException;
import converter.classloader.test.UniqueList;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Joins all necessary constant pools (numbers and shared) and the byte code.
 * Heap and other fields are initialized
 * Bytes are still not swapped!
 *
 */
public class AxtDataSectionCreator {
	private HashMap<String, ClassFile> classes;
	private PoolJoiner pNumberJoiner;

	private AxtDataSection axtDataSection;
	private AxtDataSectionInfo axtDataSectionInfo;
	
	private PoolJoiner overAllPool;
	
	public AxtDataSectionCreator(HashMap<String, ClassFile> classes, PoolJoiner overAllPool) {
		this.classes = classes;
		this.overAllPool = overAllPool;

		// The number pool is joined once here, so a creator reflects the classes as they were at
		// construction.
		pNumberJoiner = new PoolJoiner(classes, NumberEntry.class);
		pNumberJoiner.joinAll();
	}

	/**
	 * The string list must be built before the Heap, since the heap gives each string a handle in
	 * list order.
	 */
	public AxtDataSection create(ArrayList<Byte> code, AxtTableSectionInfo classInfo, String[] mainArgs) throws NoCorrectCPIndexException, UnsupportedEncodingException {
		JoinedPool joinedPNumberPool = pNumberJoiner.getJoinedPool();

		CodeSection codeSection = new CodeSection(code);
				
		ArrayList<String> allStrings = getAllStrings();
		HashMap<Integer, Integer> stringEntryMap = getStringEntryMap(allStrings);

		Heap heap = new Heap(allStrings, classInfo, overAllPool.getJoinedPool(), mainArgs);	
		heap.create();

		axtDataSection = new AxtDataSection(joinedPNumberPool, codeSection, heap);
		
		axtDataSectionInfo = new AxtDataSectionInfo(stringEntryMap, pNumberJoiner, heap.getHeapInfo());
		
		return axtDataSection;
	}

	public AxtDataSection getAxtDataSection() {
		return axtDataSection;
	}

	public AxtDataSectionInfo getAxtDataSectionInfo() {
		return axtDataSectionInfo;
	}
	
	
	// unique list -> the same string is stored only once
	private ArrayList<String> getAllStrings() throws NoCorrectCPIndexException {
		// UniqueList keeps the first position of a string, so indexOf below returns that shared
		// index.
		ArrayList<String> allStrings = new UniqueList<String>();

		JoinedPool joinedNumbers = overAllPool.getJoinedPool();

		// get all String Entries
		for (Map.Entry<Integer, Entry> entry : joinedNumbers.getEntriesAsMap().entrySet())
		{
			// Only string entries are collected; numbers come from the separate number pool.
			if (ConstantPoolEntryCreator.isType(entry.getValue(), StringEntry.class))
			{
				String string = ConstantPoolEntryCreator.getTextFromStringEntry(joinedNumbers,entry.getKey());
				allStrings.add(string);
			}
		}
		
		return allStrings;
	}
	
	/**
	 * assign CT index (CPool index) to string index so that constant pool entry
	 * (string) can be accessed by the string index
	 * 
	 * @param allStrings
	 *            list of all Strings in Join Pool
	 */
	private HashMap<Integer, Integer> getStringEntryMap(
			ArrayList<String> allStrings) {
		// Maps a joined pool index to the string's position in allStrings; two entries with equal
		// text map to the same position.
		HashMap<Integer, Integer> stringIndexMap = new HashMap<Integer, Integer>();

		JoinedPool joinedPool = overAllPool.getJoinedPool();
		HashMap<Integer, Entry> joinedPoolMap = joinedPool.getEntriesAsMap();

		// search in entries for String objects
		for (Integer index : joinedPoolMap.keySet()) {
			Entry entry = joinedPoolMap.get(index);

			if (entry instanceof StringEntry) {
				StringEntry stringEntry = (StringEntry) entry;

				// put CT index and related string index in map
				String stringContent = joinedPool.getUtf8(stringEntry.getStringIndex());
				// Lookup is by text, so this stays valid even when the Heap later appends main
				// arguments to the same list.
				stringIndexMap.put(index, allStrings.indexOf(stringContent));
			}
		}
		return stringIndexMap;
	}
	
}
