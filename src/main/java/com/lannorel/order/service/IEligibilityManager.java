package com.lannorel.order.service;

import java.util.Collection;

public interface IEligibilityManager {

	public abstract String getAccountId();

	public abstract void setAccountId(String accountId);

	public EligibilityInputFactory getInputFactory();

	public void setInputFactory(EligibilityInputFactory inputFactory);

	public abstract String getPostalCode();

	public abstract void setPostalCode(String postalCode);

	public abstract String getPriceListId();

	public abstract void setPriceListId(String priceListId);

	public abstract void setPrePickMode(boolean prePickMode);

	public abstract void setProcessName(String processName);

	public abstract void setRowsetVarMapName(String rowsetVarMapName);

	public abstract void setContextVarMapName(String contextVarMapName);

	/**
	 * <p>
	 * Allows the client to pass name-value pairs as context header data.
	 * 
	 * @param key
	 * @param value
	 */
	public abstract void setHeaderContext(String key, String value);

	/**
	 * <p>
	 * Allows the client to pass name-value pairs as context rowset data.
	 * 
	 * @param key
	 * @param value
	 */
	public abstract void setRowSetContext(String key, String value);

	/**
	 * Initializes the service and any other dependent services.
	 */
	public boolean init();
	/**
	 * Ends the service and all dependent services.
	 */
	public void exit();
	
	/**
	 * Invokes workflow to perform the compatibility check.
	 * 
	 * @param candidateList
	 */
	public void updateCompatibility(Collection<? extends EligibilityCandidate> candidateList);
	
	/**
	 * Invokes workflow to perform the eligibility check.
	 * 
	 * @param productList
	 */
	public void updateEligibility(Collection<? extends EligibilityCandidate> productList);
	
	/**
	 * Invokes workflow to perform the eligibility check.
	 * 
	 * @param productList
	 * @param factory 
	 */
	public void updateEligibility(Collection<? extends EligibilityCandidate> productList
			, EligibilityInputFactory factory);

	/**
	 * Returns true if no eligibility entry exists for the given candidate
	 * or its entry is flagged as eligible.
	 * 
	 * @param candidate
	 * @return
	 */
	public boolean isEligible(EligibilityCandidate candidate);

	/**
	 * Returns the ineligiblity reason string for the given candidate 
	 * if available.
	 * 
	 * @param candidate
	 * @return
	 */
	public String getEligibilityReason(EligibilityCandidate candidate);

	/**
	 * @param candidate
	 * @return null if compatible, otherwise the reason why the item is incompatible
	 */
	public String getCompatibilityReason(EligibilityCandidate candidate);
	
	/**
	 * @param itemId
	 * @return null if compatible, otherwise the reason why the item is incompatible
	 */
	public String getCompatibilityReason(String itemId);
	
	/**
	 * Returns true if the given product is compatible with the rest of the
	 * products in the basket.
	 * 
	 * @param candidate
	 * @return
	 */
	public boolean isProductCompatible(EligibilityCandidate candidate);

	/**
	 * Returns true if the given product is compatible with the rest of the
	 * products in the basket.
	 * 
	 * @param itemId
	 * @return
	 */
	public boolean isProductCompatible(String itemId);

	/**
	 * @param itemId
	 * @return true if no entry is found or the entry is flagged as eligible
	 */
	public boolean isEligible(String itemId);

	public String getEligibilityReason(String itemId);

	public void setIneligibleRowSetType(String rowSetType);

	public void setChildRowType(String rowType);
	
	public void setCompatibilityProcessName(String processName);

}
