package converter.axt.resolution;

import converter.classloader.test.Pair;

/**
 * First order Iterator
 * 
 * provides just one method of a class codes section to be iterated over
 *
 */
public class MethodIterator extends ByteCodeIterator<Pair<Integer, Integer>> {

	private boolean iterated;
	
	private int length;
	
	private String className;
	
	public MethodIterator(String className, int length) {
		this.className = className;
		this.length = length;
		this.iterated = false;
	}
	
	public boolean hasNext() {
		return !iterated;
	}

	public Pair<Integer, Integer> getNext() {
		Pair<Integer, Integer> ret = new Pair<>(0, length);
		iterated = !iterated;
		
		return ret;
	}

	public void reset() {
		iterated = false;		
	}

	public String getCurrentClass() {
		return className;
	}

}
