/*
 * Starts a workflow process for editing an order line item and later finishes it on the order. The
 * caller sets the ids and names through the setters and then calls start. start builds one input
 * property set from those fields plus fixed flags and today's date, runs it through the inherited
 * dataSource and workflowService with "RunProcess", and keeps the returned process instance id.
 * resume then reports the configurator result as "Done" or "Cancel" and fires the configure event
 * on the order row found by rowId in the event business object and component. Both methods catch
 * SiebelException and log it; only start reports the failure, by returning false.
 */
package com.lannorel.order.service;

import com.lannorel.common.service.WorkflowProcessService;
import com.siebel.data.SiebelBusComp;
import com.siebel.data.SiebelBusObject;
import com.siebel.data.SiebelException;
import com.siebel.data.SiebelPropertySet;
import com.siebel.data.SiebelService;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Wrapper around workflow process to simplify workflow template implementation.
 */
@Deprecated
public class EditOrderWorkflowProcessManager extends WorkflowProcessService {

    /**
     * Shared by every instance, and SimpleDateFormat is not thread-safe, so start formats inside a
     * synchronized block on this object.
     */
    private static final SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    
    protected final Log logger = LogFactory.getLog(getClass());

    /**
     * Default workflow name, sent as "ProcessName" unless setProcessName replaces it.
     */
    private String processName = "SIS OM Edit Service Order Line Item";
    private String rowId;
    private String rootId;
    private String assetId;
    private String assetIntegrationId;
    private String productId;
    private String agreementId;
    /**
     * Sent as "Root Action Code"; defaults to "Add" when no setter is called.
     */
    private String actionCode="Add";
    /**
     * Starts as an empty string because start sends it without a null check.
     */
    private String priceListId = "";
    
    private String returnViewName = "Order Entry - Line Items Detail View";
    /**
     * The event business object and component that resume opens to find the order row and invoke
     * the configure event.
     */
    private String eventBoName = "Order Entry (Sales)";
    private String eventBcName = "Order Entry - Orders";
    
    /**
     * Sent as they stand, so they are null in the input unless set.
     */
    private String currentProductName;
    private String rootProductName;

    /*----------------------------------------------------------------------------
     * ACCESSORS
     *--------------------------------------------------------------------------*/
    public String getRowId() {
        return rowId;
    }
    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public String getRootId() {
        return rootId;
    }
    public void setRootId(String rootId) {
        this.rootId = rootId;
    }
    
    public String getAssetId() {
        return assetId;
    }
    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }
    
    public String getAssetIntegrationId() {
        return assetIntegrationId;
    }
    public void setAssetIntegrationId(String assetIntegrationId) {
        this.assetIntegrationId = assetIntegrationId;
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
    public String getAgreementId() {
		return agreementId;
	}
	public void setAgreementId(String agreementId) {
		this.agreementId = agreementId;
	}
    public void setPriceListId(String priceListId) {
        this.priceListId = priceListId;
    }

    public String getActionCode() {
        return actionCode;
    }
    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }
    
    public String getReturnViewName() {
        return returnViewName;
    }
    public void setReturnViewName(String returnViewName) {
        this.returnViewName = returnViewName;
    }

    public String getProcessName() {
        return processName;
    }
    public void setProcessName(String processName) {
        this.processName = processName;
    }    

    public String getEventBcName() {
		return eventBcName;
	}
	public void setEventBcName(String eventBcName) {
		this.eventBcName = eventBcName;
	}
	
	public String getEventBoName() {
		return eventBoName;
	}
	public void setEventBoName(String eventBoName) {
		this.eventBoName = eventBoName;
	}
	
	public String getCurrentProductName() {
		return currentProductName;
	}
	public void setCurrentProductName(String currentProductName) {
		this.currentProductName = currentProductName;
	}
	
	public String getRootProductName() {
		return rootProductName;
	}
	public void setRootProductName(String rootProductName) {
		this.rootProductName = rootProductName;
	}
	
/*----------------------------------------------------------------------------
 * PUBLIC METHODS  
 *--------------------------------------------------------------------------*/

    public boolean start() {
    	logger.info("start edit order process");
        try {
            SiebelPropertySet input = new SiebelPropertySet();
            SiebelPropertySet output = new SiebelPropertySet();

            // Essential parameters
            input.setProperty("ProcessName", getProcessName());
        	// The row id is sent under both "RowId" and "Object Id".
        	input.setProperty("RowId", getRowId());
        	input.setProperty("Root Line Item Id", getRootId());
        	input.setProperty("Object Id", getRowId());
        	input.setProperty("Asset Id", getAssetId());
        	input.setProperty("Root Asset Integration Id", getAssetIntegrationId());
        	input.setProperty("Item Asset Integration Id", getAssetIntegrationId());
        	input.setProperty("Item Product Id", getProductId());
        	input.setProperty("Price List Id", getPriceListId());
        	// AgreementId is the only optional property; it is left out of the input while
        	// agreementId is null.
        	if (agreementId != null) input.setProperty("AgreementId", getAgreementId());
        	input.setProperty("ProductId", getProductId());
        	input.setProperty("Current Product Name", getCurrentProductName());
        	input.setProperty("Root Product Name", getRootProductName());
        	input.setProperty("Return View Name", getReturnViewName());
            // The currency is always "USD" and the header revision is always "1", whatever the
            // fields hold.
            input.setProperty("Currency Code", "USD");
            input.setProperty("Root Action Code", getActionCode());
            input.setProperty("Header Revision", "1");
            
            input.setProperty("Use Cfg UI", "N");
            String today;
            // Synchronized because the static formatter may be used by several threads at once.
            synchronized (formatter) {
                today = formatter.format(new Date());
            }
            // Both dates get the same formatted timestamp, for example "03/15/2024 14:05:09" in
            // the MM/dd/yyyy HH:mm:ss pattern.
            input.setProperty("Due Date", today);
            input.setProperty("Exchange Date", today);

            // Run WF
            dataSource.invokeMethod(workflowService, "RunProcess", input, output);            
            // Stored in the inherited field; this line is skipped when RunProcess throws, and the
            // method returns false before it.
            processInstanceId = output.getProperty("Process Instance Id");
        } catch (SiebelException se) {
            logger.error("Start workflow " + getProcessName(), se);
            return false;
        }
        return true;
    }

    /**
     * Errors are only logged, so the caller cannot tell whether the result was recorded or the
     * event fired.
     */
    public void resume(boolean cancel) {
    	logger.info("resume edit order process");
        try {
            SiebelPropertySet input = new SiebelPropertySet();
            SiebelPropertySet output = new SiebelPropertySet();

            if(cancel) {
                input.setProperty("Cfg Result", "Cancel");
            } else {
                input.setProperty("Cfg Result", "Done");
            }
            // The wrapper service receives the "Cfg Result" before the order event fires, and it
            // is released right after the call.
            SiebelService cfgResultBS = this.getDataSource().getService("Complex Object Instance Wrapper Service");
            dataSource.invokeMethod(cfgResultBS, "SetCfgResult", input, output);
            cfgResultBS.release();
            
            // Simulate event
            SiebelBusObject orderBO = getDataSource().getBusObject(getEventBoName());
            SiebelBusComp orderBC = orderBO.getBusComp(getEventBcName());
            // all view
            orderBC.setViewMode(3);
            orderBC.clearToQuery();
            // Finds the order by the same rowId that start sent as "RowId" and "Object Id".
            orderBC.setSearchSpec("Id", getRowId());
            orderBC.executeQuery2(true, true);
            // When no row matches, the event is skipped and nothing is logged.
            if (orderBC.firstRecord()) {
                orderBC.invokeMethod("EventMethodLannorelConfigure", null);
            }
            orderBC.release();
            orderBO.release();
        } catch (SiebelException se) {
            logger.error("Resume workflow " + getProcessName(), se);
        }
    }
    
    @Override
    public void exit() {
    	// Calls the inherited exit with false.
    	super.exit(false);
    }

}
