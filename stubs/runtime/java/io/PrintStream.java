/*
 * Stand-in for the processor's runtime library (see README): only what the converter and the
 * README's example need.
 */
package java.io;

import de.pellevel.PellevelSystem;

/**
 * Writes characters, one word each, to a memory-mapped output port.
 */
public class PrintStream {

	private final int address;

	public PrintStream(int address) {
		this.address = address;
	}

	public void println(String s) {
		// A null string throws here; the JDK's println prints "null".
		for (int i = 0; i < s.length(); i++) {
			PellevelSystem.writeAddress(address, s.charAt(i));
		}
		PellevelSystem.writeAddress(address, '\n');
	}
}
