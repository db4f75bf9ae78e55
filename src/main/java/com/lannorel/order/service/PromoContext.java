/*
 * Describes the target of a promotion operation: its context type, promotion id, price list id,
 * record id, promotion instance id, account id and integration object name. The constructor is
 * private, so instances come from the static factories. Each factory fixes the type and the
 * integration object name that goes with it, and fills only the ids it takes as parameters.
 * Setters allow any field to be changed afterwards, and they change only that field.
 */
package com.lannorel.order.service;

import com.lannorel.common.context.ContextType;
import com.lannorel.configurator.service.ConfiguratorIntegrationObjectNames;

public class PromoContext {

		private ContextType type;
		private String promoId = null;
		/**
		 * Starts as "" rather than null. Every factory except createAssetContext overwrites it
		 * with its parameter, even when that parameter is null.
		 */
		private String priceListId = "";
		private String objId = null;
		private String promoInstanceId = null;
		/**
		 * No factory sets this; it stays "" until setAccountId is called.
		 */
		private String accountId ="";

		private String intObjName;

		public String getAccountId() {
			return accountId;
		}

		public void setAccountId(String accountId) {
			this.accountId = accountId;
		}

		public String getPromoInstanceId() {
			return promoInstanceId;
		}

		public void setPromoInstanceId(String promoInstanceId) {
			this.promoInstanceId = promoInstanceId;
		}

		/**
		 * Quote context for an existing record; promoInstanceId stays null.
		 */
		public static PromoContext createQuoteContext(String objId, String promoId, String priceListId){
	    	PromoContext cfgContext = new PromoContext();
	    	cfgContext.type = ContextType.QUOTE;
	    	cfgContext.objId = objId;
	    	cfgContext.promoId = promoId;
	    	cfgContext.priceListId = priceListId;


	    	cfgContext.intObjName = ConfiguratorIntegrationObjectNames.QUOTE_INT_OBJ.getName();

	    	return cfgContext;
	    }

		/**
		 * Same as createQuoteContext but also records the promotion instance, for work on one
		 * quote item.
		 */
		public static PromoContext createQuoteItemContext(String objId, String promoInstanceId, String promoId, String priceListId){
	    	PromoContext cfgContext = new PromoContext();
	    	cfgContext.type = ContextType.QUOTE;
	    	cfgContext.objId = objId;
	    	cfgContext.promoInstanceId = promoInstanceId;
	    	cfgContext.promoId = promoId;
	    	cfgContext.priceListId = priceListId;

	    	cfgContext.intObjName = ConfiguratorIntegrationObjectNames.QUOTE_INT_OBJ.getName();

	    	return cfgContext;
	    }

		/**
		 * Context for a quote that does not exist yet, so objId stays null.
		 */
		public static PromoContext createNewQuoteContext(String promoId, String priceListId){
	    	PromoContext cfgContext = new PromoContext();
	    	cfgContext.type = ContextType.QUOTE;
	    	cfgContext.promoId = promoId;
	    	cfgContext.priceListId = priceListId;

	    	cfgContext.intObjName = ConfiguratorIntegrationObjectNames.QUOTE_INT_OBJ.getName();

	    	return cfgContext;
	    }

		/**
		 * Order variants mirror the quote factories but use ContextType.ORDER and the order
		 * integration object.
		 */
		public static PromoContext createOrderContext(String objId, String promoId, String priceListId){
	    	PromoContext cfgContext = new PromoContext();
	    	cfgContext.type = ContextType.ORDER;
	    	cfgContext.objId = objId;
	    	cfgContext.promoId = promoId;
	    	cfgContext.priceListId = priceListId;

	    	cfgContext.intObjName = ConfiguratorIntegrationObjectNames.ORDER_INT_OBJ.getName();

	    	return cfgContext;
	    }

		public static PromoContext createOrderItemContext(String objId, String promoInstanceId, String promoId, String priceListId){
	    	PromoContext cfgContext = new PromoContext();
	    	cfgContext.type = ContextType.ORDER;
	    	cfgContext.objId = objId;
	    	cfgContext.promoInstanceId = promoInstanceId;
	    	cfgContext.promoId = promoId;
	    	cfgContext.priceListId = priceListId;


	    	cfgContext.intObjName = ConfiguratorIntegrationObjectNames.ORDER_INT_OBJ.getName();

	    	return cfgContext;
	    }

		public static PromoContext createNewOrderContext(String promoId, String priceListId){
	    	PromoContext cfgContext = new PromoContext();
	    	cfgContext.type = ContextType.ORDER;
	    	cfgContext.promoId = promoId;
	    	cfgContext.priceListId = priceListId;


	    	cfgContext.intObjName = ConfiguratorIntegrationObjectNames.ORDER_INT_OBJ.getName();

	    	return cfgContext;
	    }

		/**
		 * The asset id goes into objId. priceListId keeps its default "" and promoInstanceId stays
		 * null.
		 */
		public static PromoContext createAssetContext(String assetId, String promoId){
	    	PromoContext cfgContext = new PromoContext();
	    	cfgContext.type = ContextType.ASSET;
	    	cfgContext.objId = assetId;
	    	cfgContext.promoId = promoId;

	    	cfgContext.intObjName = ConfiguratorIntegrationObjectNames.ASSET_INT_OBJ.getName();

	    	return cfgContext;
	    }


	    /**
	     * Private, so every context starts from one of the factories above.
	     */
	    private PromoContext(){
	    }

		/**
		 * These checks compare only type; after setType(null) all three return false.
		 */
		public boolean isQuote() {
			return type == ContextType.QUOTE;
		}

		public boolean isOrder() {
			return type == ContextType.ORDER;
		}

		public boolean isAsset() {
			return type == ContextType.ASSET;
		}

		public ContextType getType() {
			return type;
		}
		public void setType(ContextType type) {
			this.type = type;
		}
		public String getPromoId() {
			return promoId;
		}
		public void setPromoId(String promoId) {
			this.promoId = promoId;
		}
		public String getPriceListId() {
			return priceListId;
		}
		public void setPriceListId(String priceListName) {
			this.priceListId = priceListName;
		}
		public String getObjId() {
			return objId;
		}
		public void setObjId(String objId) {
			this.objId = objId;
		}


		public String getIntObjName() {
			return intObjName;
		}

		/**
		 * setType does not update this name, so after either setter the type and integration
		 * object can disagree.
		 */
		public void setIntObjName(String intObjName) {
			this.intObjName = intObjName;
		}

}
