package converter.manipulation;

/**
 * Sample for ByteCodeManipulatorTest: a synchronized method with a switch, and a synchronized
 * block.
 */
public class Synced {

	private int count;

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

	public void add(Object lock) {
		synchronized (lock) {
			count++;
		}
	}
}
