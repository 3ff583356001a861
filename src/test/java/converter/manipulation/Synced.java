package converter.manipulation;

/**
 * Sample for ByteCodeManipulatorTest: synchronized methods with a switch, one of them jumping to
 * the switch itself, and a synchronized block.
 */
public class Synced {

	private int count;

	/**
	 * Only the synchronized flag marks this lock; no monitor instruction is compiled.
	 */
	public synchronized int pick(int k) {
		switch (k) {
		case 1:
			return 10;
		case 7:
			return 70;
		default:
			return 0;
		}
	}

	public synchronized int choose(boolean first, int a, int b) {
		switch (first ? a : b) {
		case 2:
			return 20;
		default:
			return 0;
		}
	}

	public void add(Object lock) {
		// Compiles to explicit monitor instructions.
		synchronized (lock) {
			count++;
		}
	}
}
