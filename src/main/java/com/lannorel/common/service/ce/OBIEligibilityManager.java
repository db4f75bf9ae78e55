/*
 * Computes product eligibility from eligibility matrix rows fetched through an IDataManager, and
 * memoizes a result per item. updateEligibility first loads matrix rows for item ids that have no
 * rule data yet. It groups them into one rule per product, whose rule items are keyed by division
 * and type id and carry target filters. A result is then computed by matching that rule against
 * the division from setContext and the criteria from setEligibilityCriteria, and stored in the
 * inherited results map so the query methods answer from it afterwards. Loaded rules go into the
 * inherited data map, or through updateEligibilityDataCache when the data cache is used.
 */
package com.lannorel.common.service.ce;

import com.lannorel.common.domain.NamedEntity;
import com.lannorel.common.domain.OBIEligibilityMatrix;
import com.lannorel.common.service.ce.result.type.OBIEligibilityResultType;
import com.lannorel.common.service.ce.rule.type.OBIEligibilityRuleItemType;
import com.lannorel.common.service.ce.rule.type.OBIEligibilityRuleType;
import com.lannorel.data.service.DataAccessException;
import com.lannorel.data.service.IDataManager;
import com.lannorel.order.service.EligibilityCandidate;
import com.lannorel.order.service.EligibilityInputFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class OBIEligibilityManager extends CustomEligibilityManager implements ICustomEligibilityManager {
	private static final String NO_DATA = "Not Eligibilie, there was no eligibility data to proccess.";
    private IDataManager dataManager = null;
    /**
     * Rows whose division equals this value are filed under the empty division key, the same as
     * rows with no division.
     */
    private String defaultDivision = "";
    /**
     * Set by setContext. When the data cache is not used it restricts the query, and it is always
     * passed to rule matching; it is empty when no context was given.
     */
    private String currentDivision = "";
    /**
     * Stays null until non-null criteria are passed; a later null leaves the previous list in
     * effect.
     */
    private ArrayList<NamedEntity> currentCriteria;
    /**
     * Lets repeated init calls return true at once and makes exit run only once per successful
     * init.
     */
    private boolean bInitialized = false;

    public void setDefaultDivision(String defaultDivision) {
        this.defaultDivision = defaultDivision;
    }

    public String getDefaultDivision() {
        return defaultDivision;
    }

    public void setDataManager(IDataManager dataManager) {
        this.dataManager = dataManager;
    }

    public IDataManager getDataManager() {
    	return dataManager;
    }

    /**
     * Succeeds only when both the superclass init and the data manager's init succeed; with no
     * data manager set it returns false.
     */
    public boolean init() {
    	if (bInitialized)
    		return true;
        if (!super.init())
            return false;
        if ((dataManager != null) && dataManager.init())
            bInitialized = true;
        return bInitialized;
    }

    /**
     * Shuts down the data manager before the superclass and clears the flag, so a later init runs
     * the full setup again.
     */
    public void exit() {
    	if (!bInitialized)
    		return;
        if (dataManager != null)
        	dataManager.exit();
        super.exit();
        bInitialized = false;
    }
    
    /**
     * Returns true only when a query returned at least one matrix row. Items that already hold
     * data are not queried again, but with resetResults their memoized results are still dropped
     * so they get recomputed.
     */
    private boolean loadEligibilityData(ArrayList<String> itemIds, boolean resetResults) {
    	if ((dataManager == null) || (itemIds == null) || itemIds.isEmpty())
    		return false;
    	String searchSpec = "";
    	HashMap<String, NamedEntity> loadedRules = null;
    	ArrayList<String> markedIds = new ArrayList<String>();
    	if (!usesEligibilityDataCache())
    		loadedRules = getEligibilityData();
    	else
    		loadedRules = new HashMap<String, NamedEntity>();
        for (String itemId : itemIds) {
        	if (!containsEligibilityData(itemId)) {
                searchSpec += "[prodId]=" + toSearchLiteral(itemId) + " OR ";    
                // Null placeholder for each id being requested; markedIds remembers them so they
                // can be taken out again if the query throws.
                loadedRules.put(itemId, null);
                markedIds.add(itemId);
        	}
        	if (resetResults)
                getEligibilityResults().remove(itemId);
        }
        // Nothing to query when every id already has data. Otherwise, for ids A and B the list
        // becomes "[prodId]='A' OR [prodId]='B' OR ", is cut by four characters, and in division X
        // becomes "[division]='X' AND ([prodId]='A' OR [prodId]='B')".
        if (searchSpec.isEmpty())
        	return false;
        // remove the last OR
        searchSpec = searchSpec.substring(0, searchSpec.length() - 4);
        // restrict to the current division unless the data cache is used
        if (!usesEligibilityDataCache())
        	searchSpec = "[division]=" + toSearchLiteral(currentDivision) + " AND (" + searchSpec + ")";
        List resultList = null;
        try {
            // The data manager is opened and closed around this single query; if its init fails no
            // query runs, and the method returns false below.
            if (dataManager.init()) {
            	resultList = dataManager.queryBySearchExpression(OBIEligibilityMatrix.class, searchSpec);
            	dataManager.exit();
            }
        }catch(DataAccessException e) {
        	logger.error(e);
            dataManager.exit();
            // Only the inherited data map received placeholders; in the cache case they sat in a
            // local map that is discarded.
            if (!usesEligibilityDataCache())
            	for (String markedId : markedIds)
            		loadedRules.remove(markedId);
        }
        if ((resultList == null) || (resultList.size() == 0))
        	return false;
        
        // Takes the target map again: the inherited data map itself, or a fresh map that collects
        // only this query's rows and is handed to the cache at the end.
        if (!usesEligibilityDataCache())
        	loadedRules = getEligibilityData();
        else
        	loadedRules = new HashMap<String, NamedEntity>();
        String division = "";
        for (Object result : resultList) {
        	OBIEligibilityMatrix eRuleItemSrc = (OBIEligibilityMatrix)result;
        	// Several rows can share one product id; they accumulate into a single rule per
        	// product.
        	OBIEligibilityRuleType eRuleType = (OBIEligibilityRuleType)loadedRules.get(eRuleItemSrc.getProdId());
        	if (eRuleType == null) {
        		eRuleType = new OBIEligibilityRuleType(eRuleItemSrc.getProdId(), eRuleItemSrc.getName());
        		loadedRules.put(eRuleItemSrc.getProdId(), eRuleType);
        	}
        	division = ((eRuleItemSrc.getDivision() != null) && !eRuleItemSrc.getDivision().equals(getDefaultDivision())) ?
        			eRuleItemSrc.getDivision() : "";
        	// The first row for a division and type id sets the item's type, integer parameter and
        	// override; later rows with the same key only add filters.
        	OBIEligibilityRuleItemType eRuleItem = eRuleType.getRuleItem(division, eRuleItemSrc.getTypeId());
        	if (eRuleItem == null) {
        		// the override flag is passed inverted
        		eRuleItem = eRuleType.newRuleItem(division, eRuleItemSrc.getType(), eRuleItemSrc.getTypeId(), 
        				eRuleItemSrc.getIntParam(), !eRuleItemSrc.getOverride());
        	}
        	// Each row adds one filter whose id is the row's target and whose name is its target
        	// type.
        	NamedEntity filter = new NamedEntity();
    		filter.setId(eRuleItemSrc.getTarget());
    		filter.setName(eRuleItemSrc.getTargetType());
        	eRuleItem.addFilter(filter);
        }

        if (usesEligibilityDataCache() && !loadedRules.isEmpty())
        	updateEligibilityDataCache(loadedRules);
        return true;
    }
    
    /**
     * Quotes a value for use as a string literal in a search expression,
     * doubling any embedded single quotes.
     */
    private static String toSearchLiteral(String value) {
        // String.valueOf turns null into the text null; an input of O'Brien yields 'O''Brien'.
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * Matches the item's rule against the current division and criteria and memoizes the outcome.
     * An item with no rule data gets a not-eligible result carrying the no-data reason instead of
     * null.
     */
    private OBIEligibilityResultType processEligibility(String itemId) {
       	OBIEligibilityRuleType rule = (OBIEligibilityRuleType)getEligibilityData(itemId);
    	OBIEligibilityResultType result = null;
    	if (rule != null)
    		result = rule.getMatchResult(currentDivision, currentCriteria);
    	else {
    		result = new OBIEligibilityResultType(itemId);
    		result.setEligibilityReason(NO_DATA);
    		result.setEligibilityStatus(false);
    		logger.info("Eligibility Log : " + 
    				"Product [|" + itemId + "]" + 
    				" is not eligible, reason: " + "No active rules found!");
    	}
        getEligibilityResults().put(itemId, result);
        return result;
    }
    
    /**
     * Answers from the memoized result when one exists, otherwise computes it. The three lookups
     * below follow the same pattern, so a result stays fixed until it is removed, as
     * updateEligibility does.
     */
    public boolean isEligible(String itemId){
    	//find associated item's eligibility
        if (getEligibilityResults().containsKey(itemId))
        	return ((OBIEligibilityResultType)getEligibilityResults().get(itemId)).isEligibile();
       	return processEligibility(itemId).isEligibile();
    }
    
    public boolean isEligibilityOverride(String itemId) {
       	if (getEligibilityResults().containsKey(itemId))
        	return ((OBIEligibilityResultType)getEligibilityResults().get(itemId)).isOverride();
       	return processEligibility(itemId).isOverride();
    }
    
    public ArrayList<NamedEntity> getEligibilityMatches(String itemId) {
       	if (getEligibilityResults().containsKey(itemId))
        	return ((OBIEligibilityResultType)getEligibilityResults().get(itemId)).getLastCheckedMathces();
       	return processEligibility(itemId).getLastCheckedMathces();
    }

    public String getEligibilityReason(String itemId) {
       	if (getEligibilityResults().containsKey(itemId))
        	return ((OBIEligibilityResultType)getEligibilityResults().get(itemId)).getEligibilityReason();
       	return processEligibility(itemId).getEligibilityReason();
    }


	/**
	 * The context must be a String division name; any other type fails the cast with
	 * ClassCastException.
	 */
	@Override
	public void setContext(Object context) {
		//cast context to division
		currentDivision = context != null ? (String)context : "";
	}

	/**
	 * Null leaves the previous criteria in place; an object that is not an ArrayList throws
	 * ClassCastException at the cast.
	 */
	@Override
	public void setEligibilityCriteria(Object criteria) {
		if (criteria != null)
			currentCriteria = (ArrayList<NamedEntity>)criteria;
	}

	/**
	 * Loads data with resetResults set, so memoized results for these ids are dropped. When
	 * preProcess is false, results are computed lazily on the first lookup.
	 */
	@Override
	public void updateEligibility(ArrayList<String> itemIds, ArrayList<NamedEntity> criteria, boolean preProcess) {
		logger.info("updateEligibility");
		setEligibilityCriteria(criteria);
		loadEligibilityData(itemIds, true);
		
		if (!preProcess)
			return;
		for (String itemId : itemIds)
			processEligibility(itemId);
	}

	 /**
	  * Passes null criteria, so criteria from an earlier call stay in effect, and always
	  * precomputes the results.
	  */
	 public void updateEligibility(
			 Collection<? extends EligibilityCandidate> prodList) {
			if ((prodList == null) || prodList.isEmpty())
				return;
	   		ArrayList<String> prodIds = new ArrayList<String>();
	   		for (EligibilityCandidate comp : prodList)
	   			prodIds.add(comp.getProductId());
		  updateEligibility(prodIds, null, true);
	}

	 /**
	  * The input factory is not consulted; the call goes straight to the single-argument overload.
	  */
	 public void updateEligibility(
			 Collection<? extends EligibilityCandidate> eligibilityItems,
			 EligibilityInputFactory factory) {
			 updateEligibility(eligibilityItems);
	}

	/**
	 * This setter and the ones below discard their values, and the matching getters return null.
	 */
	public void setAccountId(String accountId) {
		
	}

	public void setPostalCode(String postalCode) {
		
	}

	public void setPriceListId(String priceListId) {
		
	}

	public String getAccountId() {
		return null;
	}

	public String getPostalCode() {
		return null;
	}

	public String getPriceListId() {
		return null;
	}

	public void setContextVarMapName(String contextVarMapName) {
		
	}
	public void setProcessName(String processName) {
		
	}

	public void setRowsetVarMapName(String rowsetVarMapName) {
		
	}

	public void setPrePickMode(boolean prePickMode) {
		
	}

	public void putContextEntry(String field, String value) {
		
	}
	
	public void setHeaderContext(String field, String value) {
		
	}
	

	public void setRowSetContext(String field, String value) {
		
	}

	/**
	 * Delegates by product id to the string-keyed lookup, which computes and memoizes the result
	 * if needed.
	 */
	public boolean isEligible(EligibilityCandidate eligibilityItem) {
		return isEligible(eligibilityItem.getProductId());
	}


	public String getEligibilityReason(EligibilityCandidate eligibilityItem) {
		return getEligibilityReason(eligibilityItem.getProductId());
	}

	/**
	 * Compatibility is not evaluated: this update does nothing, the checks return false, the
	 * reasons are null and the required-by lists are new empty maps.
	 */
	public void updateCompatibility(
			Collection<? extends EligibilityCandidate> eligibilityItems) {
		
	}

	public boolean isProductCompatible(
			EligibilityCandidate eligilibilityItem) {
		return false;
	}

	public HashMap<String, List<String>> getRequiredByProductList() {
		return new HashMap<String, List<String>>();
	}

	public HashMap<String, List<String>> getRequiredByProductClassList() {
		return new HashMap<String, List<String>>();
	}

	public boolean isProductCompatible(String prodId) {
		return false;
	}

	public String getCompatibilityReason(EligibilityCandidate eligilibilityItem) {
		return null;
	}

	public String getCompatibilityReason(String prodId) {
		return null;
	}

	public void setIneligibleRowSetType(String ineligibleRowSetType) {
		
	}

	public void setChildRowType(String childRowType) {
		
	}

	public void setCompatibilityProcessName(String compatibilityProcessName) {
		
	}

	/**
	 * No input factory is kept; setInputFactory discards its argument.
	 */
	public EligibilityInputFactory getInputFactory() {
		return null;
	}

	public void setInputFactory(EligibilityInputFactory inputFactory) {
		
	}
}
