/*
 * Stand-in for the processor's runtime library (see README): only what the converter and the
 * README's example need.
 */
package de.pellevel;

/**
 * The system class: each native method is executed by an opcode of its own.
 */
public final class PellevelSystem {

	private PellevelSystem() {
	}

	public static native int ref2int(Object ref);

	public static native Object int2ref(int value);

	public static native int readAddress(int address);

	public static native void writeAddress(int address, int value);

	public static native int getMonitorId(Object ref);

	public static native void disableScheduling();

	public static native void forceScheduling();

	public static native void enableScheduling();

	public static native void hwbInvoke(int id);

	public static native void flushRef(Object ref);

	public static native void invalidateRef(Object ref);

	/**
	 * Called by the processor when an exception is not caught: it stops every other thread and
	 * halts.
	 */
	static void UncheckedExceptionHandler() {
		disableScheduling();
		while (true) {
		}
	}
}
