/*
 * A session that fetches service beans from the inherited factory on demand and initializes each
 * one at most once per session, tracked by a boolean flag per service. Logout calls exit() on
 * exactly those services whose flag is set. Listeners are held per event type as soft references
 * and are notified around release and on cleanup. Detach, release and locking all go through the
 * StatefulSessionFactory that created the session.
 */
package com.lannorel.session;

import com.lannorel.configurator.service.AsyncRequestManager;
import com.lannorel.configurator.service.IAsyncRequestManager;
import com.lannorel.configurator.service.IRequestManager;
import com.lannorel.configurator.service.RequestManager;
import com.lannorel.data.service.IPredefinedQueryManager;
import com.lannorel.data.service.ISiebelBusCompEditingService;
import com.lannorel.data.service.PredefinedQueryManager;
import com.lannorel.data.service.SiebelBusCompEditingService;
import com.lannorel.order.service.ABOWorkflowProcessManager;
import com.lannorel.order.service.IABOWorkflowProcessManager;
import com.lannorel.order.service.IPromotionManager;
import com.lannorel.order.service.PromotionManager;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Handle, in-use state and session file come from SessionImpl. This class adds lazily initialized
 * managers, event listeners and a back-reference to its factory.
 */
class StatefulSession extends SessionImpl implements Session {

	private static final Log logger = LogFactory.getLog(StatefulSession.class);

	/**
	 * Each flag turns true only after the matching bean's init() returns true. logoutSpecialized
	 * relies on these flags to decide which cached managers need exit().
	 */
	private boolean bPromoMgrInit = false;
	private boolean bReqMgrInit = false;
	private boolean bABOMgrInit = false;
	private boolean bPdqMgrInit = false;
	private boolean bBcEditingInit = false;

	/**
	 * These cached instances stay null until their getter first initializes them successfully.
	 */
	private RequestManager reqMgr = null;
	private AsyncRequestManager asyncReqMgr = null;
	private ABOWorkflowProcessManager aboProcessMgr = null;
	private StatefulSessionFactory sessionFactory = null;
	private PromotionManager promoMgr = null;
	private PredefinedQueryManager pdqManager = null;

	private SiebelBusCompEditingService bcEditingService = null;

	/**
	 * The set of listeners. Creation protected by "this" lock
	 */
	private Map<SessionEventType, Set<SoftReference<SessionListener>>> listeners;

	/**
	 * Constructor
	 * 
	 * @param argSessionFactory
	 * @param sessionHandle
	 * @param inUse
	 * @param sessionFileName
	 */
	public StatefulSession(StatefulSessionFactory argSessionFactory, String sessionHandle, boolean inUse,
			String sessionFileName) {
		// The factory reference is kept for detach, release and getLock, which all delegate to it.
		super(sessionHandle, inUse, sessionFileName);
		sessionFactory = argSessionFactory;
	}

	/**
	 * The bean is fetched on every call, but init() runs only while the flag is false. If init()
	 * returns false, the method throws and leaves the flag unset, so the next call tries again.
	 */
	public IPromotionManager getPromotionManager() {
		PromotionManager promoMgr = (PromotionManager) factory.getBean("promotionManager");
		if (!bPromoMgrInit) {
			if (!promoMgr.init()) {
				throw new IllegalStateException("PromotionManager Initialization Failed");
			}
			bPromoMgrInit = true;
			if (logger.isDebugEnabled()) {
				logger.debug("Promotion Manager Intialized under Dedicated Session " + sessionHandle);
			}
			this.promoMgr = promoMgr;
			getModelLoader(); // necessary to make sure modelLoader is
			// initialized in the parent
		}

		return this.promoMgr;
	}

	/**
	 * SoftReference compares by identity, so adding the same listener twice stores two entries and
	 * that listener is notified twice per event.
	 */
	protected void addListener(SessionEventType eventType, SessionListener listener) {
		Set<SoftReference<SessionListener>> listenersSet = getListenersSet(eventType);
		SoftReference<SessionListener> ref = new SoftReference<SessionListener>(listener);
		listenersSet.add(ref);
	}

	/**
	 * Only the first entry matching by identity is removed. Cleared references met before the
	 * match are purged along the way. Removing inside the loop works because the set iterates over
	 * a snapshot.
	 */
	protected void removeListener(SessionEventType eventType, SessionListener listener) {
		Set<SoftReference<SessionListener>> listenersSet = getListenersSet(eventType);
		for (SoftReference<SessionListener> ref : listenersSet) {
			SessionListener currListener = ref.get();
			if (currListener == null) {
				// drop references whose listener has already been collected
				listenersSet.remove(ref);
			} else {
				if (currListener == listener) {
					listenersSet.remove(ref);
					break;
				}
			}
		}
	}

	/**
	 * Returns the set of listeners of the given event type
	 * 
	 * @param eventType
	 *            event type
	 * @return
	 */
	protected Set<SoftReference<SessionListener>> getListenersSet(SessionEventType eventType) {
		// The map is created lazily under the session's own lock, with a second null check inside
		// so two racing callers end up with one map.
		if (listeners == null) {
			synchronized (this) {
				if (listeners == null) {
					listeners = new ConcurrentHashMap<SessionEventType, Set<SoftReference<SessionListener>>>();
				}
			}
		}
		// The lookup first runs without the lock. If the set is missing, it is checked again under
		// the lock, so concurrent first calls for one event type share a single set.
		Set<SoftReference<SessionListener>> listenersSet = listeners.get(eventType);
		if (listenersSet == null) {
			synchronized (this) {
				if (listeners.get(eventType) == null) {
					listenersSet = new CopyOnWriteArraySet<SoftReference<SessionListener>>();
					listeners.put(eventType, listenersSet);
				} else {
					listenersSet = listeners.get(eventType);
				}
			}
		}
		return listenersSet;
	}

	/**
	 * This follows the same once-only init pattern. After the first successful init it also
	 * triggers the parent's data manager and model loader.
	 */
	public IRequestManager getRequestManager() {
		RequestManager reqMgr = (RequestManager) factory.getBean("requestManager");
		if (!bReqMgrInit) {

			if (!reqMgr.init()) {
				throw new IllegalStateException("RequestManager Initialization Failed");
			}
			bReqMgrInit = true;
			if (logger.isDebugEnabled()) {
				logger.debug(": Request Manager Intialized under Dedicated Session " + sessionHandle);
			}
			this.reqMgr = reqMgr;
			getDataManager(); // necessary to make sure dataManager is
			// initialized in the parent
			getModelLoader(); // necessary to make sure modelLoader is
			// initialized in the parent
		}
		return this.reqMgr;
	}

	/**
	 * The return value is the bean fetched on this call, not the cached field.
	 */
	public IPredefinedQueryManager getPdqManager() {
		PredefinedQueryManager pdqManager = (PredefinedQueryManager) factory.getBean("pdqManager");
		if (!bPdqMgrInit) {
			if (!pdqManager.init()) {
				throw new IllegalStateException("PredefinedQueryManager Initialization Failed");
			}
			bPdqMgrInit = true;
			if (logger.isDebugEnabled()) {
				logger.debug(Thread.currentThread().getName() + ": PredefinedQueryManager Intialized under Dedicated Session "
						+ sessionHandle);
			}
			this.pdqManager = pdqManager;
		}
		return pdqManager;
	}

	/**
	 * The return value is likewise the bean fetched on this call.
	 */
	public ISiebelBusCompEditingService getBcEditingService() {
		SiebelBusCompEditingService bcEditingService = (SiebelBusCompEditingService) factory
				.getBean("bcEditingService");
		if (!bBcEditingInit) {
			if (!bcEditingService.init()) {
				throw new IllegalStateException("SiebelBuscompEditingService Initialization Failed");
			}
			bBcEditingInit = true;
			if (logger.isDebugEnabled()) {
				logger.debug(Thread.currentThread().getName()
						+ ": SiebelBusCompEditingService Intialized under Dedicated Session " + sessionHandle);
			}
			this.bcEditingService = bcEditingService;
		}
		return bcEditingService;
	}

	/**
	 * A null check guards this method instead of a flag. getRequestManager runs first and may
	 * throw, in which case asyncReqMgr stays null.
	 */
	public IAsyncRequestManager getAsyncRequestManager() {
		if (asyncReqMgr == null) {
			getRequestManager(); // necessary to make sure asyncReqMgr's parent
			// rq manager is getting initialized
			asyncReqMgr = (AsyncRequestManager) factory.getBean("asyncRequestManager");
		}
		return this.asyncReqMgr;
	}

	public IABOWorkflowProcessManager getABOManager() {
		ABOWorkflowProcessManager aboProcessMgr = (ABOWorkflowProcessManager) factory
				.getBean("aboProcessManager");
		if (!bABOMgrInit) {
			if (!aboProcessMgr.init()) {
				throw new IllegalStateException("ABOWorkflowProcessManager Initialization Failed");
			}
			bABOMgrInit = true;
			if (logger.isDebugEnabled()) {
				logger.debug(": ABO Process Manager Intialized under Dedicated Session " + sessionHandle);
			}
			this.aboProcessMgr = aboProcessMgr;
		}
		return this.aboProcessMgr;
	}

	/**
	 * The result string comes from the factory's detachSession.
	 */
	public String detach() {
		return sessionFactory.detachSession(this);
	}

	public void release() {
		// BEFORE_RELEASE listeners run before the factory takes the session back and AFTER_RELEASE
		// listeners run after. Clearing the map afterwards means a later release notifies nobody
		// unless listeners register again.
		notifyListeners(SessionEventType.BEFORE_RELEASE);
		sessionFactory.releaseSession(this);
		notifyListeners(SessionEventType.AFTER_RELEASE);
		if (listeners != null) {
			listeners.clear();
		}
	}

	/**
	 * Notifies the listeners of the given event type
	 * 
	 * @param eventType
	 */
	private void notifyListeners(SessionEventType eventType) {
		// If no listener was ever added, the map was never created.
		if (this.listeners == null) {
			return;
		}
		Set<SoftReference<SessionListener>> listeners = this.listeners.get(eventType);
		if (listeners == null) {
			return;
		}
		// References whose listener has been collected are skipped here but not removed.
		for (SoftReference<SessionListener> ref : listeners) {
			SessionListener listener = ref.get();
			if (listener != null) {
				listener.onEvent(eventType, this);
			}
		}
	}

	/* package scoped! */
	/**
	 * The method is called by the factory on this session, notifies other object about session cleanup.
	 */
	void onCleanup() {
		// Only listeners registered for ON_CLEANUP are notified.
		notifyListeners(SessionEventType.ON_CLEANUP);
	}

	@Override
	protected void logoutSpecialized() {
		logger.info("Releasing DataManagers for :" + getSessionHandle());
		// Each exit() call is guarded by its init flag, so a manager whose init failed or never
		// ran is not exited. asyncReqMgr has no exit step here.
		if (bPromoMgrInit) {
			promoMgr.exit();
		}
		if (bReqMgrInit) {
			reqMgr.exit();
		}
		if (bABOMgrInit) {
			aboProcessMgr.exit();
		}
		if (bPdqMgrInit) {
			pdqManager.exit();
		}
		if (bBcEditingInit) {
			bcEditingService.exit();
		}
	}

	protected void detachSpecialized() {
		// Detaching only clears the in-use state; the managers stay initialized.
		setInUse(false);
	}

	@Override
	public Object getLock() {
		// The lock object comes from the owning factory rather than being held per session.
		return sessionFactory.getStatefulLock();
	}
}
