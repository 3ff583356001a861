/*
 * Stand-in for the processor's runtime library (see README): only what the converter and the
 * README's example need.
 */
package java.lang;

/**
 * A thread runs its target; the scheduler starts it through Scheduler.ThreadRunWrapper.
 */
public class Thread implements Runnable {

	private Runnable target;

	public Thread() {
	}

	public Thread(Runnable target) {
		this.target = target;
	}

	public void run() {
		if (target != null) {
			target.run();
		}
	}
}
