/*
 * Stand-in for the processor's runtime library (see README): only what the converter and the
 * README's example need.
 */
package java.lang;

public class Throwable {

	public Throwable() {
	}

	public String toString() {
		return getClass().getName();
	}
}
