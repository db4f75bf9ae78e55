package com.lannorel.common.util;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Sayaç tabanlı, isteğe bağlı olarak süresi dolan kilitleri serbest bırakabilen
 * semaphore sınıfıdır.
 */
@Deprecated
public class SimpleSemaphore {

	private static final Log logger = LogFactory
			.getLog(SimpleSemaphore.class);

	/**
	 * Number of free permits; acquire blocks while it is 0.
	 */
	private int count;
	/**
	 * Lock Check'i geçici olarak devre dışı bırakmak veya uygulamak için kullanılır
	 */
	private boolean lockCheck = false; // Disabled
	// Thread ID
	// ->Timer
	private HashMap<Long, ArrayList<Long>> lockCheckMap = new HashMap<Long, ArrayList<Long>>();
	/**
	 * -1 -> Exp. Check disabled
	 */
	private long lockExparationTime = -1; // Disabled

	// Constructor
	/**
	 * Sayaç 0 ile başlar; ilk acquire çağrısı bir release gelene kadar bekler.
	 * Lock check devre dışıdır.
	 */
	public SimpleSemaphore() {
		// With 0 permits, every acquire waits until some release adds one.
		count = 0;
		lockCheck = false;// Disabled
	}

	/**
	 * Default Constructor based on lock count only
	 * @param n bu değer aynı anda kaç thread'in kilidi alabileceğini belirler.
	 */
	public SimpleSemaphore(int n) {
		count = n;
		lockCheck = false;// Disabled
	}

	/**
	 * Default Constructor based on lock timer
	 * @param lockExparationTime ile SimpleSemaphore ile çağrı yapan Thread'in lock süresi artırılıp veya azaltılabilir.
	 * Değer 0'dan büyükse lock check etkinleşir.
	 */
	public SimpleSemaphore(long lockExparationTime) {
		count = 0;
		this.lockExparationTime = lockExparationTime;
		lockCheck = (this.lockExparationTime > 0);
	}

	/**
	 * Default Constructor
	 * @param n Bu parametre aynı anda kilidi alabilecek thread sayısını kontrol eder.
	 * @param lockExparationTime ile SimpleSemaphore ile çağrı yapan Thread'in lock süresi artırılıp veya azaltılabilir.
	 * Değer 0'dan büyükse lock check etkinleşir.
	 */
	public SimpleSemaphore(int n, long lockExparationTime) {
		count = n;
		this.lockExparationTime = lockExparationTime;
		lockCheck = (this.lockExparationTime > 0);
	}

	/**
	 * 
	 * @return if there is no expired thread return -1 else ret the first
	 *         detected expired thread id
	 */
	private long getFirstExpiredLock() {
		// An entry counts as expired once its age exceeds lockExparationTime milliseconds.
		if (!lockCheck)
			return -1;
		Long currTime = System.currentTimeMillis();
		ArrayList<Long> lockTimes = null;
		// Select if any: Return thread ID
		for (Long threadId : lockCheckMap.keySet()) {
			lockTimes = lockCheckMap.get(threadId);
			for (int i = 0; i < lockTimes.size(); i++) {
				if ((currTime - (lockTimes.get(i))) > lockExparationTime) {
					return threadId;
				}
			}
		}
		return -1;
	}

	/**
	 * 
	 * @return if there is no expired thread return -1 else ret the first
	 *         detected expired thread id
	 */
	private long removeFirstExpiredLock() {
		if (!lockCheck)
			return -1;
		Long currTime = System.currentTimeMillis();
		Long lockTime = null;
		ArrayList<Long> lockTimes = null;
		// Select if any: Remove and return thread ID
		for (Long threadId : lockCheckMap.keySet()) {
			lockTimes = lockCheckMap.get(threadId);
			for (int i = 0; i < lockTimes.size(); i++) {
				lockTime = lockTimes.get(i);
				if ((currTime - lockTime) > lockExparationTime) {
					// Returning right after the removal ends the keySet iteration, so the map is
					// never modified while being iterated further.
					lockTimes.remove(i);
					// Clean from lock check map (Empty thread locks)
					if (lockTimes.isEmpty())
						lockCheckMap.remove(threadId);
					return threadId;
				}
			}

		}
		return -1;
	}

	/**
	 * Keyed by thread id, with one timestamp per acquire, so a thread holding several permits has
	 * several entries.
	 */
	private void updateLockCheckMap(Long threadId, Long lockTime) {
		if (!lockCheck)
			return;
		ArrayList<Long> lockTimes = null;
		// Add lock to lock check (If exist just add)
		if (!lockCheckMap.containsKey(threadId)) {
			lockTimes = new ArrayList<Long>();
			lockCheckMap.put(threadId, lockTimes);
		} else
			lockTimes = lockCheckMap.get(threadId);

		lockTimes.add(lockTime);
	}

	/**
	 * Removes the most recent lock time from the lock check map if expired
	 * threads exist this value returns invalid
	 */
	private long removeLastLock(Long threadId) {
		if (!lockCheck)
			return -1;

		// Returns the newest timestamp of the calling thread, or -1 if it has none left.
		ArrayList<Long> lockTimes = lockCheckMap.get(threadId);
		if (lockTimes != null && !lockTimes.isEmpty()) {
			return lockTimes.remove(lockTimes.size() - 1);
		}
		return -1;
	}

	/**
	 * decrements the available count, waiting while it is zero.
	 */
	public synchronized void acquire() {

		while (count == 0) {
			try {
				if (lockCheck) {
					// Remove expired lock
					Long expiedThreadId = removeFirstExpiredLock();
					// A reclaimed expired lock gives one permit back, and the loop rechecks count
					// before any wait.
					if (expiedThreadId != -1) {
						logger.debug("Thread with name '"
								+ Thread.currentThread().getName()
								+ "' has expired and released lock.");
						count++;
						continue;
					}
				}
				logger.warn("Thread with name '"
						+ Thread.currentThread().getName() + "' is waiting ...");
				// A timed wait makes expiry get rechecked even if no release ever comes.
				if (lockCheck)
					wait(lockExparationTime);
				else
					wait();
			} catch (InterruptedException e) {
			}
		}
		if (lockCheck) {
			// Update lock check map
			updateLockCheckMap(Thread.currentThread().getId(), System
					.currentTimeMillis());
		}
		count--;
		logger.debug("Thread with name '"
				+ Thread.currentThread().getName() + "' has acquired lock.");
		logger.debug(StringUtils.getCallStackTrace());
	}

	/**
	 * increments the available count after the resource use. This method will
	 * invoke thread's in waiting state
	 */
	public synchronized void release() {

		if (lockCheck) {
			// Remove regard less releasing thread exp. status (if tracked)
			long exThreadId = removeLastLock(Thread.currentThread().getId());
			// If this thread's lock was already reclaimed as expired, its permit was restored in
			// acquire, so count is not raised a second time.
			if (-1 != exThreadId)
				count++;
			else {
				logger.warn("Thread with name '"
						+ Thread.currentThread().getName()
						+ "' has expired and has caused a violation of the lock.");
			}
		} else
			count++;
		logger.debug("Thread with  name '"
				+ Thread.currentThread().getName()
				+ "' has released lock.");
		logger.debug(StringUtils.getCallStackTrace());
		// One permit was added, so one waiter is woken.
		notify();
	}
}
