package com.lannorel.session;

import com.lannorel.common.service.SpringDomainObjMappingService;
import com.lannorel.data.service.DomainObjBrokerDao;
import com.lannorel.data.source.LoginInfo;
import com.lannorel.data.source.SiebelDataSource;
import com.lannorel.runtime.Application;
import com.lannorel.runtime.JavaDataBeanSettingsKey;
import com.lannorel.runtime.ScheduledDaemonTaskName;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class creates/maintains stateful sessions. Stateful sessions are sessions where the caller can
 * control the life of the session. Sessions that stay idle too long are cleaned up by a scheduled
 * cleanup task.
 * 
 */
public class StatefulSessionFactory implements SessionFactory {
	
	//
	// Constants
	//

	private static final Log logger =
		LogFactory.getLog(StatefulSessionFactory.class);
	
	private static final String STATEFUL_NEW_SESSION_PREFIX = "Stateful-";
	
	private static final String STATEFUL_EXISTING_SESSION_PREFIX = "Stateful-";
	
	//
	// Variables
	//

	/**
	 * Login info used for new sessions when no login info is passed in.
	 */
	private LoginInfo overrideLoginInfo = null;

	/**
	 * A map of all open stateful sessions by session handle. Uses a concurrent hashmap for retrieval so as not
	 * to block.
	 */
	private ConcurrentHashMap<String, StatefulSession> statefulSessions =
		new ConcurrentHashMap<String, StatefulSession>();

	private Object statefulSessionLock = new Object();

	private Object cleanUpSchedulerLock = new Object();

	private String sessionFileName = "SessionObject.xml";

	private int cleanUpSessionsPeriod = 2600;

	private int siebelMaxIdleTime;

	private ScheduledFuture<?> cleanerHandle = null;
	
	private final Object uuidLock = new Object();

	//
	// Methods
	//
	
	public StatefulSessionFactory() {
		
		logger.debug("[IN] StatefulSessionFactory constructor");
		DomainObjBrokerDao.setDomainObjMappingService(new SpringDomainObjMappingService(null));
		logger.debug("[OUT] StatefulSessionFactory constructor");
	}
	
	/**
	 * @param sessionHandle
	 * @return
	 */
	public Session attachSession(String sessionHandle) {
		
		Session statefulSession = null;
		if (sessionHandle != null && sessionHandle.length() >= 1)   {
			statefulSession = attachExistingSession(sessionHandle);
		} else {
			statefulSession = doCreateSession(null);
		}
		return statefulSession;
	}

	public Session attachSession() {

		return doCreateSession(null);
	}

	public Session attachSession(final LoginInfo loginInfo) {

		return doCreateSession(loginInfo);
	}

	/**
	 * Creates new session
	 *
	 * @return StatefulSession, totally new session, does not change existing one
	 *
	 */
	protected Session doCreateSession(final LoginInfo loginInfo) {

		startSessionCleanUpScheduledService();

		StatefulSession statefulSession = null;
		UUID sessionHandle = null;

		synchronized (uuidLock) {
            sessionHandle = UUID.randomUUID();
        }

		statefulSession = new StatefulSession(this, sessionHandle.toString(), true, sessionFileName);

		if (loginInfo != null) {
			((SiebelDataSource) statefulSession.getDataSource()).setOverrideLoginInfo(loginInfo);
		} else if (overrideLoginInfo != null) {
			((SiebelDataSource) statefulSession.getDataSource()).setOverrideLoginInfo(overrideLoginInfo);
		}

		statefulSession.login();
		
		// Store in concurrrent hash so we can retrieve later without synchronizing operations
		statefulSessions.put(sessionHandle.toString(), statefulSession);
		
		statefulSession.setTimeStamp();

		SessionDumpThread.registerAttach(STATEFUL_NEW_SESSION_PREFIX + statefulSession.getHandle());
		
		return statefulSession;
	}

	/**
	 * @param session
	 * @return
	 */
	public String detachSession( Session session ) {
		
		((StatefulSession) session).detachSpecialized();
		SessionDumpThread.registerDetach(STATEFUL_NEW_SESSION_PREFIX + session.getHandle());
		return session.getHandle();
	}

	public void releaseSession( Session session ) {

		StatefulSession statefulSession = (StatefulSession) session;
		String handle = statefulSession.getHandle();
		
		if (handle != null && handle.length() > 0) {
			statefulSessions.remove(handle);
		}				
		try {
			statefulSession.logout();
		} catch(Exception e) {
			// DONT CARE
			logger.info("Exception occurred on logout", e);
		}
		SessionDumpThread.registerDetach(STATEFUL_NEW_SESSION_PREFIX + statefulSession.getHandle());
	}
	
	private void initSessionIdleTime() {

		if (siebelMaxIdleTime < 1)   {
			siebelMaxIdleTime = Application.getInstance().getSettings()
					.getJavaDataBeanIntegerValue(JavaDataBeanSettingsKey.SIEBEL_SESSION_TIMEOUT);
		}
	}

	private void startSessionCleanUpScheduledService() {

		if (cleanerHandle == null && cleanUpSessionsPeriod > 0)   {
			initSessionIdleTime();
			synchronized(cleanUpSchedulerLock) {
				if (cleanerHandle == null && cleanUpSessionsPeriod > 0)   {
					Long cleanUpPeriod = (long)cleanUpSessionsPeriod * 1000L;
					cleanerHandle = Application.getInstance().getDaemonScheduler().scheduleAtFixedRate(
							new ReleaseIdleSessionsRunnable(), ScheduledDaemonTaskName.STATEFUL_SESSION_CLEANUP, 
							cleanUpPeriod);
				}
			}
		}
	}


	private class ReleaseIdleSessionsRunnable implements Runnable   {

		public void run()   {

			try   {
				long currentTime = System.currentTimeMillis();
				synchronized (statefulSessionLock)   {
					if (statefulSessions.keySet() == null)   {
						return;
					}
					Iterator<Map.Entry<String, StatefulSession>> iter = statefulSessions.entrySet().iterator();
					for (; iter.hasNext(); ) {
						Map.Entry<String, StatefulSession> entry = iter.next();
						StatefulSession session = entry.getValue();
						if (isStatefulSessionIdle(currentTime, session))   {
							logger.debug(">>Removing session:"+entry.getKey());
							iter.remove();
							session.onCleanup();
						}
					}
				}
			} catch (Exception e) {
				logger.error("Session Cleanup thread failed", e);
			}
		}
	}

	private boolean isStatefulSessionIdle(long currentTime, StatefulSession session) {
		return (currentTime > session.getTimeStamp() + siebelMaxIdleTime * 1000);
	}

	/**
	 * @return A Copy of OverrideLoginInfo
	 */
	public LoginInfo getOverrideLoginInfo() {

		return new LoginInfo(overrideLoginInfo);
	}

	/**
	 * @param info a Copy will be set in overrideLoginInfo. info could be null in which case overrideLoginInfo
	 * is set to null
	 */
	public void setOverrideLoginInfo(LoginInfo info) {

		if (info == null) overrideLoginInfo = null;
		else overrideLoginInfo = new LoginInfo(info);
	}

	/**
	 * @return The sessionFileName.
	 */
	public String getSessionBeanFileName()
	{
		return sessionFileName;
	}

	/**
	 * @param filename The sessionFileName to set.
	 */
	public void setSessionBeanFileName(String filename)
	{
		this.sessionFileName = filename;
	}

	/**
	 * @return int
	 */
	public int getCleanUpSessionsPeriod() {

		return cleanUpSessionsPeriod;
	}

	/**
	 * @param cleanUpSessionsPeriod needs to be greater than or equal to 0. if 0 then session cleanup scheduler will not be used
	 */
	public void setCleanUpSessionsPeriod(int cleanUpSessionsPeriod) {
		this.cleanUpSessionsPeriod = cleanUpSessionsPeriod;
	}

	/**
	 * Lock shared by the stateful sessions and the idle session cleanup task
	 */
	protected Object getStatefulLock() {
		return statefulSessionLock;
	}
	
	/**
	 * @param sessionHandle
	 * @return
	 */
	private Session attachExistingSession(String sessionHandle) {
		
		StatefulSession statefulSession = null;
		if (sessionHandle != null) {
			statefulSession = (StatefulSession) statefulSessions.get(sessionHandle);

			// Could not find the session? Throws a new exception
			if (statefulSession == null) {
				throw new InvalidSessionException(new Exception("Session not found for handle " + sessionHandle));
			}
		}

		if (statefulSession != null) {
			if (!statefulSession.isAlive()) {
				statefulSession.release();

				// Session already closed but it is still in the list?
				// Throws a new exception
				throw new InvalidSessionException(new Exception("Siebel Session is dead for session " + sessionHandle));
			}
			if (logger.isDebugEnabled()) {
				logger.debug(Thread.currentThread().getName()
						+ ": attachStatefulSession attached: " + sessionHandle);
			}

			statefulSession.setTimeStamp();
		}
		SessionDumpThread.registerAttach(STATEFUL_NEW_SESSION_PREFIX + statefulSession.getHandle());

		return statefulSession;
	}

	public int getNumberOfActiveSessions() {
		
		return statefulSessions.size();
	}
}
