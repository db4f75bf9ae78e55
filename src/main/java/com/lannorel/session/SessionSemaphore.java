package com.lannorel.session;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * This is a wrapper facade for the Semaphore class that allows a client
 * to resize the number of Semaphore permits.
 * 
 * The methods of this class are:
 * <ul>
 * <li>{@link #setMaxPermits(int)}</li>
 * <li>{@link #release()}</li>
 * <li>{@link #availablePermits()}</li>
 * <li>{@link #tryAcquire(long, java.util.concurrent.TimeUnit)}</li>
 * <li>{@link #acquire()}</li>
 * </ul>
 */
final class SessionSemaphore {
	
	private final ResizeableSemaphore semaphore = new ResizeableSemaphore();
	private int maxPermits = 0;
	
	public SessionSemaphore() {
	}
	
	/**
	 * @param newMax the new number of permits, at least 1
	 */
	synchronized void setMaxPermits(final int newMax) {
		if (newMax < 1) {
			throw new IllegalArgumentException(
					"Semaphore size must be at least 1, was " + newMax);
		}
		
		int delta = newMax - maxPermits;
		if(delta == 0) {
			return;
		} else if (delta > 0) {
			semaphore.release(delta);
		} else {
			// Semaphore.reducePermits() is protected; ResizeableSemaphore
			// makes it reachable here.
			delta *= -1;
			semaphore.reducePermits(delta);
		}
		maxPermits = newMax;
	}
	
	void release() {
		semaphore.release();
	}
	
	int availablePermits() {
		return semaphore.availablePermits();
	}

	boolean tryAcquire(final long timeout, final TimeUnit unit) throws InterruptedException {
		return semaphore.tryAcquire(timeout, unit);
	}

	void acquire() throws InterruptedException {
		semaphore.acquire();
	}

	/**
	 * Java.util.concurrent has no public method to reduce the number
	 * of permits in a running Semaphore.  It has a protected method
	 * to change the number of Semaphores that does the trick, but the 
	 * protection setting gets in our way.
	 */
	private static final class ResizeableSemaphore extends Semaphore {
		private static final long serialVersionUID = -647753210897722103L;

		ResizeableSemaphore() {
			super(0);
		}
		@Override
		protected void reducePermits(int reduction) {
			super.reducePermits(reduction);
		}
	}
}
