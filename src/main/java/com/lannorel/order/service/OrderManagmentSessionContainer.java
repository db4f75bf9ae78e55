/*
 * Keeps one configurator session per business entity (asset, root quote or order line, promotion
 * root item) and drives asset-based edits and promotion configurations through those sessions. The
 * start methods build an ABOContext or CfgContext, bind a session to the entity through
 * getSession(id, true) or assignSession, and begin a workflow or configuration on it. The matching
 * end methods look the session up by the same entity id, close the workflow or configuration, drop
 * the mapping and release the session. Process names, business object and component names and
 * target document types are copied into each context at start time, so setters only affect later
 * starts.
 */
package com.lannorel.order.service;

import com.lannorel.common.context.ContextType;
import com.lannorel.common.exceptions.LannorelIllegalArgumentException;
import com.lannorel.common.util.StringUtils;
import com.lannorel.configurator.service.CfgContext;
import com.lannorel.configurator.service.IRequestManager;
import com.lannorel.data.service.IDataManager;
import com.lannorel.data.source.LoginInfo;
import com.lannorel.order.domain.InstalledAsset;
import com.lannorel.order.domain.OMEntityItem;
import com.lannorel.order.domain.Order;
import com.lannorel.order.domain.OrderItem;
import com.lannorel.order.domain.Quote;
import com.lannorel.order.domain.QuoteItem;
import com.lannorel.session.AbstractSessionContainer;
import com.lannorel.session.Session;
import com.lannorel.session.StatefulSessionBroker;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Inherits session acquisition, lookup and release from AbstractSessionContainer and adds the
 * entity-to-session binding on top.
 */
public class OrderManagmentSessionContainer extends AbstractSessionContainer {
	
	private String					   aboProcessName;
	private String					   deltaQuoteProcessName;
	private String					   deltaOrderProcessName;
	
	/**
	 * Maps entity id to session handle; as a ConcurrentHashMap it rejects null keys and values
	 * with a NullPointerException, and its key view can be iterated while entries are removed
	 * without a ConcurrentModificationException.
	 */
	private final Map<String, String>  entityToSessionsMap;
	
	private String 					   aboEventDocBoName;
	private String 					   aboEventDocBcName;
	
	private String 					   deltaQuoteEventDocBoName;
	private String 					   deltaQuoteEventDocBcName;
	
	private String 					   deltaOrderEventDocBoName;
	private String 					   deltaOrderEventDocBcName;
	
	private String 					   aboTargetDocType;
	private String 					   deltaQuoteTargetDocType;
	private String 					   deltaOrderTargetDocType;
	private boolean                       reprice;
	
	/**
	 * Delegates with a null LoginInfo.
	 */
	public OrderManagmentSessionContainer(StatefulSessionBroker sessionBroker, String uniqueRequestorId) {
		this(sessionBroker, uniqueRequestorId, null);
	}

	/**
	 * Sets every configurable name to its default; any setter must be called before the matching
	 * start method for the new value to reach the context.
	 */
	public OrderManagmentSessionContainer(StatefulSessionBroker sessionBroker, String uniqueRequestorId, LoginInfo loginInfo) {
		super(sessionBroker, uniqueRequestorId, loginInfo);
		this.aboProcessName = "SIS OM Edit Complex Asset Workflow";
		this.deltaQuoteProcessName = "SIS OM Edit Delta Quote Line Item";
		this.deltaOrderProcessName = "SIS OM Edit Service Order Line Item";
		
		this.aboEventDocBoName = "Account";
		this.aboEventDocBcName = "Account";
		
		this.deltaQuoteEventDocBoName = "Quote";
		this.deltaQuoteEventDocBcName = "Quote";
		
		this.deltaOrderEventDocBoName = "Order Entry";
		this.deltaOrderEventDocBcName = "Order Entry - Orders";		
		
		this.aboTargetDocType = "Quote";
		this.deltaQuoteTargetDocType = "Quote";
		this.deltaOrderTargetDocType = "Order";
		
		// Repricing after a saved promotion configuration is on by default.
		this.reprice = true;
		
		this.entityToSessionsMap = new ConcurrentHashMap<String, String>();
	}

	/**
	 * Returns the live key view, not a copy, so entities removed by the end methods disappear from
	 * an ongoing iteration.
	 */
	public Set<String> getEntityIds() {
		return this.entityToSessionsMap.keySet();
	}
	
	/**
	 * Binds an entity to a session only when neither side is bound yet; re-binding the same pair
	 * is a no-op and any mismatch throws, keeping the map one-to-one.
	 */
	public void assignSession(String entityId, Session session) {
		boolean entityPresent = this.entityToSessionsMap.containsKey(entityId);
		boolean sessionPresent = this.entityToSessionsMap.containsValue(session.getHandle());
		// Entity already mapped to some other handle while this handle is unused.
		if (entityPresent && !sessionPresent) {
			throw new LannorelIllegalArgumentException("Another session is already assigned to this entity");
		}
		else if (!entityPresent && sessionPresent) {
			throw new LannorelIllegalArgumentException("Another entity is already assigned to this session");
		}
		else if (!entityPresent && !sessionPresent){
			this.entityToSessionsMap.put(entityId, session.getHandle());
		}
		else {
			String sessionId = this.entityToSessionsMap.get(entityId);
			if (!session.getHandle().equals(sessionId)) {
				throw new LannorelIllegalArgumentException("Another session is already assigned to this entity");
			}
		}
	}

	public Session getSession(String entityId) {
		return this.getSession(entityId, false);
	}

	/**
	 * Resolves the mapped handle to a live session; a handle that no longer resolves has its
	 * mapping dropped, and with createIfMissing a fresh session is acquired and mapped, so a stale
	 * entry for "A" is replaced by the new handle.
	 */
	public Session getSession(String entityId, boolean createIfMissing) {	
		Session result = null;
		String sessionId = this.entityToSessionsMap.get(entityId);
		if (sessionId != null) {
			result = this.doFindSession(sessionId);
			if (result == null) {
				this.entityToSessionsMap.remove(entityId);
			}
		}
		
		if (result == null && createIfMissing) {
			result = this.acquireSession();
			this.entityToSessionsMap.put(entityId, result.getHandle());
		}
		
		return result;
	}
	
	public void setAboEventDocBoName( String aboEventDocBoName )
	{
		this.aboEventDocBoName = aboEventDocBoName;
	}

	public void setAboEventDocBcName( String aboEventDocBcName )
	{
		this.aboEventDocBcName = aboEventDocBcName;
	}
	
	public void setDeltaQuoteEventDocBoName( String deltaQuoteEventDocBoName )
	{
		this.deltaQuoteEventDocBoName = deltaQuoteEventDocBoName;
	}

	public void setDeltaQuoteEventDocBcName( String deltaQuoteEventDocBcName )
	{
		this.deltaQuoteEventDocBcName = deltaQuoteEventDocBcName;
	}
	
	public void setDeltaOrderEventDocBoName( String deltaOrderEventDocBoName )
	{
		this.deltaOrderEventDocBoName = deltaOrderEventDocBoName;
	}

	public void setDeltaOrderEventDocBcName( String deltaOrderEventDocBcName )
	{
		this.deltaOrderEventDocBcName = deltaOrderEventDocBcName;
	}
	
	public void setAboTargetDocType( String aboTargetDocType )
	{
		this.aboTargetDocType = aboTargetDocType;
	}

	public void setDeltaQuoteTargetDocType( String deltaQuoteTargetDocType )
	{
		this.deltaQuoteTargetDocType = deltaQuoteTargetDocType;
	}
	
	public void setDeltaOrderTargetDocType( String deltaOrderTargetDocType )
	{
		this.deltaOrderTargetDocType = deltaOrderTargetDocType;
	}
	
	public void setDeltaOrderProcessName(String deltaOrderProcessName) {
		this.deltaOrderProcessName = deltaOrderProcessName;
	}

	public void setAboProcessName(String aboProcessName) {
		this.aboProcessName = aboProcessName;
	}

	public void setDeltaQuoteProcessName(String deltaQuoteProcessName) {
		this.deltaQuoteProcessName = deltaQuoteProcessName;
	}
	
	public boolean isReprice() {
		return reprice;
	}

	public void setReprice(boolean reprice) {
		this.reprice = reprice;
	}

	/**
	 * Requires the asset workflow names to be set on the context before beginModifyAsset reads it;
	 * the returned configuration context then starts on the same session's request manager.
	 */
	protected void doStartAssetModification(String sessionId, ABOContext aboContext) {
		Session session = this.getSession(sessionId, true);
		IABOWorkflowProcessManager aboMgr = session.getABOManager();
		IRequestManager reqMgr = session.getRequestManager();
		aboContext.setProcessName(aboProcessName);
		aboContext.setTargetDocType(aboTargetDocType);
		aboContext.setEventAssetBoName(aboEventDocBoName);
		aboContext.setEventAssetBcName(aboEventDocBcName);
		
		CfgContext cfgCxt = aboMgr.beginModifyAsset(aboContext);
		// Without a price list the configuration starts with pricing disabled.
		if ( StringUtils.isBlank(aboContext.getPriceListId()) )
			cfgCxt.setRunPricing(false);
		reqMgr.startConfiguration(cfgCxt);
	}
	
	/**
	 * Shared tail of the quote and order delta paths; callers must already have filled process
	 * name, target type and event document names into the context.
	 */
	protected void doStartDeltaConfiguration(String sessionId, ABOContext aboContext) {
		
		Session session = this.getSession(sessionId, true);
		IABOWorkflowProcessManager aboMgr = session.getABOManager();
		IRequestManager reqMgr = session.getRequestManager();
		
		CfgContext cfgCxt = aboMgr.beginEditDeltaQuote(aboContext);
		if ( StringUtils.isBlank(aboContext.getPriceListId()) )
			cfgCxt.setRunPricing(false);
		reqMgr.startConfiguration(cfgCxt);
	}

	/**
	 * Quote flavour: fills in the quote defaults, then runs the shared delta start on the session
	 * bound to the root line item id.
	 */
	protected void doStartDeltaQuoteConfiguration(String sessionId, ABOContext aboContext) {
		aboContext.setProcessName(deltaQuoteProcessName);
		aboContext.setTargetDocType(deltaQuoteTargetDocType);
		aboContext.setEventDocBoName(deltaQuoteEventDocBoName);
		aboContext.setEventDocBcName(deltaQuoteEventDocBcName);
		
		this.doStartDeltaConfiguration( sessionId, aboContext );
	}
	
	/**
	 * Order flavour of the same sequence, using the order process, target type and event document
	 * names.
	 */
	protected void doStartDeltaOrderConfiguration(String sessionId, ABOContext aboContext) {
		aboContext.setProcessName(deltaOrderProcessName);
		aboContext.setTargetDocType(deltaOrderTargetDocType);
		aboContext.setEventDocBoName(deltaOrderEventDocBoName);
		aboContext.setEventDocBcName(deltaOrderEventDocBcName);
		
		this.doStartDeltaConfiguration( sessionId, aboContext );
	}
	

	/**
	 * Expects a live session mapped to entityId; it closes the workflow before the configuration,
	 * then unmaps and releases the session.
	 */
	protected void doEndAboProcess(String entityId, boolean cancel) {
		IRequestManager reqMgr = null;
		IABOWorkflowProcessManager aboMgr = null;
		Session ses = this.getSession(entityId);
		reqMgr = ses.getRequestManager();
		aboMgr = ses.getABOManager();
		
		aboMgr.end(cancel);
		reqMgr.endConfiguration();
		this.entityToSessionsMap.remove(entityId);
		this.releaseSession(ses);
	}
	
	/**
	 * Unlike doEndAboProcess, an entity without a live session is silently skipped; cancel
	 * discards the configuration, otherwise it is saved before ending.
	 */
	protected void doEndConfiguration(String sessionId, boolean cancel) {
		Session session = this.getSession(sessionId);
		if (session == null) {
			return;
		}
		IRequestManager reqMgr = session.getRequestManager();
		
		if (cancel) {
			reqMgr.endConfiguration();
		} else {
			reqMgr.saveAndEndConfiguration();
		}
		this.entityToSessionsMap.remove(sessionId);
		this.releaseSession(session);
	}
	
	/**
	 * Keys the session by assetId and returns the document id read back from the context after the
	 * start, so any value stored there during the start is what the caller gets.
	 */
	public String startAssetModification(String assetId, String assetIntegrationId, String productId, String accountId, String priceListId, String targetObjectId) {		
		ABOContext aboContext = ABOContext.createABOContextForModifyAsset(assetId, assetIntegrationId, productId, accountId, priceListId);
		aboContext.setDocumentId(targetObjectId);
		this.doStartAssetModification(assetId, aboContext);
		return aboContext.getDocumentId();
	}
	
	/**
	 * Keys the session by the installed asset's id and takes the account from the asset.
	 */
	public String startAssetModification(InstalledAsset installedAsset, String targetObjectId) {		
		ABOContext aboContext = ABOContext.createABOContext(installedAsset);
		aboContext.setAccountId(installedAsset.getAccountId());
		aboContext.setDocumentId(targetObjectId);
		this.doStartAssetModification(installedAsset.getId(), aboContext);
		return aboContext.getDocumentId();
	}	

	/**
	 * The asset id must be the same key used when the modification was started.
	 */
	public void endAssetModification(String assetId, boolean cancel) {
		this.doEndAboProcess(assetId, cancel);
	}
	
	/**
	 * Keys the session by rootLineItemId; ending needs that same id.
	 */
	public void startDeltaQuoteItemConfiguration(String quoteId,String rootLineItemId, String itemAssetIntegrationId,String productId, String accountId, String priceListId  ) 
	{
		
		ABOContext aboContext = ABOContext.createABOContextForEditQuote(quoteId, rootLineItemId, itemAssetIntegrationId, productId, accountId , priceListId  );		
		this.doStartDeltaQuoteConfiguration(rootLineItemId, aboContext);
	}	
	
	public void startDeltaQuoteItemConfiguration(Quote quote, QuoteItem rootQuoteItem) {
		
		// Quote id, account and price list all come from the quote object.
		ABOContext aboContext = ABOContext.createABOContext(rootQuoteItem, quote.getId(), quote.getAccountId(), quote.getPriceListId());
		this.doStartDeltaQuoteConfiguration(rootQuoteItem.getId(), aboContext);
	}
	
	public void endDeltaQuoteItemConfiguration(String rootQuoteItemId, boolean cancel) {
		this.doEndAboProcess(rootQuoteItemId, cancel);
	}
	
	public void startDeltaOrderItemConfiguration(String orderId,String rootLineItemId, String itemAssetIntegrationId,String productId, String accountId, String priceListId  ) 
	{
		// Builds the context with the same factory as the quote variant, then applies the order
		// process settings.
		ABOContext aboContext = ABOContext.createABOContextForEditQuote(orderId, rootLineItemId, itemAssetIntegrationId, productId, accountId , priceListId  );		
		this.doStartDeltaOrderConfiguration(rootLineItemId, aboContext);
	}	
	
	public void startDeltaOrderItemConfiguration(Order order, OrderItem rootOrderItem) {
		
		// No price list is passed for orders.
		ABOContext aboContext = ABOContext.createABOContext(rootOrderItem, order.getId(), order.getAccountId(), null);
		this.doStartDeltaOrderConfiguration(rootOrderItem.getId(), aboContext);
	}
	
	
	
	public void endDeltaOrderItemConfiguration(String rootOrderItemId, boolean cancel) {
		this.doEndAboProcess(rootOrderItemId, cancel);
	}
	
	/**
	 * Uses a short-lived session only to let the promotion manager create or load the promotion's
	 * items, releases it, then opens one configuration session per non-promotion item.
	 */
	public String startQuotePromotionConfiguration(String quoteId, String promoId, String promoRootId, String priceListId) {
		Session session = this.acquireSession();
		IPromotionManager promoMgr = session.getPromotionManager();

		PromoContext promoContext;
		List<OMEntityItem> promoItems = null;
		// No quote yet: the promotion manager creates one and its id, read from getContextId, is
		// what the method returns.
		if (quoteId == null) {
			promoContext = PromoContext.createNewQuoteContext(promoId, priceListId);
			promoMgr.initializeContext(promoContext);
			promoItems = promoMgr.create(false);
			quoteId = promoMgr.getContextId();
		} else if (promoRootId == null) {
			promoContext = PromoContext.createQuoteContext(quoteId, promoId, priceListId);
			promoMgr.initializeContext(promoContext);
			promoItems = promoMgr.create(false);
		} else {
			promoContext = PromoContext.createQuoteItemContext(quoteId, promoRootId, promoId, priceListId);
			promoMgr.initializeContext(promoContext);
			promoItems = promoMgr.loadPromotionItems(quoteId, promoId);
		}
		this.releaseSession(session);

		CfgContext cfgCxt;
		for (int i = 0; i < promoItems.size(); i++) {
			OMEntityItem promoRootItem = promoItems.get(i);
			// Items whose product is the promotion itself are skipped; only component items get a
			// configuration.
			if (!promoRootItem.getProductId().equals(promoId)) {
				cfgCxt = CfgContext.createQuoteContext(quoteId, promoRootItem.getId(), promoRootItem.getProductId(), true);
				cfgCxt.setPromotionId(promoId);
				cfgCxt.setPromotionItemId(promoRootItem.getPromotionRuleId());
				// Default mode applies only when the promotion is new, i.e. no promoRootId was
				// given.
				cfgCxt.setLoadDefaultMode(promoRootId == null);
				
				if ( StringUtils.isNotBlank(priceListId) ) {
				   cfgCxt.setPriceListId(priceListId);
				}
				else {
				   cfgCxt.setRunPricing(false);
				}
				// Each item is bound to its own session, keyed by its id, which the end method
				// later finds through getEntityIds.
				session = this.getSession(promoRootItem.getId(), true);
				session.getRequestManager().startConfiguration(cfgCxt);
			}
		}

		return quoteId;
	}

	/**
	 * Ends every configuration held by this container, not only those of quoteId; quoteId is used
	 * just for the final repricing.
	 */
	public void endQuotePromotionConfiguration(String quoteId, boolean cancel) {
		for (String sessionId : getEntityIds()) {
			this.doEndConfiguration(sessionId, cancel);
		}
		// Repricing runs only after a save and on a separate session released in finally, even if
		// recalculation throws.
		if (!cancel && this.isReprice()) {
			Session repriceSession = this.acquireSession();
			try {
				repriceSession.getRequestManager().recalculatePrice(ContextType.QUOTE, quoteId);
			} finally {
				this.releaseSession(repriceSession);
			}
		}
	}

	/**
	 * Same flow as the quote promotion start, using order contexts and returning the created order
	 * id when orderId is null.
	 */
	public String startOrderPromotionConfiguration(String orderId, String promoId, String promoRootId, String priceListId) {		
		Session session = this.acquireSession();
		IPromotionManager promoMgr = session.getPromotionManager();

		PromoContext promoContext;
		List<OMEntityItem> promoItems = null;
		if (orderId == null) {
			promoContext = PromoContext.createNewOrderContext(promoId, priceListId);
			promoMgr.initializeContext(promoContext);
			promoItems = promoMgr.create(false);
			orderId = promoMgr.getContextId();
		} else if (promoRootId == null) {
			promoContext = PromoContext.createOrderContext(orderId, promoId, priceListId);
			promoMgr.initializeContext(promoContext);
			promoItems = promoMgr.create(false);
		} else {
			promoContext = PromoContext.createOrderItemContext(orderId, promoRootId, promoId, priceListId);
			promoMgr.initializeContext(promoContext);
			promoItems = promoMgr.loadPromotionItems(orderId, promoId);
		}
		this.releaseSession(session);

		CfgContext cfgCxt;
		// For example, with items for products P1, promoId and P2, sessions are opened for P1 and
		// P2 only.
		for (int i = 0; i < promoItems.size(); i++) {
			OMEntityItem promoRootItem = promoItems.get(i);
			if (!promoRootItem.getProductId().equals(promoId)) {
				cfgCxt = CfgContext.createOrderContext(orderId, promoRootItem.getId(), promoRootItem.getProductId(), true);
				cfgCxt.setPromotionId(promoId);
				cfgCxt.setPromotionItemId(promoRootItem.getPromotionRuleId());
				cfgCxt.setLoadDefaultMode(promoRootId == null);
				
				if ( StringUtils.isNotBlank(priceListId) ) {
				   cfgCxt.setPriceListId(priceListId);
				}
				else {
				   cfgCxt.setRunPricing(false);
				}
				session = this.getSession(promoRootItem.getId(), true);
				session.getRequestManager().startConfiguration(cfgCxt);
			}	
		}

		return orderId;
	}

	/**
	 * Order counterpart of endQuotePromotionConfiguration, repricing with ContextType.ORDER.
	 */
	public void endOrderPromotionConfiguration(String orderId, boolean cancel) {
		for (String sessionId : getEntityIds()) {
			this.doEndConfiguration(sessionId, cancel);
		}
		if (!cancel && this.isReprice()) {
			Session repriceSession = this.acquireSession();
			try {
				repriceSession.getRequestManager().recalculatePrice(ContextType.ORDER, orderId);
			} finally {
				this.releaseSession(repriceSession);
			}
		}
	}

	/**
	 * Loads the promotion's asset items, then starts one asset modification workflow per item on
	 * its own session.
	 */
	public void startAssetPromotionModification(String assetId, String promoId, String targetObjectId) {
		Session session = this.acquireSession();

		IPromotionManager promoMgr = session.getPromotionManager();
		PromoContext promoContext = PromoContext.createAssetContext(assetId, promoId);
		promoMgr.initializeContext(promoContext);
		// Items are loaded with the session acquired above, which is then handed to the first
		// item.
		List<OMEntityItem> promoItems = promoMgr.loadPromotionItems(assetId, promoId);

		for (OMEntityItem promoRootItem : promoItems) {
			// the first item reuses the acquired session, the rest get their own
			if (session == null) {
				session = this.getSession(promoRootItem.getId(), true);
			} else {
				this.assignSession(promoRootItem.getId(), session);
			}

			IDataManager dataMgr = session.getDataManager();
			// The installed asset is read through the item's session before its workflow context
			// is built from it.
			InstalledAsset installedAsset = (InstalledAsset) dataMgr.queryById(InstalledAsset.class, promoRootItem.getId());
			ABOContext aboContext = ABOContext.createABOContext(installedAsset);
			aboContext.setDocumentId(targetObjectId);
			// doStartAssetModification calls getSession(id, true), which finds the session just
			// bound rather than acquiring another, as long as the queried asset's id equals the
			// item id.
			this.doStartAssetModification(installedAsset.getId(), aboContext);
			// Clearing the reference makes every later item take the getSession branch.
			session = null;
		}
	}

	/**
	 * Ends every entity still held by this container with the same cancel flag, closing each
	 * workflow and releasing its session.
	 */
	public void endAssetPromotionModification(boolean cancel) {
		for (String sessionId : getEntityIds()) {
			this.doEndAboProcess(sessionId, cancel);
		}
	}
}
