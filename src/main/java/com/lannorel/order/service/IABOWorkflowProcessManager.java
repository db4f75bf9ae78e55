package com.lannorel.order.service;

import com.lannorel.configurator.service.CfgContext;
import com.lannorel.order.domain.InstalledAsset;
import com.siebel.data.SiebelPropertySet;

public interface IABOWorkflowProcessManager {
	
	public boolean init();
	
	/**
	 * Executes the inputed workflow process that beings the Edit Asset process.
	 *
	 * @param contextVar Workflow input
	 * @return The assets configuration. 
	 */
	public CfgContext beginModifyAsset(ABOContext contextVar);
	
	public SiebelPropertySet getBeginDeltaQuoteResult();

	/**
	 * Executes the inputed workflow process that begins the Edit Quote process.
	 * Same operation as the Modify Account process, the only difference is that 
	 * the result of the process is the editable Quote.
	 *
	 * @param contextVar Workflow input
	 * @return The assets configuration. 
	 */
	public CfgContext beginEditDeltaQuote(ABOContext contextVar);
	
	/**
	 * End the Workflow process by passing the inputed success flag to the Workflow Process.
	 * @param success The success value that will be passed to the Workflow Process.
	 * @return whether the ending of the active process was successful or not.
	 */
	public boolean end(boolean success);
	
	/**
	 * Determines if a process is active.
	 * @return true if an AWF process is currently active, false otherwise.
	 */
	public boolean isProcessActive();
	
	/**
	 * Ends the active process with a success status. Releases the process
	 * manager and other interal members.
	 */
	public void exit();
	
	public boolean initWithQuoteId(String value);
	
	public String getActiveDocId();

	public void setActiveDocId(String value);
	
	/**
	 * Starts the process for the given asset.
	 * @param asset The asset to start the process for.
	 * @returns true if the process started successfully, false if the process was already active.
	 * @deprecated
	 */
	@Deprecated
	public boolean start(InstalledAsset asset);
	
	/**
	 * Signals that editing has completed, taking the parameter (true/false)
	 * to determine if the process should continue or fail.
	 * 
	 * @deprecated
	 */
	@Deprecated
	public void resume(boolean isSelected);
	
	
	/**
	 * Executes the configuration order submit workflow process with default values.
	 *
	 * @return The result of the submission 
	 */
	public boolean submitOrder();
	
	/**
	 * Executes the configuration order submit workflow process.
	 *
	 * @param isASNCreation
	 * @return The result of the submission 
	 */
	public boolean submitOrder(boolean isASNCreation);
	
	public boolean updatePrice();
	
	public String getSubmittedOrderNumber();

	public String getSubmittedOrderId();
	
}
