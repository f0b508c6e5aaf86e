/*
 * Debounces a procedure. Each call to run either starts a timer thread or, if one is alive,
 * interrupts it. The procedure runs only after ifNotInterruptedFor milliseconds pass with no
 * further call. It runs on the timer thread when notInEDT is true; otherwise it is queued to the
 * Swing event thread. Afterwards the thread lingers for 40 seconds. A call in that time sends it
 * back to the quiet-period wait, and silence ends it.
 */
package com.prisara.utils;

import javax.swing.SwingUtilities;

public class CalmRunner implements Runnable {
	Thread thread;
	long ifNotInterruptedFor;
	Runnable runProcedure;
	boolean notInEDT;

	public CalmRunner(Runnable runProcedure, long ifNotInterruptedFor, boolean notInEDT) {
		this.runProcedure = runProcedure;
		this.ifNotInterruptedFor = ifNotInterruptedFor;
		this.notInEDT = notInEDT;
	}

	public CalmRunner(Runnable runProcedure, long ifNotInterruptedFor) {
		this(runProcedure, ifNotInterruptedFor, false);
	}

	public synchronized void run() {
		// a live timer thread is interrupted so that it restarts its waiting
		if (thread != null && thread.isAlive()) {
			thread.interrupt();
		} else {
			thread = new TimerThread(ifNotInterruptedFor, runProcedure);
			thread.start();
		}
	}

	class TimerThread extends Thread {
		long time;
		Runnable runnable;

		public TimerThread(long time, Runnable runnable) {
			this.time = time;
			this.runnable = runnable;
		}

		public void run() {
			Object lock = new Object();
			while (true) {
				synchronized (lock) {
					boolean interrupted;
					do {
						interrupted = false;
						try {
							// Each interrupt restarts the full wait. With 500 ms and calls at 0,
							// 300 and 600 ms, the procedure runs near 1100 ms.
							lock.wait(time);
						} catch (InterruptedException exc) {
							interrupted = true;
						}
					} while (interrupted);
				}

				if (notInEDT) {
					runnable.run();
				} else {
					SwingUtilities.invokeLater(runnable);
				}
			

				// wait a while before terminating the thread,
				// in case this calmRunner will never be called again and
				// then we will dispose of this thread

				synchronized (lock) {
					boolean timeout = true;
					try {
						lock.wait(40000); // 40 secs
					} catch (InterruptedException exc) {
						timeout = false;
					}

					// if no interruption came, not even as the wait ran out, dispose the thread;
					// the next call then starts a new one
					synchronized (CalmRunner.this) {
						if (timeout && !Thread.interrupted()) {
							thread = null;
							return;
						} else continue;
					}
				}

			}

		}
	}

}
