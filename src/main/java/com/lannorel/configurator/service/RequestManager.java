/*
 * Drives one configuration session against a SiebelCfgService. startConfiguration initializes the
 * service and any price and eligibility managers, loads the instance property set, picks a model
 * (from a promotion or by model id) and has ConfigurationFactory build the in-memory
 * Configuration. Edit methods check their input against that Configuration, apply some changes
 * locally at once and append IRequest objects to a shared queue. Unless deferred, processRequest
 * runs the queue through the service under the session's ProcessRequestStrategy, records failure
 * explanations, clears the queue and rebuilds the Configuration from the refreshed instance,
 * re-reading resources, generic ports and prices. A configuration must be started before editing
 * and ended or deleted afterwards so the service and managers are released.
 */
package com.lannorel.configurator.service;

import com.lannorel.common.context.ContextType;
import com.lannorel.common.domain.Account;
import com.lannorel.common.domain.Contact;
import com.lannorel.common.exceptions.LannorelErrorInfo;
import com.lannorel.common.exceptions.LannorelIllegalArgumentException;
import com.lannorel.common.service.WorkflowProcessService;
import com.lannorel.common.strings.ResourceManager;
import com.lannorel.common.util.StringUtils;
import com.lannorel.configurator.configuration.Attribute;
import com.lannorel.configurator.configuration.Component;
import com.lannorel.configurator.configuration.Configuration;
import com.lannorel.configurator.configuration.Port;
import com.lannorel.configurator.model.ComponentType;
import com.lannorel.configurator.model.LOVString;
import com.lannorel.configurator.model.Model;
import com.lannorel.configurator.model.ModelLoader;
import com.lannorel.configurator.model.PortProduct;
import com.lannorel.configurator.model.PromoProduct;
import com.lannorel.configurator.model.Promotion;
import com.lannorel.configurator.model.PromotionLoader;
import com.lannorel.configurator.model.StringDomain;
import com.lannorel.data.service.LOVService;
import com.lannorel.data.source.SiebelDataSource;
import com.lannorel.debug.util.DebugInfo;
import com.lannorel.order.service.EligibilityCandidate;
import com.lannorel.order.service.EligibilityManager;
import com.lannorel.order.service.IEligibilityManager;
import com.lannorel.pricer.service.IPriceManager;
import com.siebel.data.SiebelException;
import com.siebel.data.SiebelPropertySet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RequestManager implements IRequestManager {

	/**
	 * Separator placed between product name, request text and request status in each line that
	 * printRequests logs.
	 */
	private static final String DELIMITER = "|";

	private static final Log Logger = LogFactory
			.getLog(RequestManager.class);

	private Model model;

	private Promotion promotion;

	private Configuration configuration;

	/**
	 * Pending edit requests in insertion order, which is also processing order; processRequest, a
	 * successful finishConfiguration, resetState, replaceRootProduct and reparentRootItem all
	 * empty it, so entries live only until the next processing pass or session reset.
	 */
	private ArrayList<IRequest> requests = new ArrayList<>();

	private SiebelCfgService siebelService;

	private ModelLoader modelLoader;

	private PromotionLoader promotionLoader;

	private IPriceManager priceManager;

	private IEligibilityManager eligibilityManager;

	private Contact contact;

	private Account contactAccount;

	/**
	 * Set only by saveConfiguration and cleared on every instance refresh or restart, so a save
	 * after any change goes to the service again while a repeated save with no change in between
	 * does not.
	 */
	private boolean saved = false;

	/**
	 * Becomes true only at the very end of a successful startConfiguration; isStarted also
	 * requires the service to report a login.
	 */
	private boolean started = false;

	/**
	 * Outcome of the last processing pass; reset to true on start, undo and removal of failed
	 * requests.
	 */
	private boolean success = true;

	/**
	 * Recomputed by updateGeneric on each instance refresh, and only while generics are in use for
	 * the session.
	 */
	private boolean generic = false;

	/**
	 * Lazily built combined failure text returned by getFailureExplanation; clearCachedState sets
	 * it back to null so it is rebuilt after the next pass.
	 */
	private String explanation = null;

	/**
	 * Per-component cache of the joined signal text used by the deprecated getSignals; cleared
	 * with the other cached state.
	 */
	private Map<String, String> signals = new Hashtable<String, String>();

	/**
	 * Chooses, after each instance refresh, whether updateAllPrices or updatePrices is called.
	 */
	private boolean updateNetAndListPrices = false;

	private boolean usingResources = false;

	private boolean usingGenerics = false;

	private boolean pricingEnabled = false;

	private boolean eligibilityEnabled = false;

	/**
	 * Port value that updateGeneric compares against to flag a port as having a generic.
	 */
	private static final String GENERIC_INDICATOR = "10";

	/**
	 * Replaced from the context on every startConfiguration; LEAST_EFFORT stops processing at the
	 * first failed request, any other value keeps going.
	 */
	private ProcessRequestStrategy strategy = ProcessRequestStrategy.LEAST_EFFORT;

    /**
     * Failure explanations keyed by request key, or by a fixed key for batch failures; only
     * failures add entries, and the table is cleared with the other cached state.
     */
    private Hashtable<String, String> explanations = new Hashtable<String, String>();
	
	private ConfigurationFactory configurationFactory;
	
	private final LOVStringFactory lovStringFactory;

	/**
	 * Per-component cache of the service's signal lists used by getSignalList.
	 */
	private HashMap<String, List<String>> mapOfSignals = new HashMap<String, List<String>>();
	
	/**
	 * Leaves siebelService null; setSiebelService must be called before any method that delegates
	 * to the service.
	 */
	public RequestManager() {
		super();
		configurationFactory = new ConfigurationFactory();
		lovStringFactory = new LOVStringFactory();
	}

	/**
	 * siebelService must be non-null here, because its data source is pushed to the configuration
	 * factory at once so both read from the same source.
	 */
	RequestManager(SiebelCfgService siebelService, ConfigurationFactory configurationFactory, ComponentFactory componentFactory, LOVStringFactory lovStringFactory) {
		this.siebelService = siebelService;
		this.configurationFactory = configurationFactory;
		this.lovStringFactory = lovStringFactory;
		configurationFactory.setSiebelDataSource(siebelService.getDataSource());
	}

	public boolean isQuote() {
		return siebelService.isQuote();
	}

	public boolean isOrder() {
		return siebelService.isOrder();
	}

	public boolean isAsset() {
		return siebelService.isAsset();
	}

	public String getContextName() {
		return siebelService.getContextName();
	}
	
	public String getContextId() {
		return siebelService.getObjId();
	}
	
	public String getRootId() {
		return siebelService.getRootId();
	}

	public Contact getContact() {
		return contact;
	}
	
    // Whether a generic indicator was set for the current configuration
	public boolean isGeneric() {
		return generic;
	}

	/**
	 * Pushes the contact id, its personal address id (null when the contact has none) and the
	 * account id to the service; account must be non-null. Any failure is rethrown as an
	 * update-contact failure, and the fields are only changed after the service call returns.
	 */
	public void updateContactAccount(Contact contact, Account account,
			String opptyId) {
		try {
			String contactAddressId = null;
			String contactId = null;
			if (contact != null) {
				contactId = contact.getId();
				contactAddressId = (contact.getPersonalAddress() == null) ? null
						: contact.getPersonalAddress().getId();
			}
			siebelService.updateContactAccount(contactId, contactAddressId,
					account.getId(), opptyId);
		} catch (Exception e) {
			throw new ConfiguratorServiceException(e,
					ConfiguratorServiceException.UPDATE_CONTACT_FAILURE);
		}
		this.contact = contact;
		this.contactAccount = account;

	}

	public Account getContactAccount() {
		return contactAccount;
	}

	/**
	 * Associates only when account is non-null and associate is true, which needs a contact
	 * already set; the stored account is replaced even when no association runs, including with
	 * null.
	 */
	public boolean setContactAccount(Account account, boolean associate) {
		boolean result = true;
		if (account != null && associate) {
			try {
				result = siebelService.associateContactWithAccount(
						contact.getId(), account.getId());
			} catch (SiebelException e) {
				result = false;
				throw new ConfiguratorServiceException(e,
						ConfiguratorServiceException.UPDATE_CONTACT_FAILURE);
			}
		}
		contactAccount = account;
		return result;
	}

	public void setContact(Contact contact) {
		this.contact = contact;
	}

	/**
	 * Keeps the service and the configuration factory on the same data source.
	 */
	public void setDataSource(SiebelDataSource dataBean) {
		siebelService.setDataSource(dataBean);
		configurationFactory.setSiebelDataSource(dataBean);
	}

    public void setQuoteBoName(String quoteBoName){
        siebelService.setQuoteBoName(quoteBoName);
    }

    public void setQuoteBcName(String quoteBcName){
        siebelService.setQuoteBcName(quoteBcName);
    }

    public void setQuoteItemBcName(String quoteItemBcName){
        siebelService.setQuoteItemBcName(quoteItemBcName);
    }

    public void setOrderBoName(String orderBoName) {
        siebelService.setOrderBoName(orderBoName);
    }

    public void setOrderBcName(String orderBcName) {
        siebelService.setOrderBcName(orderBcName);
    }

    public void setOrderItemBcName(String orderItemBcName) {
        siebelService.setOrderItemBcName(orderItemBcName);
    }

    public void setManageOrderStatus(Boolean manageOrderStatus){
        siebelService.setManageOrderStatus(manageOrderStatus);
    }

	public void setNewQuoteStatus(String newQuoteStatus) {
		siebelService.setNewQuoteStatus(newQuoteStatus);
    }
	
	public SiebelDataSource getDataSource() {
		return siebelService.getDataSource();
	}

	public ModelLoader getModelLoader() {
		return modelLoader;
	}

	public void setModelLoader(ModelLoader modelLoader) {
		this.modelLoader = modelLoader;
	}

    public IEligibilityManager getEligibilityManager() {
        return eligibilityManager;
    }

    public void setEligibilityManager(IEligibilityManager eligibilityManager) {
        this.eligibilityManager = eligibilityManager;
    }

	public IPriceManager getPriceManager() {
		return priceManager;
	}

	public void setPriceManager(IPriceManager priceManager) {
		this.priceManager = priceManager;
	}

	public Model getModel() {
		return model;
	}

    public void setModel(Model model) {
        this.model = model;
    }

    public Promotion getPromotion() {
    	return this.promotion;
    }

    public void setPromotion(Promotion promotion) {
        this.promotion = promotion;
    }

    public PromotionLoader getPromotionLoader() {
        return promotionLoader;
    }

    public void setPromotionLoader(PromotionLoader promotionLoader) {
        this.promotionLoader = promotionLoader;
    }

    /**
     * Runs only when pricing was enabled at start and the price manager holds a non-empty price
     * list id; it passes false where updateAllPrices passes true.
     */
    public void updatePrices() {
    	String priceListId = (priceManager == null) ? null : priceManager.getPriceListId();

    	if (pricingEnabled && priceListId != null && priceListId.length() > 0) {
    		priceManager.updatePrices(configuration, false);
    	}
    }

    public void updateAllPrices() {
    	String priceListId = (priceManager == null) ? null : priceManager.getPriceListId();

    	if (pricingEnabled && priceListId != null && priceListId.length() > 0) {
    		priceManager.updatePrices(configuration, true);
    	}
    }

    /**
     * Called from startConfiguration; returns silently when pricing is off, otherwise fails fast
     * on a missing manager or empty price list id. Every context that is not an order is flagged
     * as a quote.
     */
    private void initializePriceManager(String priceListId, String docId, boolean isOrder) {
    	if (!pricingEnabled) {
    		return;
    	}
		if (priceManager == null) {
			throw new IllegalStateException("priceManager must not be null. Fix the configuration in the Session Bean File (e.g.SessionObject.xml) or disable pricing using CfgContext.setRunPricing(false)");
		}
		if (priceListId == null || priceListId.length() < 1) {
			throw new IllegalStateException("Price List Id must not be empty. Set it using CfgContext.setPriceListId() or disable pricing using CfgContext.setRunPricing(false)");
		}
		this.priceManager.setPriceListId(priceListId);
		this.priceManager.setDocId(docId);
		this.priceManager.setQuote(!isOrder);
	}

    public Configuration getConfiguration() {
		return configuration;
	}
	

	/**
	 * Returns null before a session has started; otherwise the live instance when one is loaded,
	 * else the copy the service stored.
	 */
	public SiebelPropertySet getConfigurationInstance() {
		if (!isStarted()){
			return null;
		}
		if (siebelService.isLoaded()){
			return this.siebelService.getInstance();
		}
		return this.siebelService.getStoredInstance();
	}

	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

	public SiebelCfgService getSiebelService() {
		return siebelService;
	}

	/**
	 * siebelService must be non-null; its data source is copied into the configuration factory the
	 * same way the package constructor does.
	 */
	public void setSiebelService(SiebelCfgService siebelService) {
		this.siebelService = siebelService;
		configurationFactory.setSiebelDataSource(siebelService.getDataSource());
	}

	/**
	 * Needs a built configuration; the root component's id is what the service later receives as
	 * its root path.
	 */
	public String getRootPath() {
		return configuration.getRoot().getId();
	}

	@Override
	public boolean isCurrent(Component comp) {
		return configuration.isCurrent(comp);
	}

	/**
	 * Initializes the service first, then the eligibility and price managers, stopping at the
	 * first false. A manager failure calls exit, which shuts down the service and both managers; a
	 * service failure returns false without calling exit.
	 */
	public boolean init() {
		boolean result = siebelService.init();
		if (result) {
			if (eligibilityManager != null) {
				result = eligibilityManager.init();
			}
			if (result && priceManager != null) {
				result = priceManager.init();
			}
			if (!result) {
				exit();
			}
		}
		return result;
	}

	/**
	 * Shuts down the service first, then the price and eligibility managers when present.
	 */
	public void exit() {
		siebelService.exit();
		if (priceManager != null) {
			priceManager.exit();
		}
		if (eligibilityManager != null) {
			eligibilityManager.exit();
		}
	}

	public boolean isLogin() {
		return siebelService.isLogin();
	}

	public boolean isStarted() {
		return started && isLogin();
	}

	public boolean isSuccess() {
		return success;
	}

	/**
	 * Reuses the running session or initializes a new one, discards any loaded instance and prior
	 * state, then builds the model and Configuration from the instance. Returns true only after
	 * pricing and eligibility setup complete; any failed step along the way leaves started false
	 * and returns false.
	 */
	public boolean startConfiguration(CfgContext cfgCxt) {
	    if (isStarted() || init()) {
	    	if (this.siebelService.isLoaded()){
	    		this.siebelService.unloadInstance(false);
	    	}
	        resetState();
	        success = true;
	        if (siebelService.startConfiguration(cfgCxt)) {
	            SiebelPropertySet rootNode;
	            SiebelPropertySet ps = null;
	            // Asset contexts read the asset instance; other contexts record the object id (or
	            // an empty string when there is none) as a profile attribute and then use the
	            // caller's instance property set if given, else load the stored instance.
	            if (cfgCxt.isAsset()) {
		            ps = this.siebelService.getAboInstance();
	            } else {
	            	getDataSource().setProfileAttr("AWF_CONFIG_OBJ_ID", this.siebelService.getObjId() == null ? "" : this.siebelService.getObjId());
		            if (cfgCxt.getInstancePS() != null) {
		    			if (this.siebelService.setInstance(cfgCxt.getInstancePS())) {
				            ps = this.siebelService.getInstance();
		    			}
		    		} else
		    			if (this.siebelService.loadInstance()) {
		    				ps = this.siebelService.getInstance();
		    			}
	            }
	            // A null instance skips the whole block, so the method ends with started false.
	            if (ps != null) {
	                rootNode = ps;
	                String modelId = rootNode.getProperty("Configuration Model Id");
	                String accountId = rootNode.getProperty("Account Id");
	                // Walks down first children until a node carries a model id; that node becomes
	                // the configuration root. An account id found on a child along the way is
	                // pushed to the service. For example, if only child 0 of the top node has the
	                // model id, rootNode becomes child 0; if no node has one, rootNode ends null.
	                while ((rootNode != null) && (modelId == null)) {
	                	rootNode = rootNode.getChild(0);
	                	if (rootNode != null) {
	                		modelId = rootNode.getProperty("Configuration Model Id");
	                		accountId = rootNode.getProperty("Account Id");
	                		if (accountId != null) {
	                			this.siebelService.setAccountId(accountId);
	                		}
	                	}
	                }
	                if (cfgCxt.isAsset() && this.siebelService.getProductId() == null) {
	                	this.siebelService.setProductId(modelId);
	                }
	                initConfigurationModel(cfgCxt, modelId);
	                if (isAsset()) {
	                	this.siebelService.setProductId(modelId);
	                }
	                // The Configuration must exist before the root path, resources and generic
	                // flags are read, since each of those steps reads it.
	                configuration = configurationFactory.create(model, rootNode);
	                this.siebelService.setRootPath(getRootPath());
	                usingResources = cfgCxt.isUsingResources();
	                updateResources();
	                usingGenerics = cfgCxt.isUsingGenerics();
	                updateGeneric();
	                // Each new session starts with no contact and an unsaved state.
	                this.contact = null;
	                saved =false;
	                this.strategy = cfgCxt.getStrategy();
	                pricingEnabled = cfgCxt.isRunPricing();
	                // The promotion id is put on the root before the first full price run so
	                // pricing sees it; initializePriceManager throws if the manager or price list
	                // id is missing.
	                if (pricingEnabled) {
		                if (cfgCxt.getPromotionId() != null) {
		                	configuration.getRoot().setProductPromotionId(cfgCxt.getPromotionId());
		                }
		                initializePriceManager(cfgCxt.getPriceListId(), this.siebelService.getObjId(), isOrder());
		                updateAllPrices();
	                }
	                eligibilityEnabled = cfgCxt.isRunEligibility();
	                // Eligibility runs over the whole candidate list once, using the context's
	                // account and price list.
	                if (eligibilityManager != null && eligibilityEnabled) {
	                	eligibilityManager.setAccountId(cfgCxt.getAccountId());
	                	eligibilityManager.setPriceListId(cfgCxt.getPriceListId());
	                	eligibilityManager.updateEligibility(configuration.getEligibilityCandidateList());
	                }
	                started = true;
	                return true;
	            }
	        }
	    }
	    started= false;
	    return false;
	}

	/**
	 * A model reached through the session's promotion takes precedence; only when none matches is
	 * the model loaded by the id found in the instance.
	 */
	private void initConfigurationModel(CfgContext cfgCxt, String modelId) {
        this.promotion = loadPromotion(cfgCxt);

        String existingPromotionItemId = siebelService.getPromotionItemId(); // Get value from siebel instance if it exists on a pre-existing item
        boolean instancePSSpecified = cfgCxt.getInstancePS() != null;
        this.model = findApplicableModelInPromotion(promotion, cfgCxt.getPromotionItemId(), existingPromotionItemId, instancePSSpecified);
        if (this.model == null) {
            this.model = retrieveModel(cfgCxt.isCheckModel(), modelId);
        }
	}

    /**
     * Returns null for an empty promotion id; when the context asks for a model check the latest
     * promotion is loaded with the version check flag off.
     */
    private Promotion loadPromotion(CfgContext cfgCxt) {
        Promotion promo = null;
        String promoId = cfgCxt.getPromotionId();

        if (!StringUtils.isEmpty(promoId)) {
            if (cfgCxt.isCheckModel()) {
                boolean ckModelVersion = false;
                promo = this.promotionLoader.getLatestPromotion(promoId, ckModelVersion);
            }
            else {
                promo = this.promotionLoader.getPromotion(promoId);
            }
        }
        return promo;
    }

    /**
     * The caller's promotion item id is used only when the caller also supplied an instance
     * property set and the id is non-null; otherwise the id already stored on the line item is
     * used.
     */
    private Model findApplicableModelInPromotion(Promotion promo, String promotionItemId, String existingLineItemPromotionItemId, boolean instancePropertySetSpecified){
        Model foundModel = null;
        if (promo != null && promo.getPromoProducts() != null) {
            if (instancePropertySetSpecified && promotionItemId != null){
                foundModel = findPromotionModelByPromoProductId (promo, promotionItemId);
            }
            else{
                foundModel = findPromotionModelByPromoProductId(promo, existingLineItemPromotionItemId);
            }
        }
        return foundModel;
    }

	/**
	 * checkModel selects the latest model for the id rather than the model loaded directly by id.
	 */
	protected Model retrieveModel(boolean checkModel, String modelId) {
		Model model = null;
		if(checkModel) {
			model=this.modelLoader.getLatestModel(modelId);
		} else {
			model=this.modelLoader.getModel(modelId);
		}
		return model;
	}

    /**
     * Without an eligibility manager every candidate counts as eligible.
     */
    public boolean isEligible(EligibilityCandidate candidate) {
    	if (eligibilityManager != null) {
    		return eligibilityManager.isEligible(candidate);
    	}
    	else {
    		return true;
    	}
	}

    /**
     * Returns null for a null or empty id. The loop does not stop on a match, so when several
     * promo products share the id the last one's model wins.
     */
    private Model findPromotionModelByPromoProductId(Promotion promo, String promoProductId) {

        Model retModel = null;
        List<PromoProduct> ppList = promo.getPromoProducts();

        if (promoProductId != null && !promoProductId.isEmpty()) {

            for (PromoProduct pp : ppList) {
                if (pp.getId().equals(promoProductId)) {
                    retModel = pp.getModel();
                }
            }
        }
        return retModel;
    }

	/**
	 * Without an eligibility manager the reason is an empty string.
	 */
	public String getEligibliblityReason(EligibilityCandidate candidate) {
    	if (eligibilityManager != null) {
    		return eligibilityManager.getEligibilityReason(candidate);
    	}
    	else {
    		return "";
    	}
	}

	/**
	 * An unknown id yields a null component, which the overload rejects with a
	 * NullPointerException.
	 */
	public Component replaceComponent(String componentId, String prodId, int qty,
			boolean deferUpdate) {
		Component component = configuration.getComponent(componentId);
		return replaceComponent(component, prodId, qty, deferUpdate);
	}

	
	/**
	 * Checks in order that the product exists in the model, the existing component's parent exists
	 * and that parent has the same port, throwing on the first miss. A new component is built on
	 * that port and queued with the one it replaces. Deferred calls return the component
	 * unapplied; otherwise the whole queue is processed and null is returned on failure.
	 */
	public Component replaceComponent(Component existingComponent, String prodId,
			int qty, boolean deferUpdate) {
		if (existingComponent == null){
			throw new NullPointerException("component is null");
		}
		ReplaceComponentRequest req = new ReplaceComponentRequest();
		ComponentType type = model.getComponentType(prodId);
		if (type == null) {
			throw new ConfiguratorServiceException(
					new LannorelErrorInfo(
							ConfiguratorServiceException.AWF_CFG_NOPRODUCT_ERROR,
							prodId, model.getRootType().getId()));
		}
		Component parent = configuration.getComponent(existingComponent.getParentId());
		if (parent == null) {
			throw new ConfiguratorServiceException(
					new LannorelErrorInfo(
							ConfiguratorServiceException.AWF_CFG_NOCOMPONENT_ERROR,
							existingComponent.getParentId()));
		}
		Port port = parent.getPort(existingComponent.getParentPortId());
		if (port == null) {
			throw new ConfiguratorServiceException(
					new LannorelErrorInfo(
							ConfiguratorServiceException.AWF_CFG_NOPORT_ERROR,
							existingComponent.getParentPortId(), existingComponent.getParentId()));
		}
		Component component = configurationFactory.createComponent(null, type, port, configuration);
		component.setQuantity(qty);
		req.setComponent(component);
		req.setParentId(existingComponent.getParentId());
		req.setPortId(existingComponent.getParentPortId());
		req.setComponentType(type);
		req.setQuantity(qty);
		req.setReplacedComponent(existingComponent);
		requests.add(req);
		if (!deferUpdate) {
			boolean result = processRequest();
			component = result ? component : null;
		}
		return component;
	}

	/**
	 * The product carries its own parent id and port, so only quantity and deferral come from the
	 * caller.
	 */
	public Component addComponent(PortProduct product, int quantity,
			boolean deferUpdate) {
		return addComponent(product.getParentId(), product.getParentPort()
				.getId(), product.getProductId(), quantity, deferUpdate);
	}

	/**
	 * Plain adds never auto-resolve and never request multiple instances.
	 */
	public Component addComponent(String parentId, String portId,
			String prodId, int qty, boolean deferUpdate) {
		return addComponentInternal(parentId, portId, prodId, qty, false, deferUpdate, false);
	}

	/**
	 * Replaces when the existing id resolves to a component in the configuration; otherwise adds
	 * under the given parent and port, with auto-resolve passed through only on the add path.
	 */
	public Component addOrReplaceComponent(String existingComponentId, 
			String parentId, String portId, String prodId, int qty, boolean autoResolve, boolean deferUpdate) {
		Component component = configuration.getComponent(existingComponentId);
		if (component != null) {
			component = replaceComponent(component, prodId, qty, deferUpdate);
		} else {
			component = addComponentInternal(parentId, portId, prodId, qty, autoResolve, deferUpdate, false);
		}
		return component;
	}

	/**
	 * Lookup errors still throw; false comes only from a failed non-deferred processing pass.
	 */
	public boolean addMultipleComponents(String parentId, String portId, String prodId, int qty, boolean deferUpdate) {
		Component component = addComponentInternal(parentId, portId, prodId, qty, false, deferUpdate, true);
		if (component == null) {
			return false;
		}
		return true;
	}

    /**
     * Performs the same product, parent and port checks as replaceComponent, then queues an add
     * request that carries the auto-resolve and multiple-instance flags. Deferred calls return the
     * new component before processing; otherwise processRequest runs and the component is replaced
     * by null on failure.
     */
    protected Component addComponentInternal(String parentId, String portId,
			String prodId, int qty, boolean autoResolve, boolean deferUpdate, boolean multipleInstances) {
		AddComponentRequest req = new AddComponentRequest();
		ComponentType type = model.getComponentType(prodId);
		if (type == null) {
			throw new ConfiguratorServiceException(
					new LannorelErrorInfo(
							ConfiguratorServiceException.AWF_CFG_NOPRODUCT_ERROR,
							prodId, model.getRootType().getId()));
		}
		Component parent = configuration.getComponent(parentId);
		if (parent == null) {
			throw new ConfiguratorServiceException(
					new LannorelErrorInfo(
							ConfiguratorServiceException.AWF_CFG_NOCOMPONENT_ERROR,
							parentId));
		}
		Port port = parent.getPort(portId);
		if (port == null) {
			throw new ConfiguratorServiceException(
					new LannorelErrorInfo(
							ConfiguratorServiceException.AWF_CFG_NOPORT_ERROR,
							portId, parentId));
		}
		Component component = configurationFactory.createComponent(null, type, port, configuration);
		component.setQuantity(qty);
		req.setComponent(component);
		req.setParentId(parentId);
		req.setPortId(portId);
		req.setComponentType(type);
		req.setQuantity(qty);
		req.setAutoResolve(autoResolve);
		req.setMultipleInstances(multipleInstances);
		requests.add(req);
		if (!deferUpdate) {
			boolean result = processRequest();
			component = result ? component : null;
		}
		return component;
	}

	/**
	 * Returns the first queued add request whose component has the given id, or null.
	 */
	private AddComponentRequest findMatchComponentRequest(String compId) {
		for (IRequest req : requests) {
			if (req instanceof AddComponentRequest) {
				AddComponentRequest addReq = (AddComponentRequest) req;
				if (addReq.getComponent() != null
						&& addReq.getComponent().getId()
								.equals(compId)) {
					return (AddComponentRequest) req;
				}
			}
		}
		return null;
	}

	/**
	 * If the component came from an add request still in the queue, that request is dropped rather
	 * than queuing a removal. The component leaves the local configuration immediately either way.
	 * New components return true without processing, since the service has nothing to undo for
	 * them.
	 */
	public boolean removeComponent(String compId, boolean deferUpdate) {
		Component comp = getConfiguration().getComponent(compId);
		if (comp == null) {
			throw new ConfiguratorServiceException(
					new LannorelErrorInfo(
							ConfiguratorServiceException.AWF_CFG_NOCOMPONENT_ERROR,
							compId));
		}
		AddComponentRequest matchedReq = findMatchComponentRequest(compId);
		if (matchedReq != null) {
			requests.remove(matchedReq);
		} else {
			RemoveComponentRequest req = new RemoveComponentRequest(comp);
			requests.add(req);
		}
		configuration.removeComponent(comp);
		if (!deferUpdate && !comp.isNew()) {
		    return processRequest();
		}
		else {
		    return true;
		}
	}

	/**
	 * An add or change request already queued for the same component absorbs the new quantity.
	 * Otherwise a change request is queued only when the quantity differs, recording the old
	 * value. For example, quantity 1 set to 3 queues a change with previous quantity 1; a later
	 * call with 5 updates that request to 5 and its previous quantity stays 1. Non-deferred calls
	 * process the queue even when nothing was queued.
	 */
	public boolean changeComponentQuantity(String compId, int qty, boolean deferUpdate) {
		Component comp = configuration.getComponent(compId);
		if (comp == null) {
			throw new ConfiguratorServiceException(
					new LannorelErrorInfo(
							ConfiguratorServiceException.AWF_CFG_NOCOMPONENT_ERROR,
							compId));
		}
		boolean foundMatch = false;
		for (IRequest req : requests) {
			if (req instanceof AddComponentRequest) {
				AddComponentRequest addReq = (AddComponentRequest) req;
				if (addReq.getComponent() != null
						&& addReq.getComponent().getId().equals(compId)) {
					addReq.setQuantity(qty);
					foundMatch = true;
					comp.setQuantity(qty);
					break;
				}
			} else if (req instanceof ChangeComponentRequest) {
				ChangeComponentRequest changeReq = (ChangeComponentRequest) req;
				if (changeReq.getProdId().equals(compId)) {
					changeReq.setQuantity(qty);
					foundMatch = true;
					comp.setQuantity(qty);
					break;
				}
			}
		}
		if (!foundMatch && (comp.getQuantity() != qty)) {
			ChangeComponentRequest req = new ChangeComponentRequest();
			req.setProdId(compId);
			req.setQuantity(qty);
			req.setPrevQuantity(comp.getQuantity());
			req.setComponent(comp);
			comp.setQuantity(qty);
			requests.add(req);
		}
		if (!deferUpdate) {
			return processRequest();
		}
		else {
			return true;
		}
	}

	private SetAttributeRequest findMatchAttributeRequest(String compId,
			String attrId) {
		return null;
	}

	/**
	 * The component and attribute must exist or a service exception is thrown. The attribute's new
	 * value is written locally before the request is queued, and its previous value is kept as
	 * text on the request; the attribute must already hold a value for toString to work.
	 */
	public boolean setComponentAttribute(String compId, String attrId,
			String attrValue, boolean deferUpdate) {
		SetAttributeRequest matchReq = findMatchAttributeRequest(compId,
				attrId);
		if (matchReq == null) {
			SetAttributeRequest req = new SetAttributeRequest();
			req.setProdId(compId);
			req.setValue(attrValue);
			Component comp = configuration.getComponent(compId);
			if (comp == null) {
				throw new ConfiguratorServiceException(
						new LannorelErrorInfo(
								ConfiguratorServiceException.AWF_CFG_NOCOMPONENT_ERROR,
								compId));
			}
			Attribute attr = comp.getAttribute(attrId);
			if (attr != null) {
				req.setPrevValue(attr.getValue().toString()); 
				attr.setValue(lovStringFactory.create(attrValue));
			} else {
				throw new ConfiguratorServiceException(
						new LannorelErrorInfo(
								ConfiguratorServiceException.AWF_CFG_NOATTRIBUTE_ERROR,
								attrId, compId));
			}
			
			req.setAttribute(attr);
			requests.add(req);
		}
		if (!deferUpdate) {
			return processRequest();
		}
		else {
			return true;
		}
	}

	/**
	 * Promotions cannot be put on the root component, and the target must exist. The request
	 * carries both promotion fields with their previous values. In non-deferred mode a failed pass
	 * throws with the last explanation and leaves the component untouched; otherwise the local
	 * fields are set once the request is queued or processed.
	 */
	@Override
	public void setComponentPromotion(String componentId, String promotionId, String promotionName, boolean deferUpdate) {
		if (this.getConfiguration() != null &&
				this.getConfiguration().getRoot() != null && this.getConfiguration().getRoot().getId().equals(componentId)){
			throw new ConfiguratorServiceException(
					new LannorelErrorInfo(
							ConfiguratorServiceException.AWF_CFG_PROMOTIONTOROOT_ERROR));
		}
		Component comp = this.getConfiguration().getComponent(componentId);
		if (comp == null) {
			throw new LannorelIllegalArgumentException("Cannot find component with id '" + componentId + "'.");
		}

		SetPromotionFieldsRequest req= new SetPromotionFieldsRequest(componentId, "Prod Prom Id",
	                promotionId, "Prod Prom Name", promotionName, comp.getPortItemId(),getContextId(), getRootId());
		req.setPrevValue(comp.getProductPromotionId());
		req.setPrevCfgFieldRefValue(comp.getProductPromotionName());
    	requests.add(req);
    	
    	if (!deferUpdate) {
			boolean success = processRequest();
			if (!success) {
				String error = this.getFailureExplanation();
				throw new ConfiguratorServiceException(new RuntimeException(
						"Error occured while processing request to set component promotion.  Last configurator error was: "
								+ error),
						ConfiguratorServiceException.AWF_CFG_RUNTIME_ERROR);
			}
    	}
    	comp.setProductPromotionId(promotionId);
    	comp.setProductPromotionName(promotionName);
	}

	/**
	 * Rejects a null promotion and passes its id and name to the id-based overload.
	 */
	@Override
	public void setComponentPromotion(Component component,
			Promotion promotion, boolean deferUpdate) {
		if (promotion == null){
			throw new LannorelIllegalArgumentException("Parameter 'promotion' cannot be null.");
		}
		this.setComponentPromotion(component.getId(), promotion.getId(), promotion.getName(), deferUpdate);
	}

	/**
	 * Deferred calls short-circuit to true without processing; otherwise the result of
	 * processRequest is returned.
	 */
	public boolean setComponentFieldValue(String compId,
			String portItemId, String fieldName, String fieldValue,
			boolean deferUpdate) {
		SetComponentFieldRequest req = new SetComponentFieldRequest(compId, fieldName,
                fieldValue, portItemId, getContextId(), getRootId());
		requests.add(req);
		return deferUpdate || processRequest();
	}

	/**
	 * Same as the single-field version, but all name-value pairs travel in one request.
	 */
	public boolean setComponentFieldValues(String compId,
			String portItemId, Map<String, String> filedValues,
			boolean deferUpdate) {
		SetComponentFieldRequest req = new SetComponentFieldRequest(compId, filedValues,
                portItemId, getContextId(), getRootId());
		requests.add(req);
		return deferUpdate || processRequest();
	}

	public List<String> getFailureExplanationStrings() {
		return siebelService.getFailureExplanationStrings();
	}

	
	/**
	 * Cached until the next clearCachedState. Under BEST_EFFORT the stored explanations are joined
	 * with no separator in hashtable order, leaving null when none exist; under any other strategy
	 * the service's text is used, or a resource-bundle message when the service has none.
	 */
	public String getFailureExplanation() {
		if (this.explanation == null) {
			if (this.strategy == ProcessRequestStrategy.BEST_EFFORT) {
				if (!this.explanations.values().isEmpty()) {
					StringBuffer strBuf = new StringBuffer();
					for (String xpl : this.explanations.values()) {
						strBuf.append(xpl);
					}
					this.explanation = strBuf.toString();
				}
			} else {
				this.explanation = siebelService.getFailureExplanation();
				if (this.explanation == null) {
					this.explanation = ResourceManager.getString("config-service.UnexpectedErrorMsg", 
							this.getClass().getPackage().getName() + ".resources");
				}
			}
		}
		return this.explanation;
	}
	
	/**
	 * Only BEST_EFFORT keys explanations per item, so any other strategy always returns null.
	 */
	public String getFailureExplanation(String configItemId) {
	    if (this.strategy == ProcessRequestStrategy.BEST_EFFORT) { 
	        return this.explanations.get(configItemId);
	    } else {
	    	return null;
	    }
	}
	
	/**
	 * Builds and caches the joined text on first use; each signal is followed by a newline and an
	 * HTML line break.
	 */
	@Deprecated
	public String getSignals(String compId) {
		String message = signals.get(compId);
		if (message == null) {
			StringBuilder sb = new StringBuilder();
			List<String> sigList = siebelService.getSignalList(compId);
			for (String signal : sigList) {
				sb.append(signal + "\n<br/>");
			}
			message = sb.toString();
			signals.put(compId, message);
		}
		return message;
	}
	
	/**
	 * Fetches once per component per pass and returns the cached list itself, not a copy.
	 */
	public List<String> getSignalList(String compId){
		List<String> listOfSignals = mapOfSignals.get(compId);
		if (listOfSignals == null){
			listOfSignals = siebelService.getSignalList(compId);
			mapOfSignals.put(compId, listOfSignals);
		}
		return listOfSignals;
	}
	
	public boolean getGeneric(String compId, String portId){
		return siebelService.getGeneric(compId, portId);
	}
	
	/**
	 * Clears only derived caches; the request queue and configuration are left alone.
	 */
	private void clearCachedState() {
		signals.clear();
		mapOfSignals.clear();
		explanation = null;
		explanations.clear();
	}
	
	/**
	 * Clears the queue and caches, drops the configuration and model, and resets every session
	 * flag.
	 */
	private void resetState() {
		clearCachedState();
		requests.clear();
		configuration = null;
		model = null;
		saved = false;
		started = false;
		success = true;
		generic = false;
	}

	/**
	 * Besides dropping the request, takes an add or replace request's component out of the local
	 * configuration when it has an id, so the configuration matches the undone service state.
	 */
	private void removeRequest(IRequest req) {
		requests.remove(req);
		if (req instanceof AddComponentRequest) {
			AddComponentRequest addReq = (AddComponentRequest) req;
			Component removeComp = addReq.getComponent();
			if ((removeComp != null) && (removeComp.getId() != null)){
				configuration.removeComponent(addReq.getComponent());
			}
		}
		if (req instanceof ReplaceComponentRequest) {
			ReplaceComponentRequest addReq = (ReplaceComponentRequest) req;
			Component removeComp = addReq.getComponent();
			if ((removeComp != null) && (removeComp.getId() != null)){
				configuration.removeComponent(addReq.getComponent());
			}
		}
	}

	/**
	 * Reads the first child of the service's generic info. Each grandchild's type is a component
	 * id, and each property on it is a port id mapped to a value. Ports whose value equals
	 * GENERIC_INDICATOR are flagged and set the session flag; unknown components or ports are
	 * skipped.
	 */
	private void updateGeneric() {
        if (isUsingGenerics()) {
			generic = false;
			SiebelPropertySet output = siebelService.getGenericInfo();
			SiebelPropertySet genericPS = null;
			if (output.getChildCount() > 0) {
				genericPS = output.getChild(0);
			}
			for (int i = 0; (genericPS != null) && (i < genericPS.getChildCount()); i++) {
				SiebelPropertySet childPS = genericPS.getChild(i);
				String compId = childPS.getType();
				Component comp = configuration.getComponent(compId);
				if (comp != null) {
					for (String propName = childPS.getFirstProperty(); ((propName != null) && (propName.length() > 0)); propName = childPS.getNextProperty()) {
						String value = childPS.getProperty(propName);
						Port port = comp.getPort(propName);
						if (port != null) {
							// mark ports whose value carries the generic indicator
							if (value.equals(GENERIC_INDICATOR)) {
								port.setHasGeneric(true);
								generic = true;
							}
						}
					}
				}
			}
        }
	}

	/**
	 * Only children of the first output child whose type starts with "Resource" are read, and
	 * every property name-value pair on them is added to the configuration as a resource.
	 */
	private void updateResources() {
        if (this.isUsingResources()){
        	SiebelPropertySet output = siebelService.getUIInfo(null);
        	SiebelPropertySet resourcePS = null;
        	if (output.getChildCount() > 0){
        		resourcePS = output.getChild(0);
        	}
        	for (int i = 0; (resourcePS != null) && (i < resourcePS.getChildCount()); i++) {
        		SiebelPropertySet childPS = resourcePS.getChild(i);
        		if (childPS.getType().startsWith("Resource")){
	        		for (String propName = childPS.getFirstProperty(); ((propName != null) && (propName.length() > 0)); propName = childPS.getNextProperty()) {
	        			String value = childPS.getProperty(propName);
	        			this.getConfiguration().addResource(propName, value);
	        		}
        		}
        	}
        }
	}

	/**
	 * Returns false when the service has no instance. Otherwise walks first children to the node
	 * carrying the model id, updates the existing Configuration in place from it, then refreshes
	 * resources, generic flags and prices. Runtime failures are logged and rethrown as service
	 * exceptions.
	 */
	private boolean updateInstance() {
		try {
			saved = false;
			SiebelPropertySet rootNode = siebelService.getInstance();
			if (rootNode == null) {
				return false;
			}
			String modelId = rootNode
					.getProperty("Configuration Model Id");
			while ((rootNode != null) && (modelId == null)) {
				rootNode = rootNode.getChild(0);
				if (rootNode != null) {
					modelId = rootNode
							.getProperty("Configuration Model Id");
				}
			}
			configurationFactory.update(configuration, rootNode);
						
			updateResources();
            updateGeneric();

            if (this.updateNetAndListPrices) {
            	updateAllPrices();
            }
            else {
            	updatePrices();
            }
			return true;
		} catch (RuntimeException e) {
			Logger.error(e);
			throw new ConfiguratorServiceException(e, ConfiguratorServiceException.AWF_CFG_RUNTIME_ERROR);
		}
	}
	
	/**
	 * Only after the service undoes does the first failed request in the queue get dropped, with
	 * its component removed locally; success is then reset and the configuration rebuilt from the
	 * instance.
	 */
	public boolean undoLastRequest() {
		boolean result = siebelService.undoLastRequest();
		if (result) {
			for (IRequest req : requests) {
				if (req.getStatus() == Status.FAILURE) {
					removeRequest (req);
					break;
				}
			}
			success = true;
			clearCachedState();
			result = updateInstance();
			return result;
		}
		return result;
	}
	
	/**
	 * Mirrors undoLastRequest, but asks the service to remove all failed requests before syncing
	 * the local queue and configuration.
	 */
	public boolean removeFailedRequests() {
		boolean result = siebelService.removeFailedRequests();
		if (result) {
			for (IRequest req : requests) {
				if (req.getStatus() == Status.FAILURE) {
					removeRequest (req);
					break;
				}
			}
			success = true;
			clearCachedState();
			result = updateInstance();
			return result;
		}
		return result;
	}
	
	/**
	 * Only WAITING requests run. Under LEAST_EFFORT the first failure stores its explanation, sets
	 * success false and returns at once, leaving the queue and configuration unrefreshed. Under
	 * any other strategy each failure is recorded and undone in the service and the loop goes on.
	 * When the loop completes, the queue is logged and cleared and the result is whether the
	 * instance refresh succeeded.
	 */
	public boolean processRequest() {
		clearCachedState();
		for (IRequest req : requests) {
		    if (strategy == ProcessRequestStrategy.LEAST_EFFORT) {
		        if (req.getStatus() == Status.WAITING) {
    		        if (!req.process(this)) {
    		        	String expl = siebelService.getFailureExplanation();
    		        	if (expl == null) {
    		        		expl = ResourceManager.getString("config-service.UnexpectedErrorMsg", 
    		        										 this.getClass().getPackage().getName() + ".resources");
    		        	}
    			        String key = getRequestKey(req);
                        if (key != null) {
                            String existingExpl = this.explanations.get(key);
                            if (existingExpl != null) {
                                // Merges with an explanation already stored under the same key: if
                                // the new text appears in the stored text after its first
                                // character the stored text is kept, otherwise the new text is
                                // appended. For example, stored "A.B." with new "B." stays "A.B.";
                                // new "C." gives "A.B.C.".
                                if (existingExpl.indexOf(expl) > 0) {
                                    expl = existingExpl;
                                }
                                else {
                                    expl = existingExpl + expl;
                                }
                            }
    		                this.explanations.put(key, expl);			            
                        }
    		            success = false;
    		            return false;
                    }
		        }
		    }
			else {
			    if (req.getStatus() == Status.WAITING) {
                    if (!req.process(this)) {
                    	String expl = siebelService.getFailureExplanation();
                    	if (expl == null) {
                        	expl = ResourceManager.getString("config-service.UnexpectedErrorMsg", 
                        									 this.getClass().getPackage().getName() + ".resources");
                        }
                        String key = getRequestKey(req);
                        if (key != null) {
                            String existingExpl = this.explanations.get(key);
                            if (existingExpl != null) {
                                if (existingExpl.indexOf(expl) > 0) {
                                    expl = existingExpl;
                                }
                                else {
                                    expl = existingExpl + expl;
                                }
                            }
                            this.explanations.put(key, expl);
                        }
                        // Rolling back each failed request lets later requests run against the
                        // state before the failure.
                        siebelService.undoLastRequest();
                    }
                }
			}
		}
		// Logged before the queue is cleared, so the log shows each request with its final status.
		printRequests();
		requests.clear();
		clearCachedState();
		this.success = updateInstance();
		return this.success;
	}

	/**
	 * Change-quantity requests are keyed by the parent port of their component, so their
	 * explanations group by port; the component must still be in the configuration.
	 */
	private String getRequestKey(IRequest req) {
	    String key = req.getRequestKeyId();
        if (req instanceof ChangeComponentRequest) {
            key = getConfiguration().getComponent(key).getParentPortId();
        }

	    return key;
    }

    /**
     * The domain is always cleared first, so a null answer from the service leaves no products
     * available. The NONE_EXCLUDED type marks every product in the full domain; any other type
     * lists the available product ids as property names.
     */
    public void computeDomain(Port port) {
		SiebelPropertySet ps = null;
		ps = siebelService.getPossibleDomain(port.getParentComponent().getId(), port.getId());
		port.clearDomain();
		if (ps != null) {
			String typeProperty = ps.getType();
			if ("NONE_EXCLUDED".equals(typeProperty)){
				List<PortProduct> fullDomainList = port.getFullDomainList();
				for (PortProduct product: fullDomainList){
					port.markProductAsAvailable(product.getId());
				}
			} else {
				for (String productId = ps.getFirstProperty(); ((productId != null) && (productId.length() > 0)); productId = ps.getNextProperty()) {
					port.markProductAsAvailable(productId);
				}
			}
		}
	}

	/**
	 * Builds a fresh domain each call and always installs it, so a null answer from the service
	 * leaves the attribute with an empty domain. NONE_EXCLUDED copies the full domain; otherwise
	 * each property name is a value and its property value gives its position.
	 */
	@Override
	public void computeDomain(Attribute attribute) {
		SiebelPropertySet ps = siebelService.getPossibleValue(
				attribute.getParent().getId(), attribute.getName());
		StringDomain possibleDomain = new StringDomain();
		if (ps != null) {
			String typeProperty = ps.getType();
			if ("NONE_EXCLUDED".equals(typeProperty)){
				List<LOVString> fullDomainList = attribute.getFullDomain().getValues();
				for (LOVString value: fullDomainList){
					possibleDomain.addValue(value.toString());
				}
			} else {	
				LOVString[] domainItems = new LOVString[ps.getPropertyCount()];
				for (String propName = ps.getFirstProperty(); ((propName != null) && (propName.length() > 0)); propName = ps.getNextProperty()) {
					String value = ps.getProperty(propName);
					// The array is sized to the property count, so each index must be below that
					// count, and unfilled slots stay null. For example, with two properties, a
					// property whose value ends in 1 lands in slot 1.
					int index = Integer.parseInt (value.substring(3)); // convert to numeric index
					domainItems[index] = lovStringFactory.create(propName);
				}
				possibleDomain.addValues(domainItems);
			}
		}
		attribute.setDomain(possibleDomain);
	}

	/**
	 * A false result leaves saved false, so the next call tries again.
	 */
	public boolean saveConfiguration() {
		if (!saved) {
			saved = siebelService.saveConfiguration();
		}
		return saved;
	}

	/**
	 * The save result is captured first because endConfiguration resets saved; the session ends
	 * even when the save fails.
	 */
	public boolean saveAndEndConfiguration() {
        saved = saveConfiguration();
        boolean retValue = this.saved;
        endConfiguration();
        return retValue;
	}
	
	/**
	 * Unlike processRequest, every queued request runs regardless of status, and the first failure
	 * returns false with the queue kept. On success the service finishes the configuration and the
	 * instance is refreshed.
	 */
	public boolean finishConfiguration() {
	    printRequests();
		for (IRequest req : requests) {
			if (!req.process(this)) {
			    success = false;
				return false;
			}
		}
		requests.clear();
		clearCachedState();

        siebelService.finishConfiguration();

		return this.success = updateInstance();
	}

	/**
	 * True only for a quote context with an object id whose auto-order produced output; autoOrder
	 * yields null without an eligibility manager.
	 */
	public boolean submitOrder() {
	        return (siebelService != null && siebelService.getObjId() != null && isQuote() &&
	                  autoOrder(siebelService.getObjId(), true) != null) ? true : false;
	}

	public boolean quoteToOrder(String quoteId, boolean autoComplete) {
	    return autoOrder(quoteId, autoComplete) != null;
	}

	/**
	 * Needs an eligibility manager that is both an EligibilityManager and a
	 * WorkflowProcessService, because it is cast to each. The manager is initialized for the call
	 * only if it was not already and is exited after a successful run. The workflow input names
	 * the process, stays off the order view and passes the quote id as the row id; with
	 * autoComplete the service also completes the order.
	 */
	private SiebelPropertySet autoOrder(String quoteId, boolean autoComplete) {
            if (getEligibilityManager() != null && quoteId != null) {
                SiebelPropertySet output = null;
                Logger.info("start Auto Order");
                try {
                    SiebelPropertySet input = new SiebelPropertySet();
                    output = new SiebelPropertySet();

                    input.setProperty("ProcessName",
                            "SIS OM Quote To Order Workflow PMT Version");
                    input.setProperty("GoToOrderView", "FALSE");
                    input.setProperty("Mode", "Quote");
                    input.setProperty("RowId", quoteId);

                    boolean needsExit = false;
                    if (!((EligibilityManager) eligibilityManager).isInitialized()) {
                        eligibilityManager.init();
                        needsExit = true;
                    }

                    WorkflowProcessService workflowService = ((WorkflowProcessService) eligibilityManager);
                    workflowService.execute(input, output);

                    if (autoComplete){
                        siebelService.completeOrder(quoteId);
                    }

                    if (needsExit) {
                        eligibilityManager.exit();
                    }
                    return output;
                } catch (SiebelException e) {
                    Logger.error(e);
                    throw new ConfiguratorServiceException(e, ConfiguratorServiceException.AUTO_ORDER_FAILURE);
                }
            }
            return null;
	}

	/**
	 * An order context returns its context name, and any context that is neither order nor quote
	 * returns an empty string. For quotes the auto-order output's OrderHeaderId is resolved to an
	 * order number; the result stays empty when there is no output or no such property.
	 */
	public String submitAndGetOrderNumber() {
	    if (isOrder()) {
	        return getContextName();
        } else if (!isQuote()) {
        	return "";
        }

	    SiebelPropertySet output = autoOrder(siebelService.getObjId(), true);
	    String orderNum = "";
	    
	    if (output != null) {
	        if (isQuote() && output.propertyExists("OrderHeaderId") && siebelService != null) {
	            try {
                    orderNum = siebelService.getOrderNumById(output.getProperty("OrderHeaderId"));
                } catch (SiebelException e) {
                    Logger.error(e);
                    throw new ConfiguratorServiceException(e, ConfiguratorServiceException.AUTO_ORDER_FAILURE);
                }
            }
	    }
	    return orderNum;
	}

	@Deprecated
	public boolean recalculatePrice() {
		return siebelService.recalculatePrice();
	}

	public boolean recalculatePrice(ContextType mode, String objId) {
		return siebelService.recalculatePrice(mode, objId);
	}

	public boolean updateEligibility() {
		return siebelService.updateEligibility();
	}

	public boolean updateEligibility(ContextType mode, String objId) {
		return siebelService.updateEligibility(mode, objId);
	}

	/**
	 * A started session is ended in the service, reset and shut down; otherwise only an open login
	 * is shut down.
	 */
	public void endConfiguration() {
		if (started) {
			siebelService.endConfiguration(true);
			resetState();
			exit();
			started = false;
		} else {
			if (isLogin()) {
				exit();
			}
		}
	}
	
	/**
	 * Returns true only when a started session was deleted; otherwise it just closes any open
	 * login and returns false.
	 */
	public boolean deleteConfiguration() {
		siebelService.getDataSource().printListeners();

		if (started) {
			siebelService.deleteConfiguration();
			resetState();
			exit();
			started = false;
			return true;
		} else {
			if (isLogin()) {
				exit();
			}
		}
		return false;
	}

	/**
	 * Requires a started session. Pending requests are dropped and unsaved changes saved before
	 * the instance is unloaded, the root product swapped and the instance reloaded. The model is
	 * always the latest one for the new model id. Prices are rerun when a price manager exists,
	 * still subject to pricing being enabled, and eligibility only when the manager already holds
	 * a price list id.
	 */
	public boolean replaceRootProduct(String newProductId) {
		if (started) {
			requests.clear();
			if (!saved) {
				siebelService.saveInstance();
			}
			siebelService.unloadInstance(true);
			siebelService.replaceRootProduct(newProductId);
			siebelService.loadInstance();
			SiebelPropertySet ps = siebelService.getInstance();
			if (ps != null) {
				SiebelPropertySet rootNode = ps;
				String modelId = rootNode
						.getProperty("Configuration Model Id");
				while ((rootNode != null) && (modelId == null)) {
					rootNode = rootNode.getChild(0);
					if (rootNode != null) {
						modelId = rootNode
								.getProperty("Configuration Model Id");
					}
				}
				model = modelLoader.getLatestModel(modelId);
				configuration = configurationFactory.create(model, rootNode);
				updateResources();
				updateGeneric();
				saved = false;
				if (priceManager != null) {
					updateAllPrices();
				}
				if (eligibilityManager != null && eligibilityManager.getPriceListId() != null) {
					eligibilityManager.updateEligibility(configuration.getEligibilityCandidateList());
				}
				return true;
			}
		}
		return false;
	}

	/*
	 * Utility for reparenting an entire Configuration.
	 */
	public boolean reparentRootItem(String newProductId) {
		// Captures the old root id, root product, pricing and eligibility settings, price list and
		// account before the active configuration is ended, since ending it loses them. A port on
		// the new product's root type that accepts the old product is located, a new root
		// configuration is started and saved, the old root is moved under it at that port, and a
		// full session restarts on the new root. Returns false when no new root or port was found.
		if (started) {
			String childRootId = siebelService.getRootId(); //At start of config - then store for it to be re-parented
			String childProdId = model.getRootType().getId();
			boolean isPricingEnabled = this.pricingEnabled;
			boolean isEligibilityEnabled = this.eligibilityEnabled;
			String priceListId = siebelService.getPriceListId();
			String accountId = siebelService.getAccountId();
			requests.clear();
			siebelService.endConfiguration(true);//close the active configuration
			Model newModel = modelLoader.getLatestModel(newProductId);//need this to find a port name to use when adding the rootItem as a child root of the instance 
			String childPortId = newModel.getRootType().findPortIdForProduct(childProdId);
			String newRootId = null;
			CfgContext cfgCxt = null;
			if (siebelService.isQuote()){//Note assets are excluded
				cfgCxt = CfgContext.createQuoteItemContext(siebelService.getObjId(), newProductId, true);
			} else if (siebelService.isOrder()){
				cfgCxt = CfgContext.createOrderItemContext(siebelService.getObjId(), newProductId, true);
			}
			// Pricing carries over only when it was on and the old price list id is not blank;
			// otherwise both are cleared on the new context.
			if (isPricingEnabled && StringUtils.isNotBlank(priceListId)){
				cfgCxt.setPriceListId(priceListId); // ONLY set on Cfg Context when pricing was set and price list has a valid id
				cfgCxt.setRunPricing(true);
			} else {
				cfgCxt.setPriceListId(null);
				cfgCxt.setRunPricing(false);
			}
			cfgCxt.setAccountId(accountId);
			cfgCxt.setRunEligibility(isEligibilityEnabled);
			if (siebelService.startConfiguration(cfgCxt)) {
	        	newRootId = siebelService.getRootId();
	        	try {
					siebelService.onSaveConfiguration(siebelService.objId, newRootId);
				} catch (SiebelException se){
					throw new ConfiguratorServiceException(se, ConfiguratorServiceException.AWF_CFG_REPARENT_ERROR);
				} 
	        }
			if (newRootId != null && childPortId != null){
				siebelService.reparentRootItem(newRootId, childRootId, childPortId);
				cfgCxt.setRootId(newRootId);
				return startConfiguration(cfgCxt);
			}
		}
		return false;
	}
	
	/**
	 * Writes the component tree, starting at the root at depth 0, to this class's log.
	 */
	public void printConfiguration() {
		DebugInfo.printComponent(Logger, 0, configuration.getRoot());
	}

	/**
	 * Needs a configuration. Logs the root product name, then one line per queued request, using
	 * "Unknown" when the affected component is not in the configuration.
	 */
	public void printRequests() {
		Logger.info(getConfiguration().getRoot().getType().getName());
		for (IRequest req : requests) {
			String compId = req.getAffectedComponentId();
			Component instance = getConfiguration().getComponent(compId);
			String prodName = "Unknown";
			if (instance != null) {
				prodName = instance.getType().getName();
			}
			Logger.info(prodName + DELIMITER + req
					.toString() + DELIMITER + req.getStatus());
		}
	}
	
	public boolean isRequestsQueueEmpty() {
		return requests.isEmpty();
	}
	
	/**
	 * Returns null on an empty queue.
	 */
	public IRequest getLastRequest() {
		if (!requests.isEmpty()) {
			return requests.get(requests.size() - 1);
		}
		return null;
	}
	
	/**
	 * Queues without processing; the request runs on the next processRequest or
	 * finishConfiguration.
	 */
	public void submitRequest(IRequest req) {
		requests.add(req);
	}
	
	public void clearRequestQueue() {
		requests.clear();
	}

	/**
	 * Valid means no cardinality rule is violated in the current configuration.
	 */
	public boolean isConfigurationValid() {
		return !getConfiguration().isCardinalityViolated();
	}

	/**
	 * Keys of the explanation table, which is cleared when the next pass starts.
	 */
	public Enumeration<String> getFailedConfigItems() {
		return explanations.keys();
	}

	public Collection<String> getFailureExplanations() {
		return explanations.values();
	}

	/**
	 * Null-safe for a manager that has no service yet.
	 */
	public Throwable getLastErrorException() {
		return siebelService == null? null : siebelService.getLastErrorException();
	}

	public void setStartLineNumber(int startLineNumber) {
		this.siebelService.setStartLineNumber(startLineNumber);
	}
	
	public void setTargetDocId(String targetDocId) {
		this.siebelService.setTargetDocId(targetDocId);
	}

	public void addUserKeyField(String userKeyFieldName, String userKeyFieldValue) {
		this.siebelService.addUserKeyField(userKeyFieldName, userKeyFieldValue);
	}

	public int getEndLineNumber() {
		return this.siebelService.getEndLineNumber();
	}
	
	public boolean isUpdateNetAndListPrices() {
		return updateNetAndListPrices;
	}

	public void setUpdateNetAndListPrices(boolean updateNetAndListPrices) {
		this.updateNetAndListPrices = updateNetAndListPrices;
	}

	protected boolean isUsingResources() {
		return usingResources;
	}

	protected boolean isUsingGenerics() {
		return usingGenerics;
	}
	
	public ConfigurationFactory getConfigurationFactory() {
		return configurationFactory;
	}

	public void setConfigurationFactory(ConfigurationFactory configurationFactory) {
		this.configurationFactory = configurationFactory;
	}
	
	public boolean isCanUndo() {
		return siebelService.isCanUndo();
	}

	/**
	 * Delegates to the service's isCanProceed check.
	 */
	public boolean isCanRemoveFailedRequests() {
		return siebelService.isCanProceed();
	}

	/**
	 * The batch is bound to the configuration current at the time of the call.
	 */
	public RequestBatch createBatch(){
		RequestBatch requestBatch = new ScriptingRequestBatch(this.configuration);
		return requestBatch;
	}
	
	/**
	 * Runs the batch through the service rather than the request queue, which is left untouched.
	 * Success starts false and turns true only when the batch and the following instance refresh
	 * both succeed; a failed batch stores its explanation under a fixed key and skips the refresh.
	 */
	public boolean submitBatch(RequestBatch requestBatch){
		this.success = false;
		this.clearCachedState();
		if (this.siebelService.processBatchRequests(requestBatch)) {
			if (this.updateInstance()){
				this.success = true;
			}
		} else {
			String expl = siebelService.getFailureExplanation();
	    	if (expl == null) {
	        	expl = ResourceManager.getString("config-service.UnexpectedErrorMsg", 
	        									 this.getClass().getPackage().getName() + ".resources");
			}
	        this.explanations.put("BATCH_UPDATE_REQUEST", expl);			            
			this.success = false;
		}
		return this.success;
	}

    /**
     * Passed to the configuration factory only; this class keeps no reference to it.
     */
    public void setLovService(LOVService lovService) {
        configurationFactory.setLovService(lovService);
    }
}
