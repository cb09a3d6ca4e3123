/*
 * Runs preLoop once, then repeats doWorkInLoop with a 500 ms pause until stopRunning clears the
 * flag. stopRunning then spins until run has exited, so it returns only after the thread has
 * started and finished its loop. It must not be called from the worker thread itself.
 */
package au.com.melridex.android.babyfeeding.utilities;

public abstract class SelfManagingThread extends Thread {

	protected boolean running = true;
	private volatile boolean hasFinished = false;
	
	@Override
	public void run() {
		preLoop();

		while (running) {
			doWorkInLoop();
			sleep();
		}
		
		hasFinished = true;
	}

	private void sleep() {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}		
	}

	public void stopRunning() {
		this.running = false;
		while (!hasFinished);
	}

	protected abstract void doWorkInLoop();
	
	protected void preLoop() {};
	
}
