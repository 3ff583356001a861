/*
 * Maps code addresses back to classes by recording the start address of each class's code in the
 * order added. isInClass relies on the starts being added in ascending order.
 */
package converter.axt.resolutioninfo;

import converter.classloader.test.Pair;

import java.util.ArrayList;

public class CodeInfo {
	ArrayList<Pair<String, Integer>> codeRanges;

	public CodeInfo() {
		codeRanges = new ArrayList<Pair<String, Integer>>();
	}

	public void addClassRange(String className, int start) {
		codeRanges.add(new Pair<String, Integer>(className, start));
	}

	public String isInClass(int addr) {
		String className = null;
		for (Pair<String, Integer> p : codeRanges) {
			// Stops at the first start beyond addr and returns the class before it; with starts A
			// at 0 and B at 40, address 39 gives A, 40 gives B, and -1 gives null.
			if (p.getRight() > addr) {
				return className;
			}
			className = p.getLeft();
		}
		return className;
	}
	// TODO change this to faster search algorithm
	
	public boolean isNewClass(int addr) {
		// True only when addr is exactly some class's recorded start.
		for (Pair<String, Integer> p : codeRanges) {
			if (p.getRight() == addr)
				return true;
		}
		return false;
	}
}
