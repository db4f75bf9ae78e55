package com.lannorel.common.service.ce;

import com.lannorel.common.domain.NamedEntity;
import com.lannorel.order.service.IEligibilityManager;

import java.util.ArrayList;

/**
 * Basic Eligibility Manager interface.
 */
public interface ICustomEligibilityManager extends IEligibilityManager {
	/**
	 * Inits a Eligibility Manager for use.
	 * 
	 * @return true if its completed and the instance is ready for use. If false is returned, the instance is unusable.
	 */
	boolean init();
	void exit();
	/**
	 * Clears results.
	 * @param resetRuleData true to clear underlying eligibility data
	 */
	void reset(boolean resetRuleData);
	boolean usesEligibilityDataCache();
	void resetEligibilityDataCache();
	void setContext(Object context);
	void setEligibilityCriteria(Object eligibilityCriteria);
	
	/**
	 * Updates eligibility for the given items.
	 * 
	 * @param itemIds collection of order items to update
	 * @param criteria set of name/value pair set by order
	 * @param process option that specifies whether eligibility should be computed
	 */
	void updateEligibility(ArrayList<String> itemIds, ArrayList<NamedEntity> criteria, boolean process);
	
	/**
	 * Checks whether eligibility matrix record was excluded by override.
	 * 
	 * @param itemId matrix record Id
	 * @return true if it should be treated as overriden
	 */
	boolean isEligibilityOverride(String itemId);
	
	/**
	 * Returns list of matching criteria for the eligibility matrix item.
	 * 
	 * @param itemId matching record Id
	 * @return list of rules that passed
	 */
	public ArrayList<NamedEntity> getEligibilityMatches(String itemId);
}
