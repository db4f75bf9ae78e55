/*
 * Lets threads take exclusive hold of string IDs: acquire blocks on this object's monitor until
 * the ID is absent from the map and then records it, while release removes it and wakes every
 * waiter to recheck.
 */
package com.lannorel.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * ID temelinde thread'ler arası kilitleme işlemi için kullanılan kilit sınıfı.
 */
public class IdBasedSemaphore {

	private Map<String, Object> idLocKMap;

	public IdBasedSemaphore() {
		idLocKMap = new HashMap<String, Object>();
	}

	public synchronized void acquire(String id) {
		while (!canProceed(id))
			synchWait();
	}

	private synchronized void synchWait() {
		try {
			wait();
		} catch (InterruptedException e) {
		}
	}

	private synchronized boolean canProceed(String id) {
		// Only the keys matter; the stored value is always null, so presence alone marks an ID as
		// held.
		boolean canProceed = !idLocKMap.containsKey(id);
		if (canProceed)
			idLocKMap.put(id, null);
		return canProceed;
	}

	public synchronized void release(String id) {
		idLocKMap.remove(id);
		// Waiters for any ID share one monitor, so all of them must be woken for the one whose ID
		// was freed to proceed.
		notifyAll();
	}

}
