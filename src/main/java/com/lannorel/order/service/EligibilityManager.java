/*
 * Runs a product eligibility workflow and a product compatibility workflow through the inherited
 * data source and workflow service, then caches each item's result in a map keyed by the input
 * factory's candidate key. updateEligibility discards earlier eligibility results, builds the
 * workflow input with a factory, calls RunProcess, and parses the "Row Set" child into status and
 * reason pairs. updateCompatibility reads the ineligible row set and adds or removes reason
 * strings, keeping entries from earlier calls. Candidates are written back and the event handler
 * is called only after skipCandidateUpdate is turned off, since it starts on. init must succeed
 * before either update runs, and the lookup methods read only the cached maps, treating an absent
 * key as eligible or compatible.
 */
package com.lannorel.order.service;

import com.lannorel.common.service.WorkflowProcessService;
import com.lannorel.common.util.PropertySets;
import com.lannorel.common.util.StringUtils;
import com.lannorel.data.service.EligibilityStatusConverter;
import com.lannorel.debug.util.DebugInfo;
import com.siebel.data.SiebelBusComp;
import com.siebel.data.SiebelBusObject;
import com.siebel.data.SiebelException;
import com.siebel.data.SiebelPropertySet;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Invokes the product eligibility and compatibility workflow processes and
 * keeps their results for quick lookup.
 */
public class EligibilityManager extends WorkflowProcessService implements IEligibilityManager {

	// -------------------------------------------------------------------------
	// static fields
	// -------------------------------------------------------------------------
    /** Generates output messages for this class. */
	private static final Log logger = LogFactory.getLog(EligibilityManager.class);
	/** Generates output messages for PropertySet output. */
	private static final Log dataLogger = LogFactory.getLog("data.com.lannorel.order.service.EligibilityManager");
		
	// -------------------------------------------------------------------------
	// fields
	// -------------------------------------------------------------------------
	private EligibilityInputFactory inputFactory;

	/**
	 * Optional callback target; while null, results are cached but no item or collection callbacks
	 * are made.
	 */
	private EligibilityEventHandler eligibilityEventHandler;

	/**
	 * Turns a status code into a Boolean; init calls its init, so it has to be set before init.
	 */
	private EligibilityStatusConverter eligibilityStatusConverter;

	// -------------------------------------------------------------------------
	// properties
	// -------------------------------------------------------------------------
	/** Process that will run to perform Pre-Pick-time product compatibility check */
	protected String compatibilityProcessName = "Product Compatibility - Default";

	/** Process that will run to perform product eligibility check */
	protected String processName = "Product Eligibility & Compatibility - Default";

	/** Name of the context variable map */
	protected String contextVarMapName = "Product Eligibility Variable Map - Context";

	/** Name of the row set variable map */
	protected String rowsetVarMapName = "Product Eligibility Variable Map - Row Set";

	/** Name of the outputed Row Set containing the list of ineligible items*/
	private String ineligibleRowSetType = "Ineligible Row Set";
	
	// -------------------------------------------------------------------------
	// local fields
	// -------------------------------------------------------------------------	
    /** Eligibility status code and reason, keyed by candidate key */
	private HashMap<String, Map.Entry<String, String>> eligibilityResults;
    /** Incompatibility reasons, keyed by candidate key */
	private HashMap<String, String> incompatibleProducts;
	
	/**
	 * Starts true: output is still parsed into the maps, but candidates are not modified and no
	 * handler callbacks fire.
	 */
	private boolean skipCandidateUpdate;
	/**
	 * Passed to the input factory when either workflow's input is built.
	 */
	private boolean prePickMode;

	/**
	 * Makes init and exit idempotent; both update methods refuse to run while it is false.
	 */
	private boolean bInitialized = false;
	
	public EligibilityManager() {
		eligibilityResults = new HashMap<String, Map.Entry<String, String>>();
		incompatibleProducts = new HashMap<String, String>();
		skipCandidateUpdate = true;
		prePickMode = true;
		inputFactory = new EligibilityInputFactory();
	}
			
	// -------------------------------------------------------------------------
	// public/protected operations
	// -------------------------------------------------------------------------	
	
	/**
	 * @see IEligibilityManager#init()
	 */
	public boolean init() {
		// A repeated init returns true without calling super.init or the converter's init again.
		if (bInitialized) {
			return true;
		}

		if (!super.init()) {
			return false;
		}
		// Reached only after super.init succeeds, so a failed base init leaves the flag false and
		// the converter untouched.
		eligibilityStatusConverter.init();
		
		bInitialized = true;
		return bInitialized;
	}
	
	/**
	 * Returns true if the given status value counts as eligible; an unknown value counts as eligible.
	 */
	public boolean isEligibilityStausTrue(String value) {
		// A null from the converter, meaning it gave no verdict for the code, is read as eligible.
		Boolean isEligible = eligibilityStatusConverter.getBooleanValue(value);
		return (isEligible == null? true:isEligible);
	}
	
	/**
	 * @see IEligibilityManager#exit()
	 */
	public void exit() {
		// exit before init, or a second exit, does nothing.
		if (!bInitialized) {
			return;
		}

		super.exit(false);
		// Cleared after the base exit, so a later init runs the full setup again.
		bInitialized = false;
	}

	/**
	 * Leaves the compatibility results and the input context untouched, unlike clearState.
	 */
	public void resetEligibilityResults() {
		eligibilityResults.clear();
	}

	public void resetContext() {
		inputFactory.resetContext();
	}
	
	/**
	 * @see IEligibilityManager#updateEligibility(Collection)
	 */
	public void updateEligibility(Collection<? extends EligibilityCandidate> productList) {
		// Uses this manager's own factory, so the account, postal code, price list and context
		// values set through this class reach the input.
		updateEligibility(productList, getInputFactory());
	}
	
	/**
	 * @see IEligibilityManager#updateEligibility(Collection, EligibilityInputFactory)
	 */
	public void updateEligibility(Collection<? extends EligibilityCandidate> productList
			, EligibilityInputFactory factory) {

		logger.debug("[IN] updateEligibility");
		
		try {
			// The guard sits inside the try, so the catch below wraps this IllegalStateException
			// in an EligibilityServiceException.
			if (!isInitialized()) {
				throw new IllegalStateException("EligibilityManager is not initialized.");
			}

			// Cleared before the empty check, so a null or empty list leaves no eligibility
			// results, and every lookup then reports eligible.
			eligibilityResults.clear();
	    	if (productList == null || productList.isEmpty()) {
	    		return;
	    	}

	    	// Built with the supplied factory and the eligibility process name, not the
	    	// compatibility one.
	    	SiebelPropertySet input = factory.getInputPropertySet(productList, getProcessName(), isPrePickMode());
		    SiebelPropertySet output = new SiebelPropertySet();

		    // The input is only serialized when this data logger's debug level is on.
		    if (dataLogger.isDebugEnabled()) { 
		        dataLogger.debug("EligibilityManager.invokeService()-Workflow service input");
		        DebugInfo.logSiebelPropertySet(dataLogger, input);
		        dataLogger.debug("Input (serialized): " + input.encodeAsString());
		    }
	    	dataSource.invokeMethod(workflowService, "RunProcess", input, output);	    		 		   		 		    	 
		    if (dataLogger.isDebugEnabled()) { 
		        dataLogger.debug("EligibilityManager.invokeService()-Workflow service output");
		        DebugInfo.logSiebelPropertySet(dataLogger, output);
		        dataLogger.debug("Output (serialized): " + output.encodeAsString());
		    }
	    	
	    	// Parses the output into eligibilityResults and, if candidate updates are enabled,
	    	// pushes the results onto the candidates.
	    	processWorkflowOutput(productList, output);
		}
		catch (Exception se) {
			// Any failure, including the not-initialized guard and runtime errors during parsing,
			// reaches the caller as one exception carrying AWF_ELIGIBILITY_FAILURE.
			throw new EligibilityServiceException(se, EligibilityServiceException.AWF_ELIGIBILITY_FAILURE);
		}
		finally {
			logger.debug("[OUT] updateEligibility");
		}
	}
	
	/**
	 * @see IEligibilityManager#updateCompatibility(Collection)
	 */
	public void updateCompatibility(Collection<? extends EligibilityCandidate> candidateList) {

		logger.info("[IN] updateCompatibility");
		
		try {
			// Only SiebelException is caught below, so this IllegalStateException reaches the
			// caller unwrapped.
			if (!isInitialized()) {
				throw new IllegalStateException("EligibilityManager is not initialized.");
			}

			// incompatibleProducts is not cleared here, so keys marked incompatible by earlier
			// calls stay until a later row or candidate removes them.
			if (candidateList == null || candidateList.isEmpty()) {
	    		return;
	    	}

			// Always built with this manager's inputFactory and the compatibility process name.
			SiebelPropertySet input = inputFactory.getInputPropertySet(candidateList, getCompatibilityProcessName(), isPrePickMode());
			SiebelPropertySet output = new SiebelPropertySet();
			if (logger.isDebugEnabled()) { 
				logger.debug("IO Input:");
				String inputXml = DebugInfo.convertSiebelPropertySetToXML(input);
			    logger.debug(inputXml);
			    logger.debug(input);
			}
		    dataSource.invokeMethod(workflowService, "RunProcess", input, output);
		    if (logger.isDebugEnabled()) { 
				logger.debug("IO Output:");
				logger.debug(output);
			}
		    // Updates incompatibleProducts from the ineligible row set, then optionally notifies
		    // per candidate.
		    processCompatibilityWorkflowOutput(candidateList, output);
		}
		catch (SiebelException se) {
			// A workflow error is only logged: the caller gets no failure, and the compatibility
			// map keeps whatever it held before.
			logger.error(se);
		}
		finally {
			logger.debug("[OUT] updateCompatibility");
		}
	}
	
	// -------------------------------------------------------------------------
	// local helper methods
	// -------------------------------------------------------------------------
	/**
	 * Takes the output returned by the Workflow Process and stores it
	 * for quick access.  
	 */
	private void processWorkflowOutput(Collection<? extends EligibilityCandidate> candidateList, SiebelPropertySet propertySet) {
		// Fills eligibilityResults as a side effect, so it must run before the loop below reads
		// them; it runs even when candidate updates are skipped.
		Map<String, SiebelPropertySet> candidatePSMap = getEligibilityItems(propertySet);
		if (!skipCandidateUpdate) {
			// A candidate with no matching row gets eligible true with empty reason and status
			// code.
			for(EligibilityCandidate candidate :  candidateList) {
				String key = toKey(candidate);
				Map.Entry<String, String> eligibilityResult = eligibilityResults.get(key);

				String reason = "";
				String statusCode = "";
				boolean eligible = true;

				if(eligibilityResult != null) {
					statusCode = eligibilityResult.getKey();
					// The reason is copied only for an ineligible status; an eligible row keeps
					// its status code with an empty reason. Example: a row whose code the
					// converter maps to false, with reason "R", gives eligible false, reason "R"
					// and that code.
					if (!isEligibilityStausTrue(statusCode)) {
						reason = eligibilityResult.getValue();	
						eligible = false;
					}					
				}
				candidate.setEligible(eligible);
				candidate.setIneligibilityReason(reason);
				candidate.setEligibilityStatusCode(statusCode);
				
				if (eligibilityEventHandler != null) {
					// The row lookup gives null when the workflow returned no row for this
					// candidate's key.
					eligibilityEventHandler.onPostItemUpdate(candidate, candidatePSMap.get(key));
				}
			}

			if (eligibilityEventHandler != null) {
				// Fires once after every candidate has been updated, with the whole workflow
				// output.
				eligibilityEventHandler.onPostCollectionUpdate(candidateList, propertySet);
			}
		}
	}

	private void processCompatibilityWorkflowOutput(Collection<? extends EligibilityCandidate> candidateList, SiebelPropertySet propertySet) {
		// Updates incompatibleProducts as a side effect and returns only the rows judged
		// incompatible in this run.
		Map<String, SiebelPropertySet> compatibilityItems = getCompatibilityItems(candidateList, propertySet);
		
		if (!skipCandidateUpdate) {
			for(EligibilityCandidate candidate : candidateList) {
				String key = toKey(candidate);
				// A candidate absent from this run's incompatible rows has its key dropped from
				// incompatibleProducts, so it now counts as compatible.
				if (!compatibilityItems.containsKey(key)) {
					incompatibleProducts.remove(key);
					compatibilityItems.remove(key);
					continue;
				}
				
				if (eligibilityEventHandler != null) {
					// Only candidates found incompatible in this run reach the per-item callback.
					eligibilityEventHandler.onPostItemUpdateCompatibility(candidate, compatibilityItems.get(key));
				}
			}
			
			if (eligibilityEventHandler != null) {
				eligibilityEventHandler.onPostCollectionUpdateCompatibility(candidateList, propertySet);			
			}			
		}
	}

	/**
	 * Returns the row's key when its status is not eligible and null otherwise, recording the
	 * reason (empty when null) or dropping the key.
	 */
	private String processCompatibilityCandidatePropertySet(SiebelPropertySet propertySet) {
		String addKey = null;
		
		String key = toKey(propertySet);
		
		if (!isEligibilityStausTrue(propertySet.getProperty("Eligibility Status"))) {
			String reason = propertySet.getProperty("Eligibility Reason");
			incompatibleProducts.put(key, (reason != null ? reason : ""));
			addKey = key;
		}
		else {
			incompatibleProducts.remove(key);
		}
		
		return addKey;
	}
	
	/**
	 * Takes the eligibility child PropertySet returned by the Workflow Process
	 * and stores its status and reason in the results map for quick access.
	 */
	private void processCandidatePropertySet(SiebelPropertySet propertySet) {
		// Missing status or reason are stored as empty strings, so getEligibilityReason returns
		// null only when no row exists for the key.
		String key = toKey(propertySet);
		String statusCode = propertySet.getProperty("Eligibility Status");
		String reason = propertySet.getProperty("Eligibility Reason");

		// A later row with the same key overwrites an earlier one.
		eligibilityResults.put(key, new AbstractMap.SimpleEntry<String,String>(
				(statusCode == null ? "" : statusCode), (reason == null ? "" : reason)));
	}
	
	/**
	 * @see IEligibilityManager#isEligible(EligibilityCandidate)
	 */	
	public boolean isEligible(EligibilityCandidate candidate) {
		String key = toKey(candidate);
		return isEligible(key);
	}
	
	/**
	 * @see IEligibilityManager#getEligibilityReason(EligibilityCandidate)
	 */
	public String getEligibilityReason(EligibilityCandidate candidate) {
		String key = toKey(candidate);
		return getEligibilityReason(key);
	}

	/**
	 * @see IEligibilityManager#isProductCompatible(EligibilityCandidate)
	 */
	public boolean isProductCompatible(EligibilityCandidate candidate) {
		boolean compatible = true;
		
		// A null candidate or a null product id counts as compatible without a lookup; the String
		// overload has no such check.
		if (candidate != null && candidate.getProductId() != null) {
			if (incompatibleProducts.containsKey(toKey(candidate))) {
				compatible = false;
			}
		}
		
		return compatible;
	}

	/**
	 * @see IEligibilityManager#getCompatibilityReason(EligibilityCandidate)
	 */
	public String getCompatibilityReason(EligibilityCandidate candidate) {
		String key = toKey(candidate);
		// Null means no incompatibility was recorded for the key.
		return incompatibleProducts.get(key);
	}

	/**
	 * @see IEligibilityManager#getCompatibilityReason(String)
	 */
	public String getCompatibilityReason(String itemId) {
		// Stored values are never null, since null reasons are kept as empty strings, so a null
		// result means the key is compatible.
		if ( incompatibleProducts.containsKey(itemId)) {
			return incompatibleProducts.get(itemId);
		}
		return null;
	}
	
	public Map<String, String> getIncompatibleProducts() {
		// A read-only view that reflects later changes to the map; it is not a copy.
		return Collections.unmodifiableMap(incompatibleProducts);
	}

	public boolean isProductCompatible(String itemId) {
		return (!incompatibleProducts.containsKey(itemId));
	}
	
	public boolean isEligible(String itemId) {
		Map.Entry<String, String> result = eligibilityResults.get(itemId);
		// An item with no stored result counts as eligible.
		return result == null || isEligibilityStausTrue(result.getKey());
	}
	
	public String getEligibilityReason(String itemId) {
		// Gives an empty string for a row that had no reason and null when no row was returned.
		if (eligibilityResults.containsKey(itemId)) {
			return eligibilityResults.get(itemId).getValue();
		}
		return null;
	}

		
	protected Map<String, SiebelPropertySet> getEligibilityItems(SiebelPropertySet propertySet) {
		Map<String, SiebelPropertySet> retval = new HashMap<String, SiebelPropertySet>();
		// Without a "Row Set" child the map comes back empty and eligibilityResults, already
		// cleared, stays empty.
		SiebelPropertySet rowset = PropertySets.findChildByName(propertySet, "Row Set");
		if (rowset == null) {
			return retval;
		}
		
		for (int i = 0; i < rowset.getChildCount(); i++) {
			SiebelPropertySet child = rowset.getChild(i);
			// Parsed into eligibilityResults before being indexed here; duplicate keys overwrite
			// in both maps.
			processCandidatePropertySet(child);

			String key = toKey(child);			
			retval.put(key, child);
		}
		return retval;
	}
	
	protected Map<String, SiebelPropertySet> getCompatibilityItems(Collection<? extends EligibilityCandidate> productList
			, SiebelPropertySet propertySet) {
		Map<String, SiebelPropertySet> currentIncompatibleKeys = new HashMap<String, SiebelPropertySet>();
		
		// The child's name is set through setIneligibleRowSetType; without it,
		// incompatibleProducts is left unchanged.
		SiebelPropertySet rowset = PropertySets.findChildByName(propertySet, ineligibleRowSetType);
		if (rowset == null) {
			return currentIncompatibleKeys;
		}

		for (int i = 0; i < rowset.getChildCount(); i++) {
			SiebelPropertySet child = rowset.getChild(i);
			// Compatible rows are removed from incompatibleProducts and left out of the returned
			// map.
			String addKey = processCompatibilityCandidatePropertySet(child);
			if(addKey != null) {
				currentIncompatibleKeys.put(addKey, child);
			}
		}
		return currentIncompatibleKeys;
	}

	/**
	 * Clears the eligibility and compatibility results and the input context.
	 */	
	public void clearState() {
		// Resets both result maps and the factory context, so the next input starts from scratch.
		eligibilityResults.clear();
		incompatibleProducts.clear();
		inputFactory.resetContext();
	}

	public String getAccountId() {
		return inputFactory.getAccountId();		
	}

	/**
	 * Stores the Account Id in the input factory, where it becomes part
	 * of the eligibility context, and loads the account's type and address.
	 * 
	 * @param accountId The accountId to set.
	 */
	public void setAccountId(String accountId) {
		// Stored even when empty; the account lookup below runs only for a non-empty id, so in
		// that case no type or address is set here.
		inputFactory.setAccountId(accountId);

		// Now retrieve the account's type and address
		if (!StringUtils.isEmpty(accountId)) {
			try {
				SiebelBusObject accountBO = dataSource.getBusObject("Account");
				SiebelBusComp accountBC = accountBO.getBusComp("Account");
                accountBC.setViewMode(3);
                // Fields must be activated before the query so their values can be read from the
                // record.
                accountBC.activateField("Row Id");
                accountBC.activateField("City");
                accountBC.activateField("State");
                accountBC.activateField("Country");
                accountBC.activateField("Postal Code");
                accountBC.activateField("Type");
                
				accountBC.clearToQuery();
				// Matches on the row id, and only the first returned record is read.
				accountBC.setSearchSpec("Row Id", accountId);
				accountBC.executeQuery(true);
				if (accountBC.firstRecord()) {
					inputFactory.setAccountType(accountBC.getFieldValue("Type"));
					inputFactory.setCity(accountBC.getFieldValue("City"));
					inputFactory.setState(accountBC.getFieldValue("State"));
					inputFactory.setCountry(accountBC.getFieldValue("Country"));
					inputFactory.setPostalCode(accountBC.getFieldValue("Postal Code"), false);
				}
				accountBO.release();
				accountBC.release();
			}
			catch (SiebelException e) {
				// Query errors are logged rather than thrown, so the account id is still set while
				// the type and address are not.
				logger.error(e);
			}
		}
	}
	
	/**
	 * @return Returns the processName.
	 */
	public String getProcessName() {
		return this.processName;
	}

	/**
	 * @param processName The processName to set.
	 */
	public void setProcessName(String processName) {
		this.processName = processName;
	}

	/**
	 * @return Returns the compatibilityProcessName.
	 */
	public String getCompatibilityProcessName() {
		return this.compatibilityProcessName;
	}

	/**
	 * @param processName The compatibilityProcessName to set.
	 */
	public void setCompatibilityProcessName(String processName) {
		this.compatibilityProcessName = processName;
	}
	
	public String getRowsetVarMapName() {
		return rowsetVarMapName;
	}

	public void setRowsetVarMapName(String rowsetVarMapName) {
		this.rowsetVarMapName = rowsetVarMapName;
	}

	/**
	 * @return Returns the contextVarMapName.
	 */
	public String getContextVarMapName() {
		return contextVarMapName;
	}

	/**
	 * @param contextVarMapName The contextVarMapName to set.
	 */
	public void setContextVarMapName(String contextVarMapName) {
		this.contextVarMapName = contextVarMapName;
	}

	/**
	 * @return Returns the skipCandidateUpdate.
	 */
	public boolean isSkipCandidateUpdate() {
		return (skipCandidateUpdate);
	}

	/**
	 * @param skipCandidateUpdate The skipCandidateUpdate to set.
	 */
	public void setSkipCandidateUpdate(boolean skipCandidateUpdate) {
		// Set false to have updates write results onto candidates and trigger the event handler.
		this.skipCandidateUpdate = skipCandidateUpdate;
	}

	/**
	 * Both overloads delegate to the factory's static toKey, so candidates and output rows map to
	 * matching keys.
	 */
	protected String toKey(EligibilityCandidate candidate) {
		return EligibilityInputFactory.toKey(candidate);
	}
	
	protected String toKey(SiebelPropertySet propertySet) {
		return EligibilityInputFactory.toKey(propertySet);		
	}

	/**
	 * Names the output child that getCompatibilityItems reads incompatible rows from.
	 */
	public void setIneligibleRowSetType(String rowSetType) {
		this.ineligibleRowSetType = rowSetType;
	}

	public void setChildRowType(String rowType) {
		inputFactory.setChildRowType(rowType);		
	}

	/**
	 * @return Returns the eligibilityEventHandler
	 */
	public EligibilityEventHandler getEligibilityEventHandler() {
		return this.eligibilityEventHandler;
	}

	public void setEligibilityEventHandler(EligibilityEventHandler eligibilityEventHandler) {
		this.eligibilityEventHandler = eligibilityEventHandler;
	}

	/**
	 * @return Returns the bInitialized
	 */
	public boolean isInitialized() {
		return this.bInitialized;
	}

	/**
	 * @return Returns the prePickMode
	 */
	public boolean isPrePickMode() {
		return this.prePickMode;
	}

	/**
	 * Takes effect on the next input built by either update method.
	 */
	public void setPrePickMode(boolean prePickMode) {
		this.prePickMode = prePickMode;
	}

	public String getPostalCode() {
		return inputFactory.getPostalCode();
	}

	public void setPostalCode(String postalCode) {
		inputFactory.setPostalCode(postalCode);
	}

	public String getPriceListId() {
		return inputFactory.getPriceListId();
	}

	public void setPriceListId(String priceListId) {
		inputFactory.setPriceListId(priceListId);
	}

	/**
	 * @see IEligibilityManager#setHeaderContext(String, String)
	 */
	public void setHeaderContext(String key, String value) {
		// Stored in this manager's factory, so updateEligibility with another factory does not see
		// it.
		inputFactory.setHeaderContext(key, value);
	}

	/**
	 * @see IEligibilityManager#setRowSetContext(String, String)
	 */
	public void setRowSetContext(String key, String value) {
		inputFactory.setRowSetContext(key, value);
	}
	
	public EligibilityInputFactory getInputFactory() {
		return inputFactory;
	}

	/**
	 * Replacing the factory drops the account, address, price list and context values held by the
	 * previous one.
	 */
	public void setInputFactory(EligibilityInputFactory inputFactory) {
		this.inputFactory = inputFactory;
	}
	
	public EligibilityStatusConverter getEligibilityStatusConverter() {
		return eligibilityStatusConverter;
	}

	public void setEligibilityStatusConverter(
			EligibilityStatusConverter eligibilityStatusConverter) {
		this.eligibilityStatusConverter = eligibilityStatusConverter;
	}
	
}
