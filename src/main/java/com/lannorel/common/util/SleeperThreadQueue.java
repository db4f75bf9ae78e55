package com.lannorel.common.util;

import com.lannorel.common.exceptions.LannorelIllegalArgumentException;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Bazı durumlarda işlemin tamamlanmasını beklemek yerine sonucu uyku halindeki
 * bir thread'e eriştirebilmek için kullanılır. Bir thread talebin sonucunu
 * alıncaya kadar sıraya sokulur ve uyutulur. Sonuç geldiğinde başka
 * bir thread, uykudaki bu thread'i sonuç ile birlikte uyandırır.
 */
public class SleeperThreadQueue {
    private static final Log logger = LogFactory
	.getLog(SleeperThreadQueue.class);
    
    /**
     * The notifier waits at most 10 × 10 ms for the sleeper to enter its wait.
     */
    private final int NUM_OF_ITERS = 10;
    public static enum SleeperThreadQueueResult {NOTIFIED, TIME_EXPIRED};

    /**
     * Static, so the slot is per thread and shared by all queue instances.
     */
    private static final ThreadLocal<Object> threadlocalResource = new ThreadLocal<Object>();

    ConcurrentLinkedQueue<Sleeper> sleepers = new ConcurrentLinkedQueue<Sleeper>();
    
    public Object getThreadLocalResource() {
	return threadlocalResource.get();
    }

    public void setThreadLocalResource(Object resource) {
	threadlocalResource.set(resource);
    }

    /**
     * Sıradaki thread'i uyandırır ve ona sonucu göndererek resource'u eriştirir.
     */
    public Thread tryNotifyOne(Object resource) {
	Sleeper s = null;
	    if ((s = sleepers.poll()) != null) {
		synchronized (s) {
		    long waitIters = 0;
		    // A notify sent before the sleeper waits would be lost. Releasing the monitor in
		    // s.wait(10) lets the sleeper enter its synchronized block. The state check only shows
		    // the thread is in some timed wait.
		    while ((s.t.getState().compareTo(Thread.State.TIMED_WAITING) != 0) && (waitIters < NUM_OF_ITERS)) {
			try {
			    logger.trace("Sleep#" + (waitIters + 1)
					 + " Thread is not asleep yet!");
			    s.wait(10);
			} catch (InterruptedException e) {
			    logger.warn("Unexpected interrupt!");
			}
			waitIters++;
		    }
		    if (s.t.getState().compareTo(Thread.State.TIMED_WAITING) == 0) {
			// The resource is set before notify; the sleeper treats a non-null resource as
			// notification, so notifying with null looks like a timeout.
			s.setResource(resource);
			logger.trace("Waited " + waitIters
				     + " times. Thread is going to be notified!");
			s.notify();
		    } else {
			logger.error("Thread was not set to sleep in a timely manner,"
				     + " skipping notify!. " + 
				     "If this happens too often increase NUM_OF_ITERS.");
			// put it back. Maybe it will work next time...
			sleepers.offer(s);
			return null;
		    }
		}
	    }
	return s == null ? null : s.getThread();
    }

    /**
     * Uyuması gereken thread'i kuyruğa ekler. Bu thread sıraya mutlaka timeout limiti
     * ile eklenir.
     */
    public Sleeper add(Thread t, long timeInMilliSeconds) {
	if (t == null)
	    throw new LannorelIllegalArgumentException("Trying to add" +
						    " a null thread t into the SleeperThreadQueue");
	Sleeper s = new Sleeper(t, timeInMilliSeconds);
        if (!sleepers.offer(s))
	    return null;
	return s;
    }

    /**
     * Gelen Sleeper thread'ini uyutur. Bu talimat uyutulan thread'i beklemeye alır
     * ve timeout değeri kadar uyandırılmadığı sürece bekletmeye devam eder. Uyandığında
     * ise resource objesini de alarak gönderir.
     */
    public SleeperThreadQueueResult sleep(Sleeper s){
	synchronized (s) {
	    // Remaining time is counted from Sleeper creation in add, not from this call. It is
	    // recomputed after each wakeup, so early wakeups do not extend the total.
	    long timeRemaining = s.getTimeRemaining();
	    while(!s.isAvailable() && timeRemaining > 0) {
		try {
		    logger.trace("Thread will sleep now for: "
				 + timeRemaining + " ms");
		    s.wait(timeRemaining);
		}
		catch(InterruptedException e) {
		    logger.warn("Unexpected interrupt!");
		}
		timeRemaining = s.getTimeRemaining();
	    }
	    // Removed whether notified or expired, so a finished sleeper is not polled again.
	    sleepers.remove(s);
	    // Stores the result, or null on expiry, in the calling thread's slot.
	    setThreadLocalResource(s.getResource());
	}
	return s.isAvailable() ? SleeperThreadQueueResult.NOTIFIED
	    : SleeperThreadQueueResult.TIME_EXPIRED;	
    }

    public long size() {
	return sleepers.size();
    }

    public class Sleeper {
	private Thread t = null;
	private long creationTime;
	private long timeout;
	private Object resource;
	public Sleeper(Thread t, long timeout) {
	    this.t = t;
	    creationTime = System.currentTimeMillis();
	    this.timeout = timeout;
	}
	public boolean isAvailable() {
	    return getResource() != null;
	}
	public long getTimeRemaining() {
	    long sysTime = System.currentTimeMillis();
	    long diffTime = sysTime - creationTime;
	    // Example: timeout 500 ms, created 200 ms ago, gives 300. Past 500 ms it returns 0, never
	    // a negative value.
	    return diffTime >= timeout ? 0 : (timeout - diffTime);
	}
	public boolean isTimeExpired() {
	    return getTimeRemaining() <= 0;
	}
	public Thread getThread() {
	    return t;
	}
	public Object getResource() {
	    return resource;
	}
	public void setResource(Object resource) {
	    this.resource = resource;
	}

    }
}
