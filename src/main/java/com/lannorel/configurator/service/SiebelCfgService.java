/*
 * Drives a product configuration session for one quote, order or asset line item. It calls the
 * complex object instance business service through the data source, and reads and writes quote and
 * order records directly. startConfiguration finds or creates the header and root line item,
 * stores objId, rootId and productId, and picks the instance service. loadInstance or setInstance
 * then has to run before the item, attribute, explanation and save calls, because all of them send
 * the stored objId and rootId. Conflict errors set canUndo and canProceed, which undoLastRequest
 * and removeFailedRequests check, and a static per-id semaphore serialises line item creation
 * across instances.
 */
package com.lannorel.configurator.service;

import com.lannorel.common.annotation.AWFVisibleForTesting;
import com.lannorel.common.context.ContextType;
import com.lannorel.common.exceptions.LannorelErrorInfo;
import com.lannorel.common.service.SetLinkItemValuesParameterFactory;
import com.lannorel.common.service.SiebelClientService;
import com.lannorel.common.util.IdBasedSemaphore;
import com.lannorel.common.util.StringUtils;
import com.lannorel.configurator.configuration.Component;
import com.lannorel.configurator.configuration.LinkedItem;
import com.lannorel.data.service.LOVService;
import com.lannorel.data.source.SiebelDataSource;
import com.lannorel.debug.util.DebugInfo;
import com.siebel.data.SiebelBusComp;
import com.siebel.data.SiebelBusObject;
import com.siebel.data.SiebelException;
import com.siebel.data.SiebelPropertySet;
import com.siebel.data.SiebelService;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds the state of one configuration at a time. The init paths fill objId, rootId, productId and
 * the context fields, and every later service call reads them, so a new startConfiguration
 * replaces the previous target. dataSource and the base init come from SiebelClientService.
 */
public class SiebelCfgService extends SiebelClientService {

    /**
     * Method names sent to the instance service held in cfgService. Other method names in this
     * class are passed as literals at the call site.
     */
    private static final String ADD_ITEM_RCOIS_METHOD = "AddItem";
    private static final String REPLACE_ITEM_RCOIS_METHOD = "ReplaceItem";
    private static final String SET_INSTANCE_RCOIS_METHOD = "SetInstance";
    private static final String CREATE_SESSION_RCOIS_METHOD = "CreateSession";
    private static final String LOAD_INSTANCE_RCOIS_METHOD = "LoadInstance";
    private static final String SET_LINK_ITEM_VALUES_RCOIS_METHOD = "SetLinkItemValues";
    private static final String GET_LINK_ITEM_VALUES_RCOIS_METHOD = "GetLinkItemValues";
    /**
     * initCfgService picks the remote or the local service by one of these two names, and both are
     * looked up through dataSource.getService.
     */
    private static final String REMOTE_COMPLEX_OBJECT_INSTANCE_SERVICE = "Remote Complex Object Instance Service";
    private static final String COMPLEX_OBJECT_INSTANCE_SERVICE = "Complex Object Instance Service";

    private static final Log Logger = LogFactory.getLog(SiebelCfgService.class);
    /**
     * A separate log category with a data. prefix, so dumps of whole input and output property
     * sets can be turned on without the rest of the debug output.
     */
    private static final Log dataLogger = LogFactory.getLog("data." + SiebelCfgService.class.getName());
    /**
     * Appended with its length in getUIInfo's length-prefixed type string; GroupId has 7
     * characters, so it contributes 7*GroupId.
     */
    private static final String GROUP_ID = "GroupId";

    /**
     * Minor numbers that handleSiebelException treats as recoverable conflicts instead of
     * rethrowing; canUndo and canProceed are also derived from them there.
     */
    private static final int CONFLICT_LOAD_EXCEPTION_NUMBER = 6881443; //"Conflict detected on Load"
    private static final int CONFLICT_PROCEED_UNDO_EXCEPTION_NUMBER = 6881438; //"Proceed with conflicts"
    private static final int CONFLICT_UNDO_EXCEPTION_NUMBER = 6881444; //"Undo last request"
    /**
     * Together with the next constant, makes handleSiebelException keep part of the error message
     * as cachedExplanation.
     */
    private static final int CONFLICT_NORULESCFG_GENERAL_EXCEPTION_NUMBER = 6881450;
    private static final int CONFLICT_NORULESCFG_MAX_CARDINALITY_EXCEPTION_NUMBER = 6881449;

    /**
     * Static, so every instance shares it. In the creation paths the key is the header id;
     * onSaveConfiguration keys it by the root item id. Each acquire in newLineItemRecord,
     * firstLineItemRecord or lockHeader has to be matched by one release with the same id, through
     * writeLineItemRecord or unLockHeader, on both success and failure paths.
     */
    private static final IdBasedSemaphore quoteItemCreationLock = new IdBasedSemaphore();

    /**
     * Chosen by initCfgService at the end of startConfiguration and used by the instance calls, so
     * those calls need a successful start first. endConfiguration releases it and sets it to null.
     */
    protected SiebelService cfgService; //complex obj instance service
    /**
     * Header row id of the quote or order, or the asset object id. The init paths fill it, and the
     * service calls send it as ObjId.
     */
    protected String objId;
    /**
     * Row id of the root line item. It is set when the item is found, created or passed in, and is
     * sent as RootId alongside objId.
     */
    private String rootId; //initial top level root
    /**
     * Read only by getUIInfo, which sends it as CxPath; setRootPath is the only assignment.
     */
    private String rootPath;
    private String productId; //product of the top level root
    /**
     * Read from the quote header for existing quote items, or taken from the request for new
     * items. startConfiguration copies it back into the context when it is non-empty.
     */
    protected String promotionId; //promotion of the top level root if specified
    protected String promotionItemId;  //promotion Item of the top level root if specified
    /**
     * Integration object name. startConfiguration takes it from the context, or falls back to the
     * quote, order or asset default for the context type.
     */
    protected String intObjName;
    private String contactId;
    protected ContextType contextType;
    /**
     * Display name of the header: the quote Name or the order Number after init. It can still hold
     * the header id that was preset before a lookup that found no header.
     */
    private String contextName;
    protected String priceListId;
    protected String accountId;

    // This field holds the target synchronization quote. This Synch Id
    // can also be one of the instances
    private String targetDocId = null;

    /**
     * Configurator session service fetched in startConfiguration. Only processBatchRequests sends
     * requests to it, and endConfiguration releases it.
     */
    protected SiebelService cfgSessionService; //config session service
    /**
     * User key values for the target document header. When the map is non-empty,
     * prepareCfgPropertySetForSynchRec replaces every header property with these entries instead
     * of querying the target header.
     */
    private Map<String, String> targetDocUserKeyFields = null;
    /**
     * Line item fields forced onto every Line Item property set during synchronisation. A null
     * value removes the field instead of setting it.
     */
    private Map<String, String> updateInstanceFields = null;
    /**
     * When true, synchronised line items lose Id, Integration Id and Asset Integration Id and are
     * matched by Line Number. When false, the line number is prefixed onto Id and Integration Id.
     */
    boolean useLineNumberAsQuoteItemUserKey = false;
    /**
     * -1 means unset, and saveConfiguration then starts after the target document's highest line
     * number. endLineNumber receives the next free number after the last synchronised line item.
     */
    private int startLineNumber = -1;
    private int endLineNumber = -1;
    /**
     * Last property set returned by getInstance. saveConfiguration with a target document edits it
     * in place and sends it to the EAI adapter, so getInstance must run before such a save.
     */
    private SiebelPropertySet cfgPS; //instance

    /**
     * Business object and component names used by the record queries and creates, with setters so
     * a deployment can rename them. setComponentFieldValue and the direct update in
     * setCfgFieldValue use literal names instead.
     */
    protected String quoteBoName = "Quote";
    protected String quoteBcName = "Quote";
    protected String quoteItemBcName = "Quote Item";
    protected String orderBoName = "Order Entry (Sales)";
    protected String orderBcName = "Order Entry - Orders";
    protected String orderItemBcName = "Order Entry - Line Items";

    /**
     * Language-dependent values filled by initLocalStrings from the list-of-values service, so the
     * status and type fields are written in the session language.
     */
    protected String localUserRequestedQuoteItem;
    protected String localUserSavedQuoteItem;
    protected String localSubmittedPendingOrderStatus;
    protected String localPendingOrderStatus;
    protected String localCompleteOrderStatus;
    protected String localCompleteOrderItemStatus;
    protected String localOrderType;

    /**
     * True after a load or set that did not fail, or after a load that hit only the load conflict.
     * endConfiguration unloads only when this is set.
     */
    private boolean loaded = false;
    /**
     * Asks the service to build a new default instance instead of loading a saved one.
     * startConfiguration sets it for new items and headers, loadInstance and setInstance ignore it
     * for assets, and onSaveConfiguration clears it after the first save.
     */
    protected boolean loadDefaultInstance = false;
    /**
     * Explanation cut from a no-rules conflict message. The failure explanation methods fall back
     * to it when the service returns no lines; each handled exception resets it, and so does an
     * undo or proceed call that has nothing to do.
     */
    private String cachedExplanation = null;

    /**
     * When false, new orders get no status, updateContactAccount leaves the order status alone,
     * and completeOrder does nothing.
     */
    private boolean manageOrderStatus = true;
    /**
     * Status written on a quote created by initWithNewQuote; null leaves the status the new quote
     * record gets by default.
     */
    private String newQuoteStatus = null;
    /**
     * Last exception passed to a handler. It stays stored after the handler throws, so callers can
     * inspect it through getLastErrorException.
     */
    private Throwable lastError = null;

    private final LoadInstanceParameterFactory loadInstanceParameterFactory;
    private CreateSessionParameterFactory createSessionParameterFactory;
    private final SetLinkItemValuesParameterFactory setLinkItemValuesParameterFactory;
    private final LinkedItemFactory linkedItemFactory;
    private final LinkedItemSearchSpecFactory linkedItemSearchSpecFactory;
    private final LinkedItemResolver linkedItemResolver;
    /**
     * Overrides taken from the context. They are applied through SetLinkItemValues around load and
     * set, and passed to link resolution when a session is created.
     */
    private List<LinkedItemOverride> linkedItemOverrideList;
    private final SetInstanceParameterFactory setInstanceParameterFactory;
    private final AddItemParameterFactory addItemParameterFactory;
    private final DeltaOutputParser deltaOutputParser;
    private final ReplaceItemParameterFactory replaceItemParameterFactory;
    private final RemoveItemParameterFactory removeItemParameterFactory;
    private LOVService lovService;
    /**
     * Set by handleSiebelException from the last conflict and cleared by resetFlags.
     * undoLastRequest and removeFailedRequests call the service only when the matching flag is
     * set.
     */
    private boolean canUndo;
    private boolean canProceed;

    /**
     * Builds its own helper factories. cfgService, lovService and the data source still have to be
     * supplied before init and startConfiguration.
     */
    public SiebelCfgService() {
        loadInstanceParameterFactory = new LoadInstanceParameterFactory();
        createSessionParameterFactory = new CreateSessionParameterFactory();
        addItemParameterFactory = new AddItemParameterFactory();
        deltaOutputParser = new DeltaOutputParser();
        setLinkItemValuesParameterFactory = new SetLinkItemValuesParameterFactory();
        linkedItemFactory = new LinkedItemFactory();
        linkedItemSearchSpecFactory = new LinkedItemSearchSpecFactory();
        linkedItemResolver = new LinkedItemResolver();
        setInstanceParameterFactory = new SetInstanceParameterFactory();
        replaceItemParameterFactory = new ReplaceItemParameterFactory();
        removeItemParameterFactory = new RemoveItemParameterFactory();
    }

    public String getQuoteBoName() {
        return quoteBoName;
    }

    public String getQuoteBcName() {
        return quoteBcName;
    }

    public String getQuoteItemBcName() {
        return quoteItemBcName;
    }

    public String getOrderBoName() {
        return orderBoName;
    }

    public String getOrderBcName() {
        return orderBcName;
    }

    public String getOrderItemBcName() {
        return orderItemBcName;
    }

    public void setIntObjName(String intObjName) {
        this.intObjName = intObjName;
    }

    public void setContextType(ContextType contextType) {
        this.contextType = contextType;
    }

    public void setLoadDefaultInstance(boolean loadDefaultInstance) {
        this.loadDefaultInstance = loadDefaultInstance;
    }

    /**
     * initLocalStrings runs after the base init and throws IllegalStateException if lovService or
     * dataSource is missing; otherwise the base result is returned unchanged.
     */
    @Override
    public boolean init() {
        boolean result = super.init();
        initLocalStrings();
        return result;
    }

    /**
     * Each lookup maps a base value in a named list of values to its text in dataSource's
     * language. The results are stored once here and reused by every later status write.
     */
    private void initLocalStrings() {
        if (lovService == null) {
            throw new IllegalStateException("Initialize lovService member in SessionObject.xml");
        }
        if (dataSource == null) {
            throw new IllegalStateException("Initialize dataSource member in SessionObject.xml");
        }
        String language = dataSource.getLanguage();
        localUserRequestedQuoteItem = lovService.getLanguageDependentValue(LOVService.Names.QUOTE_ITEM_CFG_STATUS.getValue(), "User Requested Item", language);
        localUserSavedQuoteItem = lovService.getLanguageDependentValue(LOVService.Names.QUOTE_ITEM_CFG_STATUS.getValue(), "Saved Item", language);
        localSubmittedPendingOrderStatus = lovService.getLanguageDependentValue(LOVService.Names.ORDER_STATUS.getValue(), "Submitted-Pending", language);
        localPendingOrderStatus = lovService.getLanguageDependentValue(LOVService.Names.ORDER_STATUS.getValue(), "Pending", language);
        localCompleteOrderStatus = lovService.getLanguageDependentValue(LOVService.Names.ORDER_STATUS.getValue(), "Complete", language);
        localCompleteOrderItemStatus = lovService.getLanguageDependentValue(LOVService.Names.ORDER_STATUS.getValue(), "Complete", language);
        localOrderType = lovService.getLanguageDependentValue(LOVService.Names.ORDER_TYPE.getValue(), "Sales Order", language);
    }

    /**
     * Test constructor that takes every collaborator directly. It leaves lovService unset, so init
     * throws until setLovService has been called.
     */
    @AWFVisibleForTesting
    SiebelCfgService(LoadInstanceParameterFactory loadInstanceParameterFactory, CreateSessionParameterFactory createSessionParameterFactory, AddItemParameterFactory addItemParameterFactory, DeltaOutputParser deltaOutputParser, SetLinkItemValuesParameterFactory setLinkItemValuesParameterFactory, LinkedItemFactory linkedItemFactory, LinkedItemSearchSpecFactory linkedItemSearchSpecFactory, LinkedItemResolver linkedItemResolutionService, SiebelService cfgService, String productId, ContextType contextType, String objId, String rootId, String intObjName, boolean loadDefaultInstance, SetInstanceParameterFactory setInstanceParameterFactory, List<LinkedItemOverride> linkedItemOverrideList, SiebelDataSource dataSource, ReplaceItemParameterFactory replaceItemParameterFactory, RemoveItemParameterFactory removeItemParameterFactory) {
        this.loadInstanceParameterFactory = loadInstanceParameterFactory;
        this.createSessionParameterFactory = createSessionParameterFactory;
        this.addItemParameterFactory = addItemParameterFactory;
        this.deltaOutputParser = deltaOutputParser;
        this.setLinkItemValuesParameterFactory = setLinkItemValuesParameterFactory;
        this.linkedItemFactory = linkedItemFactory;
        this.linkedItemSearchSpecFactory = linkedItemSearchSpecFactory;
        this.linkedItemResolver = linkedItemResolutionService;
        this.cfgService = cfgService;
        this.productId = productId;
        this.contextType = contextType;
        this.objId = objId;
        this.rootId = rootId;
        this.intObjName = intObjName;
        this.loadDefaultInstance = loadDefaultInstance;
        this.setInstanceParameterFactory = setInstanceParameterFactory;
        this.linkedItemOverrideList = linkedItemOverrideList;
        this.dataSource = dataSource;
        this.replaceItemParameterFactory = replaceItemParameterFactory;
        this.removeItemParameterFactory = removeItemParameterFactory;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Package-visible views of the conflict flags that handleSiebelException sets.
     */
    boolean isCanUndo() {
        return canUndo;
    }

    boolean isCanProceed() {
        return canProceed;
    }

    public String getObjId() {
        return objId;
    }

    public String getRootId() {
        return rootId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public void setRootId(String rootId) {
        this.rootId = rootId;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPromotionItemId() {
        return promotionItemId;
    }

    public void setPromotionItemId(String promotionItemId) {
        this.promotionItemId = promotionItemId;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public String getPriceListId() {
        return priceListId;
    }

    public void setPriceListId(String priceListId) {
        this.priceListId = priceListId;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setTargetDocId(String targetDocId) {
        this.targetDocId = targetDocId;
    }

    public void setTargetDocUserKeyFields(Map<String, String> targetDocUserKeyFields) {
        this.targetDocUserKeyFields = targetDocUserKeyFields;
    }

    /**
     * Creates the map on first use. startConfiguration later replaces the whole map with the
     * context's user keys or with null, so keys added here before a start are dropped.
     */
    public void addUserKeyField(String name, String value) {
        if (this.targetDocUserKeyFields == null) {
            this.targetDocUserKeyFields = new HashMap<String, String>();
        }
        this.targetDocUserKeyFields.put(name, value);
    }

    public String getContextName() {
        return contextName;
    }

    public ContextType getContextType() {
        return contextType;
    }

    /**
     * A null context type makes all three checks false.
     */
    public boolean isQuote() {
        return getContextType() == ContextType.QUOTE;
    }

    public boolean isOrder() {
        return getContextType() == ContextType.ORDER;
    }

    public boolean isAsset() {
        return getContextType() == ContextType.ASSET;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setQuoteBoName(String quoteBoName) {
        this.quoteBoName = quoteBoName;
    }

    public void setQuoteBcName(String quoteBcName) {
        this.quoteBcName = quoteBcName;
    }

    public void setQuoteItemBcName(String quoteItemBcName) {
        this.quoteItemBcName = quoteItemBcName;
    }

    public void setOrderBoName(String orderBoName) {
        this.orderBoName = orderBoName;
    }

    public void setOrderBcName(String orderBcName) {
        this.orderBcName = orderBcName;
    }

    public void setOrderItemBcName(String orderItemBcName) {
        this.orderItemBcName = orderItemBcName;
    }

    public boolean isManageOrderStatus() {
        return manageOrderStatus;
    }

    public void setManageOrderStatus(boolean manageOrderStatus) {
        this.manageOrderStatus = manageOrderStatus;
    }

    public String getNewQuoteStatus() {
        return newQuoteStatus;
    }

    public void setNewQuoteStatus(String newQuoteStatus) {
        this.newQuoteStatus = newQuoteStatus;
    }

    public int getStartLineNumber() {
        return startLineNumber;
    }

    public int getEndLineNumber() {
        return endLineNumber;
    }

    public void setStartLineNumber(int startLineNumber) {
        this.startLineNumber = startLineNumber;
    }

    /**
     * Records the error and clears cachedExplanation, then sets the conflict flags from the minor
     * number. The proceed-undo code allows both undo and proceed; the undo code and the no-rules
     * general code allow undo; the load conflict allows proceed. Only the five conflict codes
     * return normally, so a caller that returns false after this has hit a conflict; every other
     * code is rethrown as an internal error.
     */
    private void handleSiebelException(SiebelException e) {
        this.lastError = e;
        String errorMsg = e.getMessage();
        cachedExplanation = null;
        int exceptionMinorNumber = e.getMinorNumber();

        canUndo = (exceptionMinorNumber == CONFLICT_PROCEED_UNDO_EXCEPTION_NUMBER || exceptionMinorNumber == CONFLICT_UNDO_EXCEPTION_NUMBER || exceptionMinorNumber == CONFLICT_NORULESCFG_GENERAL_EXCEPTION_NUMBER);
        canProceed = (exceptionMinorNumber == CONFLICT_PROCEED_UNDO_EXCEPTION_NUMBER || exceptionMinorNumber == CONFLICT_LOAD_EXCEPTION_NUMBER);

        if (exceptionMinorNumber == CONFLICT_NORULESCFG_GENERAL_EXCEPTION_NUMBER || exceptionMinorNumber == CONFLICT_NORULESCFG_MAX_CARDINALITY_EXCEPTION_NUMBER) {
            // save conflict explanation for this error.
            int startIndex = errorMsg.indexOf(".");
            // The explanation runs from just after the first period through the last period. For
            // the message A. B. C. the indexes are 1 and 7, which gives B. C. after trimming; with
            // one period or none the explanation stays null.
            int endIndex = errorMsg.lastIndexOf(".");
            if (startIndex >= 0 && endIndex > startIndex) {
                cachedExplanation = errorMsg.substring(startIndex + 1, endIndex + 1).trim();
            }
            if (Logger.isDebugEnabled()) {
                Logger.debug("Conflict Explanation: " + cachedExplanation);
            }
        } else if (exceptionMinorNumber == CONFLICT_PROCEED_UNDO_EXCEPTION_NUMBER || exceptionMinorNumber == CONFLICT_UNDO_EXCEPTION_NUMBER || exceptionMinorNumber == CONFLICT_LOAD_EXCEPTION_NUMBER) {
            //   this is handled elsewhere
        } else {
            // Full stack traces of non-conflict errors are logged only at debug level here; the
            // message still travels in the thrown exception.
            if (Logger.isDebugEnabled()) {
                Logger.debug("SiebleCfgService exception:" + errorMsg, e);  //log it here if in debug
            }
            throw new ConfiguratorServiceException(ConfiguratorServiceException.AWF_SIEBEL_INTERAL_ERROR, errorMsg);
        }
    }

    /**
     * Logs the message with its cause and thread name, records the error and always throws,
     * wrapping the original as a runtime configurator error.
     */
    private void handleException(Exception e) {
        this.lastError = e;
        Logger.error(e.getMessage() + " " + e.getCause() + " error encountered in thread:" + Thread.currentThread().getName(), e);
        throw new ConfiguratorServiceException(e, ConfiguratorServiceException.AWF_CFG_RUNTIME_ERROR);
    }

    /**
     * For failures that have no exception: wraps the message in a RuntimeException, records it and
     * always throws.
     */
    private void handleFatalError(String err) {
        Logger.error("'" + err + "' error encountered in thread:" + Thread.currentThread().getName());
        Exception e = new RuntimeException(err);
        this.lastError = e;
        throw new ConfiguratorServiceException(e, ConfiguratorServiceException.AWF_CFG_RUNTIME_ERROR);
    }

    /**
     * Nothing clears lastError, so this returns the most recent failure even after later calls
     * have succeeded.
     */
    public Throwable getLastErrorException() {
        return lastError;
    }

    /**
     * Reads the quote header and its root line item, filling objId, contactId, priceListId,
     * contextName, accountId, promotionId, productId and promotionItemId. If the header is not
     * found, none of these change. If only the line item is missing, the header fields change and
     * productId keeps its earlier value.
     */
    private void initForExistingQuoteItem(String quoteId, String rootId) throws SiebelException {
        SiebelBusObject quoteBO = null;
        SiebelBusComp quoteBC = null;
        SiebelBusComp quoteLineItemBC = null;

        try {
            quoteBO = dataSource.getBusObject(quoteBoName);
            quoteBC = quoteBO.getBusComp(quoteBcName);
            quoteBC.setViewMode(3);
            quoteBC.clearToQuery();

            // Fields are activated before the query so their values can be read from the returned
            // record; setupBasicInternalContextFromQuote reads these.
            quoteBC.activateField("Name");
            quoteBC.activateField("Contact Id");
            quoteBC.activateField("Price List Id");
            quoteBC.activateField("Account Id");
            quoteBC.activateField("Promotion Id");
            quoteBC.setSearchSpec("Id", quoteId);
            quoteBC.executeQuery2(true, true);
            if (quoteBC.firstRecord()) {
                setupBasicInternalContextFromQuote(quoteBC);

                // Only the existing-item path reads the promotion from the header; the new-item
                // paths take it from the request.
                this.promotionId = quoteBC.getFieldValue("Promotion Id");
                quoteLineItemBC = quoteBO.getBusComp(quoteItemBcName);
                quoteLineItemBC.setViewMode(3);
                quoteLineItemBC.clearToQuery();
                quoteLineItemBC.activateField("Product Id");
                quoteLineItemBC.activateField("Prod Prom Rule Id");
                quoteLineItemBC.setSearchSpec("Id", rootId);
                quoteLineItemBC.executeQuery2(true, true);
                // The line item is queried by the given root id under the same business object as
                // the found quote.
                if (quoteLineItemBC.firstRecord()) {
                    this.productId = quoteLineItemBC.getFieldValue("Product Id");
                    this.promotionItemId = quoteLineItemBC.getFieldValue("Prod Prom Rule Id");
                }
            }
        } catch (SiebelException se) {
            throw se;
        } finally {
            // Components are released before the business object that owns them, in every outcome.
            if (quoteLineItemBC != null) quoteLineItemBC.release();
            if (quoteBC != null) quoteBC.release();
            if (quoteBO != null) quoteBO.release();
        }
    }

    /**
     * Finds the quote, stores its context, then creates the root line item under the lock keyed by
     * the quote id. rootId is set only when the write returns true, so a failed write leaves
     * rootId unchanged; if it was null, startConfiguration then returns false. When the quote is
     * not found, no line item is created.
     */
    public void initWithNewQuoteItem(String quoteId, String prodId, String quantity, String promotionId, String promotionRowId, String promotionItemId) throws SiebelException {
        SiebelBusObject quoteBO = null;
        SiebelBusComp quoteBC = null;
        SiebelBusComp quoteLineItemBC = null;

        try {
            quoteBO = dataSource.getBusObject(quoteBoName);
            quoteBC = quoteBO.getBusComp(quoteBcName);
            quoteBC.setViewMode(3);
            quoteBC.clearToQuery();

            quoteBC.activateField("Name");
            quoteBC.activateField("Contact Id");
            quoteBC.activateField("Price List Id");
            quoteBC.activateField("Account Id");
            quoteBC.setSearchSpec("Id", quoteId);
            quoteBC.executeQuery2(true, true);
            if (quoteBC.firstRecord()) {
                setupBasicInternalContextFromQuote(quoteBC);

                // Set up the promotion for this quote line item if promotion is specified
                if (isPromotionSpecified(promotionId, promotionRowId, promotionItemId)) {
                    // Promotion ids are stored only when at least one of the three is given, so a
                    // quote line without a promotion keeps any ids set earlier.
                    setupInternalPromotionContext(promotionId, promotionItemId);
                }

                quoteLineItemBC = quoteBO.getBusComp(quoteItemBcName);
                // Acquires the lock keyed by the quote id that setupBasicInternalContextFromQuote
                // has just stored in objId.
                newLineItemRecord(quoteLineItemBC, false, this.objId);
                boolean fieldsSet = false;
                try {
                    setNewQuoteLineItemFields(quoteLineItemBC, prodId, quantity, promotionId, promotionRowId, promotionItemId);
                    fieldsSet = true;
                } finally {
                    // Releases the lock only when a field assignment threw. On success
                    // writeLineItemRecord releases it, so each path releases exactly once.
                    if (!fieldsSet) {
                        unLockHeader(this.objId);
                    }
                }
                // The new row's id is read only after a successful write, once the row has been
                // written.
                if (writeLineItemRecord(quoteLineItemBC, this.objId)) {
                    this.rootId = quoteLineItemBC.getFieldValue("Id");
                }
            }
        } catch (SiebelException se) {
            throw se;
        } finally {
            if (quoteLineItemBC != null) quoteLineItemBC.release();
            if (quoteBC != null) quoteBC.release();
            if (quoteBO != null) quoteBO.release();
        }
    }

    /**
     * This method normalizes a quantity value
     * @param quantity Quantity value to be normalized
     * @return Normalized quantity value. If quantity is less than 1 or not a number then 1 will be returned
     */
    protected static String normalizeQuantity(String quantity) {
        // Parses the value as an integer. 3 stays 3, while 0, -2, an empty value, 2.5 or abc all
        // become 1, because they are below 1 or throw NumberFormatException.
        try {
            if (StringUtils.isEmpty(quantity) || Integer.parseInt(quantity) < 1) {
                quantity = "1";
            }
        } catch (NumberFormatException e) {
            quantity = "1";
        }
        return quantity;
    }

    /**
     * Needs Name, Account Id, Contact Id and Price List Id active on the record; both quote
     * callers activate them before querying.
     */
    private void setupBasicInternalContextFromQuote(SiebelBusComp documentBC) throws SiebelException {
        setupBasicInternalContextFromDocument(documentBC);
        this.contextName = documentBC.getFieldValue("Name");
        this.accountId = documentBC.getFieldValue("Account Id");
    }

    /**
     * Shared by quote and order line creation. Cfg Type is always eConfigurator, and the promotion
     * fields are written only when any promotion id is given.
     */
    private static void setNewLineItemFields(SiebelBusComp lineItemBC, String prodId, String promotionId, String promotionRowId, String promotionItemId) throws SiebelException {
        lineItemBC.setFieldValue("Product Id", prodId);
        lineItemBC.setFieldValue("Cfg Type", "eConfigurator");

        /* set promotion context if promotion is specified */
        if (isPromotionSpecified(promotionId, promotionRowId, promotionItemId)) {
            setPromotionLineItemFields(promotionId, promotionRowId, promotionItemId, lineItemBC);
        }
    }

    private static void setNewQuoteLineItemFields(SiebelBusComp lineItemBC, String prodId, String quantity, String promotionId, String promotionRowId, String promotionItemId) throws SiebelException {
        setNewLineItemFields(lineItemBC, prodId, promotionId, promotionRowId, promotionItemId);
        // The quantity is normalised before it is written, so a missing or invalid requested
        // quantity creates an item with quantity 1.
        quantity = normalizeQuantity(quantity);
        lineItemBC.setFieldValue("Quantity Requested", quantity);
    }

    private static void setNewOrderLineItemFields(SiebelBusComp lineItemBC, String prodId, String promotionId, String promotionRowId, String promotionItemId) throws SiebelException {
        setNewLineItemFields(lineItemBC, prodId, promotionId, promotionRowId, promotionItemId);
        // Note: no quantity is specified for order
    }

    /**
     * promotionRowId is not kept; only the two ids returned later by getPromotionId and
     * getPromotionItemId are stored.
     */
    private void setupInternalPromotionContext(String promotionId, String promotionItemId) {
        //have to store promotion id for UI calls
        this.promotionId = promotionId;
        this.promotionItemId = promotionItemId;
    }

    /**
     * Prod Prom Id and Prod Prom Rule Id are written even when they are null, as long as
     * isPromotionSpecified was true.
     */
    private static void setPromotionLineItemFields(String promotionId, String promotionRowId, String promotionItemId, SiebelBusComp lineItemBC) throws SiebelException {
        lineItemBC.setFieldValue("Prod Prom Id", promotionId);
        // the promotion instance id is only set when one is given
        if (promotionRowId != null) {
            lineItemBC.setFieldValue("Prod Prom Instance Id", promotionRowId);
        }
        lineItemBC.setFieldValue("Prod Prom Rule Id", promotionItemId);
    }

    /**
     * True when any one of the three ids is non-null, so an empty string still counts as
     * specified.
     */
    private static boolean isPromotionSpecified(String promotionId, String promotionRowId, String promotionItemId) {
        return promotionId != null || promotionRowId != null || promotionItemId != null;
    }

    /**
     * Creates a new quote header and its root line item from the context. The account and price
     * list are set first and the context's header fields afterwards, so a header field with the
     * same name overrides them. If the header write returns false, no line item is created and
     * objId and rootId keep their earlier values.
     */
    private void initWithNewQuote(CfgContext cfgCxt) throws SiebelException {
        SiebelBusObject quoteBO = null;
        SiebelBusComp quoteBC = null;
        SiebelBusComp quoteLineItemBC = null;

        try {
            quoteBO = dataSource.getBusObject(quoteBoName);
            quoteBC = quoteBO.getBusComp(quoteBcName);
            quoteBC.newRecord(false);
            if (cfgCxt.getAccountId() != null) {
                quoteBC.setFieldValue("Account Id", cfgCxt.getAccountId());
            }
            if (cfgCxt.getPriceListId() != null) {
                quoteBC.setFieldValue("Price List Id", cfgCxt.getPriceListId());
            }
            // Every context header field is written as given, with no check against the fields set
            // above.
            for (Map.Entry<String, String> entry : cfgCxt.getHeaderFields().entrySet()) {
                quoteBC.setFieldValue(entry.getKey(), entry.getValue());
            }
            // Applied after the context header fields, so a configured newQuoteStatus wins over
            // any Status entry among them.
            if (this.getNewQuoteStatus() != null) {
                quoteBC.setFieldValue("Status", this.getNewQuoteStatus());
            }
            // objId, priceListId and contextName change only after the header has been written.
            if (quoteBC.writeRecord()) {
                this.objId = quoteBC.getFieldValue("Id");
                // The price list is taken from the context, not read back from the written header.
                this.priceListId = cfgCxt.getPriceListId();
                this.contextName = quoteBC.getFieldValue("Name");
                quoteLineItemBC = quoteBO.getBusComp(quoteItemBcName);
                newLineItemRecord(quoteLineItemBC, false, this.objId);
                boolean fieldsSet = false;
                try {
                    quoteLineItemBC.setFieldValue("Product Id", cfgCxt.getProdId());
                    quoteLineItemBC.setFieldValue("Cfg Type", "eConfigurator");
                    // Context line item fields are written after Product Id and Cfg Type, so an
                    // entry with either name replaces the value set just above.
                    for (Map.Entry<String, String> entry : cfgCxt.getLineItemFields().entrySet()) {
                        quoteLineItemBC.setFieldValue(entry.getKey(), entry.getValue());
                    }
                    fieldsSet = true;
                } finally {
                    if (!fieldsSet) {
                        unLockHeader(this.objId);
                    }
                }
                if (writeLineItemRecord(quoteLineItemBC, this.objId)) {
                    this.rootId = quoteLineItemBC.getFieldValue("Id");
                }
            }
        } catch (SiebelException se) {
            throw se;
        } finally {
            if (quoteLineItemBC != null) {
                quoteLineItemBC.release();
            }
            if (quoteBC != null) {
                quoteBC.release();
            }
            if (quoteBO != null) {
                quoteBO.release();
            }
        }
    }

    // Creates a new line item record; the header lock taken here is released by writeLineItemRecord
    public static void newLineItemRecord(SiebelBusComp lineItemBC, boolean after, String objectId) throws SiebelException {
        // Takes the lock before creating the record, so the new row exists only while the id is
        // held. The caller has to finish with writeLineItemRecord or, if it fails before that,
        // with unLockHeader.
        quoteItemCreationLock.acquire(objectId);
        lineItemBC.newRecord(after);
    }

    /**
     * For writes that do not go through writeLineItemRecord; saveInstance pairs it with
     * unLockHeader around SyncInstance.
     */
    public static void lockHeader(String objectId) {
        quoteItemCreationLock.acquire(objectId);
    }

    /**
     * Releases a lock taken by any of the acquiring methods; callers use it on the paths where
     * writeLineItemRecord is not reached.
     */
    public static void unLockHeader(String objectId) {
        quoteItemCreationLock.release(objectId);
    }

    // Moves to the first or next line item record; the header lock taken here is released by writeLineItemRecord
    public static boolean firstLineItemRecord(SiebelBusComp lineItemBC, boolean first, String objectId) throws SiebelException {
        // The lock is taken even when no record is found, so a false result still needs
        // unLockHeader, as onSaveConfiguration does. first selects firstRecord; otherwise
        // nextRecord is used.
        quoteItemCreationLock.acquire(objectId);
        if (first)
            return lineItemBC.firstRecord();
        else
            return lineItemBC.nextRecord();
    }

    /**
     * Releases the lock in finally, so a write that throws still frees the id; the write's own
     * result is returned.
     */
    public static boolean writeLineItemRecord(SiebelBusComp lineItemBC, String objectId) throws SiebelException {
        boolean result = false;
        try {
            result = lineItemBC.writeRecord();
        } finally {
            quoteItemCreationLock.release(objectId);
        }
        return result;
    }

    /**
     * Order counterpart of initForExistingQuoteItem. It reads the order number as contextName and
     * does not read a promotion id from the header.
     */
    private void initForExistingOrderItem(String orderId, String rootId) throws SiebelException {
        SiebelBusObject orderBO = null;
        SiebelBusComp orderBC = null;
        SiebelBusComp orderLineItemBC = null;

        try {
            orderBO = dataSource.getBusObject(orderBoName);
            orderBC = orderBO.getBusComp(orderBcName);
            // Set before the query so contextName holds the order id if the header is missing;
            // setupBasicInternalContextFromOrder overwrites it with the order number when the
            // header is found.
            this.contextName = orderId;
            orderBC.setViewMode(3);
            orderBC.clearToQuery();

            orderBC.activateField("Order Number");
            orderBC.activateField("Contact Id");
            orderBC.activateField("Price List Id");
            orderBC.setSearchSpec("Id", orderId);
            orderBC.executeQuery2(true, true);

            if (orderBC.firstRecord()) {
                setupBasicInternalContextFromOrder(orderBC);

                orderLineItemBC = orderBO.getBusComp(orderItemBcName);
                orderLineItemBC.setViewMode(3);
                orderLineItemBC.clearToQuery();
                orderLineItemBC.activateField("Product Id");
                orderLineItemBC.activateField("Prod Prom Rule Id");
                orderLineItemBC.setSearchSpec("Id", rootId);
                orderLineItemBC.executeQuery2(true, true);
                if (orderLineItemBC.firstRecord()) {
                    this.productId = orderLineItemBC.getFieldValue("Product Id");
                    this.promotionItemId = orderLineItemBC.getFieldValue("Prod Prom Rule Id");
                }
            }
        } catch (SiebelException se) {
            throw se;
        } finally {
            if (orderLineItemBC != null) orderLineItemBC.release();
            if (orderBC != null) orderBC.release();
            if (orderBO != null) orderBO.release();
        }
    }

    /**
     * Convenience form with no promotion; passing three nulls skips both promotion steps.
     */
    public void initWithNewOrderItem(String orderNum, String prodId) throws SiebelException {
        initWithNewOrderItem(orderNum, prodId, null, null, null);
    }

    /**
     * Same sequence as initWithNewQuoteItem, for orders. There is no quantity, and neither account
     * nor name is read; the line item lock is keyed by the order id that
     * setupBasicInternalContextFromOrder stores in objId.
     */
    public void initWithNewOrderItem(String orderId, String prodId, String promotionId, String promotionRowId, String promotionItemId) throws SiebelException {
        SiebelBusObject orderBO = null;
        SiebelBusComp orderBC = null;
        SiebelBusComp orderLineItemBC = null;

        try {
            orderBO = dataSource.getBusObject(orderBoName);
            orderBC = orderBO.getBusComp(orderBcName);
            orderBC.setViewMode(3);
            orderBC.clearToQuery();

            orderBC.activateField("Order Number");
            orderBC.activateField("Contact Id");
            orderBC.activateField("Price List Id");
            orderBC.setSearchSpec("Id", orderId);
            orderBC.executeQuery2(true, true);

            if (orderBC.firstRecord()) {
                setupBasicInternalContextFromOrder(orderBC);

                // Set up the promotion for this order line item if promotion is specified
                if (isPromotionSpecified(promotionId, promotionRowId, promotionItemId)) {
                    setupInternalPromotionContext(promotionId, promotionItemId);
                }

                orderLineItemBC = orderBO.getBusComp(orderItemBcName);
                // objId was just set from the found order, so the lock key is the order header id.
                newLineItemRecord(orderLineItemBC, false, this.objId);
                boolean fieldsSet = false;
                try {
                    setNewOrderLineItemFields(orderLineItemBC, prodId, promotionId, promotionRowId, promotionItemId);
                    fieldsSet = true;
                } finally {
                    if (!fieldsSet) {
                        unLockHeader(this.objId);
                    }
                }
                if (writeLineItemRecord(orderLineItemBC, this.objId)) {
                    this.rootId = orderLineItemBC.getFieldValue("Id");
                }
            }
        } catch (SiebelException se) {
            throw se;
        } finally {
            if (orderLineItemBC != null) orderLineItemBC.release();
            if (orderBC != null) orderBC.release();
            if (orderBO != null) orderBO.release();
        }
    }

    /**
     * Copies Id, Contact Id and Price List Id from the current record into objId, contactId and
     * priceListId.
     */
    private void setupBasicInternalContextFromDocument(SiebelBusComp documentBC) throws SiebelException {
        this.objId = documentBC.getFieldValue("Id");
        this.contactId = documentBC.getFieldValue("Contact Id");
        this.priceListId = documentBC.getFieldValue("Price List Id");
    }

    /**
     * The order number is read before the shared fields; callers activate Order Number before
     * querying.
     */
    private void setupBasicInternalContextFromOrder(SiebelBusComp documentBC) throws SiebelException {
        this.contextName = documentBC.getFieldValue("Order Number");
        setupBasicInternalContextFromDocument(documentBC);
    }

    /**
     * Returns an empty string when the order is not found, and also when the query fails, because
     * the exception is only logged.
     */
    protected String getOrderNumById(String orderId) throws SiebelException {
        SiebelBusObject orderBO = null;
        SiebelBusComp orderBC = null;
        String orderNum = "";

        try {
            orderBO = dataSource.getBusObject(orderBoName);
            orderBC = orderBO.getBusComp(orderBcName);
            orderBC.setViewMode(3);
            orderBC.clearToQuery();

            orderBC.activateField("Order Number");
            orderBC.setSearchSpec("Id", orderId);
            orderBC.executeQuery2(true, true);

            if (orderBC.firstRecord()) {
                orderNum = orderBC.getFieldValue("Order Number");
            }
        } catch (SiebelException se) {
            Logger.error("Query Order by Id " + orderId, se);
        } finally {
            if (orderBC != null) orderBC.release();
            if (orderBO != null) orderBO.release();
        }
        return orderNum;
    }

    /**
     * Creates an order header and its root line item. The currency and order type are fixed
     * values, and the status is the localized Pending value only when order status is managed. The
     * context price list is kept in priceListId. As in the quote version, a header write that
     * returns false skips the line item and leaves objId and rootId unchanged.
     */
    private void initWithNewOrder(CfgContext cfgCxt) throws SiebelException {
        SiebelBusObject orderBO = null;
        SiebelBusComp orderBC = null;
        SiebelBusComp orderLineItemBC = null;

        try {
            orderBO = dataSource.getBusObject(orderBoName);
            orderBC = orderBO.getBusComp(orderBcName);
            orderBC.newRecord(false);
            orderBC.setFieldValue("Currency Code", "USD");
            orderBC.setFieldValue("Order Type", localOrderType);
            if (cfgCxt.getAccountId() != null) {
                orderBC.setFieldValue("Account Id", cfgCxt.getAccountId());
            }
            // With manageOrderStatus off, the new order keeps whatever status the record gets by
            // default.
            if (manageOrderStatus) {
                orderBC.setFieldValue("Status", localPendingOrderStatus);
            }

            if (orderBC.writeRecord()) {
                this.objId = orderBC.getFieldValue("Id");
                this.priceListId = cfgCxt.getPriceListId();
                this.contextName = orderBC.getFieldValue("Order Number");
                orderLineItemBC = orderBO.getBusComp(orderItemBcName);
                newLineItemRecord(orderLineItemBC, false, objId);
                boolean fieldsSet = false;
                try {
                    orderLineItemBC.setFieldValue("Product Id", cfgCxt.getProdId());
                    orderLineItemBC.setFieldValue("Cfg Type", "eConfigurator");
                    fieldsSet = true;
                } finally {
                    if (!fieldsSet) {
                        unLockHeader(objId);
                    }
                }
                if (writeLineItemRecord(orderLineItemBC, this.objId)) {
                    this.rootId = orderLineItemBC.getFieldValue("Id");
                }
            }
        } catch (SiebelException se) {
            throw se;
        } finally {
            if (orderLineItemBC != null) orderLineItemBC.release();
            if (orderBC != null) orderBC.release();
            if (orderBO != null) orderBO.release();
        }
    }

    /**
     * Assets create nothing: the given ids are used as they are. Either may be null, which makes
     * startConfiguration return false.
     */
    private void initWithAsset(String objId, String rootId) {
        // The ObjId and RootId are passed in when we have a configurable asset
        this.objId = objId;
        this.rootId = rootId;
    }

    /**
     * After a save of a default instance on a quote or order, marks the root line item with the
     * localized Saved Item configuration state. It runs at most once per loaded default instance,
     * because loadDefaultInstance is cleared at the start.
     */
    public void onSaveConfiguration(String objId, String rootId) throws SiebelException {

        if (isAsset() || !loadDefaultInstance) return; //no need to set root in this case (not Quote or Order)

        // Cleared before any query, so even a failure below prevents a second attempt on the next
        // save.
        loadDefaultInstance = false;
        SiebelBusObject headerBO = null;
        SiebelBusComp headerBC = null;
        SiebelBusComp lineItemBC = null;
        String lineItemBcName = null;

        try {
            // Anything that is not a quote reaches the order names here, including a null context
            // type, since assets returned above.
            if (isQuote()) {
                headerBO = dataSource.getBusObject(quoteBoName);
                headerBC = headerBO.getBusComp(quoteBcName);
                lineItemBcName = quoteItemBcName;
            } else {
                headerBO = dataSource.getBusObject(orderBoName);
                headerBC = headerBO.getBusComp(orderBcName);
                lineItemBcName = orderItemBcName;
            }

            headerBC.setViewMode(3);
            headerBC.clearToQuery();

            headerBC.setSearchSpec("Id", objId);
            headerBC.executeQuery2(true, true);
            if (headerBC.firstRecord()) {

                lineItemBC = headerBO.getBusComp(lineItemBcName);
                lineItemBC.setViewMode(3);
                lineItemBC.clearToQuery();
                lineItemBC.activateField("Cfg State Code");
                lineItemBC.setSearchSpec("Id", rootId);
                lineItemBC.executeQuery2(true, true);
                // Here the lock is keyed by the root item id, not the header id used during
                // creation.
                if (SiebelCfgService.firstLineItemRecord(lineItemBC, true, rootId)) {
                    lineItemBC.setFieldValue("Cfg State Code", localUserSavedQuoteItem);
                    SiebelCfgService.writeLineItemRecord(lineItemBC, rootId);
                } else {
                    // firstLineItemRecord took the lock even though no row matched, so it is
                    // released here.
                    SiebelCfgService.unLockHeader(rootId);
                }
            }
        } catch (SiebelException se) {
            throw se;
        } finally {
            if (lineItemBC != null) lineItemBC.release();
            if (headerBC != null) headerBC.release();
            if (headerBO != null) headerBO.release();
        }
    }

    /* ======================== ConfiguratorService management ============================= */

    //------------------
    // Cfg APIs
    //------------------
    public boolean startConfiguration(CfgContext cfgContext) {

        /**
         * Retrieve overrides, which are then passed into the service methods,
         * which will use them accordingly.
         */
        linkedItemOverrideList = cfgContext.getLinkedItemOverrides();

        // Fills the context for a quote, order or asset and chooses the instance service; it
        // returns true only when objId and rootId are both known. For quotes and orders there are
        // three cases: an objId with a rootId loads an existing item; an objId with a product
        // creates a new root item on that header; a new-context flag with a product creates both
        // header and item. Any other combination throws an invalid-context error.
        try {
            // Conflict flags from an earlier session are cleared before any lookup.
            resetFlags();

            if (cfgContext.isQuote()) {
                if (cfgContext.getObjId() != null && cfgContext.getRootId() != null) {
                    //load existing
                    objId = cfgContext.getObjId();
                    rootId = cfgContext.getRootId();
                    // When a product is given, productId and contextName are preset;
                    // initForExistingQuoteItem overwrites both if it finds the records.
                    if (cfgContext.getProdId() != null) {
                        productId = cfgContext.getProdId();
                        contextName = objId;
                    }
                    initForExistingQuoteItem(objId, rootId);
                    // Back-fills the context's product from the line item, so later steps see the
                    // root product.
                    if (cfgContext.getProdId() == null) {
                        cfgContext.setProdId(productId);
                    }
                    // An empty promotion id is not copied into the context.
                    if (getPromotionId() != null && !getPromotionId().isEmpty()) {
                        cfgContext.setPromotionId(this.getPromotionId());
                    }
                    // Existing items load their saved instance unless the context asks for default
                    // mode.
                    if (cfgContext.isLoadDefaultMode()) {
                        this.loadDefaultInstance = true;
                    } else {
                        this.loadDefaultInstance = false;
                    }
                } else if (cfgContext.getObjId() != null && cfgContext.getProdId() != null) {
                    // New item on an existing quote. The context receives the quote name and price
                    // list read during init, and the new instance is loaded as a default.
                    initWithNewQuoteItem(cfgContext.getObjId(), cfgContext.getProdId(), cfgContext.getQuantity(), cfgContext.getPromotionId(), cfgContext.getPromotionRowId(), cfgContext.getPromotionItemId());
                    productId = cfgContext.getProdId();
                    cfgContext.setContextName(contextName);
                    cfgContext.setPriceListId(priceListId);
                    //in most cases, the context should just be new instance
                    loadDefaultInstance = true;
                } else if (cfgContext.isNewContext() && cfgContext.getProdId() != null) {
                    // New quote: the context receives the generated quote name, while the price
                    // list already came from the context.
                    initWithNewQuote(cfgContext);
                    productId = cfgContext.getProdId();
                    cfgContext.setContextName(contextName);
                    loadDefaultInstance = true;
                } else {
                    throw new ConfiguratorServiceException(ConfiguratorServiceException.AWF_CFG_INVALIDCONTEXT_ERROR);
                }
            } else if (cfgContext.isOrder()) {
                // The order paths mirror the quote paths, with initWithNewOrder instead of
                // initWithNewQuote; for a new order no context name is copied back.
                if (cfgContext.getObjId() != null && cfgContext.getRootId() != null) {
                    //load existing
                    objId = cfgContext.getObjId();
                    rootId = cfgContext.getRootId();
                    if (cfgContext.getProdId() != null) {
                        productId = cfgContext.getProdId();
                        contextName = objId;
                    }
                    initForExistingOrderItem(objId, rootId);
                    if (cfgContext.getProdId() == null) {
                        cfgContext.setProdId(productId);
                    }
                    if (getPromotionId() != null && !getPromotionId().isEmpty()) {
                        cfgContext.setPromotionId(this.getPromotionId());
                    }
                    if (cfgContext.isLoadDefaultMode()) {
                        this.loadDefaultInstance = true;
                    } else {
                        this.loadDefaultInstance = false;
                    }
                } else if (cfgContext.getObjId() != null && cfgContext.getProdId() != null) {
                    initWithNewOrderItem(cfgContext.getObjId(),
                            cfgContext.getProdId(),
                            cfgContext.getPromotionId(),
                            cfgContext.getPromotionRowId(),
                            cfgContext.getPromotionItemId());
                    productId = cfgContext.getProdId();
                    cfgContext.setContextName(contextName);
                    cfgContext.setPriceListId(priceListId);
                    //in most cases, the context should just be new instance
                    loadDefaultInstance = true;
                } else if (cfgContext.isNewContext() && cfgContext.getProdId() != null) {
                    initWithNewOrder(cfgContext);
                    productId = cfgContext.getProdId();
                    loadDefaultInstance = true;
                } else {
                    throw new ConfiguratorServiceException(ConfiguratorServiceException.AWF_CFG_INVALIDCONTEXT_ERROR);
                }
            } else { //asset case
                // Any context that is neither a quote nor an order is treated as an asset. The
                // product and promotion item ids replace the stored ones only when they are given.
                initWithAsset(cfgContext.getObjId(), cfgContext.getRootId());
                if (cfgContext.getProdId() != null) {
                    productId = cfgContext.getProdId();
                }
                if (cfgContext.getPromotionItemId() != null) {
                    this.promotionItemId = cfgContext.getPromotionItemId();
                }
            }

            // Reached when lookup or creation did not yield both ids, for example when a header or
            // line write returned false. No service is selected in that case.
            if (objId == null || rootId == null) {
                return false;
            }

            // Stored before the integration object default below, which depends on isQuote,
            // isOrder and isAsset.
            contextType = cfgContext.getType();
            this.targetDocId = cfgContext.getTargetDocId();

            // A missing or empty map becomes null, replacing any keys added earlier through
            // addUserKeyField.
            if ((cfgContext.getUserKeyFields() != null) && (cfgContext.getUserKeyFields().size() > 0)) {
                this.targetDocUserKeyFields = cfgContext.getUserKeyFields();
            } else {
                this.targetDocUserKeyFields = null;
            }
            // The same rule applies to the line item field overrides used during synchronisation.
            if ((cfgContext.getUpdateInstanceFields() != null) && (cfgContext.getUpdateInstanceFields().size() > 0)) {
                this.updateInstanceFields = cfgContext.getUpdateInstanceFields();
            } else {
                this.updateInstanceFields = null;
            }

            this.useLineNumberAsQuoteItemUserKey = cfgContext.isUseLineNumberAsQuoteItemUserKey();
            // An explicit integration object name wins; otherwise the default for the context type
            // is used, and a null type keeps the previous name.
            if (cfgContext.getIntegrationObjectName() != null) {
                intObjName = cfgContext.getIntegrationObjectName();
            } else if (isQuote()) {
                intObjName = ConfiguratorIntegrationObjectNames.QUOTE_INT_OBJ.getName();
            } else if (isOrder()) {
                intObjName = ConfiguratorIntegrationObjectNames.ORDER_INT_OBJ.getName();
            } else if (isAsset()) {
                intObjName = ConfiguratorIntegrationObjectNames.ASSET_INT_OBJ.getName();
            }

            // The service is chosen only after all record work, which uses business objects rather
            // than the instance service. Every later instance call needs it.
            initCfgService(cfgContext.isRemote()); // MUST be set up at this juncture
            this.cfgSessionService = dataSource.getService("Configurator Session Service");
            // contactId read from the header during init is cleared here, so getContactId returns
            // null after a successful start.
            this.contactId = null;

            return true;
        } catch (SiebelException se) {
            // Non-conflict errors are rethrown by the handler; a conflict ends here and returns
            // false, with the conflict flags set.
            handleSiebelException(se);
        }
        return false;
    }

    /**
     * Loads the instance for objId and rootId, applies the linked item overrides, and opens a
     * configurator session when the service output asks for one. cfgService must already have been
     * chosen by startConfiguration.
     */
    public boolean loadInstance() {
        Logger.info("LoadInstance");
        // Assets never load a default instance, whatever the flag says.
        boolean computedLoadDefaultInstance = contextType != ContextType.ASSET && loadDefaultInstance;
        SiebelPropertySet input = loadInstanceParameterFactory.create(contextType, objId, rootId, intObjName, productId, computedLoadDefaultInstance);
        SiebelPropertySet output = new SiebelPropertySet();
        boolean hasLinkedItemOverrides = linkedItemOverrideList != null && !linkedItemOverrideList.isEmpty();
        try {
            // Flags are cleared just before the call, so only an exception from this load can set
            // them again.
            resetFlags();
            dataSource.invokeMethod(cfgService, LOAD_INSTANCE_RCOIS_METHOD, input, output);

            // Overrides are pushed after the load, so they apply to the instance just loaded.
            // Their errors are thrown as configurator exceptions and are not caught below.
            if (hasLinkedItemOverrides) {
                setLinkedItemValues(linkedItemOverrideList);
            }

            // The service returns CreateSession set to Y when a session is needed, and the same
            // output set feeds link resolution.
            boolean startConfiguratorSession = output.propertyExists("CreateSession") && output.getProperty("CreateSession").equalsIgnoreCase("Y");
            if (startConfiguratorSession) {
                createSession(linkedItemOverrideList, output);
            }
            //only set loaded to true if NO exceptions
            loaded = true;
        } catch (SiebelException se) {
            // Only conflict codes get past the handler. For the load conflict it has set
            // canProceed, so removeFailedRequests below does call the service before the instance
            // is marked loaded.
            handleSiebelException(se);
            // a "Conflict detected on Load" error still leaves the instance loaded
            if (se.getMinorNumber() == CONFLICT_LOAD_EXCEPTION_NUMBER) {
                // cleaning up any failed requests
                removeFailedRequests();
                loaded = true;
            } else {
                loaded = false;
            }
        }
        return loaded;
    }

    /**
     * Creates a configuration session for the current configuration
     * @param linkedItemOverrideList Overrides of given linked item values
     * @param rcoisInstanceOutput The output of the RCOIS calls (Load, Set, Add, Replace)
     * @throws SiebelException Thrown if error creating the configuration session
     */
    protected void createSession(List<LinkedItemOverride> linkedItemOverrideList, SiebelPropertySet rcoisInstanceOutput) throws SiebelException {
        // The Links and UnresolvedLinks flags come from the output of the preceding instance call.
        boolean hasLinks = "Y".equalsIgnoreCase(rcoisInstanceOutput.getProperty("Links"));
        boolean hasUnresolvedLinks = "Y".equalsIgnoreCase(rcoisInstanceOutput.getProperty("UnresolvedLinks"));
        SiebelPropertySet resolvedLinks = null;
        // Links are resolved only when either flag is Y; otherwise resolvedLinks stays null and
        // the session is created without them.
        if (hasLinks || hasUnresolvedLinks) {
            // getLinkedItemsToBeOverriden makes one GetLinkItemValues call per override before the
            // resolver runs.
            List<LinkedItem> linkedItemList = getLinkedItemsToBeOverriden(linkedItemOverrideList);
            resolvedLinks = linkedItemResolver.resolve(dataSource, linkedItemOverrideList, rcoisInstanceOutput, linkedItemList);
        }
        SiebelPropertySet input = createSessionParameterFactory.create(objId, rootId, intObjName, resolvedLinks );
        // The caller's output set is also this call's output set, so CreateSession results are
        // written into the set the caller holds.
        dataSource.invokeMethod(cfgService, CREATE_SESSION_RCOIS_METHOD, input, rcoisInstanceOutput);
    }

    /**
     * This method returns a list of {@link LinkedItem} entries for the given list of
     * {@link LinkedItemOverride} entries. If a {@link LinkedItemOverride} does
     * not have a corresponding {@link LinkedItem} (which is possible), then it
     * will not have an entry in this returned list. In other words, all entries
     * in the {@link LinkedItemOverride} list will have a one-to-zero or
     * one-to-one relationship with the {@link LinkedItem} entries in the returned
     * list.
     *
     * No duplicate entries are allowed in the returned list so if more than one
     * {@link LinkedItemOverride} entry translates to the same {@link LinkedItem}
     * entry, then the {@link LinkedItem} will only be represented once in the
     * returned list.
     *
     * @param overrides The overrides to resolve
     * @return Properly resolved linked items, no duplicates
     */
    protected List<LinkedItem> getLinkedItemsToBeOverriden(final List<LinkedItemOverride> overrides) {
        // Each override's product is queried separately, with no search spec and without clearing
        // values. A null override list yields an empty list.
        List<LinkedItem> retval = new ArrayList<LinkedItem>();
        if (overrides != null) {
            for (LinkedItemOverride currentOverride : overrides) {
                List<LinkedItem> currentLIs = getLinkedItemValues(currentOverride.getProductId(), null, false);
                if (currentLIs != null) {
                    retval.addAll(currentLIs);
                }
            }
        }
        // Items found for several overrides collapse to one entry per linked item id.
        return removeDuplicateLinkedItems(retval);
    }

    /**
     * Removes duplicate linked items (duplicate is defined as having the same linked item ID)
     * @param linkedItems List which may contain duplicates
     * @return A new list where duplicates have been removed
     */
    private List<LinkedItem> removeDuplicateLinkedItems(List<LinkedItem> linkedItems) {
        if (linkedItems != null) {
            Map<String, LinkedItem> linkedItemMap = new HashMap<String, LinkedItem>();
            for (LinkedItem linkedItem : linkedItems) {
                // Later entries replace earlier ones with the same id. For items A1, B, A2 where
                // A1 and A2 share an id, the result holds A2 and B; the result order follows the
                // HashMap, not the input.
                linkedItemMap.put(linkedItem.getLinkedItemId(), linkedItem);
            }

            linkedItems = new ArrayList<LinkedItem>(linkedItemMap.values());
        }

        return linkedItems;
    }

    /**
     * Applies the overrides, sends the caller's instance to SetInstance, and opens a session when
     * asked. Unlike loadInstance, the overrides go before the call. A conflict while creating the
     * session is handled here and still leaves loaded true, while a conflict from SetInstance
     * itself leaves loaded at its previous value.
     */
    public boolean setInstance(SiebelPropertySet instancePS) {
        try {
            Logger.info("SetInstance");
            resetFlags();
            // newRecord follows the same rule as loadInstance: never for assets, otherwise the
            // default-instance flag.
            boolean newRecord = !ContextType.ASSET.equals(contextType) && loadDefaultInstance;
            boolean hasLinkedItemOverrides = linkedItemOverrideList != null && !linkedItemOverrideList.isEmpty();
            // linked item overrides are applied before the instance is set
            if (hasLinkedItemOverrides) {
                setLinkedItemValues(linkedItemOverrideList);
            }

            // The factory receives the caller's instance together with the stored ids, the
            // integration object and the context type.
            SiebelPropertySet input = setInstanceParameterFactory.createSetInstanceInput(instancePS, objId, rootId, intObjName, contextType, newRecord);
            SiebelPropertySet output = new SiebelPropertySet();

            dataSource.invokeMethod(cfgService, SET_INSTANCE_RCOIS_METHOD, input, output);

            boolean startConfiguratorSession = output.propertyExists("CreateSession") && output.getProperty("CreateSession").equalsIgnoreCase("Y");
            if (startConfiguratorSession) {
                try {
                    createSession(linkedItemOverrideList, output);

                } catch (SiebelException se) {
                    // A session conflict is cleaned up with removeFailedRequests, which calls the
                    // service only if that conflict allowed proceeding.
                    handleSiebelException(se);
                    // cleaning up any failed requests
                    removeFailedRequests();
                }
            }

            loaded = true;
        } catch (SiebelException se) {
            handleSiebelException(se);
        }
        return loaded;
    }

    /**
     * This method with add an item to a component within a configuration.
     * @param req The {@link AddComponentRequest} used to add a component.
     * @return
     */
    public boolean addInstance(AddComponentRequest req) {
        // Sends AddItem for the request's component and finds the new item's id in the delta
        // output. objId and rootId must come from startConfiguration.
        try {
            Logger.info("AddInstance with " + req);
            resetFlags();
            SiebelPropertySet input = addItemParameterFactory.create(req, objId, rootId);
            SiebelPropertySet output = new SiebelPropertySet();

            if (dataLogger.isDebugEnabled()) {
                dataLogger.debug("addInstance -- input");
                DebugInfo.logSiebelPropertySet(dataLogger, input);
            }
            // The Boolean result is only logged; failures arrive as exceptions.
            Boolean success = dataSource.invokeMethod(cfgService, ADD_ITEM_RCOIS_METHOD, input, output);
            if (dataLogger.isDebugEnabled()) {
                dataLogger.debug("invokeMethod returned: " + (success == null ? "" : success.toString()));
                dataLogger.debug("addInstance -- output");
                DebugInfo.logSiebelPropertySet(dataLogger, output);
            }

            String userRequestedItem = localUserRequestedQuoteItem;
            // The new component is recognised by the localized User Requested Item status and the
            // requested product id, and the parser searches the whole output.
            String componentId = deltaOutputParser.findNewComponentId(output, userRequestedItem, req.getComponent().getProductId());

            // No match means the add produced no recognisable item. The error names the component
            // and is thrown unchecked, past the catch below.
            if (componentId == null) {
                String name = req.getComponent().getName();
                throw new ConfiguratorServiceException(new LannorelErrorInfo(ConfiguratorServiceException.AWF_CFG_ADDITEM_ERROR, name));
            }

            Component component = req.getComponent();
            // The id is written onto the caller's component object, so the caller reads the result
            // from its own request.
            component.setId(componentId);
            return true;
        } catch (SiebelException se) {
            handleSiebelException(se);
        }
        return false;
    }

    /**
     * This method will replace an item within a configuration.
     * @param req The {@link ReplaceComponentRequest} used to replace the item.
     * @return
     */
    public boolean replaceInstance(ReplaceComponentRequest req) {
        // Same flow as addInstance, using ReplaceItem. The new item is found the same way, and a
        // missing one is reported with the add-item error code.
        try {
            Logger.info("replaceInstance with " + req);
            resetFlags();
            SiebelPropertySet input = replaceItemParameterFactory.create(req, objId, rootId);
            SiebelPropertySet output = new SiebelPropertySet();

            if (dataLogger.isDebugEnabled()) {
                dataLogger.debug("replaceInstance -- input");
                DebugInfo.logSiebelPropertySet(dataLogger, input);
            }
            Boolean success = dataSource.invokeMethod(cfgService, REPLACE_ITEM_RCOIS_METHOD, input, output);
            if (dataLogger.isDebugEnabled()) {
                dataLogger.debug("invokeMethod returned: " + (success == null ? "" : success.toString()));
                dataLogger.debug("replaceInstance -- output");
                DebugInfo.logSiebelPropertySet(dataLogger, output);
            }

            String userRequestedItem = localUserRequestedQuoteItem;
            String componentId = deltaOutputParser.findNewComponentId(output, userRequestedItem, req.getComponent().getProductId());

            if (componentId == null) {
                String name = req.getComponent().getName();
                throw new ConfiguratorServiceException(new LannorelErrorInfo(ConfiguratorServiceException.AWF_CFG_ADDITEM_ERROR, name));
            }

            Component component = req.getComponent();
            component.setId(componentId);
            return true;
        } catch (SiebelException se) {
            handleSiebelException(se);
        }
        return false;
    }

    /**
     * This method will change the quantity within a configuration for a component.
     * @param req The {@link ChangeComponentRequest} holding the new quantity.
     * @return
     */
    public boolean changeInstanceQuantity(ChangeComponentRequest req) {
        // Sends SetItemQuantity with the request's product id as the path and the quantity
        // converted by Integer.toString. True means the call raised no exception.
        try {
            Logger.info("changeInstanceQuantity with " + req);
            resetFlags();
            SiebelPropertySet input = new SiebelPropertySet();
            SiebelPropertySet output = new SiebelPropertySet();

            input.setProperty("ObjId", objId);
            input.setProperty("RootId", rootId);
            input.setProperty("Path", req.getProdId());
            input.setProperty("Quantity", Integer.toString(req.getQuantity()));

            dataSource.invokeMethod(cfgService, "SetItemQuantity", input, output);

            String parentName = StringUtils.defaultNullOrEmpty(req.getComponent().getParent().getDisplayName(), req.getComponent().getParent().getName());
            String childName = StringUtils.defaultNullOrEmpty(req.getComponent().getDisplayName(), req.getComponent().getParent().getName());

            input.setProperty("Parent Display Name", parentName);
            input.setProperty("Port Display Name", req.getComponent().getPortName());
            input.setProperty("New Child Display Name", childName);
            input.setProperty("Name", req.getComponent().getName());

            return true;
        } catch (SiebelException se) {
            handleSiebelException(se);
        }
        return false;
    }

    /**
     * This method will remove an item within a configuration.
     * @param req The {@link RemoveComponentRequest} used to remove the component.
     * @return
     */
    public boolean removeInstance(RemoveComponentRequest req) {
        // result becomes true only once RemoveItem returns; a conflict leaves it false.
        boolean result = false;

        try {
            Logger.info("removeInstance with " + req);
            resetFlags();
            SiebelPropertySet input = removeItemParameterFactory.create(req, objId, rootId);
            SiebelPropertySet output = new SiebelPropertySet();

            dataSource.invokeMethod(cfgService, "RemoveItem", input, output);
            result = true;
        } catch (SiebelException se) {
            handleSiebelException(se);
        }
        return result;
    }

    /**
     * Sends SetAttribute with the path, value, attribute name, attribute id and the type code
     * taken from the attribute's type.
     */
    public boolean setAttribute(SetAttributeRequest req) {
        try {
            Logger.info("setAttribute with " + req);
            resetFlags();
            SiebelPropertySet input = new SiebelPropertySet();
            SiebelPropertySet output = new SiebelPropertySet();

            input.setProperty("ObjId", objId);
            input.setProperty("RootId", rootId);
            input.setProperty("Path", req.getProdId());
            input.setProperty("Value", req.getValue());
            input.setProperty("Name", req.getAttribute().getName());
            input.setProperty("XA Id", req.getAttribute().getId());
            input.setProperty("Property Type Code", req.getAttribute().getType().getTypeCode());

            dataSource.invokeMethod(cfgService, "SetAttribute", input, output);

            return true;
        } catch (SiebelException se) {
            handleSiebelException(se);
        }
        return false;
    }

    /**
     * Sets one or more fields on a component through SetFieldValue with a MultiField input. The
     * business object name is Quote or Order, depending on the context type. For assets or a null
     * type the name is empty and an error is logged, but the call still goes ahead.
     */
    public boolean setComponentFieldValue(SetComponentFieldRequest req) {
        boolean retval = false;
        try {
            Logger.info("setComponentFieldValue with " + req);
            resetFlags();
            SiebelPropertySet input = new SiebelPropertySet();
            SiebelPropertySet output = new SiebelPropertySet();

            input.setType("MultiField");
            String boName;
            switch (contextType) {
            case QUOTE:
                boName = "Quote";
                break;
            case ORDER:
                boName = "Order";
                break;
            case ASSET:
            default:
                boName = "";
                Logger.error("Invalid context type '" + (contextType == null ? "" : contextType.toString()) + "' detected while setting field value.");
                break;
            }
            input.setProperty("ObjId", getObjId());
            input.setProperty("RootId", getRootId());
            input.setProperty("IntObjName", intObjName);
            input.setProperty("Current BO", boName);
            // A missing port item id is sent as an empty string.
            input.setProperty("Port Item Id", req.getPortItemId() == null ? "" : req.getPortItemId());
            input.setProperty("Refresh", "Y");

            // An empty field map raises IllegalArgumentException, which is not caught here and
            // reaches the caller.
            if (req.getFieldValues().size() > 0) {
                // The input nests one child carrying the Path, and under it a Fields child with
                // one property per field.
                SiebelPropertySet inputChild = new SiebelPropertySet();

                inputChild.setProperty(("Path"), req.getPath());
                input.addChild(inputChild);

                SiebelPropertySet inputFields = new SiebelPropertySet();
                inputFields.setType("Fields");

                inputChild.addChild(inputFields);
                for (Map.Entry<String, String> entry : req.getFieldValues().entrySet()) {
                    String value = entry.getValue();
                    // Null values are sent as empty strings.
                    inputFields.setProperty(entry.getKey(), value == null ? "" : value);
                }

                dataSource.invokeMethod(cfgService, "SetFieldValue", input, output);
            } else {
                throw new IllegalArgumentException("At least one filed and value pair is expected!");
            }
            retval = true;
        } catch (SiebelException se) {
            handleSiebelException(se);
        }
        return retval;
    }

    /**
     * Sets a configuration field for a promotion request. For any path other than the root item,
     * it goes through SetFieldValue with the field and its reference field. For the root, it
     * updates the line item row directly by id through updateBC.
     */
    public boolean setCfgFieldValue(SetPromotionFieldsRequest req) {
        boolean retval = false;
        try {
            Logger.info("setCfgFieldValue with " + req);
            resetFlags();
            // When the path is the root item the record is updated in the DB directly,
            // otherwise the field value is set through the configurator service
            if (this.getRootId() == null || !this.getRootId().equals(req.getPath())) {
                SiebelPropertySet input = new SiebelPropertySet();
                SiebelPropertySet output = new SiebelPropertySet();

                input.setType("MultiField");
                String boName;
                switch (contextType) {
                case QUOTE:
                    boName = "Quote";
                    break;
                case ORDER:
                    boName = "Order";
                    break;
                case ASSET:
                default:
                    boName = "";
                    Logger.error("Invalid context type '" + (contextType == null ? "" : contextType.toString()) + "' detected while setting field value.");
                    break;
                }
                input.setProperty("Current BO", boName);
                input.setProperty("FieldValue", req.getValue());
                // The integration object here is always the asset default, whatever intObjName
                // holds.
                input.setProperty("IntObjName", ConfiguratorIntegrationObjectNames.ASSET_INT_OBJ.getName());
                input.setProperty("CfgFieldName", req.getCfgFieldName());
                input.setProperty("Port Item Id", req.getPortItemId() == null ? "" : req.getPortItemId());
                input.setProperty("ObjId", getObjId());
                input.setProperty("Refresh", "Y");
                input.setProperty("Path", req.getPath());

                SiebelPropertySet inputChild = new SiebelPropertySet();
                inputChild.setProperty(("Path"), req.getPath());
                input.addChild(inputChild);

                // The Fields child carries both the field value and its reference field value from
                // the request.
                SiebelPropertySet inputFields = new SiebelPropertySet();
                inputFields.setProperty(req.getCfgFieldName(), req.getValue());
                inputFields.setProperty(req.getCfgFieldRefName(), req.getCfgFieldRefValue());
                inputFields.setType("Fields");
                inputChild.addChild(inputFields);

                input.setProperty("RootId", getRootId());

                Logger.debug("Inputs: " + input.toString());
                dataSource.invokeMethod(cfgService, "SetFieldValue", input, output);
                Logger.debug("Outputs: " + output.toString());
                retval = true;
            } else {
                String entityName;
                String lineItemEntityName;
                // The direct update uses literal object and component names rather than the
                // configurable ones. Contexts other than quote or order raise
                // IllegalArgumentException, which is not caught.
                if (this.isQuote()) {
                    entityName = "Quote";
                    lineItemEntityName = "Quote Item";
                } else if (this.isOrder()) {
                    entityName = "Order Entry (Sales)";
                    lineItemEntityName = "Order Entry - Line Items";
                } else {
                    throw new IllegalArgumentException("Quote or Order expected.");
                }
                // use Id list
                retval = updateBC(entityName, lineItemEntityName, "[Id]=" + quoteSearchSpecValue(req.getLineItemId()), new String[] {req.getCfgFieldName()}, new String[] {req.getValue()});
            }
        } catch (SiebelException se) {
            handleSiebelException(se);
        }
        return retval;
    }

    /**
     * Wraps the value in double quotes and doubles any inner quote for use in a search spec. 1-AB
     * becomes "1-AB", a"b becomes "a""b", and a null becomes the text null in quotes.
     */
    private static String quoteSearchSpecValue(String value) {
        return "\"" + String.valueOf(value).replace("\"", "\"\"") + "\"";
    }

    /**
     * Undoes the last request only when the last handled conflict allowed undo. Otherwise it
     * clears the cached explanation and reports success without calling the service.
     */
    public boolean undoLastRequest() {
        if (!canUndo) {
            cachedExplanation = null;
            return true;
        }

        try {
            Logger.info("undoLastRequest");
            SiebelPropertySet input = new SiebelPropertySet();
            SiebelPropertySet output = new SiebelPropertySet();

            input.setProperty("ObjId", objId);
            input.setProperty("RootId", rootId);

            dataSource.invokeMethod(cfgService, "UndoLastRequest", input, output);
            // Flags are cleared only after the undo succeeds; a conflict raised by the undo sets
            // them again.
            resetFlags();
            return true;
        } catch (SiebelException se) {
            handleSiebelException(se);
        }
        return false;
    }

    /**
     * Same pattern for proceeding past a conflict: RemoveFailedRequests is sent only when the last
     * handled conflict set canProceed.
     */
    public boolean removeFailedRequests() {
        if (!canProceed) {
            cachedExplanation = null;
            return true;
        }

        try {
            Logger.info("removeFailedRequests");
            SiebelPropertySet input = new SiebelPropertySet();
            SiebelPropertySet output = new SiebelPropertySet();

            input.setProperty("ObjId", objId);
            input.setProperty("RootId", rootId);

            dataSource.invokeMethod(cfgService, "RemoveFailedRequests", input, output);
            resetFlags();
            return true;
        } catch (SiebelException se) {
            handleSiebelException(se);
        }
        return false;
    }

    /**
     * Collects Expl0, Expl1 and onward from GetDetailedReqExpl until the first missing index, so a
     * gap ends the list: Expl0 and Expl2 without Expl1 yield only Expl0. If nothing is returned,
     * the cached explanation becomes the single entry.
     */
    public List<String> getFailureExplanationStrings() {
        Logger.info("getFailureExplanation");
        List<String> explanations = new ArrayList<String>();

        try {
            SiebelPropertySet input = new SiebelPropertySet();
            SiebelPropertySet output = new SiebelPropertySet();

            input.setProperty("ObjId", objId);
            input.setProperty("RootId", rootId);

            dataSource.invokeMethod(cfgService, "GetDetailedReqExpl", input, output);

            String expl;
            for (int i = 0; ; i++) {
                expl = output.getProperty("Expl" + i);
                if (expl == null || !output.propertyExists("Expl" + i)) {
                    break;
                }
                explanations.add(expl);
            }

            if (explanations.size() < 1 && cachedExplanation != null) {
                explanations.add(cachedExplanation);
            }
            return explanations;
        } catch (SiebelException se) {
            // A conflict from this call returns whatever was collected so far, possibly an empty
            // list.
            handleSiebelException(se);
        }
        return explanations;
    }

    /**
     * Builds one string from the same explanation lines. Lines starting with Remove, Add or Set
     * are skipped, and each kept line ends with a newline and a br tag. For Expl0 Add X and Expl1
     * Rule R failed, the result is Rule R failed followed by that separator.
     */
    public String getFailureExplanation() {
        try {
            Logger.info("getFailureExplanation");
            SiebelPropertySet input = new SiebelPropertySet();
            SiebelPropertySet output = new SiebelPropertySet();

            input.setProperty("ObjId", objId);
            input.setProperty("RootId", rootId);

            dataSource.invokeMethod(cfgService, "GetDetailedReqExpl", input, output);

            StringBuffer strBuf = new StringBuffer();
            String expl;
            for (int i = 0; ; i++) {
                expl = output.getProperty("Expl" + i);
                if (expl == null || !output.propertyExists("Expl" + i)) {
                    break;
                }
                if (!(expl.startsWith("Remove") || expl.startsWith("Add") || expl.startsWith("Set"))) {
                    strBuf.append(expl + "\n<br/>");
                }
            }

            // The cached explanation is used only when no line was kept, including when every line
            // was filtered out.
            if (strBuf.length() == 0 && cachedExplanation != null) {
                return cachedExplanation;
            }

            return strBuf.toString();
        } catch (SiebelException se) {
            handleSiebelException(se);
        }
        // Null is returned only after a conflict from the explanation call.
        return null;
    }

    /**
     * Marks the instance as loaded whatever the fetch returned, so endConfiguration will unload
     * it.
     */
    public SiebelPropertySet getAboInstance() {
        SiebelPropertySet ps = getInstance();
        loaded = true;
        return ps;
    }

    /**
     * Fetches the current instance and keeps it in cfgPS for a later saveConfiguration. On a
     * conflict it returns null and the previous cfgPS stays.
     */
    public SiebelPropertySet getInstance() {
        try {
            Logger.info("getInstance");
            SiebelPropertySet input = new SiebelPropertySet();
            SiebelPropertySet output = new SiebelPropertySet();

            input.setProperty("ObjId", objId);
            input.setProperty("RootId", rootId);

            if (dataLogger.isDebugEnabled()) {
                dataLogger.debug("getInstance -- input");
                DebugInfo.logSiebelPropertySet(dataLogger, input);
            }
            dataSource.invokeMethod(cfgService, "GetInstance", input, output);
            if (dataLogger.isDebugEnabled()) {
                dataLogger.debug("getInstance -- output");
                DebugInfo.logSiebelPropertySet(dataLogger, output);
            }

            this.cfgPS = output;
            return output;
        } catch (SiebelException se) {
            handleSiebelException(se);
        }
        return null;
    }


    protected SiebelPropertySet getStoredInstance() {
        return this.cfgPS;
    }

    /**
     * Asks RepriceInstance for current prices. Unlike getInstance, it does not store the output.
     */
    public SiebelPropertySet repricingInstance() {
        try {
            Logger.info("repricingInstance");
            SiebelPropertySet input = new SiebelPropertySet();
            SiebelPropertySet output = new SiebelPropertySet();

            input.setProperty("ObjId", objId);
            input.setProperty("RootId", rootId);

            if (dataLogger.isDebugEnabled()) {
                dataLogger.debug("repricingInstance -- input");
                DebugInfo.logSiebelPropertySet(dataLogger, input);
            }
            dataSource.invokeMethod(cfgService, "RepriceInstance", input, output);
            if (dataLogger.isDebugEnabled()) {
                dataLogger.debug("repricingInstance -- output");
                DebugInfo.logSiebelPropertySet(dataLogger, output);
            }

            return output;
        } catch (SiebelException se) {
            handleSiebelException(se);
        }
        return null;
    }

    /**
     * Collects the GetSignals lines stored under the Expl keys for one component path; null is
     * returned only after a conflict.
     */
    public List<String> getSignalList(String compId) {
        try {
            Logger.debug("getSignalList");
            List<String> signals = new ArrayList<String>();
            SiebelPropertySet input = new SiebelPropertySet();
            SiebelPropertySet output = new SiebelPropertySet();
            input.setProperty("ObjId", objId);
            input.setProperty("RootId", rootId);
            input.setProperty("Path", compId);

            dataSource.invokeMethod(cfgService, "GetSignals", input, output);

            String expl;
            // Stops at the first missing or null Expl entry, so numbering must be contiguous from
            // 0.
            for (int i = 0; output.propertyExists("Expl" + i); i++) {
                expl = output.getProperty("Expl" + i);
                if (expl == null) {
                    break;
                }
                signals.add(expl);
            }

            return signals;
        } catch (SiebelException se) {
            handleSiebelException(se);
        }
        return null;
    }

    /**
     * Builds a generic UI info request for the root: a UIPropSet type string plus Signal,
     * Attribute and Port children carrying productId and rootPath. rootId must be set, since its
     * length is read.
     */
    public SiebelPropertySet getUIInfo(List<String> attrNames) {
        Logger.debug("GetUIInfo");
        SiebelPropertySet input = new SiebelPropertySet();
        SiebelPropertySet output = new SiebelPropertySet();
        input.setProperty("Generic", "Y");
        // Each value is encoded as length*value, so rootId 1-AB gives UIPropSet Value:
        // 4*1-AB7*GroupId.
        input.setType("UIPropSet " + "Value: " + rootId.length() + "*" + rootId + GROUP_ID.length() + "*" + GROUP_ID);

        SiebelPropertySet signalPS = new SiebelPropertySet();
        input.addChild(signalPS);
        signalPS.setType("Signal " + "Value: ");
        signalPS.setProperty("Product Id", productId);
        signalPS.setProperty("CxPath", rootPath);

        SiebelPropertySet attrVal = new SiebelPropertySet();
        input.addChild(attrVal);
        // Every requested attribute name is flagged Y on the Attribute child; a null list sends
        // the child with no names.
        attrVal.setType("Attribute " + "Value: Y");
        if (attrNames != null)
            for (String attrName : attrNames) {
                attrVal.setProperty(attrName, "Y");
            }

        SiebelPropertySet portPS = new SiebelPropertySet();
        input.addChild(portPS);
        portPS.setType("Port " + "Value: ");
        portPS.setProperty("Product Id", productId);
        portPS.setProperty("CxPath", rootPath);

        try {
            dataSource.invokeMethod(cfgService, "GetUIInfo", input, output);
        } catch (SiebelException se) {
            handleSiebelException(se);
        }
        // The output set is returned in every case that does not throw, including after a
        // conflict.
        return output;
    }

    /**
     * Asks whether a port of the given component has generic items.
     */
    public boolean getGeneric(String compId, String portId) {
        try {
            Logger.debug("HasGenerics");
            SiebelPropertySet input = new SiebelPropertySet();
            SiebelPropertySet output = new SiebelPropertySet();
            input.setProperty("ObjId", objId);
            input.setProperty("RootId", rootId);
            input.setProperty("IntObjName", intObjName);
            input.setProperty("Path", compId);
            input.setProperty("Port Item Id", portId);

            dataSource.invokeMethod(cfgService, "HasGenerics", input, output);

            // True only when HasGenerics is Y in any letter case; a missing property gives false.
            String value = output.getProperty("HasGenerics");
            return "Y".equalsIgnoreCase(value);
        } catch (SiebelException se) {
            handleSiebelException(se);
        }
        return false;
    }

    /**
     * Sends an empty input, with no object or root id, and returns whatever GetGenericInfo writes.
     */
    public SiebelPropertySet getGenericInfo() {
        Logger.debug("GetGenericInfo");

        SiebelPropertySet input = new SiebelPropertySet();
        SiebelPropertySet output = new SiebelPropertySet();

        try {
            dataSource.invokeMethod(cfgService, "GetGenericInfo", input, output);
        } catch (SiebelException se) {
            handleSiebelException(se);
        }
        return output;
    }

    /**
     * Returns the service output, or null after a conflict.
     */
    public SiebelPropertySet getPossibleDomain(String prodId, String portId) {
        try {
            Logger.info("getPossibleDomain");
            SiebelPropertySet input = new SiebelPropertySet();
            SiebelPropertySet output = new SiebelPropertySet();
            input.setProperty("ObjId", objId);
            input.setProperty("RootId", rootId);
            // the parent path, not the port path
            input.setProperty("Parent Path", prodId);
            input.setProperty("Port Item Id", portId);

            dataSource.invokeMethod(cfgService, "GetPossibleDomain", input, output);
            return output;
        } catch (SiebelException se) {
            handleSiebelException(se);
        }
        return null;
    }

    public SiebelPropertySet getPossibleValue(String prodId, String attrId) {
        try {
            Logger.info("getPossibleValue");
            SiebelPropertySet input = new SiebelPropertySet();
            SiebelPropertySet output = new SiebelPropertySet();

            input.setProperty("ObjId", objId);
            input.setProperty("RootId", rootId);
            input.setProperty("IntObjName", intObjName);
            input.setProperty("Path", prodId);
            input.setProperty("XA Id", attrId);
            // Requests the possible values of one attribute with full computation turned on.
            input.setProperty("FullComputation", "Y");

            dataSource.invokeMethod(cfgService, "GetPossibleValues", input, output);
            return output;
        } catch (SiebelException se) {
            handleSiebelException(se);
        }
        return null;
    }

    /**
     * Writes the instance back through SyncInstance while holding the lock for objId, the same key
     * the header's line item creation uses; the lock is released in finally. Afterwards
     * onSaveConfiguration marks the root item as saved if a default instance was loaded.
     */
    public boolean saveInstance() {
        try {
            Logger.info("saveInstance");
            SiebelPropertySet input = new SiebelPropertySet();
            SiebelPropertySet output = new SiebelPropertySet();

            input.setProperty("ObjId", objId);
            input.setProperty("RootId", rootId);
            input.setProperty("IntObjName", intObjName);
            input.setProperty("TriggerEvent", "Y");

            try
            {
                lockHeader(objId);
                // Called on the service directly instead of through dataSource.invokeMethod.
                cfgService.invokeMethod("SyncInstance", input, output);
            }
            finally
            {
                unLockHeader(objId);
            }

            // update the root line item state
            onSaveConfiguration(objId, rootId);

            return true;
        } catch (SiebelException se) {
            handleSiebelException(se);
        }
        return false;
    }

    /**
     * Unloads the instance and, when asked, also logs off.
     */
    public boolean unloadInstance(boolean logOff) {
        try {
            Logger.info("unloadInstance");
            SiebelPropertySet input = new SiebelPropertySet();
            SiebelPropertySet output = new SiebelPropertySet();

            input.setProperty("ObjId", objId);
            input.setProperty("RootId", rootId);
            input.setProperty("IntObjName", intObjName);

            dataSource.invokeMethod(cfgService, "UnloadInstance", input, output);
            // loaded is cleared right after the unload, before the log-off, so a failing log-off
            // still leaves the instance marked unloaded.
            loaded = false;

            if (logOff) {
                // The log-off reuses the unload input, with RecordDelta N added.
                input.setProperty("RecordDelta", "N");
                dataSource.invokeMethod(cfgService, "LogOff", input, output);
            }
            return true;
        } catch (SiebelException se) {
            handleSiebelException(se);
        }
        return false;
    }

    /**
     * Sends FinishIt with Generic N; errors other than conflicts are thrown by the handler.
     */
    public void finishConfiguration() {
        try {
            Logger.info("finish");
            SiebelPropertySet input = new SiebelPropertySet();
            SiebelPropertySet output = new SiebelPropertySet();

            input.setProperty("ObjId", objId);
            input.setProperty("RootId", rootId);
            input.setProperty("Generic", "N");

            dataSource.invokeMethod(cfgService, "FinishIt", input, output);
        } catch (SiebelException se) {
            handleSiebelException(se);
        }
    }

    /**
     * Associates an account with a contact through the contact's Account multi-value group, and
     * returns false when the contact or account is not found. Siebel errors outside the associate
     * call propagate to the caller.
     */
    public boolean associateContactWithAccount(String contactId, String accountId) throws SiebelException {
        boolean result = false;
        SiebelBusObject contactBO = null;
        SiebelBusComp contactBC = null;
        SiebelBusComp accountMvgBC = null;
        SiebelBusComp assocBC = null;

        try {
            contactBO = dataSource.getBusObject("Contact");
            contactBC = contactBO.getBusComp("Contact");
            contactBC.clearToQuery();
            contactBC.activateField("Contact Id");
            contactBC.setSearchSpec("Id", contactId);
            contactBC.executeQuery2(true, true);
            if (contactBC.firstRecord()) {
                accountMvgBC = contactBC.getMVGBusComp("Account");
                assocBC = accountMvgBC.getAssocBusComp();
                assocBC.clearToQuery();
                assocBC.setSearchSpec("Id", accountId);
                assocBC.executeQuery2(true, true);
                if (assocBC.firstRecord()) {
                    try {
                        result = assocBC.associate(true);    //assoc the Account
                    } catch (SiebelException se) {
                        // One specific error code from associate counts as success; any other
                        // association error is logged and gives false.
                        if (se.getErrorCode() == 7668069) {
                            result = true;
                        } else {
                            Logger.error("can't associate record", se);
                            result = false;
                        }
                    }

                }
            }
        } catch (SiebelException se) {
            throw se;
        } finally {
            if (assocBC != null) assocBC.release();
            if (accountMvgBC != null) accountMvgBC.release();
            if (contactBC != null) contactBC.release();
            if (contactBO != null) contactBO.release();
        }
        return result;
    }

    /**
     * Updates contact, address, account and opportunity fields on the current quote, or contact,
     * account and status on the current order, then recalculates prices. It returns false without
     * changes when objId is empty or the context is neither quote nor order. A missing login, a
     * missing header or a failed write throws through handleFatalError.
     */
    public boolean updateContactAccount(String contactId, String contactAddressId, String accountId, String opptyId) throws
            Exception {
        boolean result = false;
        if (StringUtils.isEmpty(objId) || !(this.isQuote() || this.isOrder())) {
            return false;
        }
        if (!dataSource.isLogin(this)) {
            handleFatalError("SiebelCfgService " + this + " is not logged in");
        }

        if (this.isQuote()) {
            SiebelBusObject quoteBO = null;
            SiebelBusComp quoteBC = null;
            try {
                quoteBO = dataSource.getBusObject(quoteBoName);
                quoteBC = quoteBO.getBusComp(quoteBcName);
                quoteBC.clearToQuery();
                // Only the groups whose argument is non-null are activated and written, so null
                // arguments leave the existing values.
                if (contactId != null) {
                    quoteBC.activateField("Contact Id");
                    quoteBC.activateField("Bill To Contact Id");
                    quoteBC.activateField("Ship To Contact Id");

                }
                if (contactAddressId != null) {
                    quoteBC.activateField("Personal Bill To Address Id");
                    quoteBC.activateField("Personal Ship To Address Id");

                }
                if (accountId != null) {
                    quoteBC.activateField("Account Id");
                    quoteBC.activateField("Billing Account Id");
                    quoteBC.activateField("Service Account Id");
                }
                if (opptyId != null) {
                    quoteBC.activateField("Opportunity Id");
                }
                quoteBC.setSearchSpec("Id", objId);
                quoteBC.executeQuery2(true, true);
                if (quoteBC.firstRecord()) {
                    if (contactId != null) {
                        quoteBC.setFieldValue("Contact Id", contactId);
                        quoteBC.setFieldValue("Bill To Contact Id", contactId);
                        quoteBC.setFieldValue("Ship To Contact Id", contactId);
                    }
                    if (contactAddressId != null) {
                        quoteBC.setFieldValue("Personal Bill To Address Id", contactAddressId);
                        quoteBC.setFieldValue("Personal Ship To Address Id", contactAddressId);
                    }
                    if (accountId != null) {
                        quoteBC.setFieldValue("Account Id", accountId);
                        quoteBC.setFieldValue("Billing Account Id", accountId);
                        quoteBC.setFieldValue("Service Account Id", accountId);
                    }
                    if (opptyId != null) {
                        quoteBC.setFieldValue("Opportunity Id", opptyId);
                    }

                    if (quoteBC.writeRecord()) {
                        result = true;
                    } else {
                        handleFatalError("Can't attached contact to order" + objId);
                    }
                    // Prices are recalculated on the header after the write, with the item
                    // component name as the argument.
                    quoteBC.invokeMethod("CalculatePrice", new String[]{quoteItemBcName});
                } else {
                    handleFatalError("can't find quote " + objId);
                }
            } catch (Exception e) {
                throw e;
            } finally {
                if (quoteBC != null) quoteBC.release();
                if (quoteBO != null) quoteBO.release();
            }

        } else if (this.isOrder()) {
            SiebelBusObject orderBO = null;
            SiebelBusComp orderBC = null;
            try {
                orderBO = dataSource.getBusObject(orderBoName);
                orderBC = orderBO.getBusComp(orderBcName);
                orderBC.clearToQuery();
                orderBC.activateField("Contact Id");
                if (accountId != null) {
                    orderBC.activateField("Account Id");
                }
                orderBC.setSearchSpec("Id", objId);
                orderBC.executeQuery2(true, true);
                if (orderBC.firstRecord()) {
                    // Unlike the quote branch, Contact Id is always written here, while the
                    // account is written only when given.
                    orderBC.setFieldValue("Contact Id", contactId);
                    if (accountId != null) {
                        orderBC.setFieldValue("Account Id", accountId);
                    }
                    // A managed order status moves to the localized Submitted-Pending value.
                    if (manageOrderStatus) {
                        orderBC.setFieldValue("Status", localSubmittedPendingOrderStatus);
                    }

                    if (orderBC.writeRecord()) {
                        result = true;
                    } else {
                        handleFatalError("Can't attach contact to order" + objId);
                    }
                    orderBC.invokeMethod("CalculatePrice", new String[]{this.orderItemBcName});
                } else {
                    handleFatalError("can't find order " + objId);
                }
            } catch (Exception e) {
                throw e;
            } finally {
                if (orderBC != null) orderBC.release();
                if (orderBO != null) orderBO.release();
            }
        }
        return result;
    }

    /**
     * Completes the order whose Quote Id equals the current objId.
     */
    public void completeOrder() throws SiebelException {
        completeOrder(objId);
    }

    /**
     * Finds the first order linked to the given quote id and sets it to the localized Complete
     * status. It then walks every row returned by the line item query and sets the item status on
     * each. Nothing happens when order status is not managed or when no order matches.
     */
    public void completeOrder(String quoteId) throws SiebelException {
        if (!manageOrderStatus) {
            return;
        }

        SiebelBusObject orderBO = null;
        SiebelBusComp orderBC = null;
        SiebelBusComp orderLineItemBC = null;

        try {
            orderBO = dataSource.getBusObject(orderBoName);
            orderBC = orderBO.getBusComp(orderBcName);
            orderBC.setViewMode(3);
            orderBC.clearToQuery();

            orderBC.activateField("Status");
            orderBC.setSearchSpec("Quote Id", quoteId);
            orderBC.executeQuery2(true, true);

            if (orderBC.firstRecord()) {
                orderBC.setFieldValue("Status", localCompleteOrderStatus);
                orderBC.writeRecord();
                orderLineItemBC = orderBO.getBusComp(orderItemBcName);
                orderLineItemBC.setViewMode(3);
                orderLineItemBC.clearToQuery();
                orderLineItemBC.activateField("Status");
                orderLineItemBC.executeQuery2(true, true);

                // The do-while writes each row before moving on; nextRecord returning false ends
                // the loop.
                if (orderLineItemBC.firstRecord()) {
                    boolean moreRecord;
                    do {
                        orderLineItemBC.setFieldValue("Status", localCompleteOrderItemStatus);
                        orderLineItemBC.writeRecord();
                        moreRecord = orderLineItemBC.nextRecord();
                    } while (moreRecord);

                }
            }
        } catch (SiebelException se) {
            throw se;
        } finally {
            if (orderLineItemBC != null) orderLineItemBC.release();
            if (orderBC != null) orderBC.release();
            if (orderBO != null) orderBO.release();
        }
    }

    /**
     * Uses the stored context type and header id.
     */
    public boolean recalculatePrice() {
        return recalculatePrice(this.contextType, this.objId);
    }

    public boolean recalculatePrice(ContextType mode, String objectId) {
        return invokeMethod(mode, objectId, "CalculatePrice");
    }

    public boolean updateEligibility() {
        return updateEligibility(this.contextType, this.objId);
    }

    public boolean updateEligibility(ContextType mode, String objectId) {
        return invokeMethod(mode, objectId, "CheckEligibility");
    }

    /**
     * Runs a named business component method on the quote or order header, with the item component
     * name as its argument. Empty ids and asset or null modes return false. It logs in only when
     * no login exists, and logs off in finally only in that case.
     */
    private boolean invokeMethod(ContextType mode, String objectId, String methodName) {
        if (StringUtils.isEmpty(objectId)) {
            return false;
        }
        SiebelBusObject omBO = null;
        SiebelBusComp omBC = null;

        boolean result = false;
        boolean startedLogin = false;

        String omBoName;
        String omBcName;
        String omItemBcName;

        if (mode == ContextType.QUOTE) {
            omBoName = quoteBoName;
            omBcName = quoteBcName;
            omItemBcName = quoteItemBcName;
        } else if (mode == ContextType.ORDER) {
            omBoName = orderBoName;
            omBcName = orderBcName;
            omItemBcName = orderItemBcName;
        } else {
            return false;
        }

        try {
            // login if we not login
            if (!dataSource.isLogin(this)) {
                // A failed login goes through handleFatalError, which throws, so the return below
                // it does not run.
                startedLogin = dataSource.login(this);
                if (!startedLogin) {
                    handleFatalError("SiebelCfgService " + this + " could not be logged in");
                    return false;
                }
            }

            omBO = dataSource.getBusObject(omBoName);
            omBC = omBO.getBusComp(omBcName);
            omBC.clearToQuery();
            omBC.setSearchSpec("Id", objectId);
            omBC.setViewMode(3);
            omBC.executeQuery2(true, true);
            if (omBC.firstRecord()) {
                omBC.invokeMethod(methodName, new String[]{omItemBcName});
                result = true;
            } else {
                // handleFatalError throws an unchecked ConfiguratorServiceException. The general
                // catch below catches it, and handleException wraps it again.
                handleFatalError("Can't find record with id '" + objectId + "' for BC '" + omBcName + "'.");
            }
        } catch(SiebelException e) {
            handleSiebelException(e);
            result = false;
        } catch (Exception e) {
            handleException(e);
            result = false;
        } finally {
            if (omBC != null) omBC.release();
            if (omBO != null) omBO.release();
            // Only a login that this call started is ended, so an existing session stays open.
            if (startedLogin) {
                dataSource.logoff(this);
            }
        }

        return result;
    }



    /**
     * Unloads only when the instance is loaded, then releases both services and sets them to null,
     * so any later call needs a new startConfiguration.
     */
    public void endConfiguration(boolean logOff) {
        Logger.info("endConfiguration");
        if (loaded) {
            unloadInstance(logOff);
        }
        if (cfgService != null) {
            cfgService.release();
            cfgService = null;
        }
        if (cfgSessionService != null) {
            cfgSessionService.release();
            cfgSessionService = null;
        }
    }

    /**
     * The line item is deleted before the instance is unloaded, and the unload does not log off.
     */
    public void deleteConfiguration() {
        Logger.info("deleteConfiguration");
        deleteLineItem();
        endConfiguration(false);
   }

    /**
     * Deletes the root line item row of the current quote or order. Nothing happens without a
     * rootId or for assets, and errors are wrapped with the root id.
     */
    public void deleteLineItem() {
        if (StringUtils.isEmpty(this.rootId)) {
            return;
        }
        if (this.isQuote()) {
            SiebelBusObject quoteBO = null;
            SiebelBusComp quoteLineItemBC = null;
            try {
                quoteBO = dataSource.getBusObject(quoteBoName);
                quoteLineItemBC = quoteBO.getBusComp(quoteItemBcName);
                quoteLineItemBC.setViewMode(3);
                quoteLineItemBC.clearToQuery();
                quoteLineItemBC.setSearchSpec("Id", this.rootId);
                quoteLineItemBC.executeQuery2(true, true);
                if (quoteLineItemBC.firstRecord()) {
                    quoteLineItemBC.deleteRecord();
                }
            } catch (SiebelException se) {
                throw new ConfiguratorServiceException(se, new LannorelErrorInfo(ConfiguratorServiceException.AWF_CFG_DELETELINEITEM_ERROR, this.rootId));
            } finally {
                if (quoteLineItemBC != null) {
                    quoteLineItemBC.release();
                }
                if (quoteBO != null) {
                    quoteBO.release();
                }
            }
        } else if (this.isOrder()) {
            SiebelBusObject orderBO = null;
            SiebelBusComp orderItemBC = null;
            try {
                SiebelDataSource dataSource = this.getDataSource();
                orderBO = dataSource.getBusObject(orderBoName);
                orderItemBC = orderBO.getBusComp(orderItemBcName);
                orderItemBC.setViewMode(3);
                orderItemBC.clearToQuery();
                orderItemBC.setSearchSpec("Id", this.rootId);
                orderItemBC.executeQuery2(true, true);
                if (orderItemBC.firstRecord()) {
                    orderItemBC.deleteRecord();
                }
            } catch (SiebelException se) {
                throw new ConfiguratorServiceException(se, new LannorelErrorInfo(ConfiguratorServiceException.AWF_CFG_DELETELINEITEM_ERROR, this.rootId));
            } finally {
                if (orderItemBC != null) {
                    orderItemBC.release();
                }
                if (orderBO != null) {
                    orderBO.release();
                }
            }
        }
    }

    /**
     * Writes the new product onto the root line item when both header and item are found.
     * productId is updated even when they are not found; errors are wrapped with the new product
     * id.
     */
    public void replaceRootProduct(String newProductId) {
        if (this.isQuote()) {
            SiebelBusObject quoteBO = null;
            SiebelBusComp quoteBC = null;
            SiebelBusComp quoteItemBC = null;
            try {
                SiebelDataSource dataSource = this.getDataSource();
                quoteBO = dataSource.getBusObject(quoteBoName);

                quoteBC = quoteBO.getBusComp(quoteBcName);
                quoteBC.setViewMode(3);
                quoteBC.clearToQuery();
                quoteBC.setSearchSpec("Id", this.objId);
                quoteBC.executeQuery2(true, true);
                if (quoteBC.firstRecord()) {
                    quoteItemBC = quoteBO.getBusComp(quoteItemBcName);
                    quoteItemBC.activateField("Product Id");
                    quoteItemBC.setViewMode(3);
                    quoteItemBC.clearToQuery();
                    quoteItemBC.setSearchSpec("Id", this.rootId);
                    quoteItemBC.executeQuery2(true, true);
                    boolean isRecord = quoteItemBC.firstRecord();
                    if (isRecord) {
                        quoteItemBC.setFieldValue("Product Id", newProductId);
                        quoteItemBC.writeRecord();
                    }
                }
                this.productId = newProductId;
            } catch (SiebelException ex) {
                throw new ConfiguratorServiceException(ex, new LannorelErrorInfo(ConfiguratorServiceException.AWF_CFG_REPLACEROOT_ERROR, newProductId));
            } catch (RuntimeException e) {
                throw new ConfiguratorServiceException(e, new LannorelErrorInfo(ConfiguratorServiceException.AWF_CFG_REPLACEROOT_ERROR, newProductId));
            } finally {
                if (quoteBC != null) {
                    quoteBC.release();
                }
                if (quoteItemBC != null) {
                    quoteItemBC.release();
                }
                if (quoteBO != null) {
                    quoteBO.release();
                }
            }
        } else if (this.isOrder()) {
            SiebelBusObject orderBO = null;
            SiebelBusComp orderBC = null;
            SiebelBusComp orderItemBC = null;
            try {
                SiebelDataSource dataSource = this.getDataSource();
                orderBO = dataSource.getBusObject(orderBoName);

                orderBC = orderBO.getBusComp(orderBcName);
                orderBC.setViewMode(3);
                orderBC.clearToQuery();
                orderBC.setSearchSpec("Id", this.objId);
                orderBC.executeQuery2(true, true);
                if (orderBC.firstRecord()) {
                    orderItemBC = orderBO.getBusComp(orderItemBcName);
                    orderItemBC.activateField("Product Id");
                    orderItemBC.setViewMode(3);
                    orderItemBC.clearToQuery();
                    orderItemBC.setSearchSpec("Id", this.rootId);
                    orderItemBC.executeQuery2(true, true);
                    boolean isRecord = orderItemBC.firstRecord();
                    if (isRecord) {
                        orderItemBC.setFieldValue("Product Id", newProductId);
                        orderItemBC.writeRecord();
                    }
                }
                this.productId = newProductId;
            } catch (SiebelException ex) {
                throw new ConfiguratorServiceException(ex, new LannorelErrorInfo(ConfiguratorServiceException.AWF_CFG_REPLACEROOT_ERROR, newProductId));
            } catch (RuntimeException e) {
                throw new ConfiguratorServiceException(e, new LannorelErrorInfo(ConfiguratorServiceException.AWF_CFG_REPLACEROOT_ERROR, newProductId));
            } finally {
                if (orderBC != null) {
                    orderBC.release();
                }
                if (orderItemBC != null) {
                    orderItemBC.release();
                }
                if (orderBO != null) {
                    orderBO.release();
                }
            }
        }
    }

    /**
     * Moves every item under childRootId to the root newRootId. All rows with that root get the
     * new root id, and the childRootId row itself also gets newRootId as its parent, the port when
     * one is given, and the localized User Requested Item state. For example, rows C, C1 and C2
     * rooted at C all get root N, and C also gets parent N.
     */
    public void reparentRootItem(String newRootId, String childRootId, String childPortId) {
        if (this.isQuote()) {
            SiebelBusObject quoteBO = null;
            SiebelBusComp quoteBC = null;
            SiebelBusComp quoteItemBC = null;
            try {
                SiebelDataSource dataSource = this.getDataSource();
                quoteBO = dataSource.getBusObject(quoteBoName);

                quoteBC = quoteBO.getBusComp(quoteBcName);
                quoteBC.setViewMode(3);
                quoteBC.clearToQuery();
                quoteBC.setSearchSpec("Id", this.objId);
                quoteBC.executeQuery2(true, true);
                if (quoteBC.firstRecord()) {
                    quoteItemBC = quoteBO.getBusComp(quoteItemBcName);

                    quoteItemBC.activateField("Parent Quote Item Id");
                    quoteItemBC.activateField("Root Quote Item Id");
                    quoteItemBC.activateField("Cfg State Code");
                    if (StringUtils.isNotEmpty(childPortId)) {
                        quoteItemBC.activateField("Product Port Id");
                    }
                    quoteItemBC.setViewMode(3);
                    quoteItemBC.clearToQuery();
                    // The query selects by root item id, so the former root row and all its
                    // descendants come back.
                    quoteItemBC.setSearchSpec("Root Quote Item Id", childRootId);
                    quoteItemBC.executeQuery2(true, true);

                    boolean isRecord = quoteItemBC.firstRecord();
                    while (isRecord) {
                        String rowId = quoteItemBC.getFieldValue("Id");
                        // Only the former root row is re-parented; its descendants keep their
                        // parent ids.
                        if (rowId.equals(childRootId)) {
                            quoteItemBC.setFieldValue("Parent Quote Item Id", newRootId);
                            if (StringUtils.isNotEmpty(childPortId)) {
                                quoteItemBC.setFieldValue("Product Port Id", childPortId);
                            }
                            quoteItemBC.setFieldValue("Cfg State Code", localUserRequestedQuoteItem);
                        }
                        quoteItemBC.setFieldValue("Root Quote Item Id", newRootId);
                        quoteItemBC.writeRecord();
                        try {
                            isRecord = quoteItemBC.nextRecord();
                        } catch (Exception e) {
                            // a failing nextRecord ends the loop
                            isRecord = false;
                        }
                    }
                }
            } catch (SiebelException ex) {
                throw new ConfiguratorServiceException(ex, new LannorelErrorInfo(ConfiguratorServiceException.AWF_CFG_REPARENT_ERROR, newRootId));
            } catch (RuntimeException e) {
                throw new ConfiguratorServiceException(e, new LannorelErrorInfo(ConfiguratorServiceException.AWF_CFG_REPARENT_ERROR, newRootId));
            } finally {
                if (quoteBC != null) {
                    quoteBC.release();
                }
                if (quoteItemBC != null) {
                    quoteItemBC.release();
                }
                if (quoteBO != null) {
                    quoteBO.release();
                }
            }
        } else if (this.isOrder()) {
            SiebelBusObject orderBO = null;
            SiebelBusComp orderBC = null;
            SiebelBusComp orderItemBC = null;
            try {
                SiebelDataSource dataSource = this.getDataSource();
                orderBO = dataSource.getBusObject(orderBoName);

                orderBC = orderBO.getBusComp(orderBcName);
                orderBC.setViewMode(3);
                orderBC.clearToQuery();
                orderBC.setSearchSpec("Id", this.objId);
                orderBC.executeQuery2(true, true);
                if (orderBC.firstRecord()) {
                    orderItemBC = orderBO.getBusComp(orderItemBcName);
                    orderItemBC.activateField("Parent Order Item Id");
                    orderItemBC.activateField("Root Order Item Id");
                    orderItemBC.activateField("Cfg State Code");
                    if (StringUtils.isNotEmpty(childPortId)) {
                        orderItemBC.activateField("Product Port Id");
                    }
                    orderItemBC.setViewMode(3);
                    orderItemBC.clearToQuery();
                    orderItemBC.setSearchSpec("Root Order Item Id", childRootId);
                    orderItemBC.executeQuery2(true, true);

                    boolean isRecord = orderItemBC.firstRecord();
                    while (isRecord) {
                        String rowId = orderItemBC.getFieldValue("Id");
                        if (rowId.equals(childRootId)) {
                            orderItemBC.setFieldValue("Parent Order Item Id", newRootId);
                            if (StringUtils.isNotEmpty(childPortId)) {
                                orderItemBC.setFieldValue("Product Port Id", childPortId);
                            }
                            // Order items receive the same User Requested Item state value as
                            // quote items.
                            orderItemBC.setFieldValue("Cfg State Code", localUserRequestedQuoteItem);
                        }
                        orderItemBC.setFieldValue("Root Order Item Id", newRootId);
                        orderItemBC.writeRecord();
                        try {
                            isRecord = orderItemBC.nextRecord();
                        } catch (Exception e) {
                            // a failing nextRecord ends the loop
                            isRecord = false;
                        }
                    }
                }
            } catch (SiebelException ex) {
                throw new ConfiguratorServiceException(ex, new LannorelErrorInfo(ConfiguratorServiceException.AWF_CFG_REPARENT_ERROR, newRootId));
            } catch (RuntimeException e) {
                throw new ConfiguratorServiceException(e, new LannorelErrorInfo(ConfiguratorServiceException.AWF_CFG_REPARENT_ERROR, newRootId));
            } finally {
                if (orderBC != null) {
                    orderBC.release();
                }
                if (orderItemBC != null) {
                    orderItemBC.release();
                }
                if (orderBO != null) {
                    orderBO.release();
                }
            }
        }
    }

    /**
     * Saves the instance. Without a target document it syncs in place. With one, the stored
     * instance is renumbered and upserted into that document: for a highest existing line number
     * of 12, the line items become 13, 14 and so on, and endLineNumber gets the next free number.
     */
    public boolean saveConfiguration() {
        if (targetDocId != null) {
            if (this.startLineNumber < 0) {
                // A startLineNumber preset through setStartLineNumber is used instead of the
                // query, for one save only.
                this.startLineNumber = queryMaxLineNumber() + 1;
            }
            this.endLineNumber = prepareCfgPropertySetForSynch(this.startLineNumber);
            // Reset to -1 so the next save queries the target's highest line number again.
            this.startLineNumber = -1;
            return saveNewInstance();
        }
        return saveInstance();
    }

    /**
     * Sends cfgPS to the Execute method of the EAI Siebel Adapter; failures are logged and give
     * false instead of throwing.
     */
    private boolean saveNewInstance() {
        SiebelService oSrvc = null;
        SiebelPropertySet output = new SiebelPropertySet();

        try {
            oSrvc = getDataSource().getService("EAI Siebel Adapter");
            dataSource.invokeMethod(oSrvc, "Execute", this.cfgPS, output);
        } catch (SiebelException e) {
            Logger.error("EAI Sync Error ", e);
            return false;
        }
        return true;
    }

    /**
     * Returns the line number that follows the last numbered line item.
     */
    private int prepareCfgPropertySetForSynch(int iLastLnNum) {
        // call the recursive helper
        return prepareCfgPropertySetForSynchRec(this.cfgPS, iLastLnNum);
    }

    /**
     * Used when no explicit user keys were given. It reads the quote or order user key fields of
     * targetDocId, copies them onto the header set, then removes every other property except Id
     * and operation. The upsert then matches the target by its user key.
     */
    private void prepareCfgPropertySetForSynchHelper(SiebelPropertySet ps) {
        String omBoName = null;
        String omBcName = null;
        SiebelBusObject omBO = null;
        SiebelBusComp omBC = null;
        Set<String> userKeyFields = new HashSet<String>();

        if (isQuote()) {
            omBoName = quoteBoName;
            omBcName = quoteBcName;
            userKeyFields.add("Account Id");
            userKeyFields.add("Name");
            userKeyFields.add("Primary Organization Id");
            userKeyFields.add("Revision");
        } else if (isOrder()) {
            omBoName = orderBoName;
            omBcName = orderBcName;
            userKeyFields.add("Order Number");
            userKeyFields.add("Order Type");
        } else {
            return;
        }

        try {
            omBO = this.dataSource.getBusObject(omBoName);
            omBC = omBO.getBusComp(omBcName);

            // Fields are activated before the query so their values can be read afterwards.
            for (String fieldName : userKeyFields) {
                omBC.activateField(fieldName);
            }

            omBC.setViewMode(3);
            omBC.clearToQuery();
            omBC.setSearchSpec("Id", this.targetDocId);
            omBC.executeQuery2(true, true);

            // When the target is not found, no key values are copied, but the property pruning
            // below still runs.
            if (omBC.firstRecord()) {
                for (String fieldName : userKeyFields) {
                    ps.setProperty(fieldName, omBC.getFieldValue(fieldName));
                }
            }
        } catch (SiebelException ex) {
            throw new ConfiguratorServiceException(ex, new LannorelErrorInfo(ConfiguratorServiceException.AWF_CFG_REPARENT_ERROR, this.targetDocId));
        } catch (RuntimeException e) {
            throw new ConfiguratorServiceException(e, new LannorelErrorInfo(ConfiguratorServiceException.AWF_CFG_REPARENT_ERROR, this.targetDocId));
        } finally {
            if (omBC != null) {
                omBC.release();
            }
            if (omBO != null) {
                omBO.release();
            }
        }

        // The walk goes on while getNextProperty returns a non-empty name.
        for (String sPropName = ps.getFirstProperty(); !StringUtils.isEmpty(sPropName); sPropName = ps.getNextProperty()) {
            if (!sPropName.equals("Id") && !sPropName.equals("operation") && !userKeyFields.contains(sPropName)) {
                ps.removeProperty(sPropName);
            }
        }
    }

    /**
     * Walks the instance tree depth first and rewrites each set by its type so that the EAI upsert
     * targets targetDocId, passing the next line number through the recursion. The untyped root
     * gets PrimaryRowId, Header, Line Item and XA sets are edited below, and other types are only
     * descended into. Returns the next unused line number.
     */
    private int prepareCfgPropertySetForSynchRec(SiebelPropertySet ps, int iLastLnNum) {
        // Add the target quote ID

        if (ps.getType().length() == 0) {
            ps.setProperty("PrimaryRowId", targetDocId);
        }
        // we processing header
        else if (ps.getType().equals("Header")) {
            // Every header becomes an upsert, whether or not it is redirected to another document.
            ps.setProperty("operation", "upsert");
            // set the Target Doc Id if it's different
            if (!this.objId.equals(targetDocId)) {
                // When the instance lives on another document, the header is pointed at the target
                // id; when both ids are equal, the header keeps its own fields.
                ps.setProperty("Id", targetDocId);
                if (targetDocUserKeyFields != null && targetDocUserKeyFields.size() > 0) {
                    // Remove all properties in the header, so all fields are replaced with the definite user keys
                    Enumeration names = ps.getPropertyNames();
                    // Explicit user keys take over the header completely: every property is
                    // removed and each key is added, with any Id key forced to the target id.
                    while (names.hasMoreElements()) {
                        ps.removeProperty((String)names.nextElement());
                    }
                    // Browse through all the user keys, and add them
                    for (Map.Entry<String, String> entry : targetDocUserKeyFields.entrySet()) {
                        if ("Id".equalsIgnoreCase(entry.getKey())) {
                            ps.setProperty("Id", targetDocId);
                        } else {
                            ps.setProperty(entry.getKey(), entry.getValue());
                        }
                    }
                } else {
                    prepareCfgPropertySetForSynchHelper(ps);
                }
            }
        }
        else if (ps.getType().equals("Line Item")) {
            if (!useLineNumberAsQuoteItemUserKey) {
                ps.setProperty("Id", iLastLnNum + ps.getProperty("Id"));
                ps.setProperty("Integration Id", iLastLnNum + ps.getProperty("Integration Id"));
            } else {
                // Need to remove Id and Integration Id
                if (ps.propertyExists("Id")) ps.removeProperty("Id");
                if (ps.propertyExists("Integration Id")) ps.removeProperty("Integration Id");
                if (ps.propertyExists("Asset Integration Id")) ps.removeProperty("Asset Integration Id");
            }
            ps.setProperty("operation", "upsert");
            // Each line item uses one number in visiting order, parents before their children.
            ps.setProperty("Line Number", Integer.toString(iLastLnNum));
            iLastLnNum++;

            // Parent and root ids from the source document are dropped from each line item.
            if (ps.propertyExists("Parent Id"))
                ps.removeProperty("Parent Id");

            if (ps.propertyExists("Root Id"))
                ps.removeProperty("Root Id");

            // Overwrite line item fields with the update instance fields; null values remove the field
            if ((updateInstanceFields != null) && (updateInstanceFields.size() > 0)) {
                // Applied last, so these values override anything set above, including Line Number
                // or operation.
                for (Map.Entry<String, String> entry : updateInstanceFields.entrySet()) {
                    if (entry.getValue() != null) {
                        ps.setProperty(entry.getKey(), entry.getValue());
                    } else if (ps.propertyExists(entry.getKey())) {
                        ps.removeProperty(entry.getKey());
                    }
                }
            }
        }
        else if (ps.getType().equals("XA")) {
            // Get rid of skiptree with XA.
            if("skiptree".equals(ps.getProperty("operation"))) {
                ps.removeProperty("operation");
            }
            // XA sets also lose their Parent Id, as line items do.
            if (ps.propertyExists("Parent Id"))
                ps.removeProperty("Parent Id");
        }

        int iNumOfChildren = ps.getChildCount();

        // now call this function recursively till there are no more child
        for (int i = 0; i < iNumOfChildren; i++) {
            // Each child receives the number returned by the previous child, so numbering
            // continues across siblings.
            iLastLnNum = prepareCfgPropertySetForSynchRec(ps.getChild(i), iLastLnNum);
        }

        return iLastLnNum;
    }

    /**
     * Returns the highest Line Number among the target document's line items by sorting in
     * descending order and taking the first row. The result is 0 when there are none or the query
     * fails, so numbering then starts at 1. Contexts other than quote or order throw
     * IllegalStateException, which is not caught here.
     */
    private int queryMaxLineNumber() {
        SiebelBusObject oBusObj = null;
        SiebelBusComp oBusComp = null;
        String sLineNum = "0";
        int iLineNum = 0;

        try {
            String idFieldName;
            if (this.isQuote()) {
                oBusObj = this.getDataSource().getBusObject(this.quoteBoName);
                oBusComp = oBusObj.getBusComp(this.quoteItemBcName);
                idFieldName = "Quote Id";
            } else if (this.isOrder()) {
                oBusObj = this.getDataSource().getBusObject(this.orderBoName);
                oBusComp = oBusObj.getBusComp(orderItemBcName);
                idFieldName = "Order Header Id";
            } else {
                throw new IllegalStateException("queryMaxLineNumber is supportedd only for Quote or Order.");
            }

            oBusComp.activateField(idFieldName);
            oBusComp.activateField("Line Number");
            oBusComp.setViewMode(3);
            oBusComp.clearToQuery();
            oBusComp.setSearchSpec(idFieldName, this.targetDocId);
            oBusComp.setSortSpec("Line Number (Descending)");
            oBusComp.executeQuery(true);
            if (oBusComp.firstRecord()) {
                sLineNum = oBusComp.getFieldValue("Line Number");
                iLineNum = Integer.parseInt(sLineNum);
            }
        } catch (SiebelException e) {
            Logger.error("Query Max Line Number ", e);
            iLineNum = 0;
        } finally {
            if (oBusComp != null) oBusComp.release();
            if (oBusObj != null) oBusObj.release();
        }
        return iLineNum;
    }

    /**
     * This helper method informs the CM service of any linked item overrides.
     * @param linkedItemOverrideList
     */
    protected void setLinkedItemValues(List<LinkedItemOverride> linkedItemOverrideList) {
        // Sends the overrides for productId through SetLinkItemValues; a null or empty list sends
        // nothing. Any failure is rethrown as a configurator exception naming productId.
        try {
            if (linkedItemOverrideList != null && !linkedItemOverrideList.isEmpty()) {

                SiebelPropertySet input = setLinkItemValuesParameterFactory.create(linkedItemOverrideList, this.productId);
                SiebelPropertySet output = new SiebelPropertySet();

                dataSource.invokeMethod(cfgService, SET_LINK_ITEM_VALUES_RCOIS_METHOD, input, output);
            }
        } catch (SiebelException ex) {
            throw new ConfiguratorServiceException(ex, new LannorelErrorInfo(ConfiguratorServiceException.AWF_CFG_SETLINKITEMVALUES_ERROR, this.productId));
        } catch (RuntimeException e) {
            throw new ConfiguratorServiceException(e, new LannorelErrorInfo(ConfiguratorServiceException.AWF_CFG_SETLINKITEMVALUES_ERROR, this.productId));
        }
    }

    /**
     * This method gets the values of the linkItems associated to this product.
     * @return
     */
    protected List<LinkedItem> getLinkedItemValues(String rootProductId, List<LinkedItemSearchSpec> linkedItemSearchSpecList, boolean clearValues) {
        // Queries GetLinkItemValues for rootProductId with optional search specs and turns the
        // output into LinkedItem objects. Errors are reported with the stored productId rather
        // than rootProductId.
        List<LinkedItem> result = null;
        try {
            SiebelPropertySet input = linkedItemSearchSpecFactory.createPropertySet(rootProductId, linkedItemSearchSpecList, clearValues);
            SiebelPropertySet output = new SiebelPropertySet();
            dataSource.invokeMethod(cfgService, GET_LINK_ITEM_VALUES_RCOIS_METHOD, input, output);
            result = linkedItemFactory.createLinkedItemListFromSetLinkedItemValues(output);
        } catch (SiebelException ex) {
            throw new ConfiguratorServiceException(ex, new LannorelErrorInfo(ConfiguratorServiceException.AWF_CFG_GETLINKITEMVALUES_ERROR, this.productId));
        } catch (RuntimeException e) {
            throw new ConfiguratorServiceException(e, new LannorelErrorInfo(ConfiguratorServiceException.AWF_CFG_GETLINKITEMVALUES_ERROR, this.productId));
        }
        return result;
    }

    public LOVService getLovService() {
        return lovService;
    }

    public void setLovService(LOVService lovService) {
        this.lovService = lovService;
    }

    /**
     * Called before the load, set, add, replace, quantity, remove, attribute and field calls, and
     * after a successful undo or proceed, so the flags describe only the latest conflict.
     */
    private void resetFlags() {
        this.canUndo = false;
        this.canProceed = false;
    }

    /**
     * Sends all batched requests in one ScriptRequest call to the configurator session service,
     * with objId and rootId on the parent set. The return value is the call's own result, and
     * false is only logged as a warning.
     */
    public boolean processBatchRequests(RequestBatch requestBatch) {
        boolean result = false;
        // Built outside the try, so a failure while building comes out of handleException as a
        // thrown exception instead of a false result.
        SiebelPropertySet input = buildBatchRequestPropertySets(requestBatch);

        try {
            SiebelPropertySet output = new SiebelPropertySet();
            if (dataLogger.isDebugEnabled()) {
                dataLogger.debug("Batch Request (ScriptRequest) -- input");
                DebugInfo.logSiebelPropertySet(dataLogger, input);
            }
            result = dataSource.invokeMethod(cfgSessionService, "ScriptRequest", input, output);
            if (dataLogger.isDebugEnabled()) {
                dataLogger.debug("invokeMethod returned: " + result);
                dataLogger.debug("Batch Request (ScriptRequest) -- output");
                DebugInfo.logSiebelPropertySet(dataLogger, output);
            }

            if (!result) {
                Logger.warn("Batch processing requests returned false.");
                if (Logger.isDebugEnabled()) {
                    DebugInfo.logSiebelPropertySet(Logger, output);
                }
            }
        } catch (SiebelException se) {
            handleSiebelException(se);
        }
        return result;
    }

    /**
     * Each request in the batch adds one child, built by the request itself. The batch has to be a
     * ScriptingRequestBatch holding BatchableRequest objects. Any other type, or a failure in a
     * request's builder, ends in handleException, which throws.
     */
    private SiebelPropertySet buildBatchRequestPropertySets(RequestBatch batch) {
        SiebelPropertySet requestPropSet = new SiebelPropertySet();
        SiebelPropertySet childPropSet = new SiebelPropertySet();

        requestPropSet.setProperty("ObjId", objId);
        requestPropSet.setProperty("RootId", rootId);
        requestPropSet.setProperty("RequestType", "BatchRequest");

        BatchableRequest req;

        try {
            for (Object obj : ((ScriptingRequestBatch) batch).getRequests()) {
                req = (BatchableRequest)obj;
                childPropSet = req.buildBatchPropertySet();
                requestPropSet.addChild(childPropSet);
            }
        } catch (Exception e) {
            handleException(e);
        }
        return requestPropSet;
    }

    public SiebelService getCfgService() {
        return cfgService;
    }

    public void setCfgService(SiebelService cfgService) {
        this.cfgService = cfgService;
    }

    /**
     * Chooses the remote or the local instance service by name; startConfiguration calls it with
     * the context's remote flag.
     */
    public void initCfgService(boolean remote) {
        if (remote) {
            this.cfgService = dataSource.getService(REMOTE_COMPLEX_OBJECT_INSTANCE_SERVICE);
        } else {
            this.cfgService = dataSource.getService(COMPLEX_OBJECT_INSTANCE_SERVICE);
        }
    }
}
