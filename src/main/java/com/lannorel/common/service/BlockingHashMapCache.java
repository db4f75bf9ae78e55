/*
 * Cache that makes concurrent readers of a missing key wait while the first reader loads it. A
 * miss in get leaves a per-key semaphore held, and a later put or clear on that key releases the
 * waiters. A caller that gets null from get must therefore follow with put or clear for that key.
 * Otherwise each later reader of the key waits the full timeout.
 */
package com.lannorel.common.service;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class BlockingHashMapCache implements Cache{

	private ConcurrentHashMap<String, Object> contentMap = new ConcurrentHashMap<String,Object>();
	private ConcurrentHashMap<String, Semaphore> waitLocks = new ConcurrentHashMap<String,Semaphore>();
	private long lockTimeout = 10*60*1000;//600 sec. ==10 minutes.
	
	/**
	 * The timeout is in milliseconds, because it is passed to tryAcquire with
	 * TimeUnit.MILLISECONDS.
	 */
	public BlockingHashMapCache(long timeout){
		lockTimeout = timeout;
	}
	
	@Override
	public Object get(String key) {
		Object value = contentMap.get(key);
		if (value==null) {
			// A second read after waiting picks up a value that another thread's put stored
			// meanwhile.
			acquireLoadLock(key);
			try {
				value = contentMap.get(key);
				if (value!=null) {
					// A hit after waiting releases the lock again, so the next queued waiter also
					// wakes up and re-reads.
					releaseLoadLock(key);
				}
			} catch (Exception e) {
				releaseLoadLock(key);
				e.printStackTrace();
			}
		}
		return value;
	}

	@Override
	public void put(String key, Object value){
		try {
			if(key==null){
	            throw new IllegalArgumentException("Null keys can not be cached.");
			}
			if(value==null){
				contentMap.remove(key);
			}else{
				contentMap.put(key, value);
			}
		}
		finally {
            // Even when storing fails, the key's waiters are released so that they do not sit out
            // the timeout.
            if(key != null){
                releaseLoadLock(key);
            }
        }

	}

	@Override
	public void clear(String key) {
		if(key==null){
            throw new IllegalArgumentException("Null keys can not be cached.");
        }
		try {
			contentMap.remove(key);
		} finally {
			releaseLoadLock(key);
		}
	}
	public void clearAll() {
		// Only this method locks on contentMap. Emptying the map and waking every waiter happen
		// inside that one block.
		synchronized(contentMap){
			contentMap.clear();
			releaseAllLoadLocks();
		}
	}
	
	protected Semaphore acquireLoadLock(String lockId) {
		Semaphore waitLock;
		synchronized (waitLocks) {
			waitLock = waitLocks.get(lockId);
			if (waitLock==null) {
				// Map.put returns the previous mapping, which is null for a new key. The first
				// caller for a key therefore gets null and skips waiting, and it becomes the
				// loader.
				waitLock = waitLocks.put(lockId, new Semaphore(0, true));
			}
		}
		// one thread lock case
		if (waitLock!=null) {
			try {
				// The result of tryAcquire is ignored. After the timeout or an interrupt, the
				// thread goes on and re-reads the map whether or not a permit arrived.
				waitLock.tryAcquire(lockTimeout,TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return waitLock;
	}
	protected void releaseLoadLock(String lockId) {
		Semaphore loaderLock = null;

		synchronized (waitLocks) {
			loaderLock = waitLocks.get(lockId);
			if (loaderLock != null) {
				loaderLock.release();
				// The entry is dropped only when no thread is queued, so the next miss creates a
				// fresh zero-permit semaphore.
				if (loaderLock.getQueueLength() == 0) {
					waitLocks.remove(lockId);
				}
			}
		}
	}
	protected void releaseAllLoadLocks() {
		Semaphore loaderLock = null;
		synchronized (waitLocks) {
			// Removing entries while iterating is allowed here, because ConcurrentHashMap's
			// key-set iterator is weakly consistent.
			for (String lockId : waitLocks.keySet()) {
				loaderLock = waitLocks.get(lockId);
				if (loaderLock != null) {
					loaderLock.release();
					if (loaderLock.getQueueLength() == 0) {
						waitLocks.remove(lockId);
					}
				}
			}
		}
	}

}
