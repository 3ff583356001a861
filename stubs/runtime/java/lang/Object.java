/*
 * Stand-in for the processor's runtime library (see README): only what the converter and the
 * README's example need.
 */
package java.lang;

import de.pellevel.PellevelSystem;

public class Object {

	public Object() {
	}

	/**
	 * The processor knows the class of every object from its handle.
	 */
	public final native Class<?> getClass();

	public int hashCode() {
		return PellevelSystem.ref2int(this);
	}

	public boolean equals(Object obj) {
		return this == obj;
	}

	protected void finalize() throws Throwable {
	}
}
