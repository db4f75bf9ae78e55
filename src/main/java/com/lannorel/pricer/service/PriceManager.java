/*
 * Gives callers one entry point for pricing on top of PricingService: each update and discount
 * method prepares the shared context info inherited from the superclass (price list basic context,
 * procedure mode, procedure name, row set and context variables) and then hands the work to the
 * matching superclass method. Most public pricing methods start the service themselves when
 * super.isInitialized() is false and call exit() once they finish, so a service the caller already
 * opened stays open. The isQuote flag picks between the "Quote" and "Order" procedure modes, and
 * the two procedure name fields choose which pricing procedures run. Configurations are flattened
 * breadth-first into a list of PricingItem objects before pricing.
 */
package com.lannorel.pricer.service;

import com.lannorel.catalog.domain.Product;
import com.lannorel.catalog.domain.ProductInfo;
import com.lannorel.configurator.configuration.Component;
import com.lannorel.configurator.configuration.Configuration;
import com.lannorel.configurator.configuration.Port;
import com.lannorel.configurator.model.PortProduct;
import com.lannorel.order.domain.Quote;
import com.siebel.data.SiebelBusComp;
import com.siebel.data.SiebelBusObject;
import com.siebel.data.SiebelException;
import com.siebel.data.SiebelPropertySet;
import com.siebel.data.SiebelService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is used by other classes or modules to access the pricing functionality.
 * <p>
 * The class actually uses the pricing service intermediary PricingService class.
 * </p>
 */
public class PriceManager extends PricingService implements IPriceManager {
    /**
     * Does nothing unless this class's own init succeeded, so repeated exit calls reach super.exit
     * at most once until init runs again.
     */
    public void exit() {
        if (bInitialized == false) {
            return;
        }

        super.exit();

        bInitialized = false;
    }

    /**
     * A failed super.init leaves bInitialized false, so a later call tries again instead of
     * returning the cached true.
     */
    public boolean init() {
        if (bInitialized)
            return true;
        bInitialized = super.init();
        return bInitialized;
    }

    protected final Log logger = LogFactory.getLog(getClass());
    protected String docId;//QuoteId or orderId
    //The dynamically evaluated pricing procedure name.
    private String dynamicPricingProcedureName = "Dynamic Pricing Procedure";
    public String getDynamicPricingProcedureName() {
        return dynamicPricingProcedureName;
    }
    public void setDynamicPricingProcedureName(String value) {
        dynamicPricingProcedureName = value;
    }

    /**
     * Only read by spreadDiscount_wf, where it is passed to the workflow as the sub pricing
     * procedure name.
     */
    private String listPricePricingProcedureName = "Basic Pricing Procedure";
    public String getListPricePricingProcedureName() {
        return listPricePricingProcedureName;
    }
    public void setListPricePricingProcedureName(String value) {
        listPricePricingProcedureName = value;
    }
    /**
     * Chooses procedure mode "Quote" when true and "Order" when false in the updatePrices
     * variants; both spread discount methods always use "Quote".
     */
    protected boolean isQuote;
    /**
     * Set only by this class's init and exit; the lazy start in the pricing methods checks
     * super.isInitialized() instead.
     */
    private boolean bInitialized = false;

    public boolean isQuote() {
        return isQuote;
    }
    public void setQuote(boolean isQuote) {
        this.isQuote = isQuote;
    }
    public String getDocId() {
        return docId;
    }
    public void setDocId(String quoteId) {
        this.docId = quoteId;
    }


    /**
     * The item list is built from the configuration before any service call, and
     * updatePricingItemPrices then handles initialization, context setup and the price query.
     */
    public void updatePrices(Configuration configuration, boolean updateListPrices) {
        logger.info("[IN] updatePrices");

        List<PricingItem> pricingItemList = new ArrayList<PricingItem>();

        addConfigurationToPricingItemList(configuration, updateListPrices, pricingItemList);

        updatePricingItemPrices(pricingItemList);

        logger.info("[OUT] updatePrices");
    }

    /**
     * The service is started here only when it is not already running, and exit() is called only
     * in that case, so the caller's service lifetime is left as it was.
     */
    public void updatePrices(Component container, Port port) {
        boolean exit = false;
        if (super.isInitialized() == false) {
            exit = true;
            init();
        }

        logger.info("updatePrices");
        // The procedure settings below are applied after the basic context is set from the
        // service's price list id.
        super.setHierarchyBasicContext(super.getPriceListId());

        contextInfo.setProcedureRowSetInputVariable("Action Code", "Add");

        if (isQuote)
            super.getContextInfo().setProcedureMode("Quote");
        else
            super.getContextInfo().setProcedureMode("Order");
        super.getContextInfo().setProcedureName(dynamicPricingProcedureName);
        super.updatePrices(container, port);

        if (exit)
            exit();

    }

    /**
     * Prepares the same context as the Component variant and passes the cache key through to the
     * superclass unchanged.
     */
    public void updatePrices(Collection<? extends ProductInfo> products , String pricingStringCacheKey){
        boolean exit = false;
        if (super.isInitialized() == false) {
            exit = true;
            init();
        }

        logger.info("updatePrices");
        super.setHierarchyBasicContext(super.getPriceListId());

        contextInfo.setProcedureRowSetInputVariable("Action Code", "Add");

        if (isQuote)
            super.getContextInfo().setProcedureMode("Quote");
        else
            super.getContextInfo().setProcedureMode("Order");
        super.getContextInfo().setProcedureName(dynamicPricingProcedureName);
        super.updatePrices(products, pricingStringCacheKey);

        if (exit)
            exit();
    }

    /**
     * Uses setBasicContext instead of the hierarchy variant and sets no action code, procedure
     * mode or procedure name, then prices with a null cache key.
     */
    public void updatePrices(Collection<? extends ProductInfo> products ) {
        boolean exit = false;
        if (super.isInitialized() == false) {
            exit = true;
            init();
        }

        logger.info("updatePrices");
        super.setBasicContext(super.getPriceListId());

        super.updatePrices(products, null);

        if (exit)
            exit();
    }

    /**
     * Works in two phases: it first finds the quote record by Id and, when it exists, runs the
     * spread discount workflow through the Workflow Process Manager service; it then fills the
     * Spread Discount Pricing Procedure context and reprices the quote whatever the workflow did.
     */
    public void spreadDiscount_wf(Quote quote, DiscountInfo discountInfo) {
        boolean exit = false;
        if (super.isInitialized() == false) {
            exit = true;
            init();
        }
        
        SiebelService workflowService = null;
        SiebelBusComp quoteBC = null;
        SiebelBusObject quoteBO = null;
        
        quoteBO = this.getDataSource().getBusObject("Quote");
        
        try{
        quoteBC = quoteBO.getBusComp("Quote");
        // All-records view and clearToQuery come before the search spec, so the query is filtered
        // only by the quote Id.
        quoteBC.setViewMode(SiebelBusComp.AllView);
        quoteBC.clearToQuery();
        
        quoteBC.setSearchSpec("Id", quote.getId());
        quoteBC.executeQuery2(true, true);
        
        // When no record matches the Id, the workflow is skipped but the pricing phase below still
        // runs.
        if (quoteBC.firstRecord()) {
            workflowService = dataSource.getService("Workflow Process Manager");
            
            SiebelPropertySet input = new SiebelPropertySet();
            SiebelPropertySet output = new SiebelPropertySet();
            
            //input
            input.setProperty("ProcessName", "Spread Discount Driver Workflow Process");
            input.setProperty("Source Field", "List Price");
            input.setProperty("Currency Code", "USD");
            input.setProperty("strInstanceName", "ISS Instance");
            input.setProperty("Variable Map - Context", "Default Pricing Variable Map - Context");
            input.setProperty("Amount to Discount", "");
            input.setProperty("Suppress Inaccuracy Warnings", "Y");
            input.setProperty("Currency Code Precision", "");
            input.setProperty("RowScope","All");
            input.setProperty("CPScope","Whole");
            input.setProperty("Variable Map - Row Set", "Spread Discount Default Pricing Variable Map - Row Set - Basic");
            input.setProperty("SubPSPPricingWFName", listPricePricingProcedureName);
            input.setProperty("Target Total", discountInfo.getTargetTotal());
            input.setProperty("Current Total", quote.getTotal().toPlainString());
            input.setProperty("Percentage to Discount", "");
            
            dataSource.invokeMethod(workflowService, "RunProcess", input, output);
        }
        }catch (SiebelException e){
            logger.error(e);
        }finally {
         if(quoteBC!=null){
            quoteBC.release();
         }
         if(quoteBO!=null){
            quoteBO.release();
         }
        }
        
        logger.info("spreadDiscount");
        // The pricing phase rebuilds the context from the service price list id, while the "Price
        // List Id" context variable below comes from the quote.
        super.setHierarchyBasicContext(super.getPriceListId());

        super.getContextInfo().setProcedureMode("Quote");
        super.getContextInfo().setProcedureRowScope("All");
        super.getContextInfo().setProcedureName("Spread Discount Pricing Procedure");
        super.getContextInfo().setProcedureInputProperty("Current Total", quote.getTotal().toPlainString());
        super.getContextInfo().setProcedureInputProperty("InstanceName", "ISS Instance");
        super.getContextInfo().setProcedureRowSetInputVariable("Action Code", "Add");
        super.getContextInfo().setProcedureRowSetInputVariable("Selected Flag", "Y");
        
        // The header value and the "Header Id" context variable both carry the quote Id.
        pspService.setContextHeaderValue(quote.getId());
        
        super.getContextInfo().setProcedureContextVariable("Account Id", quote.getAccountId());
        super.getContextInfo().setProcedureContextVariable("Discount Percent", "0");
        super.getContextInfo().setProcedureContextVariable("Eligibility Display Mode", "1");
        super.getContextInfo().setProcedureContextVariable("Header Id", quote.getId());
        super.getContextInfo().setProcedureContextVariable("ABO Flag", "TRUE");
        super.getContextInfo().setProcedureContextVariable("Mode", "Quote");
        super.getContextInfo().setProcedureContextVariable("Price List Id", quote.getPriceListId());
        super.getContextInfo().setProcedureContextVariable("Account Type", "Customer");
        // DiscountInfo writes its own properties into the context; when it returns false the quote
        // is not repriced and only the context has changed.
        if (discountInfo.setDiscountProperty(super.getContextInfo())){
            super.updatePrices(quote);
        }

        if (exit)
            exit();
    }
    /**
     * Same pricing phase as spreadDiscount_wf without the workflow, plus row set variables for
     * exchange date, currency and the quote's price list, and the account type taken from the
     * quote instead of "Customer".
     */
    public void spreadDiscount(Quote quote, DiscountInfo discountInfo) {
        boolean exit = false;
        if (super.isInitialized() == false) {
            exit = true;
            init();
        }

        logger.info("spreadDiscount");
        super.setHierarchyBasicContext(super.getPriceListId());

        super.getContextInfo().setProcedureMode("Quote");
        super.getContextInfo().setProcedureRowScope("All");
        super.getContextInfo().setProcedureName("Spread Discount Pricing Procedure");
        super.getContextInfo().setProcedureInputProperty("Current Total", quote.getTotal().toPlainString());
        super.getContextInfo().setProcedureInputProperty("InstanceName", "ISS Instance");
        super.getContextInfo().setProcedureRowSetInputVariable("Selected Flag", "Y");
        // The exchange date is today's date at call time, formatted with DATE_ONLY_FORMATTER.
        Date today = new Date();
        
        super.getContextInfo().setProcedureRowSetInputVariable("Exchange Date", formatDate(DATE_ONLY_FORMATTER, today));
        super.getContextInfo().setProcedureRowSetInputVariable("Currency Code", "USD");
        super.getContextInfo().setProcedureRowSetInputVariable("Price List Id", quote.getPriceListId());
        super.getContextInfo().setProcedureRowSetInputVariable("Action Code", "Add");
        
        pspService.setContextHeaderValue(quote.getId());
        
        super.getContextInfo().setProcedureContextVariable("Account Id", quote.getAccountId());
        super.getContextInfo().setProcedureContextVariable("Discount Percent", "0");
        super.getContextInfo().setProcedureContextVariable("Eligibility Display Mode", "1");
        super.getContextInfo().setProcedureContextVariable("Header Id", quote.getId());
        super.getContextInfo().setProcedureContextVariable("ABO Flag", "TRUE");
        super.getContextInfo().setProcedureContextVariable("Mode", "Quote");
        super.getContextInfo().setProcedureContextVariable("Price List Id", quote.getPriceListId());
        super.getContextInfo().setProcedureContextVariable("Account Type", quote.getAccountType());
        if (discountInfo.setDiscountProperty(super.getContextInfo())){
            super.updatePrices(quote);
        }

        if (exit)
            exit();
    }

    /**
     * Unlike the collection variants, no "Action Code" row set variable is set before repricing
     * the quote.
     */
    public void updatePrices(Quote quote) {
        boolean exit = false;
        if (super.isInitialized() == false) {
            exit = true;
            init();
        }

        logger.info("updatePrices");
        super.setHierarchyBasicContext(super.getPriceListId());

        if(isQuote){
            super.getContextInfo().setProcedureMode("Quote");
        }else{
            super.getContextInfo().setProcedureMode("Order");
        }
        super.getContextInfo().setProcedureName(dynamicPricingProcedureName);
       super.updatePrices(quote);

        if (exit)
            exit();
    }

    /**
     * No initialization check; the entry goes straight into the shared context info that the next
     * pricing call reads.
     */
    public void putContextEntry(String name, String value) {
        super.getContextInfo().setProcedureContextVariable(name, value);
    }
    
    public void putRowsetEntry(String name, String value) {
        super.getContextInfo().setProcedureRowSetInputVariable(name, value);
    }
    /**
     * The exit call sits in finally, so a service started here is shut down even when the price
     * query throws.
     */
    public void updatePricingItemPrices(Collection<? extends PricingItem> itemColl){
        logger.debug("[IN] queryPrices");

        boolean exit = false;
        if (super.isInitialized() == false) {
            exit = true;
            init();
        }

        try {

            super.setHierarchyBasicContext(super.getPriceListId());

            if (isQuote)
                super.getContextInfo().setProcedureMode("Quote");
            else
                super.getContextInfo().setProcedureMode("Order");

            super.getContextInfo().setProcedureName(dynamicPricingProcedureName);

            super.queryPricingItemPrices(itemColl);
        } finally {
             if (exit)
             exit();

             logger.debug("[OUT] queryPrices");
        }
    }
    /**
     * Walks the component tree breadth-first with the LinkedList used as a FIFO queue, adding each
     * component to the list when it is dequeued. For a root R whose only port holds A and B with
     * domain products x and y, and pricePortDomain true, the list becomes R, x, y, A, B. There is
     * no visited set, so a component listed in two ports is queued and added twice.
     */
    protected void addConfigurationToPricingItemList(Configuration configuration, boolean pricePortDomain, List<PricingItem> pricingItemList) {
        Component root = configuration.getRoot();

        LinkedList<Component> cmpQueue = new LinkedList<Component>();
        Collection<Port> portExtent = null;

        Component component = null;

        //ADD Root
        cmpQueue.addLast(root);
        while (cmpQueue.isEmpty() == false) {
            //REMOVE
            component = cmpQueue.removeFirst();

            pricingItemList.add(component);

            // ADD PORT IN READY LIST IF PORT NOT EMPTY
            portExtent = component.getPorts();
            // A component without ports is still added to the list above; it just contributes no
            // children or domain products.
            if (portExtent == null) {
                continue;
            }

            for (Port port : portExtent) {
                //GET INCLUDED COMPONENTS
                List<Component> portComponentList = port.getComponents();

                //ADD INCLUDED COMPONENTS TO CMP QUEUE
                cmpQueue.addAll(portComponentList);

                // Domain products are added right away, ahead of the port's components, which are
                // only added when they are dequeued.
                if (pricePortDomain) {
                    List<PortProduct> fullDomain = port.getFullDomain().getProductList();
                    for (PortProduct product : fullDomain) pricingItemList.add(product);
                }
            }
        }
    }
    
    /**
     * Every exception is printed, then rethrown: runtime exceptions as they are, checked ones
     * wrapped in a RuntimeException; the finally block still exits a service started here.
     */
    public void updatePricesWithQuote(Collection<Product> products, Quote quote) {
        logger.debug("[IN] updatePricesWithQuote(Collection<Product> products, Quote quote)");

        boolean exit = false;
        if (super.isInitialized() == false) {
            exit = true;
            init();
        }

        try {

            super.setHierarchyBasicContext(super.getPriceListId());

            super.getContextInfo().setProcedureRowSetInputVariable("Action Code", "Add");

            if (isQuote)
                super.getContextInfo().setProcedureMode("Quote");
            else
                super.getContextInfo().setProcedureMode("Order");

            super.getContextInfo().setProcedureName(getDynamicPricingProcedureName());

            super.updatePricesWithQuote(products, quote);
        }catch (Exception e) {
            e.printStackTrace();
            throw (e instanceof RuntimeException) ? (RuntimeException) e : new RuntimeException(e);
         } finally {
             if (exit)
             exit();

             logger.debug("[OUT] updatePricesWithQuote(Collection<Product> products, Quote quote)");
        }
    }
}
