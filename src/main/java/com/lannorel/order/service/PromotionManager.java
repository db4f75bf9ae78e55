/*
 * Applies a product promotion to a quote or order document, loads, replaces and removes that
 * promotion's line items, and starts the asset upgrade and asset modify workflows. The document
 * id, price list, account and context type are held in siebelCfgService, while the promotion id,
 * promotion instance id and extra workflow variables are held here. Callers fill that state with
 * initializeContext or the setters before calling create, replace or the load methods, and reset
 * clears it again. create goes through setupContext to prepare the header and a promotion root
 * line, then either calls the promotion business service or writes root items from a loaded
 * Promotion definition. Line items are read and saved through IDataManager queries, each wrapped
 * in init and exit, while header and line records are written directly through business components
 * that are released in finally blocks.
 */
package com.lannorel.order.service;

import com.lannorel.common.context.ContextType;
import com.lannorel.common.domain.EntityState;
import com.lannorel.common.service.SiebelClientService;
import com.lannorel.common.util.StringUtils;
import com.lannorel.configurator.model.PromoProduct;
import com.lannorel.configurator.model.Promotion;
import com.lannorel.configurator.model.PromotionLoader;
import com.lannorel.configurator.service.SiebelCfgService;
import com.lannorel.data.service.ActionEvent;
import com.lannorel.data.service.IDataManager;
import com.lannorel.data.service.IDataService;
import com.lannorel.data.service.LOVService;
import com.lannorel.data.service.QueryObject;
import com.lannorel.data.source.SiebelDataSource;
import com.lannorel.order.domain.Asset;
import com.lannorel.order.domain.OMEntity;
import com.lannorel.order.domain.OMEntityItem;
import com.lannorel.order.domain.Order;
import com.lannorel.order.domain.Quote;
import com.siebel.data.SiebelBusComp;
import com.siebel.data.SiebelBusObject;
import com.siebel.data.SiebelException;
import com.siebel.data.SiebelPropertySet;
import com.siebel.data.SiebelService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Instances hold state between calls (promoId, promoInstanceId, contextVariables and the context
 * kept in siebelCfgService), so one instance works on one promotion context at a time.
 */
public class PromotionManager implements IPromotionManager {
    private static final Log logger = LogFactory.getLog(PromotionManager.class);

    private SiebelCfgService siebelCfgService;
    /**
     * Workflow Process Manager handle. init and reset look it up, exit clears it, and execute,
     * upgrade and modifyAsset run processes through it by name.
     */
    private SiebelService workflowService;
    /**
     * Optional. Every method that uses it first checks it for null and calls init, and it skips
     * the data work when init returns false.
     */
    private IDataManager dataManager;
    private PromotionLoader promotionLoader;
    private IDataService eaiDataService;
    
    /**
     * Business service that instantiatePromotion calls twice, first with AppendRequest and then
     * with ApplyPromotion.
     */
    private String promoSvcName = "ISS Promotion Management Service";
    /**
     * Sent as ProcessName by the private upgrade method.
     */
    private String promoUpgradeWorkflowName = "ISS Promotion WS-Upgrade Promotion-Quote";
    /**
     * Sent as ProcessName by modifyAsset. promoModifyTargetDocument below is sent by that same
     * method as Target Document.
     */
    private String promoModifyWorkflowName = "SIS OM Modify Products & Services Process";
    private String promoModifyTargetDocument = "Quote";
    /**
     * When true, create builds the root items from a loaded Promotion definition instead of
     * calling the promotion business service.
     */
    private boolean useDefToInstantiate = false;
    /**
     * When true, upgrade and modifyAsset narrow the asset query to the wanted Integration Id
     * before the scan that matches it.
     */
    private boolean customAccountAssetLink = false;
    /**
     * Extra name/value pairs copied into the workflow inputs of upgrade and modifyAsset, with null
     * values sent as empty strings. init, initializeContext and reset each clear it.
     */
    private Map<String, String> contextVariables = new HashMap<String, String>();

    /**
     * Id of the promotion root line. When it is null or empty, setupGenericContext writes a new
     * root line and stores that line's Id here. updatePromotion can overwrite it, and
     * writeNewBCLineItemRecord stamps it on every line it creates.
     */
    private String promoInstanceId;
    private String promoId;
    
    /**
     * Written to the Occurrence field only for quote lines built from a promotion definition.
     */
    private String occurance = "1";
    
    /**
     * Localized delta action code values, filled by initLocalStrings during init and used only by
     * updatePromotion. They stay null until init has loaded them.
     */
    private String actionCodeExisting;
    private String actionCodeModified;
    private String actionCodeDeleted;

    /**
     * Returns true only when the configurator service starts and the workflow manager service is
     * found. The localized strings are loaded first, so the IllegalStateException from
     * initLocalStrings passes out of init.
     */
    public boolean init() {
        this.contextVariables.clear();
        if (this.siebelCfgService.init()) {
            initLocalStrings();
            this.workflowService = this.siebelCfgService.getDataSource().getService("Workflow Process Manager");
            return this.workflowService != null;
        }
        return false;
    }

    /**
     * Needs both the LOV service and the data source to be set on the configurator service, and
     * throws IllegalStateException if either is missing.
     */
    private void initLocalStrings() {
        LOVService lovService = this.siebelCfgService.getLovService();
        if (lovService == null) {
            throw new IllegalStateException("Initialize lovService member in SessionObject.xml");
        }
        SiebelDataSource dataSource = this.siebelCfgService.getDataSource();
        if (dataSource == null) {
            throw new IllegalStateException("Initialize dataSource member in SessionObject.xml");
        }
        String language = dataSource.getLanguage();

        logger.info("PromotionManager initialized for language: " + language);
        
        // Each action code is read as its display value in the session language. That way the
        // equality checks in updatePromotion compare values in the same language the records hold.
        this.actionCodeExisting = lovService
                .getLanguageDependentValue(LOVService.Names.DELTA_ACTION_CODE.getValue(), "Existing", language);
        this.actionCodeModified = lovService
                .getLanguageDependentValue(LOVService.Names.DELTA_ACTION_CODE.getValue(), "Modified", language);
        this.actionCodeDeleted = lovService
                .getLanguageDependentValue(LOVService.Names.DELTA_ACTION_CODE.getValue(), "Deleted", language);
    }

    /**
     * Copies the whole promotion context, the document fields going into siebelCfgService. It also
     * clears the workflow variables, so setContextVariable must be called after this method, not
     * before.
     */
    public void initializeContext(PromoContext promoContext) {
        this.promoId = promoContext.getPromoId();
        this.promoInstanceId = promoContext.getPromoInstanceId();
        this.siebelCfgService.setContextType(promoContext.getType());
        this.siebelCfgService.setObjId(promoContext.getObjId());
        this.siebelCfgService.setPriceListId(promoContext.getPriceListId());
        this.siebelCfgService.setAccountId(promoContext.getAccountId());
        this.siebelCfgService.setIntObjName(promoContext.getIntObjName());

        this.contextVariables.clear();
    }

    /**
     * Clears the promotion and document state. The workflow service is looked up again only while
     * the data source is logged in; otherwise the field keeps its previous handle.
     */
    public void reset() {
        this.contextVariables.clear();
        this.promoId = null;
        this.promoInstanceId = null;
        this.siebelCfgService.setIntObjName(null);
        setObjId(null);
        setAccountId(null);
        setPriceListId(null);
        setContextType(null);
        
        if (this.siebelCfgService.getDataSource().isLoggedIn()) {
            this.workflowService = this.siebelCfgService.getDataSource().getService("Workflow Process Manager");
        }
    }

    /**
     * Passes the caller's property sets unchanged to RunProcess on the workflow manager, which
     * fills output in place.
     */
    public void execute(SiebelPropertySet input, SiebelPropertySet output) throws SiebelException {
        this.siebelCfgService.getDataSource().invokeMethod(this.workflowService, "RunProcess", input, output);
    }

    /**
     * Drops the workflow handle only while logged in, then shuts down the configurator service.
     */
    public void exit() {
        if (this.siebelCfgService.isLogin()) {
            this.workflowService = null;
        }
        this.siebelCfgService.exit();
    }

    /**
     * Used in finally blocks after default instance creation. The handle is cleared after release,
     * so a second call does nothing.
     */
    private void releaseCfgService() {
        if ((this.siebelCfgService != null) && (this.siebelCfgService.getCfgService() != null)) {
            this.siebelCfgService.getCfgService().release();
            this.siebelCfgService.setCfgService(null);
        }
    }

    /**
     * Chooses the business object and component names for the context type. A quote passes
     * defaultFound false, so a header record is created unless objId names an existing quote. An
     * order passes null, so the component's first record decides, and only an order also fills
     * Service Account Id. A null or unsupported type returns false.
     */
    private boolean setupContext() {
        if (getContextType() == null) {
            logger.warn("com.lannorel.order.service.PromotionManager::setupContext(): ContextType for setup is NULL");
            return false;
        }
        boolean result = false;
        switch (getContextType()) {
            case QUOTE:
                result = setupGenericContext(getQuoteBoName(), 
                        getQuoteBcName(), getQuoteItemBcName(), false, false);
                break;
            case ORDER:
                result = setupGenericContext(getOrderBoName(), 
                        getOrderBcName(), getOrderItemBcName(), null, true);
                break;
            default:
                logger.warn(
                        "com.lannorel.order.service.PromotionManager::setupContext(): Unsupported Context Type found: "
                                + getContextType().name());
                result = false;
        }
        return result;
    }

    /*
     * Prepares the context header record (and a promotion line item if no
     * promotion instance exists yet). When defaultFound is null, the current
     * record of the header BC decides whether a header already exists;
     * otherwise defaultFound is taken as given. Returns false on failure.
     */
    private boolean setupGenericContext(
            String contextTypeBoName, 
            String contextTypeBcName, 
            String contextTypeItemBcName, 
            Boolean defaultFound,
            boolean shouldSetServiceAccountIdValue) 
    {
        SiebelBusObject ctBO = null;
        SiebelBusComp ctBC = null;
        SiebelBusComp ctLineItemBC = null;
        try {
            ctBO = this.siebelCfgService.getDataSource().getBusObject(contextTypeBoName);
            ctBC = ctBO.getBusComp(contextTypeBcName);
            // With defaultFound null the result is whatever firstRecord returns on the component
            // just obtained; otherwise the given flag is used as it is.
            boolean ctFound = (defaultFound == null) ? ctBC.firstRecord() : defaultFound;
            // A non-empty document id replaces the earlier decision with the result of a query by
            // that Id. For example, objId "Q1" with no matching row leaves ctFound false, and a
            // new header is created below.
            if (!StringUtils.isEmpty(getObjId())) {
                ctBC.setViewMode(3);
                ctBC.clearToQuery();
                ctBC.activateField("Name");
                ctBC.activateField("Price List Id");
                ctBC.setSearchSpec("Id", getObjId());
                ctBC.executeQuery2(true, true);
                ctFound = ctBC.firstRecord();
            }
            // The new header takes its price list and account from the configurator service, with
            // null sent as an empty string.
            if (!ctFound) {
                ctBC.newRecord(false);
                ctBC.setFieldValue("Price List Id", (this.siebelCfgService.getPriceListId() == null) ? ""
                        : this.siebelCfgService.getPriceListId());
                ctBC.setFieldValue("Account Id", (this.siebelCfgService.getAccountId() == null) ? ""
                        : this.siebelCfgService.getAccountId());
                if (shouldSetServiceAccountIdValue) {
                    ctBC.setFieldValue("Service Account Id", (this.siebelCfgService.getAccountId() == null) ? ""
                            : this.siebelCfgService.getAccountId());
                }
                // The result of writeRecord decides success, so a failed write makes the method
                // return false.
                ctFound = ctBC.writeRecord();
            }
            if (!ctFound) {
                return false;
            }
            // The Id and price list are read back from the header actually in use, for example a
            // header just created, so that getObjId and later queries point at it.
            this.siebelCfgService.setObjId(ctBC.getFieldValue("Id"));
            this.siebelCfgService.setPriceListId(ctBC.getFieldValue("Price List Id"));

            // A root line is added only when no promotion instance exists yet. If writeRecord
            // fails, promoInstanceId stays empty and the method still returns true.
            if ((this.promoInstanceId == null) || (this.promoInstanceId.length() == 0)) {
                ctLineItemBC = ctBO.getBusComp(contextTypeItemBcName);
                ctLineItemBC.newRecord(false);
                ctLineItemBC.setFieldValue("Product Id", this.promoId);
                if (ctLineItemBC.writeRecord()) {
                    this.promoInstanceId = ctLineItemBC.getFieldValue("Id");
                }
            }
        } catch (SiebelException e) {
            logger.error(e);
            return false;
        } finally {
            release(ctLineItemBC);
            release(ctBC);
            release(ctBO);
        }
        return true;
    }

    /**
     * Runs AppendRequest and then ApplyPromotion on the promotion service for the current
     * document, promotion and instance, then fixes the root lines through updateLineItems. A
     * SiebelException is rethrown as OrderServiceException naming whichever step was running when
     * it failed.
     */
    private List<OMEntityItem> instantiatePromotion(boolean createDefaults) {
        List<OMEntityItem> listOfPromos = null;
        SiebelService promoService = null;
        SiebelPropertySet inputs = null;
        SiebelPropertySet outputs = null;
        String methodName = null;
        try {
            promoService = this.siebelCfgService.getDataSource().getService(this.promoSvcName);
            methodName = "AppendRequest";
            inputs = new SiebelPropertySet();
            outputs = new SiebelPropertySet();
            inputs.setType("ApplyInstance");
            inputs.setProperty("Active Document Id", getObjId());
            inputs.setProperty("Request Type", "ApplyInstance");
            inputs.setProperty("Prod Prom Id", getPromoId());
            inputs.setProperty("Prod Prom Instance Id", getPromotionInstanceId());
            // The promotion is always applied with quantity 1.
            inputs.setProperty("Quantity", "1");
            this.siebelCfgService.getDataSource().invokeMethod(promoService, methodName, inputs, outputs);
            // The call fails when Has Error is present and equals Y, ignoring case, so "y" also
            // fails. Checking that the property exists first avoids reading a missing property.
            if ((outputs.propertyExists("Has Error")) && (outputs.getProperty("Has Error").equalsIgnoreCase("Y"))) {
                throw new OrderServiceException(
                        OrderServiceException.SIEBEL_PROMOTION_SERVICE_CALL_FAILED, 
                        promoSvcName, methodName, "Returned Failure.");
            }
            methodName = "ApplyPromotion";
            inputs = new SiebelPropertySet();
            outputs = new SiebelPropertySet();
            // ApplyPromotion needs the target document type. Quote and Order map directly, and any
            // other context type stops here before the second call.
            if (getContextType() == null) {
                throw new IllegalStateException("ContextType is NULL, but should be initialized");
            }
            switch (getContextType()) {
                case QUOTE:
                    inputs.setProperty("Target Document", "Quote");
                    break;
                case ORDER:
                    inputs.setProperty("Target Document", "Order");
                    break;
                default:
                    throw new IllegalStateException(
                            "Unsupported ContextType: " + getContextType().name());
            }
            inputs.setProperty("Prod Prom Id", getPromoId());
            inputs.setProperty("Prod Prom Instance Id", getPromotionInstanceId());
            inputs.setProperty("Active Document Id", getObjId());
            this.siebelCfgService.getDataSource().invokeMethod(promoService, methodName, inputs, outputs);
            if ((outputs.propertyExists("Has Error")) && (outputs.getProperty("Has Error").equalsIgnoreCase("Y"))) {
                throw new OrderServiceException(
                        OrderServiceException.SIEBEL_PROMOTION_SERVICE_CALL_FAILED, 
                        promoSvcName, methodName, "Returned Failure.");
            }
            // The service is released on the success path only after the line items have been
            // updated.
            listOfPromos = updateLineItems(createDefaults);
            promoService.release();
            promoService = null;
            return listOfPromos;
        } catch (SiebelException e) {
            logger.error(e);
            // Releases the service before wrapping the exception. methodName still holds the step
            // that failed, for example ApplyPromotion when AppendRequest succeeded.
            if (promoService != null) {
                promoService.release();
                promoService = null;
            }
            throw new OrderServiceException(
                    e,
                    OrderServiceException.SIEBEL_PROMOTION_SERVICE_CALL_FAILED, 
                    promoSvcName, methodName, e.getDetailedMessage());
        }
    }

    /**
     * Reloads the document and gives each root line that lacks a configuration type the type
     * eConfigurator, saving all such changes with one update. It optionally builds default
     * configuration instances and returns a new list of the document's line items, or an empty
     * list when nothing is found.
     */
    private List<OMEntityItem> updateLineItems(boolean createDefaultInstances) {
        OMEntity omEntity = queryDocEntity();

        if (omEntity == null) {
            return new ArrayList<OMEntityItem>();
        }

        Collection<OMEntityItem> lineItems = omEntity.getLineItems();
        if (lineItems == null) {
            return new ArrayList<OMEntityItem>();
        }

        boolean needsUpdate = false;
        for (OMEntityItem lineItem : lineItems) {
            // Skips non-root lines and root lines that already have a type. For example, a root
            // with an empty type is changed, while a root holding eConfigurator is left alone.
            if (!(lineItem.isRoot()) || ((lineItem.getCfgType() != null) && (lineItem.getCfgType().length() >= 1))) {
                continue;
            }
            lineItem.setCfgType("eConfigurator");
            lineItem.setUpdateState(EntityState.UPDATED);
            needsUpdate = true; 
        }
        
        // Saves only when something changed and the data manager both exists and initializes.
        if ((needsUpdate) && (this.dataManager != null) && (this.dataManager.init())) {
            this.dataManager.update(omEntity);
            this.dataManager.exit();
        }
        // Default instances are built for every line item in the collection, root or not. Each one
        // opens the configurator service and releases it in finally, even if createDefaultInstance
        // throws.
        if (createDefaultInstances) {
            for (OMEntityItem promoRoot : lineItems) {
                try {
                    this.siebelCfgService.initCfgService(true);
                    createDefaultInstance(promoRoot.getId(), promoRoot.getProductId(), false);
                } finally {
                    releaseCfgService();
                }
            }
        } 
        return new ArrayList<OMEntityItem>(lineItems);
    }

    /**
     * Returns an empty list when setupContext fails. reloadPromotion only matters on the
     * definition path.
     */
    public List<OMEntityItem> create(
            boolean createDefaults, 
            boolean reloadPromotion) 
    {
        if (setupContext()) {
            return this.useDefToInstantiate ? instantiatePromotionUsingPromoDef(createDefaults,
                    reloadPromotion) : instantiatePromotion(createDefaults);
        }
        return Collections.<OMEntityItem> emptyList();
    }

    public List<OMEntityItem> create(boolean createDefaults) {
        return create(createDefaults, false);
    }

    /**
     * Sets the header and promotion id, then loads the lines whose product is that promotion.
     */
    public List<OMEntityItem> loadPromotionInstances(String headerId, String promotionId) {
        this.siebelCfgService.setObjId(headerId);
        this.promoId = promotionId;

        return loadPromotionInstances();
    }

    /**
     * Returns null when there is no data manager or its init fails; otherwise it returns a new
     * list, possibly empty. For assets, the line items of every asset whose header product is the
     * promotion are joined together. For quotes and orders, only the first matching document's
     * lines are taken, matched by Product Id.
     */
    private List<OMEntityItem> loadPromotionInstances() {
        List<OMEntityItem> listOfPromos = null; 
        if (this.dataManager != null && this.dataManager.init()) {
            // Quote and Order follow the context; anything else is treated as an asset.
            Class<?> docType = (this.siebelCfgService.isQuote()) ? Quote.class
                    : ((this.siebelCfgService.isOrder()) ? Order.class : Asset.class);
            QueryObject queryPromoRoots = new QueryObject(docType, ActionEvent.QUERY);
            List<?> objList = null;
            Collection<OMEntityItem> items = null;
            if (this.siebelCfgService.isAsset()) {
                queryPromoRoots.setQueryString("[Header.Product Id]='" + escapeLiteral(getPromoId()) + "'");

                objList = this.dataManager.query(queryPromoRoots);

                if ((objList != null) && (objList.size() > 0)) {
                    for (Object promoAsset : objList) {
                        Collection<OMEntityItem> assetItems = ((OMEntity) promoAsset).getLineItems();
                        if (assetItems != null) {
                            if (items == null) {
                                items = new ArrayList<OMEntityItem>(assetItems);
                            } else {
                                items.addAll(assetItems);
                            }
                        }
                    }
                }
            } else {
                queryPromoRoots.setQueryString(
                        "[Header.Id]='" + escapeLiteral(getObjId()) + 
                        "' AND [Line Item.Product Id]='" + escapeLiteral(getPromoId()) + "'");
                objList = this.dataManager.query(queryPromoRoots);
                if ((objList != null) && (!objList.isEmpty())) {
                    items = ((OMEntity) objList.get(0)).getLineItems();
                }
            }
            // The null check gives callers an empty list, not null, once the data manager ran.
            listOfPromos = new ArrayList<OMEntityItem>((items == null) ? new ArrayList() : items);
            this.dataManager.exit();
        }
        return listOfPromos;
    }

    /**
     * Loads a configuration instance for one root line and saves it, returning whether the unload
     * succeeded. All three callers here pass false, so the default instance is always loaded.
     */
    private boolean createDefaultInstance(String rootId, String prodId, boolean reconfigure) {
        logger.info("createDefaultInstance");
        this.siebelCfgService.setRootId(rootId);
        this.siebelCfgService.setProductId(prodId);
        this.siebelCfgService.setLoadDefaultInstance(!reconfigure);
        this.siebelCfgService.loadInstance();
        this.siebelCfgService.saveInstance();
        return this.siebelCfgService.unloadInstance(true);
    }

    /**
     * Returns the first quote or order matching the header id whose lines carry the promotion in
     * Prod Prom Id, or null. An asset context, a missing data manager or an empty result also
     * gives null.
     */
    private OMEntity queryDocEntity() {
        if (this.siebelCfgService.isAsset()) {
            assert (false);
            return null;
        }
        OMEntity theEntity = null;
        // The query runs between init and exit of the data manager, and the entity is taken before
        // exit.
        if (this.dataManager != null && this.dataManager.init()) {
            Class<?> docType = (this.siebelCfgService.isQuote()) ? Quote.class
                    : ((this.siebelCfgService.isOrder()) ? Order.class : null);
            assert (docType != null);
            List<?> entityList = null;
            QueryObject queryPromoRoots = new QueryObject(docType, ActionEvent.QUERY);
            queryPromoRoots.setQueryString("[Header.Id]='" + escapeLiteral(getObjId())
                    + "' AND [Line Item.Prod Prom Id]='" + escapeLiteral(getPromoId()) + "'");
            entityList = this.dataManager.query(queryPromoRoots);
            if ((entityList != null) && (entityList.size() > 0)) {
                theEntity = (OMEntity) entityList.get(0);
            }
            this.dataManager.exit();
        }

        return theEntity;
    }

    /**
     * Like loadPromotionInstances, but for quotes and orders it matches lines by Prod Prom Id and
     * can build default instances. For assets it also pulls in the component assets of the
     * promotion. It returns null when there is no data manager or its init fails.
     */
    private List<OMEntityItem> loadPromotionItems(boolean createDefaultInstances) {
        List<OMEntityItem> listOfPromos = null; 
        if (this.dataManager != null && this.dataManager.init()) {
            Class<?> docType = (this.siebelCfgService.isQuote()) ? Quote.class
                    : ((this.siebelCfgService.isOrder()) ? Order.class : Asset.class);
            QueryObject queryPromoRoots = new QueryObject(docType, ActionEvent.QUERY);
            List<?> objList = null;
            Collection<OMEntityItem> items = null;
            if (this.siebelCfgService.isAsset()) {
                // First query: the asset with this header id whose product is the promotion.
                // Second query: the assets whose Prod Prom Instance Id equals that asset's
                // Integration Id, with their lines appended after the promotion asset's own lines.
                queryPromoRoots.setQueryString("[Header.Id]='" + escapeLiteral(getObjId())
                        + "' AND [Header.Product Id]='" + escapeLiteral(getPromoId()) + "'");
                objList = this.dataManager.query(queryPromoRoots);

                if ((objList != null) && (objList.size() > 0)) {
                    OMEntity promoAsset = (OMEntity) objList.get(0);
                    items = new ArrayList<OMEntityItem>(promoAsset.getLineItems());
                    queryPromoRoots.setQueryString("[Header.Prod Prom Instance Id]='"
                            + escapeLiteral(promoAsset.getIntegrationId()) + "' AND [Line Item.Prod Prom Id]='"
                            + escapeLiteral(getPromoId()) + "'");
                    objList = this.dataManager.query(queryPromoRoots);
                    if (objList != null) {
                        for (int i = 0; i < objList.size(); i++) {
                            promoAsset = (OMEntity) objList.get(i);
                            Collection<OMEntityItem> assetItems = promoAsset.getLineItems();
                            if (assetItems != null) {
                                if (items == null) {
                                    items = new ArrayList<OMEntityItem>(assetItems);
                                } else {
                                    items.addAll(assetItems);
                                }
                            }
                        }
                    }
                }
            } else {
                queryPromoRoots.setQueryString(
                        "[Header.Id]='" + escapeLiteral(getObjId()) + 
                        "' AND [Line Item.Prod Prom Id]='" + escapeLiteral(getPromoId()) + "'");
                objList = this.dataManager.query(queryPromoRoots);
                if ((objList != null) && (objList.size() > 0)) {
                    items = ((OMEntity) objList.get(0)).getLineItems();
                    // Each matching line gets its own configurator session, released in finally.
                    if ((createDefaultInstances) && (items != null)) {
                        for (OMEntityItem promoRoot : items) {
                            try {
                                this.siebelCfgService.initCfgService(true);
                                createDefaultInstance(promoRoot.getId(), promoRoot.getProductId(),
                                        false);
                            } finally {
                                releaseCfgService();
                            }
                        }
                    }
                }
            }
            listOfPromos = new ArrayList<OMEntityItem>((items == null) ? new ArrayList() : items);
            this.dataManager.exit();
        }
        return listOfPromos;
    }

    /**
     * Public entry point that loads the lines without building default instances.
     */
    public List<OMEntityItem> loadPromotionItems(String headerId, String promotionId) {
        this.siebelCfgService.setObjId(headerId);
        this.promoId = promotionId;
        return loadPromotionItems(false);
    }

    /**
     * Throws when the new promotion id is empty. It moves the document off the old promotion and
     * then applies the new one if the context can be set up. The updatePromotion step can set
     * promoInstanceId to the old root's instance, so setupContext reuses that root instead of
     * writing a new line. It returns null when setup fails.
     */
    public List<OMEntityItem> replace(String headerId, String newPromotionId, String oldPromotionId) {
        this.siebelCfgService.setObjId(headerId);
        this.promoId = newPromotionId;
        if (StringUtils.isEmpty(getPromoId())) {
            throw new RuntimeException("com.lannorel.order.service.PromotionManager::"
                    + "updatedGetPromotionItems: " + "'Invalid input argument values detected!'");
        }
        updatePromotion(headerId, oldPromotionId, newPromotionId);
        return (setupContext()) ? instantiatePromotion(false) : null;
    }

    /**
     * Passing null as the new id makes updatePromotion drop the old promotion's root lines instead
     * of swapping them.
     */
    public void remove(String headerId, String promotionId) {
        updatePromotion(headerId, promotionId, null);
    }

    /**
     * Throws RuntimeException when the header id or old promotion id is empty. It loads the first
     * matching document, changes its lines in memory and saves the document with one update.
     * Nothing happens when there is no data manager or nothing matches.
     */
    private void updatePromotion(
            String headerId,
            String oldPromotionId, 
            String newPromotionId) 
    {
        if ((StringUtils.isEmpty(headerId)) || (StringUtils.isEmpty(oldPromotionId))) {
            throw new RuntimeException("com.lannorel.order.service.PromotionManager::"
                    + "updatePromotion: " + "'Invalid input argument values detected!'");
        }
        if (this.dataManager != null && this.dataManager.init()) {
            Class<?> docType = (this.siebelCfgService.isQuote()) ? Quote.class
                    : ((this.siebelCfgService.isOrder()) ? Order.class : Asset.class);
            QueryObject queryPromoRoots = new QueryObject(docType, ActionEvent.QUERY);
            // For example, header H1 and old promotion P1 give [Header.Id]='H1' AND ([Line
            // Item.Prod Prom Id]='P1' OR [Line Item.Product Id]='P1'). This matches both component
            // lines and the root line.
            queryPromoRoots.setQueryString(new StringBuilder()
                    .append("[Header.Id]='").append(escapeLiteral(headerId)).append("'").append(" AND ")
                    .append("([Line Item.Prod Prom Id]='").append(escapeLiteral(oldPromotionId)).append("' OR ")
                    .append("[Line Item.Product Id]='").append(escapeLiteral(oldPromotionId)).append("')")
                    .toString());

            List<?> objList = this.dataManager.query(queryPromoRoots);
            if ((objList != null) && (!objList.isEmpty())) {
                OMEntity docObj = (OMEntity) objList.get(0);
                Collection<OMEntityItem> items = docObj.getLineItems();
                if ((items != null) && (!items.isEmpty())) {
                    for (OMEntityItem promoRoot : items) {
                        // A component line of the old promotion is detached: its four promotion
                        // fields are cleared and it stays as an ordinary line.
                        if ((promoRoot.getProductPromotionId() != null)
                                && (promoRoot.getProductPromotionId().equals(oldPromotionId))) {
                            promoRoot.setPromotionId("");
                            promoRoot.setPromotionInstanceId("");
                            promoRoot.setPromotionRuleId("");
                            promoRoot.setPromotionSourceId("");
                            promoRoot.setUpdateState(EntityState.UPDATED);
                            continue;
                        }
                        if (promoRoot.getProductId().equals(oldPromotionId)) {
                            // isModify is true when the root line's action code equals the
                            // localized "Existing" value.
                            boolean isModify = promoRoot.getActionCode().equals(this.actionCodeExisting);
                            // Swap case: the root takes the new product and its own integration id
                            // becomes the instance. For an existing line, the asset integration id
                            // is used instead, written back and marked Modified.
                            if (!StringUtils.isEmpty(newPromotionId)) {
                                promoRoot.setProductId(newPromotionId);
                                this.promoInstanceId = promoRoot.getIntegrationId();
                                if (isModify) {
                                    this.promoInstanceId = promoRoot.getAssetIntegrationId();
                                    promoRoot.setIntegrationId(this.promoInstanceId);
                                    promoRoot.setActionCode(this.actionCodeModified);
                                }
                                promoRoot.setUpdateState(EntityState.UPDATED);
                                continue;
                            }
                            // Removal case: an existing line is kept with the Deleted action code,
                            // while any other root line is deleted outright.
                            if (isModify) {
                                promoRoot.setActionCode(this.actionCodeDeleted);
                                promoRoot.setUpdateState(EntityState.UPDATED);
                                continue;
                            }
                            promoRoot.setUpdateState(EntityState.DELETED);
                        }
                    }
                    // The header is flagged as updated so the single update call also carries the
                    // changed child lines.
                    docObj.setUpdateState(EntityState.UPDATED);
                    this.dataManager.update(docObj);
                }
            }
            this.dataManager.exit();
        }
    }

    /**
     * Finds the asset by id, closes the data manager, then runs the upgrade for the asset's
     * account and integration id. It returns an empty string when the asset is not found or there
     * is no data manager.
     */
    public String upgrade(String assetId, String newPromoId) {
        if (this.dataManager != null && this.dataManager.init()) {
            QueryObject queryPromoRoots = new QueryObject(Asset.class, ActionEvent.QUERY);
            List<?> objList = null;
            queryPromoRoots.setQueryString("[Header.Id]='" + escapeLiteral(assetId) + "'");
            objList = this.dataManager.query(queryPromoRoots);
            this.dataManager.exit();

            if ((objList != null) && (!objList.isEmpty())) {
                Asset promoAsset = (Asset) objList.get(0);
                return upgrade(promoAsset.getAccountId(), promoAsset.getIntegrationId(), newPromoId);
            }
        }
        return "";
    }

    /**
     * Runs the upgrade workflow only when three checks pass: the account is found, one of its
     * assets has this integration id, and an upgrade rule targets the new promotion. It returns
     * the ActiveDocumentId output, or an empty string when a check fails. A SiebelException is
     * logged and returns whatever was already set.
     */
    private String upgrade(
            String accountId, 
            String assetIntegrationId,
            String newPromoId) 
    {
        logger.info("Start asset upgrade process.");
        String activeDocId = "";
        SiebelBusObject accountBO = null;
        SiebelBusComp accountBC = null;
        SiebelBusComp assetBC = null;
        SiebelBusComp promoUpgradeBC = null;
        try {
            SiebelPropertySet input = new SiebelPropertySet();
            SiebelPropertySet output = new SiebelPropertySet();
            input.setProperty("ProcessName", this.promoUpgradeWorkflowName);
            input.setProperty("AccountId", accountId);
            input.setProperty("AssetIntegrationId", assetIntegrationId);
            input.setProperty("NewPromotionId", newPromoId);
            // A null document id is sent as an empty string.
            input.setProperty("ActiveDocumentId", getObjId() == null ? "" : getObjId());
            for(String name : this.contextVariables.keySet()) {
                String value = this.contextVariables.get(name);
                input.setProperty(name, value == null ? "" : value);
            }

            accountBO = this.siebelCfgService.getDataSource().getBusObject("Account");
            accountBC = prepareBC(accountBO, "Account", accountId);
            if (accountBC.firstRecord()) {
                assetBC = accountBO.getBusComp("Asset Mgmt - Asset (Order Mgmt)");
                assetBC.clearToQuery();
                assetBC.setViewMode(3);
                assetBC.activateField("Integration Id");
                // Narrowing is optional because the loop below checks each asset's Integration Id
                // anyway.
                if (this.customAccountAssetLink) {
                    assetBC.setSearchSpec("Integration Id", assetIntegrationId);
                }
                assetBC.executeQuery2(true, true);
                boolean bNext = assetBC.firstRecord();
                // Scans forward until the Integration Id matches. bNext stays true only when the
                // component sits on the matching asset.
                while ((bNext) 
                        && (!assetIntegrationId.equals(assetBC.getFieldValue("Integration Id")))) {
                    bNext = assetBC.nextRecord();
                }
                if (bNext) {
                    // Looks for an upgrade rule whose Target Promotion Id is the new promotion.
                    // With no rule, the workflow is not run and the result stays empty.
                    promoUpgradeBC = accountBO.getBusComp("ISS Promotion Upgrade");
                    promoUpgradeBC.clearToQuery();
                    promoUpgradeBC.activateField("Target Promotion Id");
                    promoUpgradeBC.setSearchSpec("Target Promotion Id", newPromoId);
                    promoUpgradeBC.executeQuery2(true, true);
                    if (promoUpgradeBC.firstRecord()) {
                        this.siebelCfgService.getDataSource().invokeMethod(
                                this.workflowService, "RunProcess", input, output);
                        activeDocId = output.getProperty("ActiveDocumentId");
                    }
                }
            }
            logger.info("Promotion Upgrade Process finished sucessfully, active doc id is: "
                    + activeDocId);
        } catch (SiebelException se) {
            logger.error(se);
            return activeDocId;
        } finally {
            release(promoUpgradeBC);
            release(assetBC);
            release(accountBC);
            release(accountBO);
        }
        return activeDocId;
    }
    
    /**
     * Queries the header by the current document id and returns null when it is absent. Otherwise
     * it writes one root line and returns its Id, without setting Occurrence.
     */
    private String createGenericPromotionRootItem(String contextTypeBoName, String contextTypeBcName, String contextTypeItemBcName, String productId, String promoProductId, String qty) throws SiebelException {
        SiebelBusObject ctBO = null;
        SiebelBusComp ctBC = null;
        SiebelBusComp ctLineItemBC = null;
        try {
            ctBO = this.siebelCfgService.getDataSource().getBusObject(contextTypeBoName);
            ctBC = prepareBC(ctBO, contextTypeBcName);
            if (!ctBC.firstRecord()) {
                return null;
            }
            ctLineItemBC = ctBO.getBusComp(contextTypeItemBcName);
            return writeNewBCLineItemRecord(ctLineItemBC, productId, promoProductId, qty, false);
        } catch (SiebelException e) {
            logger.error(e);
            throw e;
        } finally {
            release(ctLineItemBC);
            release(ctBC);
            release(ctBO);
        }
    }

    /**
     * Writes one root line for each promotion product that has an id and a default number above
     * zero. The model id is the product, the promotion product id is the rule, and the default
     * number is the quantity; for example 2 becomes "2", and 0 is skipped. Nothing is written when
     * the header is not found.
     */
    private void createGenericPromotionRootItems(
            String contextTypeBoName,
            String contextTypeBcName, 
            String contextTypeItemBcName, 
            Promotion promo) throws SiebelException 
    {
        SiebelBusObject ctBO = null;
        SiebelBusComp ctBC = null;
        SiebelBusComp ctLineItemBC = null;
        try {
            ctBO = this.siebelCfgService.getDataSource().getBusObject(contextTypeBoName);
            ctBC = prepareBC(ctBO, contextTypeBcName);

            if (ctBC.firstRecord()) {
                ctLineItemBC = ctBO.getBusComp(contextTypeItemBcName);
                for (PromoProduct promoItem : promo.getPromoProducts()) {
                    if ((!StringUtils.isEmpty(promoItem.getId()))
                            && (promoItem.getDefaultNumber() > 0L)) {
                        writeNewBCLineItemRecord(ctLineItemBC, promoItem.getModel().getId(),
                                promoItem.getId(), Long.valueOf(promoItem.getDefaultNumber())
                                        .toString(), true);
                    }
                }
            }
        } catch (SiebelException e) {
            logger.error(e);
            throw e;
        } finally {
            release(ctLineItemBC);
            release(ctBC);
            release(ctBO);
        }
    }

    /**
     * Doubles single quotes so the value can sit inside a quoted search-spec literal, for example
     * A'B becomes A''B. String.valueOf turns null into the text "null".
     */
    private static String escapeLiteral(String value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Both release helpers accept null, so finally blocks can call them whether or not the handle
     * was obtained.
     */
    private void release(SiebelBusComp bc) {
        if (bc != null) {
            bc.release();
        }
    }

    private void release(SiebelBusObject bo) {
        if (bo != null) {
            bo.release();
        }
    }

    /**
     * Queries the header component by the current document id.
     */
    private SiebelBusComp prepareBC(SiebelBusObject bo, String contextTypeBcName)
            throws SiebelException 
    {
        return prepareBC(bo, contextTypeBcName, getObjId());
    }

    /**
     * Returns the component after running the Id query. Callers must check firstRecord before
     * reading fields.
     */
    private SiebelBusComp prepareBC(SiebelBusObject bo, String contextTypeBcName, String id)
            throws SiebelException
    {
        SiebelBusComp bc = null;
        bc = bo.getBusComp(contextTypeBcName);
        bc.setViewMode(3);
        bc.clearToQuery();
        bc.setSearchSpec("Id", id);
        bc.executeQuery2(true, true);
        return bc;
    }
    
    /**
     * Picks the quote or order names and writes a single root line. It returns null, after
     * logging, for a null or unsupported context type.
     */
    private String createPromotionRootItem(String productId, String promoProductId, String qty) throws SiebelException {
        String retval = null;

        if (getContextType() == null) {
            logger.warn("com.lannorel.order.service.PromotionManager::createDefaultRootItems(): ContextType is NULL");
            return retval;
        }
        switch (getContextType()) {
            case QUOTE:
                retval = createGenericPromotionRootItem(getQuoteBoName(), getQuoteBcName(),
                        getQuoteItemBcName(), productId, promoProductId, qty);
                break;
            case ORDER:
                retval = createGenericPromotionRootItem(getOrderBoName(), getOrderBcName(),
                        getOrderItemBcName(), productId, promoProductId, qty);
                break;
            default:
                logger.warn(
                        "com.lannorel.order.service.PromotionManager::createDefaultRootItem(): Unsupported ContextType: "
                                + getContextType().name());
                retval = null;
        }
        return retval;
    }

    /**
     * Same choice as createPromotionRootItem, but for all default products of a definition. A null
     * or unsupported type is logged and nothing is written.
     */
    private void createPromotionRootItems(Promotion promo) throws SiebelException {

        if (getContextType() == null) {
            logger.warn("com.lannorel.order.service.PromotionManager::createDefaultRootItems(): ContextType is NULL");
            return;
        }
        switch (getContextType()) {
            case QUOTE:
                createGenericPromotionRootItems(getQuoteBoName(), getQuoteBcName(),
                        getQuoteItemBcName(), promo);
                break;
            case ORDER:
                createGenericPromotionRootItems(getOrderBoName(), getOrderBcName(),
                        getOrderItemBcName(), promo);
                break;
            default:
                logger.warn(
                        "com.lannorel.order.service.PromotionManager::createDefaultRootItems(): Unsupported ContextType: "
                                + getContextType().name());
        }
    }

    /**
     * Creates one line tagged with the current promotion and instance ids and configuration type
     * eConfigurator. It returns the Id field read after writeRecord.
     */
    private String writeNewBCLineItemRecord(
            SiebelBusComp lineItemBC,
            String productId, 
            String promoProductId, 
            String qty,
            boolean shouldSetOccurrence) throws SiebelException 
    {
        lineItemBC.newRecord(false);
        lineItemBC.setFieldValue("Product Id", productId);
        lineItemBC.setFieldValue("Quantity Requested", qty);
        lineItemBC.setFieldValue("Prod Prom Instance Id", this.promoInstanceId);
        lineItemBC.setFieldValue("Prod Prom Rule Id", promoProductId);
        lineItemBC.setFieldValue("Prod Prom Id", this.promoId);
        // Occurrence is set only when the caller asks for it and the context is a quote.
        if (shouldSetOccurrence && this.getContextType() == ContextType.QUOTE) {
            lineItemBC.setFieldValue("Occurrence", this.getOccurance());
        }
        lineItemBC.setFieldValue("Cfg Type", "eConfigurator");
        lineItemBC.writeRecord();
        return lineItemBC.getFieldValue("Id");
    }

    /**
     * With reload true the definition is loaded again through loadPromotion; otherwise
     * getPromotion is used. A null definition throws OrderServiceException. Root items are written
     * first and then read back through loadPromotionItems.
     */
    private List<OMEntityItem> instantiatePromotionUsingPromoDef(
            boolean createDefaults, 
            boolean reload) 
    {
        List<OMEntityItem> listOfPromos = null;
        try {
            Promotion promo = (reload) ? this.promotionLoader.loadPromotion(getPromoId())
                    : this.promotionLoader.getPromotion(getPromoId());
            if (promo == null) {
                throw new OrderServiceException(
                        OrderServiceException.SIEBEL_PROMOTION_SERVICE_CALL_FAILED,
                        "PromotionLoader returned NULL for promotion id = " + getPromoId());
            }
            createPromotionRootItems(promo);
            listOfPromos = loadPromotionItems(createDefaults);

            return listOfPromos;
        } catch (SiebelException e) {
            logger.error(e);
            throw new OrderServiceException(
                    e,
                    OrderServiceException.SIEBEL_PROMOTION_SERVICE_CALL_FAILED, 
                    e.getDetailedMessage());
        }
    }

    /**
     * After setting up the context, it writes one root line and, when asked and a row Id came
     * back, builds its default instance in its own configurator session. It returns the new row
     * Id, or null when setup fails. A SiebelException is rethrown with "Append" as the method
     * name.
     */
    public String createPromotionRoot(boolean createDefaults, String prodId, String promoProductId,
            String quantity) 
    {
        if (setupContext()) {
            try {
                String newRowId = createPromotionRootItem(prodId, promoProductId, quantity);
                if ((newRowId != null) && (createDefaults)) {
                    try {
                        this.siebelCfgService.initCfgService(true);

                        createDefaultInstance(newRowId, prodId, false);
                    } finally {
                        releaseCfgService();
                    }
                }
                return newRowId;
            } catch (SiebelException se) {
                throw new OrderServiceException(se,
                        OrderServiceException.SIEBEL_PROMOTION_SERVICE_CALL_FAILED, 
                        promoSvcName, "Append", se.getDetailedMessage());
            }
        }
        return null;
    }
    
    /**
     * Returns null when there is no data manager or its init fails.
     */
    public List<?> toDomainObjectsList(Class<?> doClass, SiebelPropertySet resultPropSet) {
        List<?> doList = null;
        if ((this.dataManager != null) && (this.dataManager.init())) {
            doList = this.dataManager.transformFromResultSet(doClass, resultPropSet);
            this.dataManager.exit();
        }
        return doList;
    }

    /**
     * Picks the quote or order names for correctGenericPromotionRoots. A null or unknown context
     * type is only logged.
     */
    public void correctPromotionRoots() {
        if (this.getContextType() == null) {
            logger.warn("com.lannorel.order.service.PromotionManager::correctPromotionRoots(): ContextType is NULL");
            return;
        }
        switch (getContextType()) {
            case QUOTE:
                correctGenericPromotionRoots(getQuoteBoName(), getQuoteBcName(),
                        getQuoteItemBcName());
                break;
            case ORDER:
                correctGenericPromotionRoots(getOrderBoName(), getOrderBcName(), getOrderItemBcName());
                break;
            default:
                logger.warn("com.lannorel.order.service.PromotionManager::correctPromotionRoots(): Unknown ContextType: " + getContextType().name());
        }
    }

    /**
     * For the current header, walks every record of the line item component and sets configuration
     * type eConfigurator on lines whose trimmed Prod Prom Id equals promoId. A SiebelException is
     * rethrown unchecked after logging.
     */
    private void correctGenericPromotionRoots(
            String contextTypeBoName,
            String contextTypeBcName, 
            String contextTypeItemBcName)
    {
        SiebelBusObject ctBO = null;
        SiebelBusComp ctBC = null;
        SiebelBusComp ctLineItemBC = null;
        try {
            ctBO = this.siebelCfgService.getDataSource().getBusObject(contextTypeBoName);
            ctBC = prepareBC(ctBO, contextTypeBcName);
            if (ctBC.firstRecord()) {
                ctLineItemBC = ctBO.getBusComp(contextTypeItemBcName);
                ctLineItemBC.setViewMode(3);
                ctLineItemBC.clearToQuery();
                ctLineItemBC.executeQuery2(true, true);
                if (ctLineItemBC.firstRecord()) {
                    do {
                        // Trimming lets a value with surrounding spaces, such as " P1 ", still
                        // match promotion P1.
                        String curProdPromId = ctLineItemBC.getFieldValue("Prod Prom Id");
                        if ((curProdPromId != null)
                                && (curProdPromId.trim().equals(this.promoId))) {
                            ctLineItemBC.setFieldValue("Cfg Type", "eConfigurator");
                            ctLineItemBC.writeRecord();
                        }
                    } while (ctLineItemBC.nextRecord());
                }
            }
        } catch (SiebelException e) {
            logger.error(e);
            throw new RuntimeException(e);
        } finally {
            release(ctLineItemBC);
            release(ctBC);
            release(ctBO);
        }        
    }

    /**
     * Collects the promotion asset and its component assets, finds the account and the matching
     * asset record, then runs the modify workflow for them. It returns the Active Document Id
     * output. An empty string comes back when the asset is not found, there is no data manager,
     * the account or asset does not match, or a SiebelException occurs.
     */
    public String modifyAsset(String assetId) {
        logger.info("Start asset modify process.");
        Asset promoAsset = null;
        List<OMEntityItem> assetItems = null;
        String activeDocId = "";
        SiebelBusObject accountBO = null;
        SiebelBusComp accountBC = null;
        SiebelBusComp assetBC = null;
        SiebelBusComp promoUpgradeBC = null;
        try {
            if ((this.dataManager != null) && (this.dataManager.init())) {
                QueryObject queryPromoRoots = new QueryObject(Asset.class, ActionEvent.QUERY);
                queryPromoRoots.setQueryString("[Header.Id]='" + escapeLiteral(assetId) + "'");

                List<?> objList = this.dataManager.query(queryPromoRoots);

                if ((objList != null) && (objList.size() > 0)) {
                    promoAsset = (Asset) objList.get(0);
                    assetItems = new ArrayList<OMEntityItem>(promoAsset.getLineItems());
                    // Component assets are found by their Prod Prom Instance Id matching the
                    // promotion asset's Integration Id, and their lines are added to assetItems.
                    queryPromoRoots.setQueryString("[Header.Prod Prom Instance Id]='"
                            + escapeLiteral(promoAsset.getIntegrationId()) + "'");
                    objList = this.dataManager.query(queryPromoRoots);
                    if (objList != null) {
                        for (int i = 0; i < objList.size(); i++) {
                            Asset componentAsset = (Asset) objList.get(i);
                            Collection<OMEntityItem> promoItems = componentAsset.getLineItems();
                            if (promoItems != null) {
                                assetItems.addAll(promoItems);
                            }
                        }
                    }
                }
                this.dataManager.exit();
            }
            // Also covers the case where the data manager was missing or failed to start, since
            // promoAsset then stays null.
            if (promoAsset == null) {
                return activeDocId;
            }
            String assetIntegrationId = promoAsset.getIntegrationId();
            String accountId = promoAsset.getAccountId();
            accountBO = this.siebelCfgService.getDataSource().getBusObject("Account");
            accountBC = accountBO.getBusComp("Account");
            accountBC.clearToQuery();
            accountBC.setViewMode(3);
            accountBC.setSearchSpec("Id", accountId);
            accountBC.executeQuery2(true, true);
            if (accountBC.firstRecord()) {
                assetBC = accountBO.getBusComp("Asset Mgmt - Asset (Order Mgmt)");
                assetBC.clearToQuery();
                assetBC.setViewMode(3);
                assetBC.activateField("Integration Id");
                if (this.customAccountAssetLink) {
                    assetBC.setSearchSpec("Integration Id", assetIntegrationId);
                }
                assetBC.executeQuery2(true, true);
                // Same forward scan as in upgrade. The workflow runs only when a matching asset is
                // found.
                boolean bNext = assetBC.firstRecord();
                while ((bNext) 
                        && (!assetIntegrationId.equals(assetBC.getFieldValue("Integration Id")))) {
                    bNext = assetBC.nextRecord();
                }
                if (bNext) {
                    SiebelPropertySet input = new SiebelPropertySet();
                    SiebelPropertySet output = new SiebelPropertySet();
                    input.setProperty("ProcessName", this.promoModifyWorkflowName);
                    input.setProperty("Account Id", accountId);
                    input.setProperty("Item Asset Integration Id", assetIntegrationId);
                    // Compound Product Number is sent only when the asset has one.
                    if (promoAsset.getCompoundProductNumber() != null) {
                        input.setProperty("Compound Product Number",
                                promoAsset.getCompoundProductNumber());
                    }
                    input.setProperty("Item Product Id", promoAsset.getProductId());
                    input.setProperty("BC Context", "Asset");
                    input.setProperty("RowId", accountId);
                    input.setProperty("PMT Business Object", "Account");
                    input.setProperty("PMT Business Component",
                            "Asset Mgmt - Asset (Order Mgmt)");
                    input.setProperty("Use Cfg UI", "N");
                    input.setProperty("Target Document", this.promoModifyTargetDocument);
                    for (String name : this.contextVariables.keySet()) {
                        String value = this.contextVariables.get(name);
                        input.setProperty(name, (value == null) ? "" : value);
                    }
                    // Child set of the request. Each collected line item Id is a property key, and
                    // each key holds the same promotion asset integration id.
                    SiebelPropertySet assetItemsChild = new SiebelPropertySet();
                    assetItemsChild.setType("All Asset List");
                    input.addChild(assetItemsChild);

                    for (OMEntityItem item : assetItems) {
                        assetItemsChild.setProperty(item.getId(), assetIntegrationId);
                    }
                    this.siebelCfgService.getDataSource().invokeMethod(this.workflowService,
                            "RunProcess", input, output);
                    // Here the output key contains spaces, unlike the ActiveDocumentId key read in
                    // upgrade.
                    activeDocId = output.getProperty("Active Document Id");
                }
            }
            logger.info("Promotion Asset Modification Process finished sucessfully, active doc id is: "
                    + activeDocId);
        } catch (SiebelException se) {
            logger.error(se);

            return activeDocId;
        } finally {
            if (promoUpgradeBC != null) {
                promoUpgradeBC.release();
            }
            if (assetBC != null) {
                assetBC.release();
            }
            if (accountBC != null) {
                accountBC.release();
            }
            if (accountBO != null) {
                accountBO.release();
            }
        }
        return activeDocId;
    }

    /**
     * The document id lives in siebelCfgService, so this getter and setObjId share state with that
     * service.
     */
    public String getObjId() {
        return this.siebelCfgService.getObjId();
    }

    public String getPromotionInstanceId() {
        return this.promoInstanceId;
    }

    /**
     * Another name for the document id.
     */
    public String getContextId() {
        return getObjId();
    }

    public void setSiebelCfgService(SiebelCfgService siebelCfgService) {
        this.siebelCfgService = siebelCfgService;
    }

    /**
     * The context type is also stored in siebelCfgService, so the switches in this class follow
     * whatever that service holds.
     */
    public ContextType getContextType() {
        return this.siebelCfgService.getContextType();
    }

    public void setContextType(ContextType contextType) {
        this.siebelCfgService.setContextType(contextType);
    }

    private String getQuoteItemBcName() {
        return this.siebelCfgService.getQuoteItemBcName();
    }

    private String getQuoteBcName() {
        return this.siebelCfgService.getQuoteBcName();
    }

    private String getQuoteBoName() {
        return this.siebelCfgService.getQuoteBoName();
    }

    private String getOrderItemBcName() {
        return this.siebelCfgService.getOrderItemBcName();
    }

    private String getOrderBcName() {
        return this.siebelCfgService.getOrderBcName();
    }

    private String getOrderBoName() {
        return this.siebelCfgService.getOrderBoName();
    }

    public void setDataSource(SiebelDataSource dataSource) {
        this.siebelCfgService.setDataSource(dataSource);
    }

    public void setLovService(LOVService lovService) {
        this.siebelCfgService.setLovService(lovService);
    }

    public void setObjId(String objId) {
        this.siebelCfgService.setObjId(objId);
    }

    public void setPriceListId(String priceListId) {
        this.siebelCfgService.setPriceListId(priceListId);
    }

    public void setAccountId(String accountId) {
        this.siebelCfgService.setAccountId(accountId);
    }

    public void setPromoUpgradeWorkflowName(String promoUpgradeWorkflowName) {
        this.promoUpgradeWorkflowName = promoUpgradeWorkflowName;
    }

    public String getPromoModifyWorkflowName() {
        return this.promoModifyWorkflowName;
    }

    public void setPromoModifyWorkflowName(String promoModifyWorkflowName) {
        this.promoModifyWorkflowName = promoModifyWorkflowName;
    }

    public String getPromoModifyTargetDocument() {
        return this.promoModifyTargetDocument;
    }

    public void setPromoModifyTargetDocument(String promoModifyTargetDocument) {
        this.promoModifyTargetDocument = promoModifyTargetDocument;
    }

    public void setCustomAccountAssetLink(boolean customAccountAssetLink) {
        this.customAccountAssetLink = customAccountAssetLink;
    }

    /**
     * Stores a workflow variable. A later initializeContext, reset or init clears it, so it must
     * be set after those calls.
     */
    public void setContextVariable(String name, String value) {
        this.contextVariables.put(name, value);
    }

    public String getPromoSvcName() {
        return this.promoSvcName;
    }

    public void setPromoSvcName(String promoSvcName) {
        this.promoSvcName = promoSvcName;
    }

    /**
     * Promotion id used in queries, in service calls and on every line written by this class.
     */
    public String getPromoId() {
        return this.promoId;
    }

    public void setPromoId(String promoId) {
        this.promoId = promoId;
    }

    public IDataManager getDataManager() {
        return this.dataManager;
    }

    public void setDataManager(IDataManager dataManager) {
        this.dataManager = dataManager;
    }

    public String getPriceListId() {
        return this.siebelCfgService.getPriceListId();
    }

    public String getAccountId() {
        return this.siebelCfgService.getAccountId();
    }

	/**
	 * Read only by create(boolean, boolean) to choose the instantiation path.
	 */
	public void setUseDefToInstantiate(boolean useDefToInstantiate) {
		this.useDefToInstantiate = useDefToInstantiate;
	}

	/**
	 * Exposes the configurator service that holds the document context.
	 */
	public SiebelClientService getSiebelClientService() {
		return this.siebelCfgService;
	}
	
	/**
	 * The value set here becomes the Occurrence field on quote lines created from a definition.
	 */
	public void setOccurance(String occurance) {
        this.occurance = occurance;
    }

    public String getOccurance() {
        return this.occurance;
    }

	public IDataService getEaiDataService() {
		return eaiDataService;
	}

	public void setEaiDataService(IDataService eaiDataService) {
		this.eaiDataService = eaiDataService;
	}

	/**
	 * Needed only when useDefToInstantiate is true, since only instantiatePromotionUsingPromoDef
	 * reads it.
	 */
	public void setPromotionLoader(PromotionLoader promotionLoader) {
		this.promotionLoader = promotionLoader;
	}
}
