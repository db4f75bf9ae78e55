package com.lannorel.order.service;

import com.lannorel.order.domain.OMEntityItem;

import java.util.List;

public interface IPromotionManager {

	/**
	 * Initializes this service.
	 * 
	 * @return true the service was successfully initialized, false otherwise.
	 */
	public boolean init();
	
	public void reset();

	/**
	 * Exits this service freeing up any resources used.
	 */
	public void exit();

	/**
	 * Initializes a context object. It holds data needed to complete
	 * the creation of Promotion Entities.
	 */
	public void initializeContext(PromoContext value);

	/**
	 * Creates the components of a promotion using promotion templates from eligibility. If no eligibility is found, 
	 * then the returned list will be empty.  Any responsibility of filtering or showing dialogs is left to 
	 * the implementing client. 
	 * @param loadUI If true the service will load these entities into the configurator presenter.
	 * @return A list of the promotion root item, if no eligible promotions are found, the List is empty.
	 */
	public List<OMEntityItem> create(boolean loadUI);

	/**
	 * Creates the components of a promotion using promotion templates from eligibility. If no eligibility is found, 
	 * then the returned list will be empty.  Any responsibility of filtering or showing dialogs is left to 
	 * the implementing client. 
	 * @param loadUI If true the service will load these entities into the configurator presenter.
	 * @return A list of the promotion root item, if no eligible promotions are found, the List is empty.
	 */
	public List<OMEntityItem> create(boolean loadUI, boolean assignTemplate);

	public String getContextId();
	
	/**
	 * Load items on the inputed asset that applies to the inputed promotion templated object.
	 * @param assetId The target asset instance to apply the promotion to.
	 * @param promoId The templated id (not instance).
	 * @return 
	 */
	public List<OMEntityItem> loadPromotionItems(String assetId, String promoId);

	public List<OMEntityItem> replace(String replacedInstanceId, String promoId, String eligibleContextId);
	
	/**
	 * Calls remove eligible item on workflow service.
	 * @param itemId The item that should be removed.
	 * @param eligibleContextId the eligible context id.
	 */
	public void remove(String itemId, String eligibleContextId);
	
	/**
	 * Upgrades a promotion instance to the inputed promo id. If it's successful then
	 * the service returns the promoted eligible entity object string id, null otherwise.
	 * @param promoToUpgradeId
	 * @param targetPromoId
	 * @return
	 */
	public String upgrade(String promoToUpgradeId, String targetPromoId);

	public void setPromoUpgradeWorkflowName(String workflow);
		
	/**
	 * Modifies the specifed promotion. At this point the promotion must be loaded within the
	 * CfgContext. Returns the promotion instance id from the context view service.
	 * 
	 * @param itemId The promotion item to modify.
	 * @return
	 */
	public String modifyAsset(String itemId);
	
	/**
	 * Sets the service process mode to promo modification and sets the target document
	 * for all upcoming promo service calls.
	 * @param targetDoc
	 */
	public void setPromoModifyTargetDocument(String targetDoc);

	/**
	 * Creates and returns the root item of the promotion.
	 * 
	 * @param createRoot
	 * @param promoIntId
	 * @param promoObjId
	 * @param method
	 */
	public String createPromotionRoot(boolean createRoot, String promoIntId, String promoObjId, String method);
	
	/**
	 * Load items on the inputed promo root that applies to the inputed promotion templated object.
	 * @param promoInstanceId The target promo root instance to apply the promotion to.
	 * @param promoId The templated id (not instance).
	 * @return 
	 */
	public List<OMEntityItem> loadPromotionInstances(String promoInstanceId, String promoId);
	
	public String getPromotionInstanceId();
		
	/**
	 * Returns the id of the promotion templated object.
	 * @return
	 */
	public String getObjId();
}
