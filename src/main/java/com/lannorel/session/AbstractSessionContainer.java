/*
 * Pools stateful sessions for one requestor: added sessions wait in an available queue until
 * acquireSession moves them to an active map keyed by handle, and a managed map marks those the
 * container must release itself. When the queue is empty, acquireSession attaches a new session
 * through the broker using the stored login info and requestor id. Each added session gets this
 * container as a BEFORE_RELEASE listener, and onEvent drops a session from all three collections
 * on BEFORE_RELEASE or ON_CLEANUP.
 */
package com.lannorel.session;

import com.lannorel.common.exceptions.LannorelIllegalArgumentException;
import com.lannorel.data.source.LoginInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class AbstractSessionContainer implements SessionListener{

	private final StatefulSessionBroker sessionBroker;
	private final ConcurrentLinkedQueue<StatefulSession> availableSesions = new ConcurrentLinkedQueue<StatefulSession>(); 
	private final ConcurrentHashMap<String, StatefulSession> activeSessions = new ConcurrentHashMap<String, StatefulSession>();
	/**
	 * Sessions the container owns, keyed by handle; only these are released by releaseSession and
	 * releaseAllSessions.
	 */
	private final ConcurrentHashMap<String, StatefulSession> managedSessions = new ConcurrentHashMap<String, StatefulSession>(); 
	protected String uniqueRequestorId;
	protected LoginInfo loginInfo;
	
	public AbstractSessionContainer(StatefulSessionBroker sessionBroker, String uniqueRequestorId, LoginInfo loginInfo){
		if (sessionBroker == null){
			throw new RuntimeException("sessionBroker cannot be null.");
		}
		
		this.sessionBroker = sessionBroker;
		this.uniqueRequestorId = uniqueRequestorId;
		this.loginInfo = loginInfo;
	}
	
	public AbstractSessionContainer(StatefulSessionBroker sessionBroker, String uniqueRequestorId){
		this(sessionBroker, uniqueRequestorId, null);
	}
	
	
	public StatefulSessionBroker getSessionBroker(){
		return sessionBroker;
	}
	
	public void addSession(Session session){
		addSession(session, false, false);
	}
	
	public void addSession(Session session, boolean isManaged){
		addSession(session, false, isManaged);
	}

	/**
	 * With isAlreadyUsed the session goes straight into the active map; the duplicate check only
	 * looks at the available queue.
	 */
	public void addSession(Session session, boolean isAlreadyUsed, boolean isManaged){
		if (!(session instanceof StatefulSession)){
			throw new LannorelIllegalArgumentException("Cannot add stateless session to container.");
		}
		
		StatefulSession sess = (StatefulSession)session;
		if (availableSesions.contains(session)){
			throw new LannorelIllegalArgumentException("This session is already added to container.");
		}
	
		if (isAlreadyUsed){
			doAddActiveSession(sess, isManaged);
		}else{
			doAddAvailableSession(sess, isManaged);
		}
	}
	
	protected void doAddActiveSession(StatefulSession session, boolean isManaged){
		doAddSession(session, isManaged);
		availableSesions.remove(session);
		activeSessions.put(session.getHandle(), session);
	}

	protected void doAddAvailableSession(StatefulSession session, boolean isManaged){
		doAddSession(session, isManaged);
		availableSesions.offer(session);
	}
	
	/**
	 * Both add paths come through here, so every added session has this container as its
	 * BEFORE_RELEASE listener.
	 */
	protected void doAddSession(StatefulSession session, boolean isManaged){
		session.addListener(SessionEventType.BEFORE_RELEASE, this);
		if (isManaged){
			managedSessions.put(session.getHandle(), session);
		}
	}
	
	protected StatefulSession doFindSession(String sessionId){
		return activeSessions.get(sessionId);
	}
	
	public void removeSession(Session session){
		doRemoveSession(session);
	}
	
	/**
	 * A queued session keeps its managed flag, while one newly attached from the broker is always
	 * marked managed, so releaseAllSessions releases it.
	 */
	public Session acquireSession(){
		StatefulSession result = availableSesions.poll();
		if (result == null){
			result = (StatefulSession)sessionBroker.attachSession(loginInfo, uniqueRequestorId);
			doAddActiveSession(result, true);
		}else{
			doAddActiveSession(result, isManaged(result));
		}
				
		return result;
	}
	
	private boolean isManaged(StatefulSession session){
		return managedSessions.containsKey(session.getHandle());
	}
	
	/**
	 * Unmanaged sessions are left alone and stay in the container's collections.
	 */
	public void releaseSession(Session session){
		if (managedSessions.containsKey(session.getHandle())){
			session.release();
		}
	}
	
	/**
	 * Idle sessions lose the listener first; releasing managed ones while iterating is allowed
	 * because ConcurrentHashMap iterators tolerate onEvent removing entries meanwhile.
	 */
	public void releaseAllSessions(){
		for (StatefulSession session: availableSesions){
			session.removeListener(SessionEventType.BEFORE_RELEASE, this);
		}

		for (StatefulSession session: managedSessions.values()){
			session.release();
		}
		
		managedSessions.clear();
		activeSessions.clear();
		availableSesions.clear();
	}
	
	
	/**
	 * Counts only active sessions, so a container holding only idle queued sessions reports empty.
	 */
	public boolean isEmpty(){
		return activeSessions.isEmpty();
	}
	
	public int getSessionsCount(){
		return activeSessions.size();
	}
	
	@Override
	public void onEvent(SessionEventType eventType, StatefulSession statefulSession) {
		// AFTER_RELEASE is ignored; the other two events drop the session from every collection.
		if (eventType == SessionEventType.BEFORE_RELEASE || eventType == SessionEventType.ON_CLEANUP){
			doRemoveSession(statefulSession);						
		}
	}

	protected void doRemoveSession(Session session){
		availableSesions.remove(session);
		activeSessions.remove(session.getHandle());
		managedSessions.remove(session.getHandle());
	}
	
	protected Map<String, StatefulSession> getActiveSessions(){
		return activeSessions;
	}
	
	protected Map<String, StatefulSession> getManagedSessions(){
		return managedSessions;
	}

	public void release(){
		releaseAllSessions();
	}

}
