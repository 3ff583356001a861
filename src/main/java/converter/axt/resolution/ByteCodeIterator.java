/*
 * Resettable iterator over items of type T that also names a current class.
 */
package converter.axt.resolution;

public abstract class ByteCodeIterator<T> {

	public abstract boolean hasNext();
	
	public abstract T getNext();
	
	public abstract void reset();
	
	public abstract String getCurrentClass();
	
}
