/*
 * Holds the identifiers and settings for one ABO configurator session and turns them into the
 * property sets and arguments that the session needs. A factory fixes the mode, which is ASSET for
 * an installed asset, or QUOTE or DELTA_QUOTE for a quote line item, and fills the matching ids.
 * Later calls branch on that mode. getAboInputPropertySet builds the workflow input, getCfgContext
 * builds the configurator context, and the getEvent* methods pick the object, component, method
 * name and object id for the event call. Because every branch reads the mode, a context should
 * come from a factory before any of these are called.
 */
package com.lannorel.order.service;

import com.lannorel.common.domain.Money;
import com.lannorel.common.util.DateTimeUtils;
import com.lannorel.common.util.StringUtils;
import com.lannorel.configurator.service.CfgContext;
import com.lannorel.order.domain.InstalledAsset;
import com.lannorel.order.domain.OMEntityItem;
import com.siebel.data.SiebelPropertySet;

import java.util.Date;

public class ABOContext {

    /**
     * ASSET edits an installed asset and QUOTE edits a quote line item. DELTA_QUOTE is only chosen
     * by createABOContextForEditQuote, when the item integration id is set and differs from the
     * root line item id.
     */
    protected enum AboMode {
        ASSET, DELTA_QUOTE, QUOTE;
    }

    private String processName = null;
    /**
     * Read only by isDeltaMultiSaveMode, and no factory sets it, so multi-save mode stays off
     * until setSaveDeltaProcessName gets a non-empty value.
     */
    private String saveDeltaProcessName = null;

    /**
     * Null until a factory or setMode assigns it; with null, every mode branch below takes its
     * non-ASSET path.
     */
    private AboMode mode = null;

    private String documentId = null;
    private String rootLineItemId = null;
    private String productId = null;
    private String assetId = null;
    private String integrationId = null;
    private String accountId = null;
    private String priceListId = null;
    private String currencyCode = null;
    private Date dueDate = null;
    private Date exchangeDate = null;
    /**
     * Passed unchanged to CfgContext.createAssetContext in getCfgContext.
     */
    private boolean remoteCOIS = true;

    // Event replacement business components
    private String eventAssetBoName = "Account";
    private String eventDocBoName = "Quote";
    private String eventAssetBcName = "Account";
    private String eventDocBcName = "Quote";
    /**
     * Used only by the asset input set, as "Target Document".
     */
    private String targetDocType = "Quote";

    /*--------------------------------------------------------------------
     * CONSTRUCTORS
     *------------------------------------------------------------------*/

    /**
     * Private constructor is only used inside, to prevent usage of single properties from
     * outside. Use factory methods to get instance of a class for a certain purpose.
     */
    private ABOContext() {}

    /**
     * The document id stays null here, so "Active Document Id" in the asset input is null unless
     * setDocumentId is called later.
     */
    public static ABOContext createABOContextForModifyAsset(
            String assetId, String assetIntegrationId, String productId, String accountId,
            String priceListId)
    {
        ABOContext context = new ABOContext();
        context.mode = AboMode.ASSET;
        context.setProcessName("SIS OM Edit Complex Asset Workflow");
        context.setAssetId(assetId);
        context.setIntegrationId(assetIntegrationId);
        context.setAccountId(accountId);
        context.setPriceListId(priceListId);
        context.setProductId(productId);
        return context;
    }

    /**
     * Copies the asset's currency and dates after the ASSET factory runs; a null due or exchange
     * date is later replaced by the current date when the asset input is built.
     */
    public static ABOContext createABOContext (InstalledAsset installedAsset) {
        ABOContext context = createABOContextForModifyAsset(
                installedAsset.getId(),
                installedAsset.getIntegrationId(),
                installedAsset.getProductId(),
                installedAsset.getAccountId(),
                installedAsset.getPriceListId());
        context.setCurrencyCode(installedAsset.getCurrencyCode());
        context.setDueDate(installedAsset.getDueDate());
        context.setExchangeDate((installedAsset.getExchangeDate()));
        return context;
    }

    /**
     * Starts in QUOTE mode and may switch to DELTA_QUOTE. For example, integration id "X" with
     * root line item id "Y" gives DELTA_QUOTE, while a null integration id, or one equal to the
     * root id, keeps QUOTE.
     */
    public static ABOContext createABOContextForEditQuote(
            String quoteId, String rootLineItemId, String itemAssetIntegrationId, String productId,
            String accountId, String priceListId)
    {
        ABOContext context = new ABOContext();
        context.mode = AboMode.QUOTE;
        context.setProcessName("SIS OM Edit Delta Quote Line Item");
        context.setProductId(productId);
        context.setPriceListId(priceListId);
        context.setAccountId(accountId);
        context.setDocumentId(quoteId);
        context.setIntegrationId(itemAssetIntegrationId);
        context.setRootLineItemId(rootLineItemId);
        // The null check comes first so that equals is never called on a null integration id.
        if (context.getIntegrationId() != null
                && !context.getIntegrationId().equals(context.getRootLineItemId())) {
            // here value could be set only if root and item integration ids are different
            context.mode = AboMode.DELTA_QUOTE;
        }
        return context;
    }

    public static ABOContext createABOContext(
            OMEntityItem quoteItem, String quoteId, String accountId, String priceListId)
    {
        // The quote item's own id is passed as the root line item id, so the DELTA_QUOTE test
        // compares the item's asset integration id with that same item's id.
        ABOContext context = createABOContextForEditQuote(quoteId, quoteItem.getId(),
                quoteItem.getAssetIntegrationId(), quoteItem.getProductId(),
                accountId, priceListId);
        context.setCurrencyCode(quoteItem.getCurrencyCode());
        return context;
    }

    /*--------------------------------------------------------------------
     * PUBLIC PROPERTIES
     *------------------------------------------------------------------*/

    public Date getDueDate() {
        return this.dueDate;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    public Date getExchangeDate() {
        return this.exchangeDate;
    }

    public void setExchangeDate(Date exchangeDate) {
        this.exchangeDate = exchangeDate;
    }

    public String getProcessName() {
        return this.processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public String getSaveDeltaProcessName() {
        return this.saveDeltaProcessName;
    }

    public void setSaveDeltaProcessName(String saveDeltaProcessName) {
        this.saveDeltaProcessName = saveDeltaProcessName;
    }

    /*--------------------------------------------------------------------
     * PROTECTED PROPERTIES
     *------------------------------------------------------------------*/

    protected String getCurrencyCode() {
        return this.currencyCode;
    }

    protected void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    protected String getIntegrationId() {
        return integrationId;
    }

    protected void setIntegrationId(String integrationId) {
        this.integrationId = integrationId;
    }

    protected boolean isRemoteCOIS() {
        return remoteCOIS;
    }

    protected void setRemoteCOIS(boolean remoteCOIS) {
        this.remoteCOIS = remoteCOIS;
    }

    /**
     * @return true if context is used for delta quote
     */
    public boolean isDeltaQuoteMode() {
        return this.mode == AboMode.DELTA_QUOTE;
    }

    public boolean isAssetMode() {
        return this.mode == AboMode.ASSET;
    }

    public boolean isDeltaMultiSaveMode() {
        // True only in DELTA_QUOTE or ASSET mode with a non-empty saveDeltaProcessName; for
        // example, QUOTE mode with a name set still gives false.
        return (this.isDeltaQuoteMode() || this.isAssetMode()) && !StringUtils.isEmpty(this.saveDeltaProcessName);
    }

    public AboMode getMode() {
        return mode;
    }

    public void setMode(AboMode mode) {
        this.mode = mode;
    }

    public String getRootLineItemId() {
        return rootLineItemId;
    }

    public void setRootLineItemId(String rootLineItemId) {
        this.rootLineItemId = rootLineItemId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPriceListId() {
        return priceListId;
    }

    public void setPriceListId(String priceListId) {
        this.priceListId = priceListId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String quoteId) {
        this.documentId = quoteId;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getEventAssetBoName() {
        return eventAssetBoName;
    }

    public void setEventAssetBoName(String eventAssetBoName) {
        this.eventAssetBoName = eventAssetBoName;
    }

    public String getEventDocBoName() {
        return eventDocBoName;
    }

    public void setEventDocBoName(String eventBoName) {
        this.eventDocBoName = eventBoName;
    }

    public String getEventAssetBcName() {
        return eventAssetBcName;
    }

    public void setEventAssetBcName(String eventAssetBcName) {
        this.eventAssetBcName = eventAssetBcName;
    }

    public String getEventDocBcName() {
        return eventDocBcName;
    }

    public void setEventDocBcName(String eventBcName) {
        this.eventDocBcName = eventBcName;
    }

    public String getTargetDocType() {
        return targetDocType;
    }

    public void setTargetDocType(String targetDocType) {
        this.targetDocType = targetDocType;
    }

    /*-------------------
    PROTECTED METHODS
    --------------------*/

    /**
     * Gets InputPropertySet to start an ABO configurator process.
     *
     * @param docRootLineItemActionCode - used for the 'Quote' case only,
     *                                  ignored for Asset
     * @return constructed input property set with all needed parameters
     */
    protected SiebelPropertySet getAboInputPropertySet(String docRootLineItemActionCode) {
        // Every mode other than ASSET, including DELTA_QUOTE and a null mode, goes to the quote
        // builder, which handles QUOTE and DELTA_QUOTE itself.
        if (this.mode == AboMode.ASSET) {
            return this.getAboInputPropertySetForModifyAsset();
        } else {
            return this.getAboInputPropertySetForEditQuote(docRootLineItemActionCode);
        }
    }

    private SiebelPropertySet getAboInputPropertySetForModifyAsset() {
        SiebelPropertySet input = new SiebelPropertySet();
        input.setProperty("ProcessName", this.getProcessName());
        input.setProperty("Use Cfg UI", "N");
        input.setProperty("Interactive", "Y");
        input.setProperty("Cfg Latest Released Flag", "Y");
        input.setProperty("Target Document", this.getTargetDocType());
        input.setProperty("Current Asset Id", this.getAssetId());
        input.setProperty("Active Document Id", this.getDocumentId());
        input.setProperty("Object Id", this.getAccountId());
        input.setProperty("Asset Integration Id", this.getIntegrationId());
        input.setProperty("Item Asset Integration Id", this.getIntegrationId());
        // An empty or null currency falls back to the Money default currency, so this property
        // always gets a value.
        input.setProperty("Currency Code", this.safeGetCurrencyCode());
        // A null price list or product id is sent as an empty string; the ids above it are sent as
        // they are, null included.
        input.setProperty("Price List Id", this.getPriceListId() == null? "" : this.getPriceListId());
        input.setProperty("Item Product Id", this.getProductId()==null? "": this.getProductId());
        // Read once, so that when both dates are missing they get the same timestamp.
        String nowDate = DateTimeUtils.getSiebelFormattedNowDate();
        if (this.getDueDate() == null) {
            input.setProperty("Due Date", nowDate);
        } else {
            input.setProperty("Due Date", DateTimeUtils.getSiebelFormattedDate(this.getDueDate()));
        }
        if (this.getExchangeDate() == null) {
            input.setProperty("Exchange Date", nowDate);
        } else {
            input.setProperty("Exchange Date", DateTimeUtils.getSiebelFormattedDate(this.getExchangeDate()));
        }
        return input;
    }

    private SiebelPropertySet getAboInputPropertySetForEditQuote(String docRootLineItemActionCode) {
        SiebelPropertySet input = new SiebelPropertySet();
        input.setProperty("ProcessName", this.getProcessName());
        input.setProperty("Use Cfg UI", "N");
        // Only plain QUOTE mode sends the root action code; DELTA_QUOTE sends "Modify Asset" = "Y"
        // and ignores docRootLineItemActionCode.
        if (this.mode == AboMode.QUOTE) {
            input.setProperty("Root Action Code", docRootLineItemActionCode);
            input.setProperty("Modify Asset", "N");
        } else {
            // delta quote: edit asset functionality in quotes
            input.setProperty("Modify Asset", "Y");
        }
        input.setProperty("Account Id", this.getAccountId());
        // Each id is written under two property names, so both spellings carry the same value.
        input.setProperty("Item Product Id", this.getProductId());
        input.setProperty("ProductId", this.getProductId());
        input.setProperty("Object Id", this.getDocumentId());
        input.setProperty("Quote Id", this.getDocumentId());
        input.setProperty("Root Item Id", this.getRootLineItemId());
        input.setProperty("Root Line Item Id", this.getRootLineItemId());
        input.setProperty("Item Asset Integration Id", this.getIntegrationId());
        input.setProperty("Root Asset Integration Id", this.getIntegrationId());
        // Unlike the product id above, a null price list id is turned into an empty string here.
        input.setProperty("Price List Id", this.getPriceListId() == null? "" : this.getPriceListId());
        input.setProperty("Currency Code", this.safeGetCurrencyCode());
        return input;
    }

    /**
     * Get Cfg Context to be used for ABO Session creation
     *
     * @return configured CfgContext for further use in CPQ
     */
    public CfgContext getCfgContext() {
        // The instance id comes from getCfgInstanceId, so it is the asset id in ASSET and
        // DELTA_QUOTE modes and the root line item id otherwise.
        CfgContext cfgContext = CfgContext.createAssetContext(
                this.getCfgInstanceId(),
                this.getProductId(),
                this.isRemoteCOIS());

        if(getAccountId() != null) {
            // set the account id for pricing
            cfgContext.setAccountId(getAccountId());
        }

        // A null, empty or blank price list turns pricing off instead of setting a price list, so
        // the context is still built without one.
        if(StringUtils.isNotBlank(getPriceListId())) {
            cfgContext.setPriceListId(getPriceListId());
        } else {
            cfgContext.setRunPricing(false);
        }

        return cfgContext;
    }

    /**
     * Only these two modes read assetId; QUOTE and a null mode read rootLineItemId.
     */
    private String getCfgInstanceId() {
        // asset and delta quote modes configure the asset, quote mode the root line item
        if (this.mode == AboMode.ASSET || this.isDeltaQuoteMode()) {
            return this.assetId;
        } else {
            return this.rootLineItemId;
        }
    }

    /**
     * Get the ObjectId to be used for the Event Service invocation. ABOs use
     * different sources for setting the event method arguments.
     *
     * @return ABO object ID for Event Service argument
     */
    protected String getEventObjectId() {
        // In asset mode the event runs against the account; in any other mode it runs against the
        // document, the quote id set by the quote factories.
        if (this.mode == AboMode.ASSET) {
            return this.accountId;
        } else {
            return this.documentId;
        }
    }

    /**
     * Get the MethodName to be used for the Event Service invocation. ABOs use
     * different sources for setting the event method arguments.
     *
     * @return ABO Method name
     */
    protected String getEventMethodName() {
        // These two names are the only values returned, chosen by whether the mode is ASSET.
        if (this.mode == AboMode.ASSET) {
            return "EventMethodLannorelConfigure";
        } else {
            return "EventMethodLannorelEditDeltaQuote";
        }
    }

    protected String getEventObjectName() {
        // The BO and BC names default to "Account" for assets and "Quote" for documents, and the
        // setters above can change them.
        if (this.mode == AboMode.ASSET) {
            return this.eventAssetBoName;
        } else {
            return this.eventDocBoName;
        }
    }

    protected String getEventComponentName() {
        if (this.mode == AboMode.ASSET) {
            return this.eventAssetBcName;
        } else {
            return this.eventDocBcName;
        }
    }

    /**
     * Shared by both input builders so that the currency property is never empty.
     */
    private String safeGetCurrencyCode() {
        if (StringUtils.isEmpty(this.currencyCode)) {
            return Money.getDefaultCurrency().toString();
        } else {
            return this.currencyCode;
        }
    }
}
