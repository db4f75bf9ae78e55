package com.lannorel.common.util;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Thread'leri senkronize etmek için geliştirilmiş basit bir kilitleme
 * sınıfıdır.
 */
public class SimpleWaitLock {

	private static final Log logger = LogFactory
			.getLog(SimpleWaitLock.class);

	private int count;
	
	private int resetCount;

	// Constructor
	/**
	 * Sayaç 0 ile başlar.
	 */
	public SimpleWaitLock () {
		count = 0;
	}
	/**
	 * Default Constructor based on lock count only
	 * @param n Threadlerin senkronize çalışmasını istediğimiz thread adedi için constructor olarak bu değer kullanılır.
	 */
	public SimpleWaitLock (int n) {
		count = n;
		resetCount = n;
	}
	
	/**
	 * Waits until the given number of threads have reached this point.
	 */
	public synchronized void waitForAllThreads() {
		// Threads arriving for the next round wait while the previous round is still leaving
		// (count negative).
		while (count < 0 && resetCount > 0) {
			try {
				wait();
			} catch (InterruptedException e) {
			}
		}
		count--;
		while (count > 0) {
			try {
				logger.warn("Thread with name '"
						+ Thread.currentThread().getName() + "' is waiting ...");
				wait();
			} catch (InterruptedException e) {
			}
		}
		logger.warn("Thread with name '"
				+ Thread.currentThread().getName() + "' has passed lock.");
		
		// The last arriving thread brings count to 0 and wakes the others.
		if (count == 0) {
			logger.warn("Thread with name '"
					+ Thread.currentThread().getName() + "' has notified other threads.");
			notifyAll();
		}
		
		count--;
		// Example with n = 3: arrivals take count 3, 2, 1, 0; exits take it to -1, -2, -3, then it
		// resets to 3 and waiting next-round threads are woken.
		if (resetCount == 0 - count) {
			count = resetCount;
			notifyAll();
		}
	}
}
