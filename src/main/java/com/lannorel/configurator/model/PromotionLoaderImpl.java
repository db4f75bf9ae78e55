/*
 * Builds promotions by id through a PromotionFactory and keeps them in a cache taken from the
 * Application at construction. The EAI data service and the model loader must be set before init()
 * or any build can succeed. init() starts the parent service and then the data service once, and
 * reports failure as false instead of throwing. getPromotion and getLatestPromotion read the cache
 * first and fall back to loadPromotion, which rebuilds the promotion and stores it.
 * getLatestPromotion also reloads when a product's model is missing or no longer current.
 */
package com.lannorel.configurator.model;

import com.lannorel.common.service.Cache;
import com.lannorel.common.service.SiebelClientService;
import com.lannorel.data.service.SiebelEAIDataService;
import com.lannorel.runtime.Application;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PromotionLoaderImpl extends SiebelClientService implements 
	PromotionLoader  {
	
	private SiebelEAIDataService eaiDataService;			


	private boolean initialized = false;
	protected final Log logger;
	private ModelLoader modelLoaderMgr;
	private Cache cache;
	private PromotionFactory promotionFactory;
	/**
	 * The model loader the current promotionFactory was built with; it is null when the factory
	 * came through setPromotionFactory.
	 */
	private ModelLoader factoryLoader;
	
	public static String CACHE_NODE = "PROMOTION_LOADER";

	public PromotionLoaderImpl()  {
		logger = LogFactory.getLog(getClass());
		this.cache = Application.getInstance().getPromotionLoaderCache();
	}

	protected Promotion buildPromotion(String id, ModelLoader modelLoaderIn) {
		Promotion retval = null;
		ModelLoader theLoader = modelLoaderIn;
		if (theLoader == null) {
			theLoader = getModelLoader();
		}
		if (theLoader == null) {
			throw new IllegalStateException("No ModelLoader instance found.");
		}
		if (this.eaiDataService == null) {
			throw new IllegalStateException("No EAI Data Service instance found.");
		}

		// The factory is rebuilt when none exists or when it was built for a different loader. A
		// factory set from outside (factoryLoader null) is kept whatever loader is passed.
		if (promotionFactory == null || (factoryLoader != null && factoryLoader != theLoader)) {
			promotionFactory = new PromotionFactory(this.eaiDataService, theLoader);
			factoryLoader = theLoader;
		}

		retval = promotionFactory.create(id);
		
		return retval;
	}

	@Override
	public void exit() {
		super.exit();
		// The data service is shut down only after a successful init(), and the flag is reset so a
		// later init() runs its startup again.
		if (initialized) {
			if (eaiDataService != null) {
				eaiDataService.exit();
			}
			initialized = false;
		}
	}

	/**
	 * @return the eaiDataService
	 */
	public SiebelEAIDataService getEaiDataService() {
		return eaiDataService;
	}

	/**
	 * @return the modelLoaderMgr
	 */
	public ModelLoader getModelLoader() {
		return modelLoaderMgr;
	}

	@Override
	public boolean init() {
		// Repeat calls return true at once without rerunning startup.
		if (initialized) {
			return initialized;
		}
		
		try {

			if (eaiDataService == null) {
				throw new IllegalStateException("Cannot find instance of EAI Data Service.");
			}
			
			if (modelLoaderMgr == null) {
				throw new IllegalStateException("Cannot find instance of Model Loader.");
			}

			// Because of the short-circuit, eaiDataService.init() runs only if the parent's init()
			// returned true.
			if (super.init() && eaiDataService.init()) {
				initialized = true;
				return initialized;
			}

		} catch (Exception e) {
			// We catch exception here so we can log the error and return false (instead of throwing exception)
			logger.error(e);
		} 
		
		if (eaiDataService == null) {
			logger.info("PromotionLoader: EAI Data Service not set.");
		}

		logger.info("Promotion Loader initialization failed");
		return initialized;
	}

	/* (non-Javadoc)
	 * @see com.lannorel.configurator.model.PromotionLoader#loadPromotion(java.lang.String)
	 */
	public Promotion loadPromotion(String promId) {
		Promotion promotion = null;

		try {
		
			ModelSizeCalculator msc = null;
			if (ModelSizeCalculator.isOn()) {
				 msc = new ModelSizeCalculator();
				 msc.startMesuring();
			}
		
			promotion = buildPromotion(promId, null);

		} finally {
			// If building throws or yields null, any cached entry for promId is removed, so the
			// next getPromotion retries instead of returning the old value.
			if (promotion == null) {
				this.cache.clear(promId);
			} else {
				this.cache.put(promId, promotion);
			}
		}
		
		return promotion;
		
	}
	
	
	public Promotion loadPromotion(String promId, ModelLoader modelLoader) {
		ModelSizeCalculator msc = null;
		if (ModelSizeCalculator.isOn()) {
			 msc = new ModelSizeCalculator();
			 msc.startMesuring();
		}
	
		Promotion promotion = buildPromotion(promId, modelLoader);
		
		// Unlike the single-argument version, nothing is removed from the cache when building
		// throws.
		this.cache.put(promId, promotion);
		
		return promotion;
	}
	
	
	public Promotion getPromotion(String promId) {
		Promotion promo = (Promotion)this.cache.get(promId);
		if (promo == null) {
			promo = loadPromotion(promId);
		}
		return promo;
	}

	public Promotion getLatestPromotion(String promId, boolean checkModelVersions) {

		Promotion promo = (Promotion)this.cache.get(promId);
		
		// A cached promotion is returned as is unless checkModelVersions is set. In that case each
		// product's model is checked, and the first missing or out-of-date model triggers one full
		// reload and ends the loop.
		if (promo == null) {
			//Load promotion includes caching it
			promo = loadPromotion(promId);
		} else if (checkModelVersions && promo != null  &&
				promo.getPromoProducts() != null && 
				!promo.getPromoProducts().isEmpty()) {

			for (PromoProduct pp : promo.getPromoProducts()) {
				Model model = pp.getModel();
				if (model == null || !modelLoaderMgr.validateVersionIsCurrent(model)) {
					promo = loadPromotion(promId);
					break;
				}
			}
			
		}

		return promo;
	}
	
	public void setEaiDataService(SiebelEAIDataService value) {
		this.eaiDataService = value;
	}

	public void setModelLoader(ModelLoader modelLoader) {
		this.modelLoaderMgr = modelLoader;
	}

	public boolean validateIsVersionCurrent(Promotion promotion) {
		// A null promotion or one with no products counts as current. With two products whose
		// second model is stale, the loop sets false on the second and stops.
		boolean isCurrent = true;
		
		if (promotion != null  &&
				promotion.getPromoProducts() != null && 
				!promotion.getPromoProducts().isEmpty()) {

			for (PromoProduct pp : promotion.getPromoProducts()) {
				Model model = pp.getModel();
				if (model == null || !modelLoaderMgr.validateVersionIsCurrent(model)) {
					isCurrent = false;
					break;
				}
			}
		}
		
		return isCurrent;
		
	}
	
	/**
	 * @return the promotionFactory
	 */
	public PromotionFactory getPromotionFactory() {
		return promotionFactory;
	}

	/**
	 * @param promotionFactory the promotionFactory to set
	 */
	public void setPromotionFactory(PromotionFactory promotionFactory) {
		this.promotionFactory = promotionFactory;
		// Clearing factoryLoader keeps buildPromotion from replacing this factory just because a
		// loader was passed.
		this.factoryLoader = null;
	}

}
