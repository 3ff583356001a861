/*
 * Stand-in for the processor's runtime library (see README): only what the converter and the
 * README's example need.
 */
package java.lang;

public interface Comparable<T> {

	int compareTo(T o);
}
