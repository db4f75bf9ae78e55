package com.lannorel.session;

import com.lannorel.common.exceptions.LannorelIllegalArgumentException;
import com.lannorel.common.util.StringUtils;
import com.lannorel.data.source.LoginInfo;
import com.lannorel.runtime.Application;
import com.lannorel.runtime.Settings;
import com.lannorel.runtime.SettingsKey;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StatefulSessionBroker implements SessionListener {
	
	//
	// Constants
	//
	
	private static final Log logger = LogFactory.getLog(StatefulSessionBroker.class);
	
	//
	// WARNING: All modifications to properties lazy loading should be synchronized against this lock
	//
	private final Object configurationLock = new Object();
	
	private final StatefulSessionFactory statefulSessionFactory;
	
	private Integer maxSessions = null;
	private Integer maxSessionsPerProcess = null;
	private Long statefulWaitTime = null;  
		
		
	private boolean allSettingsLoaded = false; 

	/**
	 * This map keeps sessionHandle --> processId relations
	 */
	private final ConcurrentHashMap<String, String> processIdMap = new ConcurrentHashMap<String, String>();
	
	/**
	 * Semaphore used to control max sessions
	 */
	private final SessionSemaphore semaphore = new SessionSemaphore();
	
    /**
     * This map is used to limit max sessions created for any one of the requestors
     */
    private final ConcurrentHashMap<String, AtomicInteger> sessionCounters = new ConcurrentHashMap<String, AtomicInteger>(); 
	  
	
	/**
	 * @param sessionFactory
	 */
	public StatefulSessionBroker(final SessionFactory sessionFactory) {
		
		if (sessionFactory == null) {
			throw new LannorelIllegalArgumentException("Session factory should not be null.");
		}
		if (!(sessionFactory instanceof StatefulSessionFactory)) {
			throw new LannorelIllegalArgumentException("Session factory should be stateful one.");
		}
		
		this.statefulSessionFactory = (StatefulSessionFactory) sessionFactory;
	}

	
	public Session attachSession(LoginInfo loginInfo, String processId) {
		
		return doAttachSession(loginInfo, null, processId);
	}

	public Session attachSession(String processId) {
		
		return doAttachSession(null, null, processId);
	}

	public Session attachSession(String sessionHandle, String processId) {
		
		return doAttachSession(null, sessionHandle, processId);
	}
	
	/**
	 * Detaches the session
	 * @param session ISession to detach
	 */
	public String detachSession(Session session) {
		
		return statefulSessionFactory.detachSession(session);
	}

	/**
	 * Finds the session for the specific process id
	 * 
	 * @param uniqueRequestorId
	 * @return
	 */
	public Session findSessionForProcessId(String uniqueRequestorId) {

		for (Map.Entry<String, String> entry : processIdMap.entrySet()) {
			if (entry.getValue().equals(uniqueRequestorId)) {
				String sessionHandle = entry.getKey();
				return (StatefulSession) statefulSessionFactory.attachSession(sessionHandle);
			}
		}

		return null;
	}
	
	public int getMaxSessions() {
		
		return maxSessions.intValue();
	}

	public int getMaxSessionsPerProcess() {
		
		return maxSessionsPerProcess.intValue();
	}

	public long getWaitTime() {
		
		return statefulWaitTime.longValue();
	}
	
	public void onEvent(SessionEventType eventType, StatefulSession session) {

		if (eventType == SessionEventType.BEFORE_RELEASE || 
			eventType == SessionEventType.ON_CLEANUP) {

			String processId = processIdMap.remove(session.getHandle());
			if (processId != null) {
				decreasePerProcessCounter(processId);
			}
			
			notifyWaitingProcesses();
		}
	}
	
	/**
	 * @param maxSessions the maxSessions to set
	 */
	public void setMaxSessions(int maxSessions) {
		
		this.maxSessions = Integer.valueOf(maxSessions);
		semaphore.setMaxPermits(this.maxSessions.intValue());
	}

	/**
	 * @param maxSessionsPerProcess the maxSessionsPerProcess to set
	 */
	public void setMaxSessionsPerProcess(int maxSessionsPerProcess) {
		
		this.maxSessionsPerProcess = Integer.valueOf(maxSessionsPerProcess);
	}

	/**
	 * @param waitTimeValue the waitTime to set
	 */
	public void setWaitTime(Long waitTimeValue) {
		
		statefulWaitTime = waitTimeValue;
	}
	
	/**
	 * @throws LannorelMaxSessionException
	 */
	private void checkPerProcessLimit(String uniqueRequestorId) {

		if (!tryIncreasePerProcessCounter(uniqueRequestorId)) {
			throw new LannorelMaxSessionException();
		}
	}

	private void lazyLoadConfigurableSettings() {
		
		if (!allSettingsLoaded) {
			synchronized (configurationLock) {
				if (!allSettingsLoaded) {
					final Settings settings = Application.getInstance().getSettings();
					
					if (maxSessions == null) {
						final Integer maxSessionsValue;
						
						maxSessionsValue = settings.getIntegerValue(SettingsKey.SIEBEL_STATEFUL_MAX_CONNECTIONS);
						
						setMaxSessions(maxSessionsValue); 
					}
					
					if (maxSessionsPerProcess == null) {
						final Integer maxSessionsPerProcessValue;
						
						maxSessionsPerProcessValue = settings.getIntegerValue(SettingsKey.SIEBEL_STATEFUL_MAX_CONNECTIONS_PERPROCESS);
						
						setMaxSessionsPerProcess(maxSessionsPerProcessValue);
					}
					
					if (statefulWaitTime == null) {
						final Long waitTimeValue;
						
						waitTimeValue = settings.getLongValue(SettingsKey.SIEBEL_STATEFUL_WAIT);
						
						setWaitTime(waitTimeValue);
					}
					
					allSettingsLoaded = true;
				}
			}
		}
	}
	
	private void notifyWaitingProcesses() {
		
		semaphore.release();
	}
	
	private boolean tryIncreasePerProcessCounter(String processId) {
		
	    AtomicInteger newCounter = new AtomicInteger(0);
	    AtomicInteger counter = sessionCounters.putIfAbsent(processId, newCounter);
	    
	    if (counter == null) {
	    	counter = newCounter;
	    }
	    
	    boolean result = counter.incrementAndGet() <= getMaxSessionsPerProcess();
	    
	    if (!result) {
	    	counter.decrementAndGet();
	    }
	    
	    return result;
	}
	
	/**
	 * Waits for available session using the SessionSemaphore
	 * 
	 * @throws LannorelMaxSessionException
	 */
	private void waitForAvailableSession(String processId) {
		
		try {
			if (!semaphore.tryAcquire(statefulWaitTime, TimeUnit.MILLISECONDS)) {
				logger.warn("max number of connections reached");
				decreasePerProcessCounter(processId);
				throw new LannorelMaxSessionException();
			}
		} catch (InterruptedException e) {
			logger.warn("max number of connections reached, interrupted");
			decreasePerProcessCounter(processId);
			throw new LannorelMaxSessionException(e);
		}
	}
	
	/**
	 * Attaches to the session with the given handle, or creates a new session when no handle is given
	 *
	 * @param sessionHandle handle of an existing session, may be empty
	 * @return ISession
	 * @throws LannorelMaxSessionException
	 *
	 */
	protected Session doAttachSession(LoginInfo loginInfo, String sessionHandle,
			String uniqueRequestorId) {
		
		// makes sure all settings are loaded
		lazyLoadConfigurableSettings(); 
		
		Session result = null; 
		if (!StringUtils.isEmpty(sessionHandle)) {
			// just use the specified handle
			result = statefulSessionFactory.attachSession(sessionHandle);
		} else {
			// check for per process limit first
			checkPerProcessLimit(uniqueRequestorId);
			
			waitForAvailableSession(uniqueRequestorId);
			
			// we are ready to go
			try {
				result = statefulSessionFactory.attachSession(loginInfo);
			} catch (RuntimeException e) {
				decreasePerProcessCounter(uniqueRequestorId);
				notifyWaitingProcesses();
				throw e;
			}
			
			// if the mapping does not exist for this session id, add session id and process id mapping table
			if (!processIdMap.containsKey(result.getHandle())) {
				processIdMap.put(result.getHandle(), uniqueRequestorId);
			}
			
			// setup session listeners
			((StatefulSession) result).addListener(SessionEventType.BEFORE_RELEASE, this);
			((StatefulSession) result).addListener(SessionEventType.ON_CLEANUP, this);
		}
		
		return result;
	}

	void decreasePerProcessCounter(String processId) {
		
		AtomicInteger counter = sessionCounters.get(processId);
		
		if (counter != null) {
			counter.decrementAndGet();
		}
	}
}
