/*
 * Holds one session's Spring bean factory, loaded from a classpath XML file, and creates its
 * service objects from that factory only when they are first asked for. Each getter fetches a bean
 * by name, calls its init(), throws IllegalStateException if init returns false, and otherwise
 * caches the object in a field so later calls reuse it. logout() tears down the cached services in
 * a fixed order and then logs off the data source. login() passes straight to the data source.
 * Subclasses supply the lock that guards the in-use flag and the extra teardown that logout() runs
 * first. The getters take no lock of their own.
 */
package com.lannorel.session;

import com.lannorel.catalog.service.CatalogDataManager;
import com.lannorel.catalog.service.ICatalogDataManager;
import com.lannorel.common.exceptions.LannorelRuntimeException;
import com.lannorel.common.service.ISiebelClientService;
import com.lannorel.common.service.SiebelBusinessServiceProxy;
import com.lannorel.common.service.SiebelProductInfoService;
import com.lannorel.configurator.model.ModelLoader;
import com.lannorel.configurator.model.ModelLoaderImpl;
import com.lannorel.configurator.model.PromotionLoader;
import com.lannorel.configurator.model.PromotionLoaderImpl;
import com.lannorel.data.service.DataManager;
import com.lannorel.data.service.IAttachmentManager;
import com.lannorel.data.service.IDataManager;
import com.lannorel.data.service.IProposalManager;
import com.lannorel.data.service.ProposalService;
import com.lannorel.data.source.ISiebelDataSource;
import com.lannorel.data.source.LoginException;
import com.lannorel.data.source.SiebelDataSource;
import com.lannorel.order.service.EligibilityManager;
import com.lannorel.order.service.IEligibilityManager;
import com.lannorel.order.service.OrderTemplateManager;
import com.lannorel.pricer.service.IPriceManager;
import com.lannorel.pricer.service.PriceManager;
import com.lannorel.workflow.service.IWorkflowDataManager;
import com.lannorel.workflow.service.WorkflowDataManager;
import com.lannorel.workflow.service.WorkflowProcessManager;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.xml.XmlBeanFactory;
import org.springframework.core.io.ClassPathResource;

/**
 * Base for concrete sessions. A subclass must implement getLock() and logoutSpecialized();
 * everything else, including the lazy service cache, lives here.
 */
abstract class SessionImpl {
	/**
	 * Commons-logging logger.
	 */
	private static final Log logger =
			LogFactory.getLog(SessionImpl.class);

	/**
	 * Read and written under getLock() by setInUse and isInUse. The constructor sets it directly,
	 * before any other thread can see the object.
	 */
	protected boolean bInUse = false;
	protected String sessionHandle =null;
	/**
	 * Built once in the constructor and never replaced. It is the only source of the data source
	 * and of every service bean below.
	 */
	protected XmlBeanFactory factory;

	protected IDataManager dataManager = null;
	protected EligibilityManager eligibilityManager = null;
	protected PriceManager priceManager = null;
	/**
	 * Cache for getSiebelBusServiceProxy. logout() calls exit() on it when it is set.
	 */
	protected SiebelBusinessServiceProxy siebelProxy =null;
	protected ModelLoaderImpl modelLoaderMgr = null;
	protected PromotionLoaderImpl promotionLoaderMgr = null;
	/**
	 * Stays 0 until setTimeStamp() is first called, then holds the epoch milliseconds of the
	 * latest call.
	 */
	private long timestamp = 0;
	protected CatalogDataManager catalogDataManager=null;
	protected ProposalService proposalManager = null;
	private IAttachmentManager attachmentManager = null;

	private WorkflowProcessManager workflowProcessManager = null;
	private IWorkflowDataManager workflowDataManager = null;
	private SiebelProductInfoService productInfoService = null;
	private OrderTemplateManager orderTemplateManager = null;
	/**
	 * Cache for getSiebelBusinessServiceProxy. It is filled from the same bean name as siebelProxy
	 * but kept apart, so each getter runs init() on the object it caches.
	 */
	private SiebelBusinessServiceProxy siebBusSvcProxy =null;
	protected SiebelDataSource dataSource = null;

	/**
	 * Keyed by bean name and filled by getServiceByName. logout() exits every entry and then
	 * empties the map.
	 */
	protected HashMap<String, ISiebelClientService> customServiceMap = new HashMap<String, ISiebelClientService>();

	/**
	 * Fetches the "dataSource" bean right away, so a missing bean, or one that is not a
	 * SiebelDataSource, makes construction fail. No login happens here; callers call login()
	 * separately.
	 */
	public SessionImpl(final String argSessionHandle, final boolean inUse, final String sessionFileName) {
		factory = new XmlBeanFactory(new ClassPathResource(sessionFileName));
		sessionHandle = argSessionHandle;
		dataSource = (SiebelDataSource)factory.getBean("dataSource");

		bInUse = inUse;

		if (logger.isDebugEnabled()) {
			logger.debug("Session created: " + sessionHandle + " " + Thread.currentThread().getName());
		}
	}

	/**
	 * Takes the subclass lock, so the write is seen by any thread that later reads through
	 * isInUse().
	 */
	protected void setInUse(final boolean inUse) {
		synchronized (getLock()) {
			bInUse = inUse;
		}
	}

	protected boolean isInUse() {
		synchronized (getLock()) {
			return bInUse;
		}
	}

	protected String getSessionHandle() {
		return sessionHandle;
	}

	protected void setSessionHandle(final String sessionHandle) {
		this.sessionHandle = sessionHandle;
	}

	/**
	 * Records the current time for callers that read getTimeStamp(); nothing in this class reads
	 * it.
	 */
	public void setTimeStamp(){
		timestamp = System.currentTimeMillis();

	}

	public long getTimeStamp(){
		return timestamp;

	}

	/**
	 * Returns the same value as getSessionHandle(), but with public access.
	 */
	public String getHandle() {
		return sessionHandle;
	}

	/**
	 * The field is assigned only after init() succeeds. If init fails, the exception leaves the
	 * field null and the next call fetches the bean and tries init again. A call after a success
	 * returns the cached object without calling init a second time.
	 */
	public ICatalogDataManager getCatalogDataManager() {
		if (catalogDataManager == null) {
			CatalogDataManager localCatalogDataManager = (CatalogDataManager) factory.getBean("catalogDataManager");
			if (!localCatalogDataManager.init()) {
				throw new IllegalStateException(
						"CatalogDataManager Initialization Failed");
			}

			catalogDataManager = localCatalogDataManager;
			if (logger.isDebugEnabled()) {
				logger.debug(Thread.currentThread().getName() + ": "
					+ "CatalogDataManager Intialized " + sessionHandle);
			}
		}

		return catalogDataManager;
	}

	public IDataManager getDataManager() {
		if (dataManager == null) {
			IDataManager localDataManager =
				(DataManager) factory.getBean("dataManager");

			((DataManager) localDataManager).setDataSrc(dataSource);

			// setDataSrc runs before init(), so the data manager starts up against this session's
			// data source rather than whatever the XML wired.
			if (!localDataManager.init()) {
				throw new IllegalStateException(
						"DataManager Initialization Failed");
			}

			dataManager =localDataManager;

			if (logger.isDebugEnabled()) {
				logger.debug(Thread.currentThread().getName() + ": "
					+ "DataManager Intialized " + sessionHandle);
			}
		}

		return dataManager;
	}

	public IProposalManager getProposalManager() {
		if (proposalManager == null) {
			ProposalService localProposalManager =
				(ProposalService) factory.getBean("proposalManager");

			if (!localProposalManager.init()) {
				throw new IllegalStateException("Proposal Manager Initialization Failed");
			}

			proposalManager = localProposalManager;
			if (logger.isDebugEnabled()) {
				logger.debug(Thread.currentThread().getName() + ": "
					+ "ProposalManager Intialized " + sessionHandle);
			}
		}

		return proposalManager;
	}

	public SiebelBusinessServiceProxy getSiebelBusServiceProxy()
	{
		if(siebelProxy == null)
		{
			SiebelBusinessServiceProxy localSiebelProxy = (SiebelBusinessServiceProxy) factory.getBean("siebelBusServiceProxy");

			if(!localSiebelProxy.init()){
				throw new IllegalStateException("SiebelBusinessServiceProxy Initialization Failed");
			}

			siebelProxy = localSiebelProxy;

			if (logger.isDebugEnabled()) {
				logger.debug(Thread.currentThread().getName() + ": "
					+ "Siebel Proxy Intialized " + sessionHandle);
			}

		}

		return siebelProxy;
	}

	public IEligibilityManager getEligibilityManager() {
		if (eligibilityManager == null) {
			EligibilityManager localEligibilityManager =
				(EligibilityManager) factory.getBean("eligibilityManager");

			if (!localEligibilityManager.init()) {
				throw new IllegalStateException(
						"EligibilityManager Initialization Failed");
			}

				eligibilityManager = localEligibilityManager;

			if (logger.isDebugEnabled()) {
				logger.debug(Thread.currentThread().getName() + ": "
					+ "Eligibility Manager Intialized " + sessionHandle);
			}
		}

		return eligibilityManager;
	}

	/**
	 * Same lazy pattern as the other getters. Here the debug message is logged before the field is
	 * set, so it still appears even though the object is cached just after.
	 */
	public IPriceManager getPriceManager() {
		if (priceManager == null) {
			PriceManager localPriceManager =
				(PriceManager) factory.getBean("priceManager");

			if (!localPriceManager.init()) {
				throw new IllegalStateException(
					"PriceManager Initialization Failed");
			}

			if (logger.isDebugEnabled()) {
				logger.debug(Thread.currentThread().getName() + ": "
					+ "PriceManager Intialized" + sessionHandle);
			}

			priceManager = localPriceManager;
		}

		return priceManager;
	}

	public IAttachmentManager getAttachmentManager() {
		if (attachmentManager == null) {
			IAttachmentManager localAttachmentManager = (IAttachmentManager) factory.getBean("attachmentManager");

			if (!localAttachmentManager.init()) {
				throw new IllegalStateException(
					"AttachmentManager Initialization Failed");
			}

			if (logger.isDebugEnabled()) {
				logger.debug(Thread.currentThread().getName() + ": "
					+ "AttachmentManager Intialized" + sessionHandle);
			}

			attachmentManager = localAttachmentManager;
		}

		return attachmentManager;
	}

	/**
	 * Also called by logout(), which creates and initializes this manager just so it can be
	 * exited.
	 */
	public WorkflowProcessManager getWorkflowProcessManager() {
		if (workflowProcessManager == null) {
			WorkflowProcessManager workflowMgr =
				(WorkflowProcessManager) factory.getBean("workflowProcessManager");

			if (!workflowMgr.init()) {
				throw new IllegalStateException("Workflow Process Manager Initialization Failed");
			}

			workflowProcessManager = workflowMgr;
		}

		return workflowProcessManager;
	}

	public IWorkflowDataManager getWorkflowDataManager() {
		if (workflowDataManager == null) {
			WorkflowDataManager workflowMgr =
				(WorkflowDataManager) factory.getBean("workflowDataManager");

			if (!workflowMgr.init()) {
				throw new IllegalStateException("Workflow Data Manager Initialization Failed");
			}

			workflowDataManager = workflowMgr;
		}

		return workflowDataManager;
	}


	public SiebelProductInfoService getProductInfoService() {
		if (this.productInfoService == null) {
			SiebelProductInfoService productInfoService =
				(SiebelProductInfoService) factory.getBean("siebelProductInfoService");

			if (!productInfoService.init()) {
				throw new IllegalStateException("Siebel Product Info Service Initialization Failed");
			}

			this.productInfoService = productInfoService;
		}

		return this.productInfoService;
	}

	public OrderTemplateManager getOrderTemplateManager() {
		if (this.orderTemplateManager == null) {
			OrderTemplateManager orderTemplateManager =
				(OrderTemplateManager) factory.getBean("orderTemplateManager");

			if (!orderTemplateManager.init()) {
				throw new IllegalStateException("Order Template Manager Initialization Failed");
			}

			this.orderTemplateManager = orderTemplateManager;
		}

		return this.orderTemplateManager;
	}

	public SiebelBusinessServiceProxy getSiebelBusinessServiceProxy()
	{
		if(this.siebBusSvcProxy == null)
		{
			SiebelBusinessServiceProxy siebBusSvcProxy = (SiebelBusinessServiceProxy) factory.getBean("siebelBusServiceProxy");

			if(!siebBusSvcProxy.init()){
				throw new IllegalStateException("Siebel Business Service Proxy Initialization Failed");
			}

			this.siebBusSvcProxy = siebBusSvcProxy;
		}

		return this.siebBusSvcProxy;
	}

	/**
	 * Custom services are looked up by bean name and cached per name. A second call with the same
	 * name returns the cached instance without running init again. An unknown name fails inside
	 * getBean. A bean of the wrong type raises RuntimeException and is never cached.
	 */
	public ISiebelClientService getServiceByName(final String serviceName) {
		ISiebelClientService customService = customServiceMap.get(serviceName);
		if (customService == null) {
			Object serviceBean = factory.getBean(serviceName);
			// Checks the type before casting so that a misconfigured bean gives a message naming
			// the bean, not a ClassCastException. The bean is then fetched a second time for use.
			if (!(serviceBean instanceof ISiebelClientService)) {
				throw new RuntimeException(
						serviceName
								+ " bean class needs to implement ISiebelClientService interface.");
			}
			customService = (ISiebelClientService) factory
					.getBean(serviceName);

			// A failed init leaves the map untouched, so the next call for this name tries again.
			if (!customService.init()) {
				throw new IllegalStateException(serviceName
						+ " Initialization Failed");
			}

			customServiceMap.put(serviceName, customService);
		}
		return customService;
	}
	
	
	/**
	 * Both info messages are written only after init() has already succeeded.
	 */
	public ModelLoader getModelLoader() {
		if (this.modelLoaderMgr == null) {
			ModelLoaderImpl modelLoaderMgr =
				(ModelLoaderImpl) factory.getBean(
					"modelLoader");

			if (!modelLoaderMgr.init()) {
				throw new IllegalStateException("ModelLoader Initialization Failed");
			}
			logger.info(Thread.currentThread().getName() + ": "
				+ "Model Loader started Intializing " + sessionHandle);
			logger.info(Thread.currentThread().getName() + ": "
	    			+ "Model Loader Intialized " + sessionHandle);
			this.modelLoaderMgr = modelLoaderMgr;
		}

		return this.modelLoaderMgr;
	}
	
	public PromotionLoader getPromotionLoader() {
		if (this.promotionLoaderMgr == null) {
			PromotionLoaderImpl promotionLoaderMgr =
				(PromotionLoaderImpl) factory.getBean(
					"promotionLoader");

			if (!promotionLoaderMgr.init()) {
				throw new IllegalStateException("PromotionLoader Initialization Failed");
			}

			// Makes sure the model loader exists and is initialized before the promotion loader is
			// cached. If the model loader's init fails, its exception propagates and
			// promotionLoaderMgr stays null, even though the promotion loader's own init already
			// ran.
			getModelLoader();
			
			logger.info(Thread.currentThread().getName() + ": "
				+ "Promotion Loader started Intializing " + sessionHandle);
			logger.info(Thread.currentThread().getName() + ": "
	    			+ "Promotion Loader Intialized " + sessionHandle);

			this.promotionLoaderMgr = promotionLoaderMgr;
		}

		return this.promotionLoaderMgr;
	}

	public ISiebelDataSource getDataSource() {
		return dataSource;
	}

	/**
	 * Does nothing unless the data source reports a login. The teardown runs in this order:
	 * logoutSpecialized, catalog, proposal, data, eligibility, price, proxy, workflow process,
	 * workflow data, product info, order template, model loader, promotion loader, then custom
	 * services. Any exception in that chain skips the remaining exits and is logged at debug only.
	 * The data source is still logged off afterwards.
	 */
	protected void logout() {
		if (dataSource.isLoggedIn()) {
			try {
				logoutSpecialized();
				if (catalogDataManager != null) {
					logger.debug(Thread.currentThread().getName()
							+ ": Catalog Data Manager started exiting "
							+ sessionHandle);
					catalogDataManager.exit();
					logger.debug(Thread.currentThread().getName()
							+ ": Catalog Data Manager exited successfully "
							+ sessionHandle);
				}
				if (proposalManager != null) {
					logger.debug(Thread.currentThread().getName() + ": "
							+ "Proposal Manager started exiting "
							+ sessionHandle);
					proposalManager.exit();
					logger.debug(Thread.currentThread().getName() + ": "
							+ "Proposal Manager exited successfully "
							+ sessionHandle);
				}
				if (dataManager != null) {
					logger.debug(Thread.currentThread().getName()
							+ ": Data Manager started exiting " + sessionHandle);
					dataManager.exit();
					logger.debug(Thread.currentThread().getName()
							+ ": Data Manager exited successfully "
							+ sessionHandle);
				}
				if (eligibilityManager != null) {
					logger.debug(Thread.currentThread().getName() + ": "
							+ "Eligility Manager started exiting "
							+ sessionHandle);
					eligibilityManager.exit();
					logger.debug(Thread.currentThread().getName() + ": "
							+ "Eligility Manager exited successfully "
							+ sessionHandle);
				}

				if (priceManager != null) {
					logger.debug(Thread.currentThread().getName()
							+ ": PriceManager started exiting " + sessionHandle);
					priceManager.exit(); // perform exit
					logger.debug(Thread.currentThread().getName()
							+ ": PriceManager exited successfully "
							+ sessionHandle);
				}
				if (siebelProxy != null) {
					logger.debug(Thread.currentThread().getName()
							+ ": Siebel Proxy started exiting " + sessionHandle);
					siebelProxy.exit(); // perform exit
					logger
							.debug(Thread.currentThread().getName()
									+ ": Siebel Proxy exited successfully "
									+ sessionHandle);
				}
				// The workflow process manager may not exist yet; a failure
				// creating it here is only logged.
				try {
					// Creates the manager if the session never used it, so it gets exited. If
					// creation fails, only that failure is logged, the field stays null, and the
					// exit block below is skipped.
					if (workflowProcessManager == null) {
						workflowProcessManager = getWorkflowProcessManager();
					}
				} catch (Exception e) {
					logger.debug("Session.logoff() failed to exit workflowprocessmanager:" + e.getMessage());
				}
				if (workflowProcessManager != null) {
					logger.debug(Thread.currentThread().getName()
							+ ": Siebel Workflow Process Manager started exiting " + sessionHandle);
					workflowProcessManager.exit(); // perform exit
					logger
							.debug(Thread.currentThread().getName()
									+ ": Siebel Workflow Process Manager exited successfully "
									+ sessionHandle);
				}
				// Same create-then-exit step as above, for the workflow data manager.
				try {
					if (workflowDataManager == null) {
						workflowDataManager = getWorkflowDataManager();
					}
				} catch (Exception e) {
					logger.debug("Session.logoff() failed to exit workflowdatamanager:" + e.getMessage());
				}
				if (workflowDataManager != null) {
					logger.debug(Thread.currentThread().getName()
							+ ": Siebel Workflow Data Manager started exiting " + sessionHandle);
					workflowDataManager.exit(); // perform exit
					logger
							.debug(Thread.currentThread().getName()
									+ ": Siebel Workflow Data Manager exited successfully "
									+ sessionHandle);
				}
				if (productInfoService != null) {
					logger.debug(Thread.currentThread().getName()
							+ ": Siebel Product Info Service started exiting " + sessionHandle);
					productInfoService.exit();
					logger
							.debug(Thread.currentThread().getName()
									+ ": Siebel Product Info Service exited successfully "
									+ sessionHandle);
				}
				if (orderTemplateManager != null) {
					logger.debug(Thread.currentThread().getName()
							+ ": Siebel Oreder Template Manager started exiting " + sessionHandle);
					orderTemplateManager.exit();
					logger
							.debug(Thread.currentThread().getName()
									+ ": Siebel Oreder Template Manager exited successfully "
									+ sessionHandle);
				}
				if (modelLoaderMgr != null) {
					logger.debug(Thread.currentThread().getName()
							+ ": Model Loader started exiting " + sessionHandle);
					modelLoaderMgr.exit();
					logger.debug(Thread.currentThread().getName()
							+ ": Model Loader exited successfully "
							+ sessionHandle);
				}
				if (promotionLoaderMgr != null) {
					logger.debug(Thread.currentThread().getName()
							+ ": Promotion Loader started exiting "
							+ sessionHandle);
					promotionLoaderMgr.exit();
					logger.debug(Thread.currentThread().getName()
							+ ": Promotion Loader exited successfully "
							+ sessionHandle);
				}
				// Each cached custom service is exited in the map's iteration order, which a
				// HashMap does not fix.
				for (Map.Entry<String, ISiebelClientService> customServiceEntry : customServiceMap
						.entrySet()) {
					ISiebelClientService customService = customServiceEntry
							.getValue();
					String customServiceName = customServiceEntry.getKey();
					if (customService != null) {
						logger.debug(Thread.currentThread().getName() + ": "
								+ customServiceName + " started exiting "
								+ sessionHandle);
						customService.exit();
						logger.debug(Thread.currentThread().getName() + ": "
								+ customServiceName
								+ " exited successfully " + sessionHandle);
					}
				}
				// Emptying the map makes a later getServiceByName build and init a fresh instance.
				// The clear is skipped if any earlier exit threw.
				customServiceMap.clear();
			} catch (Exception e) {
				logger.debug("Session.logoff() failed to exit all services:" + e.getMessage());
			}

			// Runs outside the try, so it happens even when a service exit failed. An exception
			// thrown here propagates to the caller.
			dataSource.logoff();
		}
	}

	protected boolean isAlive() {
		return dataSource.isAlive();
	}

	/**
	 * A LannorelRuntimeException is rethrown unchanged. Any other Exception is wrapped in
	 * LoginException. Errors pass through untouched.
	 */
	protected void login() {
		try {
			dataSource.login();
		} catch(LannorelRuntimeException are) {
			throw are;
		} catch (Exception e) {
			throw new LoginException(e);
		}
	}

	/**
	 * Must return the same object on every call, or setInUse and isInUse would not exclude each
	 * other.
	 */
	protected abstract Object getLock();
	/**
	 * Called first inside logout's try block, and only while logged in. If it throws, none of the
	 * shared services are exited, though the data source is still logged off.
	 */
	protected abstract void logoutSpecialized();
}
