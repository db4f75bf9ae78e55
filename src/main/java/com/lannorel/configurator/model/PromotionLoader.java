package com.lannorel.configurator.model;

import com.lannorel.data.service.SiebelEAIDataService;

public interface PromotionLoader {

	public Promotion getLatestPromotion(String promId, boolean checkModelVersions);

	public Promotion getPromotion(String promId);

	public Promotion loadPromotion(String promId);

	public boolean validateIsVersionCurrent(Promotion promotion);

	public void setModelLoader(ModelLoader modelLoader);
	public ModelLoader getModelLoader();

	/**
	 * @return the promotionFactory
	 */
	public abstract PromotionFactory getPromotionFactory();

	/**
	 * @param promotionFactory the promotionFactory to set
	 */
	public abstract void setPromotionFactory(
			PromotionFactory promotionFactory);

	/**
	 * @param value the eaiDataService to set
	 */
	public abstract void setEaiDataService(SiebelEAIDataService value);

	/**
	 * @return the eaiDataService
	 */
	public abstract SiebelEAIDataService getEaiDataService();

}
