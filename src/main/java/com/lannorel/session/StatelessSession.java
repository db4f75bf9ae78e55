package com.lannorel.session;

import com.lannorel.configurator.service.IAsyncRequestManager;
import com.lannorel.configurator.service.IRequestManager;
import com.lannorel.data.service.IPredefinedQueryManager;
import com.lannorel.data.service.ISiebelBusCompEditingService;
import com.lannorel.order.service.IABOWorkflowProcessManager;
import com.lannorel.order.service.IPromotionManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Stateless Session Implementation
 * 
 */

class StatelessSession extends SessionImpl implements Session {
	
	private static final Log logger = LogFactory.getLog(StatelessSession.class);
	private boolean stale;
	private StatelessSessionFactory sessionFactory;

	/**
	 * Constructor for Stateless Session
	 * @param argSessionFactory
	 * @param sessionHandle
	 * @param inUse
	 * @param sessionFileName
	 */
	public StatelessSession(StatelessSessionFactory argSessionFactory, 
			String sessionHandle, boolean inUse, String sessionFileName) {
		super(sessionHandle, inUse, sessionFileName);
		this.sessionFactory = argSessionFactory;
	}

	
	/**
	 * Returns the stateless sessions handle. It is important to properly call
	 * this method and hang on to the return value as it becomes the callers
	 * session "ticket" that will allow the caller to make subsequent calls to
	 * the session.
	 * 
	 * @return
	 */
	public String detach() {
		String handle = sessionFactory.detachSession(this);
		return handle;
	}

	
	public void release() {
		sessionFactory.releaseSession(this);
		logger.warn("release() should not be called on stateless sessions");
	}

	protected void detachSpecialized() {
		// Clear the price manager context.
		if (priceManager != null) {
			priceManager.clearContext();
		}
		// Clear the eligibility manager context.
		if (eligibilityManager != null) {
			eligibilityManager.clearState();
		}
	}

	@Override
	protected void logoutSpecialized() {
	}

	@Override
	protected Object getLock() {
		return sessionFactory.getStatelessLock();
	}

	protected boolean isStale() {
		return stale;
	}
	
	protected void setStale(boolean stale) {
		this.stale = stale;
	}

    public IABOWorkflowProcessManager getABOManager() {
    	throw new IllegalStateException("ABOManager is not valid with Stateless Sessions.  Change your sessionFactory to StatefulSessionFactory");
	}

    public IPromotionManager getPromotionManager() {
    	throw new IllegalStateException("PromotionManager is not valid with Stateless Sessions.  Change your sessionFactory to StatefulSessionFactory");
	}

	public IRequestManager getRequestManager() {
    	throw new IllegalStateException("RequestManager is not valid with Stateless Sessions.  Change your sessionFactory to StatefulSessionFactory");
	}

	public IAsyncRequestManager getAsyncRequestManager() {
    	throw new IllegalStateException("AsyncRequestManager is not valid with Stateless Sessions.  Change your sessionFactory to StatefulSessionFactory");
	}
    
    public IPredefinedQueryManager getPdqManager() {
    	throw new IllegalStateException("PredefinedQueryManager is not valid with Stateless Sessions.  Change your sessionFactory to StatefulSessionFactory");
    }
    
    public ISiebelBusCompEditingService getBcEditingService() {
    	throw new IllegalStateException("SiebelBusCompEditingService is not valid with Stateless Sessions.  Change your sessionFactory to StatefulSessionFactory");
    }
    
    /**
     * Indicator that a fatal error occurred with this session such that it cannot be attached to again.
    */
    protected boolean isFatalErrorPresent() {
        return dataSource.getHasFatalError();
    }
}
