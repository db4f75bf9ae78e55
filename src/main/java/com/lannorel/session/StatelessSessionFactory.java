package com.lannorel.session;

import com.lannorel.common.exceptions.LannorelRuntimeException;
import com.lannorel.common.service.SpringDomainObjMappingService;
import com.lannorel.common.util.SleeperThreadQueue;
import com.lannorel.data.service.DomainObjBrokerDao;
import com.lannorel.data.source.LoginInfo;
import com.lannorel.data.source.SiebelDataSource;
import com.lannorel.runtime.Application;
import com.lannorel.runtime.ScheduledDaemonTaskName;
import com.lannorel.runtime.Settings;
import com.lannorel.runtime.SettingsKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Stateless Session Factory
 * Implementation of SessionFactory
 * 
 */
public class StatelessSessionFactory implements SessionFactory {
	
	private static final String STATELESS_SESSION_PREFIX = "Stateless-";  // Used for the session dump only
	private static final Log logger = LogFactory.getLog(StatelessSessionFactory.class);
	private AtomicLong lastCleanupTimestamp = new AtomicLong();
	private AtomicLong lastLogoutTimestamp = new AtomicLong();
	private Object cleanUpSchedulerLock = new Object();

	private int cleanUpSessionsPeriod = 2600;
	private ScheduledFuture<?> cleanerHandle = null;
	
	// Lists used for storing and managing the sessions
	private LinkedList<SessionHolder> freeStatelessSessions = new LinkedList<SessionHolder>();
	private LinkedList<SessionHolder> inUseStatelessSessions = new LinkedList<SessionHolder>();
	private List<StatelessSession> removedSessionList = Collections
			.synchronizedList(new LinkedList<StatelessSession>());
	private SleeperThreadQueue sleepers = null;

	private final Object statelessSessionLock = new Object();
	private final Object configurationLock = new Object();
	private volatile boolean allSettingsLoaded = false;

	// Settings from the property files
	private Integer maxConnections = null;
	private Long statelessSessionTimeout = null;
	private Long statelessWaitTime = null;

	// Settings for overriding the login info for the sessions
	private LoginInfo overrideLoginInfo = null;
	private String sessionFileName = "SessionObject.xml";
	
	public int getCleanUpSessionsPeriod() {
		return cleanUpSessionsPeriod;
	}

	public void setCleanUpSessionsPeriod(int cleanUpSessionsPeriod) {
		this.cleanUpSessionsPeriod = cleanUpSessionsPeriod;
	}
	
	public String getSessionBeanFileName(){
		return this.sessionFileName;
	}
	
	public void setSessionBeanFileName(String value){
		this.sessionFileName = value;
	}
	
	public long getLastCleanupTimstamp(){
		return this.lastCleanupTimestamp.get();
	}
	
	public void setLastCleanupTimestamp(){
		this.lastCleanupTimestamp.set(System.currentTimeMillis());
	}
	
	public long getLastLogoutTimestamp(){
		return this.lastLogoutTimestamp.get();
	}
	
	public void setLastLogoutTimestamp(){
		this.lastLogoutTimestamp.set(System.currentTimeMillis());
	}

	/**
	 * Constructor
	 */
	public StatelessSessionFactory() {
		logger.debug("[IN] StatelessSessionFactory constructor");
		// initial values
		lastCleanupTimestamp.set(0L);
		lastLogoutTimestamp.set(0L);
		
		// Set the session manager to be referenced in the session dump
		SessionDumpThread.registerStatelessFactory(this);	

		// Set the domain object mapping service to the Spring version
		DomainObjBrokerDao.setDomainObjMappingService(new SpringDomainObjMappingService(null));
		
		logger.debug("[OUT] StatelessSessionFactory constructor");
	}
	
	/**
	 * Set properties
     * <b>setMaxConnections</b>
     * @param maxConnections
	 */
	public int getMaxConnections() {return maxConnections;}
	public void setMaxConnections(int maxConnections){
		int oldMaxConnections = (this.maxConnections == null) ? 0 : this.maxConnections;
		synchronized (statelessSessionLock) {
			this.maxConnections = maxConnections;
			if (this.maxConnections < oldMaxConnections){
				// Clean up MaxExceededSessions
				releaseRemovedSessions();
			}
		}
	}
	
	public long getStatelessSessionTimeout() {return statelessSessionTimeout;}
	public void setStatelessSessionTimeout(long statelessSessionTimeout) {this.statelessSessionTimeout = statelessSessionTimeout;}
	
	public long getStatelessWaitTime() {return statelessWaitTime;}
	public void setStatelessWaitTime(long statelessWaitTime) {this.statelessWaitTime = statelessWaitTime;}
	
	/**
	 * Seek out a free session and return it, or make a new one, waiting for a
	 * session to be detached when the maximum number of sessions is reached.
	 * 
	 * @return
	 */
	public Session attachSession() {
		boolean isNeedToWait = false;
		SessionHolder sessionHolder = null;
		SleeperThreadQueue.Sleeper sleeper = null;
		StatelessSession statelessSession = null;
		
		if (logger.isDebugEnabled()){
			logger.debug("[IN] attachStatelessSession() - " + Thread.currentThread().getName());
		}
		
		// Make sure all the values are loaded
		lazyLoadConfigurableSettings();

		synchronized (statelessSessionLock) {
			if (!isFreeSessionAvailable() && isMaxSessionsReached()){
				// do the wait
				isNeedToWait = true;
				sleeper = sleepers.add(Thread.currentThread(), statelessWaitTime);
			} else {
				sessionHolder = getStatelessSessionHolder();
			}
		}
		
		if (isNeedToWait){
			SleeperThreadQueue.SleeperThreadQueueResult result = sleepers.sleep(sleeper);
			if (result == SleeperThreadQueue.SleeperThreadQueueResult.NOTIFIED) {
				sessionHolder = (SessionHolder) sleepers.getThreadLocalResource();
				sleepers.setThreadLocalResource(null);
			} else {
				logger.warn("Maximum wait time reached");
				throw new LannorelSessionMaxWaitTimeException();
			}
		}
	
		if (sessionHolder.session == null) {
			try {
				statelessSession = createNewSession();
				sessionHolder.session = statelessSession;
			} catch (LannorelRuntimeException e) {
				// Failed to create a new Siebel session
				statelessSession = null;
				// Clean up and remove the session from inUseStatelessSessions
				synchronized (statelessSessionLock) {
					inUseStatelessSessions.remove(sessionHolder);
				}
				// Send the error along
				logger.error(e);
				throw e;
			}
		} else {
			validateLiveSession(sessionHolder);
		}
		return sessionHolder.session;
	}

	private void validateLiveSession(SessionHolder sessionHolder) {
		// We have an existing session made, but it needs to be checked to see if it is still alive
		if (sessionHolder.session.isAlive()){
			logger.info(Thread.currentThread().getName() + ": reusing free session object with id: " + sessionHolder.session.getSessionHandle());
		} else {
			if (logger.isDebugEnabled()){
				logger.debug(Thread.currentThread().getName() + " attachSession releasing dead session: " + sessionHolder.session.getSessionHandle());
			}
			// We have a non-null but dead session 
			// Make a new session to replace the dead one
			try {
				sessionHolder.session = createNewSession();
			} catch (LannorelRuntimeException e) {
				// Failed to create a new Siebel session
				// Clean up and remove the session from inUseStatelessSessions
				synchronized (statelessSessionLock) {
					inUseStatelessSessions.remove(sessionHolder);
				}
				// Send the error along
				logger.error(e);
				throw e;
			}
			
		}
	}

	/**
	 * Thread-safe method to allow for lazy loading of property values.
	 */
	private void lazyLoadConfigurableSettings(){
		if (!allSettingsLoaded){
			synchronized (configurationLock) {
				if (!allSettingsLoaded){
					
					Settings settings = Application.getInstance().getSettings();
					
					if (statelessSessionTimeout == null){
						statelessSessionTimeout = settings.getLongValue(SettingsKey.SIEBEL_STATELESS_SESSION_TIMEOUT);
					}
					
					if (statelessWaitTime == null){
						statelessWaitTime = settings.getLongValue(SettingsKey.SIEBEL_STATELESS_WAIT);
					}
					
					if (maxConnections == null){
						maxConnections = settings.getIntegerValue(SettingsKey.SIEBEL_STATELESS_MAX_CONNECTIONS);
					}
				
					if (sleepers == null){
						this.sleepers = new SleeperThreadQueue();
					}
					
					// Set a flag to indicate this data has been lazy loaded
					allSettingsLoaded = true;
				}
			}
		}
	}

	/**
	 * attachSession with LoginInfo - This method is invalid with stateless sessions
	 */
	public Session attachSession(LoginInfo loginInfo) {
		throw new IllegalStateException("Method not implemented for StatelessSessionFactory");
	}

	/**
	 * attachSession - This passes through to the straight call to attachSession() with no arguments
	 */
	public Session attachSession(String sessionHandle) {
		return attachSession();
	}

	public void clearPool() {
    	// All current sessions are marked as stale to be cleaned up later
    	synchronized (statelessSessionLock) {
    		for (SessionHolder sessionHolder : freeStatelessSessions) {
    			if (sessionHolder.session != null){
    				sessionHolder.session.setStale(true);
    			}
			}
    		
    		for (SessionHolder sessionHolder : inUseStatelessSessions) {
    			if (sessionHolder.session != null){
    				sessionHolder.session.setStale(true);
    			}
			}
		}
		
	}

	public String detachSession(Session session) {
		String handle = session.getHandle();
		StatelessSession statelessSession = (StatelessSession) session;

		statelessSession.detachSpecialized();

		SessionHolder sessionHolder = null;
		synchronized (statelessSessionLock) {
			// Remove sessionHolder from inUseSessions
			Iterator<SessionHolder> iter = inUseStatelessSessions.iterator();
			while (iter.hasNext()) {
				sessionHolder = iter.next();
				// Make sure we're working with the StatelessSession instance we want
				if (sessionHolder.session == statelessSession){
					iter.remove();
			
					// If max sessions have been reached, just add then removedSessions
					if (isMaxSessionsReached()){
						removedSessionList.add(sessionHolder.session); // to be logged off later
						statelessSession.setInUse(false);
					} else {
						// Check if any threads are waiting for a stateless session to become available
						Thread t = sleepers.tryNotifyOne(sessionHolder);
						if (t == null) {
							// No threads are waiting, so add sessionHolder to freeStatelessSessions
							freeStatelessSessions.addLast(sessionHolder);
							statelessSession.setInUse(false);
						} else {
							sessionHolder.session.setTimeStamp();
							inUseStatelessSessions.add(sessionHolder);
						}
					}
					break;
				}
			}
		}
		
		SessionDumpThread.registerDetach(STATELESS_SESSION_PREFIX + statelessSession.getHandle());

		if (logger.isDebugEnabled())
			logger.debug(Thread.currentThread().getName()
					+ " detachStatelessSession: Detached session " + handle);
		return handle;
	}
	
	public void releaseSession(Session session) {
		detachSession(session);
	}
	
	public void releaseAllStatelessSessions() {
		synchronized (statelessSessionLock) {
			long currentTime = System.currentTimeMillis();
			// Get a list of all sessions
			List<SessionHolder> tempList = new LinkedList<SessionHolder>(freeStatelessSessions);
			tempList.addAll(inUseStatelessSessions);
			Iterator<SessionHolder> iterator = tempList.iterator();
			// Go through the list and release all sessions
			while (iterator.hasNext()) {
				StatelessSession session = iterator.next().session;
				
				if (session != null) {
					try {
						if (currentTime < session.getTimeStamp() + statelessSessionTimeout){
							session.logout();
						}
					} catch (Exception e) {
						logger.error("releaseAllStatelessSessions() failed to release session " + 
								session.getSessionHandle(), e);
					}
				}
				iterator.remove();
			}
		}
	}
	
	public LoginInfo getOverrideLoginInfo() {
		// Returns a copy of the LoginInfo instance to prevent cross-thread modifications
		return new LoginInfo(overrideLoginInfo);
	}

	public void setOverrideLoginInfo(LoginInfo info) {
		if (info == null){
			if (overrideLoginInfo != null){
				// Clear out the current Siebel session pool
				// Soon all new connections should be made with the 
				// default LoginInfo credentials
				clearPool(); 
			}
			overrideLoginInfo = null;
		} else {
			if (overrideLoginInfo == null || !overrideLoginInfo.equals(info)){
				// Clear out the current Siebel session pool
				// Soon all new connections will be made with the 
				// provided LoginInfo credentials
				clearPool();
			}
			// Assign a copy of the LoginInfo param to prevent changes to it from affecting our version.
			overrideLoginInfo = new LoginInfo(info);
		}
	}
	

	// PRIVATE INNER CLASS - Used to store sessions in the list
	private class SessionHolder {
		private StatelessSession session;
	}

	/**
	 * Get a new statelessSessionHolder from either the freeStatelessSessions list or a new one.
	 * @return
	 */
	private SessionHolder getStatelessSessionHolder() {
		SessionHolder sessHolder = null;
		StatelessSession statelessSession = null;

		long currentTime = System.currentTimeMillis();
		synchronized (statelessSessionLock) {
	
			// Try to get the session holder from the freeStatelessSessions list
			Iterator<SessionHolder> iter = freeStatelessSessions.iterator();
			while (iter.hasNext()) {
				sessHolder = iter.next();
				statelessSession = sessHolder.session;
				// timed out sessions or sessions marked stale should be removed
				if (statelessSession == null){
					
				} else {
					// Check if the session is still fresh
					boolean fresh = (currentTime < statelessSession.getTimeStamp() + statelessSessionTimeout) 
							&& !statelessSession.isFatalErrorPresent();
					if (fresh && !statelessSession.isStale()){
						statelessSession.setInUse(true);
						statelessSession.setTimeStamp();
						iter.remove();
						inUseStatelessSessions.addLast(sessHolder);
											
					// Stale or timed-out session found - ready to close
					} else {
						// Stale session found, move to removedSessions; they will be
						// logged out by the ReleaseRemovedSessionsRunnable thread
						removedSessionList.add(statelessSession); 
						iter.remove();
						logger.debug(Thread.currentThread().getName() + ": removed stale session - " + 
								statelessSession.getSessionHandle());
						// No usable session found, a new holder will be created below
						sessHolder = null;
					}
					break;
				}
			}

			if (sessHolder == null){
				sessHolder = new SessionHolder();
				inUseStatelessSessions.addLast(sessHolder);
			}
			return sessHolder;
		}
	}
	
	/**
	 * Scheduled thread for releasing removed sessions.
	 * The scheduled task is started with the creation of the first stateless session
	 */
	private void startSessionCleanUpScheduledService(){
		if (cleanerHandle == null && cleanUpSessionsPeriod > 0){
			synchronized(cleanUpSchedulerLock){
				if (cleanerHandle == null && cleanUpSessionsPeriod > 0) {
					Long cleanUpPeriod = cleanUpSessionsPeriod * 1000l;
					cleanerHandle = Application.getInstance().getDaemonScheduler().scheduleAtFixedRate(
							new ReleaseRemovedSessionsRunnable(), 
							ScheduledDaemonTaskName.STATELESS_SESSON_POOL_CLEANUP, cleanUpPeriod);
				}
			}
		}
	}
	
	protected Object getStatelessLock(){
		return statelessSessionLock;
	}
	
	protected StatelessSession createNewSession() {
		StatelessSession session = null;
		// Make a new session
		UUID sessionHandle = UUID.randomUUID();
		session = new StatelessSession(this, sessionHandle.toString(), true, sessionFileName);
		session.setTimeStamp();
		
		// Set the OverrideLoginInfo to the session's DataSource
		((SiebelDataSource)session.getDataSource()).setOverrideLoginInfo(overrideLoginInfo);

		// Attempt to connect and log in to the new stateless session
		session.login();
		
		// Lastly, make sure the ScheduledService is started, so sessions can be 
		// properly logged off and removed.
		startSessionCleanUpScheduledService();
		
		// Return the session
		return session;
	}

	private boolean isMaxSessionsReached(){
		return (inUseStatelessSessions.size() + freeStatelessSessions.size() >= maxConnections) ? true : false;
	}
	private boolean isFreeSessionAvailable(){
		return (freeStatelessSessions.size() > 0) ? true : false;
	}
	private boolean isMaxSessionsExceeded(){
		return (inUseStatelessSessions.size() + freeStatelessSessions.size() > maxConnections) ? true : false;
	}
	
	private class ReleaseRemovedSessionsRunnable implements Runnable {
		@Override
		public void run() {
			releaseRemovedSessions();
		}
	}

	private void releaseRemovedSessions(){
		try {
			long currentTime = System.currentTimeMillis();
			
			// If the maximum connections are exceeded, move free sessions out until the pool is back within the limit
			synchronized (statelessSessionLock) {
				if (isMaxSessionsExceeded() && !freeStatelessSessions.isEmpty()){
					logger.debug("Inside release condition");
					StatelessSession session = null;
					SessionHolder holder = null;
					
					Iterator<SessionHolder> iter = freeStatelessSessions.iterator();
					while (iter.hasNext()) {
						holder = iter.next();
						session = holder.session;
						
						if (session == null) {
							continue;
						} else {
							// Session found, we'll move it to the removedSessions list
							removedSessionList.add(session);
							iter.remove();
							logger.debug(Thread.currentThread().getName() + ": removed excess session - " + 
									session.getSessionHandle());
							if (!isMaxSessionsExceeded()){
								break;
							}
						}
					}
				}
			}
			
			// Logout all the sessions in removedSessionList that need to be cleaned up
			ArrayList<StatelessSession> nextRoundList = new ArrayList<StatelessSession>();
			StatelessSession session = null;
			
			while (removedSessionList.size() > 0) {
				currentTime = System.currentTimeMillis();
				session = removedSessionList.remove(0);
				
				// Do not log off sessions that are actively being used.
				if (session.getTimeStamp() + statelessSessionTimeout < currentTime) {
					session.logout();
					currentTime = System.currentTimeMillis();
					lastLogoutTimestamp.set(currentTime);
					logger.debug(Thread.currentThread().getName() + ": logged off excess session - " + 
							session.getSessionHandle());
				} else {
					// Put the in use session back into the next round list
					nextRoundList.add(session);
				}
			}
			
			// Restore all the sessions in the nextRoundList to removedSessionList for the next round
			removedSessionList.addAll(nextRoundList);
			
			setLastCleanupTimestamp();

			currentTime = System.currentTimeMillis();
		} catch (Exception e){
			logger.error("Session Cleanup thread failed", e);
		}
	}
}
