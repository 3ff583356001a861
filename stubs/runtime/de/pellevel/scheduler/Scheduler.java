/*
 * Stand-in for the processor's runtime library (see README): only what the converter and the
 * README's example need.
 */
package de.pellevel.scheduler;

import de.pellevel.PellevelSystem;

/**
 * Monitors are taken by switching scheduling off until the outermost monitor is left.
 */
public class Scheduler {

	private static Scheduler instance;

	private int monitorDepth;

	private Scheduler() {
	}

	public static Scheduler Instance() {
		if (instance == null) {
			instance = new Scheduler();
		}
		return instance;
	}

	public void MonitorEnter(Object monitor) {
		PellevelSystem.disableScheduling();
		monitorDepth++;
	}

	public void MonitorExit(Object monitor) {
		monitorDepth--;
		if (monitorDepth == 0) {
			PellevelSystem.enableScheduling();
		}
	}

	/**
	 * Runs a new thread and hands the processor on when it ends.
	 */
	static void ThreadRunWrapper(Thread thread) {
		thread.run();
		PellevelSystem.forceScheduling();
	}
}
