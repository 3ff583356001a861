/*
 * Stand-in for the processor's runtime library (see README): only what the converter and the
 * README's example need.
 */
package java.lang;

public class Throwable {

	private String message;

	public Throwable() {
	}

	public Throwable(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public String toString() {
		return getClass().getName();
	}
}
