/*
 * Stand-in for the processor's runtime library (see README): only what the converter and the
 * README's example need.
 */
package java.lang;

/**
 * The converter builds one object of this class for every class of the image and puts them all in
 * the array classes, indexed by class table index.
 */
public final class Class<T> {

	private static Class<?>[] classes;

	private String name;
	private int classID;

	private Class() {
	}

	public String getName() {
		return name;
	}
}
