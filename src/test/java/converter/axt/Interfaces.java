/*
 * Sample converted by AxtImageTest. main creates Many and Copy and calls run, so each of these
 * classes and Interfaces' own Runnable implementation is used from main.
 */
package converter.axt;

/**
 * Sample for AxtImageTest: more interfaces than one word of bits holds, with a class that
 * implements only Cloneable.
 */
public class Interfaces implements Runnable {

	interface I0 {}
	interface I1 {}
	interface I2 {}
	interface I3 {}
	interface I4 {}
	interface I5 {}
	interface I6 {}
	interface I7 {}
	interface I8 {}
	interface I9 {}
	interface I10 {}
	interface I11 {}
	interface I12 {}
	interface I13 {}
	interface I14 {}
	interface I15 {}
	interface I16 {}
	interface I17 {}
	interface I18 {}
	interface I19 {}
	interface I20 {}
	interface I21 {}
	interface I22 {}
	interface I23 {}
	interface I24 {}
	interface I25 {}
	interface I26 {}
	interface I27 {}
	interface I28 {}
	interface I29 {}
	interface I30 {}

	/**
	 * Implements all thirty-one empty interfaces I0 to I30.
	 */
	static class Many implements I0, I1, I2, I3, I4, I5, I6, I7, I8, I9, I10, I11, I12, I13, I14,
			I15, I16, I17, I18, I19, I20, I21, I22, I23, I24, I25, I26, I27, I28, I29, I30 {
	}

	static class Copy implements Cloneable {
	}

	/**
	 * An empty body; it gives Interfaces itself an implemented interface.
	 */
	public void run() {
	}

	public static void main(String[] args) {
		new Many();
		new Copy();
		new Interfaces().run();
	}
}
