/*
 * Drives asset-based ordering through Siebel workflows: it creates or reuses an active quote or
 * order, runs workflows that modify, suspend, resume or disconnect an installed asset, and
 * converts the quote into a submitted order. Call initWithQuoteId (or init) first, because it
 * loads the localized status and action-code values the other methods compare against or write.
 * Most operations share the mutable activeDocId, submittedOrderId and aboContext fields, so their
 * results feed later calls; for example, suspendResume stores the returned document id that
 * submitOrder then uses as the quote row. The interactive flow runs beginModifyAsset or
 * beginEditDeltaQuote, then end, which either resumes the workflow or runs the cached multi-save
 * delta workflow. Most Siebel failures are logged and reported as null or false, with the active
 * document cleared, while resumeABOWorkflow and saveDeltaWorkflow rethrow them as
 * RuntimeException.
 */
package com.lannorel.order.service;

import com.lannorel.common.service.WorkflowProcessService;
import com.lannorel.common.util.DateTimeUtils;
import com.lannorel.configurator.service.CfgContext;
import com.lannorel.data.service.ActionEvent;
import com.lannorel.data.service.DataAccessException;
import com.lannorel.data.service.IDataManager;
import com.lannorel.data.service.LOVService;
import com.lannorel.data.service.QueryObject;
import com.lannorel.data.source.SiebelDataSource;
import com.lannorel.debug.util.DebugInfo;
import com.lannorel.order.domain.InstalledAsset;
import com.lannorel.order.domain.OMEntity;
import com.lannorel.order.domain.Order;
import com.lannorel.order.domain.Quote;
import com.siebel.data.SiebelBusComp;
import com.siebel.data.SiebelBusObject;
import com.siebel.data.SiebelException;
import com.siebel.data.SiebelPropertySet;
import com.siebel.data.SiebelService;

import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * An implementation of the ABO workflow Process related functionality.
 * Supposed to be extended...
 *
 */
public class ABOWorkflowProcessManager extends WorkflowProcessService implements IABOWorkflowProcessManager {

	/**
	 * Uses getClass(), so a subclass logs under its own class name, unlike the two static category
	 * loggers below.
	 */
	protected final Log logger = LogFactory.getLog(getClass());

    /**
     * The "data." prefix gives a separate category that can be enabled on its own to dump workflow
     * input and output property sets at debug level.
     */
    private static final Log dataLogger =
        LogFactory.getLog("data." + ABOWorkflowProcessManager.class.getName());

    /**
     * The "time." prefix gives a separate category that can be enabled on its own to log how many
     * milliseconds each RunProcess call takes.
     */
    private static final Log timeLogger =
        LogFactory.getLog("time." + ABOWorkflowProcessManager.class.getName());

    /**
     * Row id of the quote or order currently being worked on. It is set by createDocument,
     * setABOContext, suspendResume and disconnect, and reset to null by exit and by most Siebel
     * failures.
     */
    private String activeDocId;

    /**
     * Order header id returned by the last submitOrder call. It is reset to null by init, start,
     * suspendResume and beginModifyAsset, so the order-number lookup only sees an order from the
     * current process.
     */
    private String submittedOrderId;

    protected String orderBoName = "MACD Performance Order";

    protected String orderBcName = "MACD Order Entry - Orders";

    protected String orderItemBcName = "MACD Order Entry - Line Items";

    protected String disconnectWorkflowName = "SISOMDisconnectWebService-Order";
    protected String suspendWorkflowName = "SISOMSuspendWebService-Quote";
    protected String resumeWorkflowName = "SISOMResumeWebService-Quote";

    /**
     * This and the five status and action-code fields after it are overwritten by initLocalStrings
     * during initWithQuoteId. A value injected through a setter before init is therefore replaced
     * by the localized LOV value.
     */
    protected String orderCompleteStatus;

    protected String orderItemCompleteStatus;

    protected String actionCodeAdd;

    protected String assetSuspendedStatus;

    protected String assetActiveStatus;

    protected String assetInactiveStatus;

    /**
     * Localized order type written into new Order documents by createDocument.
     */
    protected String salesOrderType;

    private IDataManager dataManager;

    // cached ABO parameters
    private ABOContext aboContext = null;

    // cached data received from the beginDeltaQuote to be used in save/end
    private SiebelPropertySet beginDeltaQuoteResult = null;

    /**
     * Count of successful saveDeltaWorkflow runs since the last startABOWorkflow. While it is
     * zero, the next save is flagged as the first save.
     */
    private int multiSaveCounter = 0;
	
	private LOVService lovService;

	public LOVService getLovService() {
		return lovService;
	}

	public void setLovService(LOVService lovService) {
		this.lovService = lovService;
	}

	/**
     * Default constructor.
     */
    public ABOWorkflowProcessManager() {
        super();
    }

    public void setDisconnectWorkflowName(String disconnectWorkflowName) {
        this.disconnectWorkflowName = disconnectWorkflowName;
    }
    public void setSuspendWorkflowName(String suspendWorkflowName) {
        this.suspendWorkflowName = suspendWorkflowName;
    }
    public void setResumeWorkflowName(String resumeWorkflowName) {
        this.resumeWorkflowName = resumeWorkflowName;
    }
    public String getActionCodeAdd() {
        return actionCodeAdd;
    }
    public void setActionCodeAdd(String actionCodeAdd) {
        this.actionCodeAdd = actionCodeAdd;
    }
    public String getAssetSuspendedStatus() {
        return assetSuspendedStatus;
    }
    public String getAssetActiveStatus() {
        return assetActiveStatus;
    }
    public String getAssetInactiveStatus() {
        return assetInactiveStatus;
    }
    public SiebelPropertySet getBeginDeltaQuoteResult() {
        return beginDeltaQuoteResult;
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
    public void setOrderCompleteStatus(String orderCompleteStatus) {
        this.orderCompleteStatus = orderCompleteStatus;
    }
    public void setOrderItemCompleteStatus(String orderItemCompleteStatus) {
        this.orderItemCompleteStatus = orderItemCompleteStatus;
    }

    public String getActiveDocId() {
        return activeDocId;
    }

    public void setActiveDocId(String activeDocId) {
        this.activeDocId = activeDocId;
    }

    public IDataManager getDataManager() {
        return dataManager;
    }

    public void setDataManager(IDataManager dataManager) {
        this.dataManager = dataManager;
    }

    @Override
    public boolean init() {
        // Clearing submittedOrderId here keeps getSubmittedOrderNumber from reporting an order
        // from an earlier session.
        submittedOrderId = null;
        return initWithQuoteId(null);
    }

    /**
     * Resolves each status or code through the LOV service in the data source's language. It fails
     * fast with IllegalStateException when either dependency was not injected, instead of storing
     * nulls that later equals checks would trip over.
     */
    private void initLocalStrings() {
		LOVService lovService = getLovService();
		if (lovService == null) {
			throw new IllegalStateException("Initialize lovService member in SessionObject.xml");
		}
		SiebelDataSource dataSource = getDataSource();
		if (dataSource == null) {
			throw new IllegalStateException("Initialize dataSource member in SessionObject.xml");
		}
		String language = dataSource.getLanguage();

        // Order and order-item completion both resolve the same ORDER_STATUS "Complete" value.
        orderCompleteStatus = lovService.getLanguageDependentValue(LOVService.Names.ORDER_STATUS.getValue(), "Complete", language);
        orderItemCompleteStatus = lovService.getLanguageDependentValue(LOVService.Names.ORDER_STATUS.getValue(), "Complete", language);
        actionCodeAdd = lovService.getLanguageDependentValue(LOVService.Names.DELTA_ACTION_CODE.getValue(), "New", language);
        assetSuspendedStatus = lovService.getLanguageDependentValue(LOVService.Names.IMPL_PHASE.getValue(), "Suspended", language);
        assetActiveStatus = lovService.getLanguageDependentValue(LOVService.Names.IMPL_PHASE.getValue(), "Active", language);
        assetInactiveStatus = lovService.getLanguageDependentValue(LOVService.Names.IMPL_PHASE.getValue(), "Inactive", language);
        salesOrderType = lovService.getLanguageDependentValue(LOVService.Names.ORDER_TYPE.getValue(), "Sales Order", language);
    }


    public boolean initWithQuoteId(String quoteId) {
        // Short-circuit evaluation means dataManager.init() runs only if the base init succeeds.
        // The local strings are loaded only after both succeed, so a false return leaves the
        // status fields unset.
        if (super.init() && dataManager.init()) {
			initLocalStrings();
            setActiveDocId(quoteId);
            return true;
        }
        return false;
    }

    /**
     * Builds an empty Quote when the context's target type is exactly "Quote" and a Sales Order
     * otherwise, creates it through the data manager, and makes its id the active document. A null
     * target type throws a NullPointerException.
     */
    private boolean createDocument() {
        QueryObject queryReq = null;
        OMEntity document = null;
        if (aboContext.getTargetDocType().equals("Quote")) {
            Quote quote = new Quote();
            quote.setAccountId(aboContext.getAccountId());
            // The price list is copied only when the context has one, so the quote is created
            // without a price list otherwise.
            if (aboContext.getPriceListId() != null)
                quote.setPriceListId(aboContext.getPriceListId());
            queryReq = new QueryObject(Quote.class, ActionEvent.CREATE);
            queryReq.setDomainObject(quote);
            document = quote;
        }
        else { // Sales Order
            Order order = new Order();
            order.setAccountId(aboContext.getAccountId());
            queryReq = new QueryObject(Order.class, ActionEvent.CREATE);
            // Orders get the localized "Sales Order" type loaded by initLocalStrings, so init must
            // already have run.
            order.setType(salesOrderType);
            document = order;
        }
        queryReq.setDomainObject(document);

        try {
            dataManager.update(queryReq);
            // activeDocId takes the id held by the domain object after the create update. On
            // DataAccessException the method returns false and leaves activeDocId as it was.
            activeDocId = document.getId();
            return true;
        }
        catch (DataAccessException e) {
            logger.error(e);
            return false;
        }
    }

    /**
     *
     * @param asset
     * @return true if successful.
     */
    @Deprecated
    public boolean start(InstalledAsset asset) {
        logger.debug("start ABO process");
        submittedOrderId = null;
        // The context is built from the asset before any document exists. An existing activeDocId
        // is reused, and a new document is created only when none is set.
        aboContext = ABOContext.createABOContext(asset);
        if ((activeDocId == null) && (!createDocument()))
            return false;
        aboContext.setDocumentId(activeDocId);
        try {
            SiebelPropertySet input = new SiebelPropertySet();
            SiebelPropertySet output = new SiebelPropertySet();

            input.setProperty("ProcessName", "SIS OM Edit Complex Asset Workflow");
            // Mandatory:
            input.setProperty("Cfg Latest Released Flag", "Y");
            // With the interactive config session the Asset Integration Id is the delta asset id
            input.setProperty("Asset Integration Id", asset.getIntegrationId());
            input.setProperty("Currency Code", asset.getCurrencyCode());
            input.setProperty("Object Id", asset.getAccountId());
            input.setProperty("Target Document", aboContext.getTargetDocType());
            // To launch the ABO UI
            input.setProperty("Interactive", "Y");
            input.setProperty("Use Cfg UI", "N");

            // One timestamp serves as both the due date and the exchange date, so the two always
            // match.
            String nowDate = DateTimeUtils.getSiebelFormattedNowDate();
            input.setProperty("Due Date", nowDate);
            input.setProperty("Item Asset Integration Id", asset.getIntegrationId());
            input.setProperty("Exchange Date", nowDate);
            input.setProperty("Price List Id", asset.getPriceListId());
            input.setProperty("Item Product Id", asset.getProductId());
            // the active document is the quote
            input.setProperty("Active Document Id", activeDocId);
            input.setProperty("Current Asset Id", asset.getId());

            dataSource.invokeMethod(workflowService, "RunProcess", input, output);

            // processInstanceId is an inherited field, so the workflow instance started here stays
            // visible to the base workflow service.
            processInstanceId = output.getProperty("Process Instance Id");
        }
        catch (SiebelException se) {
            logger.error(se);
            setActiveDocId(null);
            return false;
        }

        return true;
    }


    public String suspendResume(InstalledAsset asset) {
    	return suspendResume(asset, null);
    }
    
    public String suspendResume(InstalledAsset asset, Date dueDate) {
        logger.info("start ABO suspend/resume");
        submittedOrderId = null;
        try {
            SiebelPropertySet input = new SiebelPropertySet();
            SiebelPropertySet output = new SiebelPropertySet();
            // Runs the resume workflow when the asset's status equals the localized suspended
            // value, and the suspend workflow for any other status. For example, an asset already
            // suspended is resumed. The asset status must not be null.
            if (asset.getStatus().equals(assetSuspendedStatus))
                input.setProperty("ProcessName", resumeWorkflowName);
            else
                input.setProperty("ProcessName", suspendWorkflowName);
            // An existing active document is passed in, so the workflow can add to it; when none
            // is set, the workflow picks the target document itself.
            if (activeDocId != null)
                input.setProperty("ActiveDocumentId", activeDocId);
            // A null dueDate means the change is due now.
            input.setProperty("Due Date", dueDate != null ? DateTimeUtils.getSiebelFormattedDate(dueDate) : DateTimeUtils.getSiebelFormattedNowDate());
            input.setProperty("AccountId", asset.getAccountId());
            input.setProperty("AssetIntegrationId", asset.getIntegrationId());
            input.setProperty("PriceListId", asset.getPriceListId());

            if (dataLogger.isDebugEnabled()) {
                dataLogger.debug("ABO suspendResume invokeMethod input");
                DebugInfo.logSiebelPropertySet(dataLogger, input);
            }
            // Start time tracking
            long startTime = 0;
            if (timeLogger.isDebugEnabled()) {
                startTime = System.currentTimeMillis();
            }
            dataSource.invokeMethod(workflowService, "RunProcess", input, output);
            if (timeLogger.isDebugEnabled()) {
                timeLogger.debug("ABO suspendResume invokeMethod time: " + (System.currentTimeMillis() - startTime));
            }
            if (dataLogger.isDebugEnabled()) {
                dataLogger.debug("ABO suspendResume invokeMethod output");
                DebugInfo.logSiebelPropertySet(dataLogger, output);
            }
            // The returned id becomes the active document, so a following submitOrder converts the
            // document this workflow produced. If the output lacks the property, activeDocId takes
            // whatever getProperty returns for a missing key.
            activeDocId = output.getProperty("ActiveDocumentId");
            logger.info("ABO suspend/resume process finished sucessfully, active doc id is: " + activeDocId);
            return activeDocId;
        }
        catch (SiebelException se) {
            logger.error(se);
            setActiveDocId(null);
            return null;
        }

    }

    public String disconnect(InstalledAsset asset) {
    	return disconnect(asset, null);
    }
    
    /**
     * Unlike suspendResume, this neither sends the current active document nor resets
     * submittedOrderId. It still replaces activeDocId with the id the workflow returns.
     */
    public String disconnect(InstalledAsset asset, Date dueDate) {

        SiebelPropertySet input = new SiebelPropertySet();
        SiebelPropertySet output = new SiebelPropertySet();
        try {
            input.setProperty("ProcessName", disconnectWorkflowName);
            input.setProperty("Due Date", dueDate != null ? DateTimeUtils.getSiebelFormattedDate(dueDate) : DateTimeUtils.getSiebelFormattedNowDate());
            input.setProperty("AssetNumber", asset.getAssetNumber());
            input.setProperty("AssetIntegrationId", asset.getIntegrationId());
            input.setProperty("AccountId", asset.getAccountId());
            input.setProperty("PriceListId", asset.getPriceListId());

            if (dataLogger.isDebugEnabled()) {
                dataLogger.debug("ABO disconnect invokeMethod input");
                DebugInfo.logSiebelPropertySet(dataLogger, input);
            }
            // Start time tracking
            long startTime = 0;
            if (timeLogger.isDebugEnabled()) {
                startTime = System.currentTimeMillis();
            }
            dataSource.invokeMethod(workflowService, "RunProcess", input, output);
            if (timeLogger.isDebugEnabled()) {
                timeLogger.debug("ABO disconnect invokeMethod time: " + (System.currentTimeMillis() - startTime));
            }
            if (dataLogger.isDebugEnabled()) {
                dataLogger.debug("ABO disconnect invokeMethod output");
                DebugInfo.logSiebelPropertySet(dataLogger, output);
            }
            activeDocId = output.getProperty("ActiveDocumentId");
            return activeDocId;
        }
        catch (SiebelException se) {
            logger.error(se);
            setActiveDocId(null);
            return null;
        }
    }


    /**
     * call this when cancel or done is pressed.
     * @param cancel
     */
    @Deprecated
    public void resume(boolean cancel) {

        logger.info("resume ABO process");
        try {

            if (this.getActiveDocId() == null) {
                logger.error("ABOWorkflowProcessManager.resume failed on " + (cancel ? "cancel" : "continue") +
                             " operation, this.getActiveDocId() returned null.");
                return;
            } else {

                SiebelPropertySet input = new SiebelPropertySet();
                SiebelPropertySet output = new SiebelPropertySet();


                if (cancel)
                    input.setProperty("Cfg Result", "Cancel");
                else
                    input.setProperty("Cfg Result", "Done");

                SiebelService cfgResultBS = getDataSource().getService("Complex Object Instance Wrapper Service");
                dataSource.invokeMethod(cfgResultBS, "SetCfgResult", input, output);
                // The business service is released before the account query. On the normal path,
                // every Siebel object opened here is released before returning.
                cfgResultBS.release();


                SiebelBusObject accountBO = getDataSource().getBusObject("Account");
                SiebelBusComp accountBC = accountBO.getBusComp("Account");
                accountBC.setViewMode(3); // all records across organizations
                accountBC.clearToQuery();
                accountBC.setSearchSpec("Id", aboContext.getAccountId());
                accountBC.executeQuery2(true, true);
                // The event method runs only when the account record is found; otherwise nothing
                // further happens and no error is logged.
                if (accountBC.firstRecord()) {
                    accountBC.invokeMethod("EventMethodLannorelConfigure", null);
                }

                accountBC.release();
                accountBO.release();
            }
        }
        catch (SiebelException se) {
            logger.error(se);
            setActiveDocId(null);
        }
    }

    /**
     * Submits without marking the resulting order complete.
     */
    public boolean submitOrder() {
        return submitOrder(false);
    }

    /**
     * Runs the quote-to-order workflow on the active document as the quote row. It returns true
     * when the workflow call succeeds, even if the output holds no OrderHeaderId, in which case
     * submittedOrderId is left as it was.
     */
    public boolean submitOrder(boolean completeOrder) {
        logger.info("submitOrder");
        try {
            if (this.getActiveDocId() == null) {
                logger.error("ABOWorkflowProcessManager.submitOrder failed, this.getActiveDocId() returned null.");
                return false;
            }
            else {
                SiebelPropertySet input = new SiebelPropertySet();
                SiebelPropertySet output = new SiebelPropertySet();
                input.setProperty("ProcessName", "SIS OM Quote To Order Workflow PMT Version");
                input.setProperty("GoToOrderView", "FALSE");
                input.setProperty("Mode", "Quote");
                input.setProperty("RowId", activeDocId);

                if (dataLogger.isDebugEnabled()) {
                    dataLogger.debug("ABO submitOrder invokeMethod input");
                    DebugInfo.logSiebelPropertySet(dataLogger, input);
                }
                // Start time tracking
                long startTime = 0;
                if (timeLogger.isDebugEnabled()) {
                    startTime = System.currentTimeMillis();
                }
                dataSource.invokeMethod(workflowService, "RunProcess", input, output);
                if (timeLogger.isDebugEnabled()) {
                    timeLogger.debug("submitOrder invokeMethod time: " + (System.currentTimeMillis() - startTime));
                }
                if (dataLogger.isDebugEnabled()) {
                    dataLogger.debug("submitOrder invokeMethod output");
                    DebugInfo.logSiebelPropertySet(dataLogger, output);
                }

                if (output.propertyExists("OrderHeaderId")) {
                    submittedOrderId = output.getProperty("OrderHeaderId");
                    // A SiebelException from completeOrder is caught below, so the method can
                    // return false and clear activeDocId after submittedOrderId has already been
                    // set.
                    if (completeOrder)
                        completeOrder(submittedOrderId);
                }
                return true;
            }
        }
        catch (SiebelException e) {
            logger.error(e);
            setActiveDocId(null);
            return false;
        }
    }

    /**
     * Sets the order header found by id to the localized complete status, then walks every record
     * returned by the line-item query and writes the item complete status to each. If the order is
     * not found, nothing is written. Siebel errors propagate to the caller.
     */
    public void completeOrder(String orderId) throws SiebelException {
        SiebelBusObject orderBO = dataSource.getBusObject(orderBoName);
        SiebelBusComp orderBC = orderBO.getBusComp(orderBcName);
        orderBC.setViewMode(3); // all records across organizations
        orderBC.clearToQuery();
        // Fields must be activated before executeQuery for their values to be read or written
        // afterwards.
        orderBC.activateField("Status");
        orderBC.setSearchSpec("Id", orderId);
        orderBC.executeQuery2(true, true);
        if (orderBC.firstRecord()) {
            orderBC.setFieldValue("Status", orderCompleteStatus);
            orderBC.writeRecord();
            SiebelBusComp orderLineItemBC =  orderBO.getBusComp(orderItemBcName);
            orderLineItemBC.setViewMode(3);
            orderLineItemBC.clearToQuery();
            orderLineItemBC.activateField("Status");
            orderLineItemBC.executeQuery2(true, true);
            // firstRecord guards the do-while, so an empty line-item result skips the loop;
            // nextRecord returning false ends it after the last item.
            if (orderLineItemBC.firstRecord())
                do {
                    orderLineItemBC.setFieldValue("Status", orderItemCompleteStatus);
                    orderLineItemBC.writeRecord();
                } while (orderLineItemBC.nextRecord());
            orderLineItemBC.release();
        }
        orderBC.release();
        orderBO.release();
    }

    public String getSubmittedOrderId() {
        return submittedOrderId;
    }

    /**
     * Looks up the submitted order's number using fixed business object and component names rather
     * than the configurable order names. It returns null when nothing has been submitted, when the
     * order is not found, or on a Siebel error.
     */
    public String getSubmittedOrderNumber() {
        String orderNum = null;
        if (submittedOrderId == null)
            return orderNum;
        try {
            SiebelBusObject orderBO = dataSource.getBusObject("Order Entry (Sales)");
            SiebelBusComp orderBC = orderBO.getBusComp("Order Entry - Orders");
            orderBC.setViewMode(3); // all records across organizations
            orderBC.clearToQuery();
            orderBC.activateField("Order Number");
            orderBC.setSearchSpec("Id", submittedOrderId);
            orderBC.executeQuery2(true, true);
            if (orderBC.firstRecord())
                orderNum = orderBC.getFieldValue("Order Number");
            orderBC.release();
            orderBO.release();
        }
        catch (SiebelException e) {
            logger.error(e);
        }
        return orderNum;
    }

    /**
     * Recalculates prices on the active quote through the quote component's CalculatePrice method,
     * passing the item component name. A missing quote is only logged, so the method still returns
     * true; it returns false only on a Siebel error.
     */
    public boolean updatePrice() {
        logger.info("update price");
        try {
            SiebelBusObject quoteBO = dataSource.getBusObject("Quote");
            SiebelBusComp quoteBC = quoteBO.getBusComp("Quote");
            quoteBC.clearToQuery();
            quoteBC.setSearchSpec("Id", activeDocId);
            quoteBC.executeQuery2(true, true);
            if (quoteBC.firstRecord())
                quoteBC.invokeMethod("CalculatePrice", new String[] {"Quote Item"});
            else
                logger.error("can't find quote " + activeDocId);
            quoteBC.release();
            quoteBO.release();
        }
        catch (SiebelException e) {
            logger.error(e);
            return false;
        }
        return true;
    }

    /**
     * Clears the active document and context and shuts down the data manager before the base exit.
     * submittedOrderId, beginDeltaQuoteResult and multiSaveCounter keep their values until the
     * next start.
     */
    @Override
    public void exit() {
        activeDocId = null;
        aboContext = null;
        dataManager.exit();
        super.exit(false);
    }

    /**
     * Takes the document id from the passed context and creates a new quote or order only when
     * that id is null. It returns null if creation fails; otherwise it returns the result of
     * starting the workflow.
     */
    public CfgContext beginModifyAsset(ABOContext aBOContext) {
        logger.info("start ABO process");
        setABOContext(aBOContext);
        submittedOrderId = null;


        if ((activeDocId == null) && (!createDocument())) // the activeDocId is the quote Id
            return null;

        return startABOWorkflow();
    }

    // starts the ABO process; shared by beginEditDeltaQuote and beginModifyAsset
    private CfgContext startABOWorkflow() {
        logger.debug("[IN] startABOWorkflow");
        try {
        	// reset the cached results for each service call
        	beginDeltaQuoteResult = null;
        	multiSaveCounter = 0;

        	// Active Document Id is the quote Id
            aboContext.setDocumentId(activeDocId);
            // Publishes the active document id as a profile attribute so the configuration
            // workflow can read it.
            getDataSource().setProfileAttr("AWF_CONFIG_OBJ_ID", activeDocId);
            // The localized "New" action code is passed into the context's input builder, so init
            // must have run for it to be non-null.
            SiebelPropertySet input = aboContext.getAboInputPropertySet(actionCodeAdd);
            SiebelPropertySet output = new SiebelPropertySet();

            if (dataLogger.isDebugEnabled()) {
                dataLogger.debug("ABO startABOWorkflow invokeMethod input");
                DebugInfo.logSiebelPropertySet(dataLogger, input);
            }
            // Start time tracking
            long startTime = 0;
            if (timeLogger.isDebugEnabled()) {
                startTime = System.currentTimeMillis();
            }
            dataSource.invokeMethod(workflowService, "RunProcess", input, output);
            if (timeLogger.isDebugEnabled()) {
                timeLogger.debug("startABOWorkflow invokeMethod time: " + (System.currentTimeMillis() - startTime));
            }
            if (dataLogger.isDebugEnabled()) {
                dataLogger.debug("startABOWorkflow invokeMethod output");
                DebugInfo.logSiebelPropertySet(dataLogger, output);
            }

            processInstanceId = output.getProperty("Process Instance Id");
            // if we are in delta multi save mode then save output to be used later: in save(n) and end().
            if (aboContext.isDeltaMultiSaveMode()) {
                // The whole output set is kept by reference and later reused as the save
                // workflow's input. The begin output therefore carries over into every subsequent
                // save.
                beginDeltaQuoteResult = output;
            }

            // identify the assetId when a new instanceId is created
            String instanceId = output.getProperty("Instance Id");
            // The new instance id is adopted only in delta-quote mode and only when the context
            // has no asset yet, so an asset id that is already set is never replaced.
            if (null != instanceId && null == aboContext.getAssetId() && aboContext.isDeltaQuoteMode()) {
                aboContext.setAssetId(instanceId);
            }
        }
        catch (SiebelException se) {
            logger.error(se);
            // On failure the active document is cleared and null is returned instead of a
            // configuration context.
            setActiveDocId(null);
            logger.debug("[OUT] startABOWorkflow");

            return null;
        }
        logger.debug("[OUT] startABOWorkflow");
        return aboContext.getCfgContext();
    }


    /**
     * Returns true whenever a context is held, which is the case after start, beginModifyAsset or
     * beginEditDeltaQuote and until exit.
     */
    public boolean isProcessActive() {
        if (aboContext ==null)
        	return false;
        	else 
        	return true;
    }


    public ABOContext getABOContext() {
        return aboContext;
    }

    /**
     * The context must not be null. activeDocId is overwritten with the context's document id even
     * when that id is null.
     */
    public void setABOContext(ABOContext aBOContext) {
        aboContext = aBOContext;
        activeDocId = aBOContext.getDocumentId(); // this is the quote Id
    }


    /**
     * Unlike beginModifyAsset, this never creates a document. A context without a document id
     * raises IllegalArgumentException before any workflow runs.
     */
    public CfgContext beginEditDeltaQuote(ABOContext aBOContext) {
        logger.debug("[IN] beginEditDeltaQuote");

        CfgContext cfgContext = null;
        setABOContext(aBOContext);
        
        // the AboContext that was passed must have an active doc id
        if (activeDocId == null) {
            throw new IllegalArgumentException("aboContext.activeDocId must not be null");
        }
        cfgContext = startABOWorkflow();
        logger.debug("[OUT] beginEditDeltaQuote");
        return cfgContext;
    }

    /**
     * In multi-save mode, a cancel returns true without calling any workflow, and a done runs
     * another delta save. In every other mode, the paused workflow is resumed with the cancel
     * flag. aboContext must be set.
     */
    public boolean end(boolean cancel) {
        if (aboContext.isDeltaMultiSaveMode()) {

            if(!cancel) {
                return saveDeltaWorkflow(); 
            }else {
                return true;
            }
            
            
        }
        return resumeABOWorkflow(cancel);
    }

    /**
     * Posts Cancel or Done to the configurator service, then invokes the context's event method on
     * the event record the context identifies. It returns true only when that record was found and
     * the method ran. A Siebel error is rethrown as RuntimeException, and activeDocId is left
     * unchanged.
     */
    private boolean resumeABOWorkflow(boolean cancel) {
        logger.debug("[IN] resumeABOWorkflow");
        boolean retVal = false;
        SiebelService cfgResultBS = null;
        SiebelBusObject eventBO = null;
        SiebelBusComp eventBC = null;
        try {
            SiebelPropertySet input = new SiebelPropertySet();
            SiebelPropertySet output = new SiebelPropertySet();

            logger.info("ABOWorkflowProcessManager : resumeDeltaQuoteWorkflow ABOWorkflowProcessManager cancel : " + cancel);

            if (cancel)
                input.setProperty("Cfg Result", "Cancel");
            else
                input.setProperty("Cfg Result", "Done");

            cfgResultBS = getDataSource().getService("Complex Object Instance Wrapper Service");
            dataSource.invokeMethod(cfgResultBS, "SetCfgResult", input, output);
            cfgResultBS.release();
            // Nulling the reference after release keeps the finally block from releasing the
            // service a second time.
            cfgResultBS = null;

            eventBO = getDataSource().getBusObject(aboContext.getEventObjectName());
            eventBC = eventBO.getBusComp(aboContext.getEventComponentName());
            eventBC.setViewMode(3);
            eventBC.clearToQuery();
            eventBC.setSearchSpec("Id", aboContext.getEventObjectId());
            eventBC.executeQuery2(true, true);
            if (eventBC.firstRecord()) {
                eventBC.invokeMethod(aboContext.getEventMethodName(), null);
                retVal = true;
            }
            logger.info("resumeABOWorkflow process end status : " + retVal);
        }
        catch (SiebelException se) {
            logger.error("resumeABOWorkflow failed:" + aboContext.getProcessName(), se);

            logger.error(se);
            throw new RuntimeException("Failed to resume ABO workflow.", se);
        }
        finally {
            // The finally block releases whatever was acquired before a failure.
            if (cfgResultBS != null) cfgResultBS.release();

            if (eventBC != null) eventBC.release();

            if (eventBO != null) eventBO.release();
            
            logger.debug("[OUT] resumeABOWorkflow");
        }
        return retVal;
    }

    /**
     * Runs the save delta workflow with the properties cached by the begin call.
     */
    private boolean saveDeltaWorkflow() {
        logger.debug("[IN] saveDeltaWorkflow");
        boolean retVal = false;

        if (beginDeltaQuoteResult == null) {
            logger.error("[ERROR] ABOWorkflowProcessManager : save delta Workflow failed because beginDeltaQuoteResult was not set.");
            return retVal;
        }

        try {
            SiebelPropertySet input = new SiebelPropertySet();
            SiebelPropertySet output = new SiebelPropertySet();
            // copy values from received input
            input = beginDeltaQuoteResult;
            input.setProperty("ProcessName", aboContext.getSaveDeltaProcessName());
            // IsFirstSave is "Y" only while the counter is 0. For example, the first save after a
            // begin sends "Y", the counter moves to 1, and later saves send "N" until the next
            // startABOWorkflow resets it.
            input.setProperty("IsFirstSave", (multiSaveCounter == 0) ? "Y" : "N");
            input.setProperty("Cfg Result", "Done");

            if (dataLogger.isDebugEnabled()) {
                dataLogger.debug("ABO saveDeltaWorkflow invokeMethod input");
                DebugInfo.logSiebelPropertySet(dataLogger, input);
            }
            // Start time tracking
            long startTime = 0;
            if (timeLogger.isDebugEnabled()) {
                startTime = System.currentTimeMillis();
            }
            dataSource.invokeMethod(workflowService, "RunProcess", input, output);
            if (timeLogger.isDebugEnabled()) {
                timeLogger.debug("saveDeltaWorkflow invokeMethod time: " + (System.currentTimeMillis() - startTime));
            }
            if (dataLogger.isDebugEnabled()) {
                dataLogger.debug("saveDeltaWorkflow invokeMethod output");
                DebugInfo.logSiebelPropertySet(dataLogger, output);
            }
            // The counter advances only after the workflow call succeeds, so a failed first save
            // is still flagged as first when it is retried.
            multiSaveCounter++; // increment
            retVal = true;
            logger.info("[OUT] ABOWorkflowProcessManager : save delta Workflow process end status : " + retVal);
        }
        catch (SiebelException se) {
            logger.error("[ERROR] ABOWorkflowProcessManager : save delta Workflow " + aboContext.getSaveDeltaProcessName(), se);

            logger.error(se);

            throw new RuntimeException("Failed to save delta.", se);
        }
        finally {
            logger.debug("[OUT] saveDeltaWorkflow");
        }
        return retVal;
    }

}
