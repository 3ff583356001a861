/*
 * Stand-in for the processor's runtime library (see README): only what the converter and the
 * README's example need.
 */
package java.lang;

import java.io.PrintStream;

public final class System {

	/**
	 * Address of the processor's character output port.
	 */
	private static final int OUT_ADDRESS = 0x4000;

	public static final PrintStream out = new PrintStream(OUT_ADDRESS);

	private System() {
	}
}
