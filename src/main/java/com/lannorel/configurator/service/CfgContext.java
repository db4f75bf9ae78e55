/*
 * Holds the settings for one configuration request: the document kind (quote, order or asset), its
 * object and root ids, the product, price list, pricing and eligibility flags, promotion ids and
 * maps of extra fields. The constructor is private, so callers start from a static factory; each
 * factory sets the type and the ids it takes, and the overloads without a remote argument pass
 * true. After creation every field stays open to setters, so callers can adjust a context before
 * handing it on. The instance property set is either stored directly or built on demand by an
 * attached factory that receives this context.
 */
package com.lannorel.configurator.service;

import com.lannorel.common.context.ContextType;
import com.lannorel.common.util.StringUtils;
import com.siebel.data.SiebelPropertySet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A representation of a configuration context.
 *
 */
public class CfgContext {

   /**
    * Drives isQuote, isOrder and isAsset; every factory sets it, but setType can replace it, and
    * with null all three checks return false.
    */
   private ContextType type;

   /**
    * Set to true only by createNewQuoteContext and createNewOrderContext, which leave objId and
    * rootId null because there is no existing document to point at.
    */
   private boolean newContext = false;
   private String contextName = null;
   private String prodId = null;
   private boolean remote = false;

   /**
    * Starts as an empty string, not null, but the createNew factories overwrite it with whatever
    * they are given, null included.
    */
   private String priceListId = "";

   /**
    * Asset factories put the same asset id in both objId and rootId; item factories set objId only
    * and leave rootId null.
    */
   private String objId;
   private String rootId;
   /**
    * When set, this wins over instancePSFactory in getInstancePS.
    */
   private SiebelPropertySet instancePS;
   /**
    * Only consulted when instancePS is null; the in-memory factories are the only ones that attach
    * one.
    */
   private IInstancePropertySetFactory instancePSFactory = null;

   private String accountId = "";
   private String zipCode = "";
   private boolean runEligibility = false;
   private boolean runPricing = true;
   private boolean checkModel = true;
   private boolean loadDefaultMode = false;
   /**
    * Kept as a string; only the quantity-taking quote item factory normalises it, and setQuantity
    * stores any value unchecked.
    */
   private String quantity = "1";
   private String promotionId = null;
   private String promotionRowId = null;
   private String promotionItemId = null;
   private String targetDocId = null;
   private String integrationObjectName = null;


   // Least effort is the default strategy
   private ProcessRequestStrategy strategy = ProcessRequestStrategy.LEAST_EFFORT;

   /**
    * These maps start empty, and their getters hand out the live map, so callers' puts change this
    * context directly; a null given to a setter makes the matching add method throw
    * NullPointerException.
    */
   private Map<String, String> headerFields = new HashMap<String, String>();
   private Map<String, String> lineItemFields = new HashMap<String, String>();
   private Map<String, String> userKeyFields = new HashMap<String, String>();
   private Map<String, String> updateInstanceFields = new HashMap<String, String>();
   /**
    * Returned as the live list by getLinkedItemOverrides, so additions by callers land here.
    */
   private List<LinkedItemOverride> linkedItemOverrides = new ArrayList<LinkedItemOverride>();

   private boolean useLineNumberAsQuoteItemUserKey = false;
   private boolean usingGenerics = true;
   private boolean usingResources = true;

   /**
    * Used by createInMemoryQuoteContext as objId and rootId, since that context has no stored
    * quote behind it.
    */
   private static final String DEFAULT_QUOTE_ID = "1";
   private static final String DEFAULT_LINE_ITEM_ID = "1";


   /**
    * Context for adding a product to an existing quote: objId is the quote, rootId stays null and
    * quantity keeps its default "1".
    */
   public static CfgContext createQuoteItemContext(String quoteId, String prodId, boolean remote) {
      CfgContext cfgContext = new CfgContext();
      cfgContext.type = ContextType.QUOTE;
      cfgContext.objId = quoteId;
      cfgContext.prodId = prodId;
      cfgContext.remote = remote;
      return cfgContext;
   }

   /**
    * Same as the three-argument form with remote set to true.
    */
   public static CfgContext createQuoteItemContext(String quoteId, String prodId) {
      return createQuoteItemContext(quoteId, prodId, true);
   }

   public static CfgContext createQuoteItemContext(String quoteId, String prodId, String qty, boolean remote) {
      CfgContext cfgContext = new CfgContext();
      cfgContext.type = ContextType.QUOTE;
      cfgContext.objId = quoteId;
      cfgContext.prodId = prodId;
      cfgContext.remote = remote;
      // Empty or below one becomes "1", so "0" or "-3" give "1" while "5" is kept as given; a
      // non-numeric value such as "abc" makes Integer.parseInt throw NumberFormatException, and
      // StringUtils.isEmpty is checked first, which keeps parseInt away from an empty value.
      if(StringUtils.isEmpty(qty) ||  Integer.parseInt(qty) < 1 ) {
        cfgContext.quantity = "1";
      } else {
        cfgContext.quantity = qty;
      }
      return cfgContext;
   }

   public static CfgContext createQuoteItemContext(String quoteId, String prodId, String qty) {
      return createQuoteItemContext(quoteId, prodId, qty, true);
   }

   /**
    * Context for an existing quote line: objId is the quote, rootId the root item, and prodId
    * stays null.
    */
   public static CfgContext createQuoteContext(String objId, String rootId, boolean remote) {
      CfgContext cfgContext = new CfgContext();
      cfgContext.type = ContextType.QUOTE;
      cfgContext.objId = objId;
      cfgContext.rootId = rootId;
      cfgContext.remote = remote;
      return cfgContext;
   }

   public static CfgContext createQuoteContext(String objId, String rootId) {
      return createQuoteContext(objId, rootId, true);
   }

   /**
    * Same as the two-id form but also records the product id.
    */
   public static CfgContext createQuoteContext(String objId, String rootId, String prodId, boolean remote) {
      CfgContext cfgContext = new CfgContext();
      cfgContext.type = ContextType.QUOTE;
      cfgContext.objId = objId;
      cfgContext.rootId = rootId;
      cfgContext.prodId = prodId;
      cfgContext.remote = remote;
      return cfgContext;
   }

   public static CfgContext createQuoteContext(String objId, String rootId, String prodId) {
      return createQuoteContext(objId, rootId, prodId, true);
   }


   /**
    * Supplies the instance property set up front, so getInstancePS returns it without any factory.
    */
   public static CfgContext createQuoteContext(String objId, String rootId, SiebelPropertySet instancePS, boolean remote) {
      CfgContext cfgContext = new CfgContext();
      cfgContext.type = ContextType.QUOTE;
      cfgContext.objId = objId;
      cfgContext.rootId = rootId;
      cfgContext.instancePS = instancePS;
      cfgContext.remote = remote;
      return cfgContext;
   }

   public static CfgContext createQuoteContext(String objId, String rootId, SiebelPropertySet instancePS) {
      return createQuoteContext(objId, rootId, instancePS, true);
   }

   /**
    * Context for a quote that does not exist yet: only the product and price list are known, and
    * newContext marks it.
    */
   public static CfgContext createNewQuoteContext(String prodId, String priceListId, boolean remote) {
      CfgContext cfgContext = new CfgContext();
      cfgContext.type = ContextType.QUOTE;
      cfgContext.newContext = true;
      cfgContext.prodId = prodId;
      cfgContext.priceListId = priceListId;
      cfgContext.remote = remote;
      return cfgContext;
   }

   public static CfgContext createNewQuoteContext(String prodId, String priceListId) {
      return createNewQuoteContext(prodId, priceListId, true);
   }

	/**
	 * Validation runs before anything is built: a half-given promotion throws first, then a null
	 * factory throws. The context is built through createQuoteContext with the default ids, so
	 * remote is true, and loadDefaultMode is switched on.
	 */
	public static CfgContext createInMemoryQuoteContext(IInstancePropertySetFactory instancePSFactory, String productId,
		String promotionId, String promotionItemId) {
		
		validatePromotionParameters(promotionId, promotionItemId);
		if (instancePSFactory == null)
			throw new IllegalArgumentException("The instancePSFactory parameter cannot be null.");

		CfgContext retval = createQuoteContext(DEFAULT_QUOTE_ID, DEFAULT_LINE_ITEM_ID, productId);
		retval.setInstancePSFactory(instancePSFactory);
		retval.setLoadDefaultMode(true);

		// Promotion ids are stored only when both are non-null; with ("P1", "") validation already
		// threw, while with ("", "") validation passes and both empty strings are stored because
		// they are not null.
		boolean isMinimumPromotionDataSpecified = promotionId != null && promotionItemId != null;
		if (isMinimumPromotionDataSpecified) {
			retval.setPromotionItemId(promotionItemId);
			retval.setPromotionId(promotionId);
		}

		return retval;
	}

	public static CfgContext createInMemoryQuoteContext(String productId, String promotionId, String promotionItemId) {
		// Attaches a new QuoteInstancePropertySetFactory, so the instance property set is produced
		// from this context when first asked for.
		return createInMemoryQuoteContext(new QuoteInstancePropertySetFactory(), productId, promotionId, promotionItemId);
	}   

	public static CfgContext createInMemoryQuoteContext(String productId) {
		// No promotion: both nulls pass validation and the promotion fields stay null.
		return createInMemoryQuoteContext(productId, null, null);
	}
	
	/**
	 * Empty strings count as absent for this check only; the reassignments change local copies and
	 * do not reach the caller's values.
	 */
	private static void validatePromotionParameters(String promoId, String promoItemId) {
		if (StringUtils.isEmpty(promoId)) promoId = null;
		if (StringUtils.isEmpty(promoItemId)) promoItemId = null;
		// Throws when exactly one of the two ids is present; both present or both absent pass.
		if ((promoItemId == null && promoId != null)
				|| ((promoItemId != null) && (promoId == null))) {
			throw new IllegalArgumentException(
					"Incomplete specification of promotion. Either promotionId is null or promtionItemId is null.");
		}
	}   

   /**
    * Order counterpart of createQuoteContext(objId, rootId, remote); prodId stays null.
    */
   public static CfgContext createOrderContext(String objId, String rootId, boolean remote) {
      CfgContext cfgContext = new CfgContext();
      cfgContext.type = ContextType.ORDER;
      cfgContext.objId = objId;
      cfgContext.rootId = rootId;
      cfgContext.remote = remote;
      return cfgContext;
   }

   public static CfgContext createOrderContext(String objId, String rootId) {
      return createOrderContext(objId, rootId, true);
   }

   /**
    * Order line context that also records the product id.
    */
   public static CfgContext createOrderContext(String objId, String rootId, String prodId, boolean remote) {
      CfgContext cfgContext = new CfgContext();
      cfgContext.type = ContextType.ORDER;
      cfgContext.objId = objId;
      cfgContext.rootId = rootId;
      cfgContext.prodId = prodId;
      cfgContext.remote = remote;
      return cfgContext;
   }

   public static CfgContext createOrderContext(String objId, String rootId, String prodId) {
      return createOrderContext(objId, rootId, prodId, true);
   }

   /**
    * Context for an order that does not exist yet; objId and rootId stay null and newContext is
    * true.
    */
   public static CfgContext createNewOrderContext(String prodId, String priceListId, boolean remote) {
     CfgContext cfgContext = new CfgContext();
     cfgContext.type = ContextType.ORDER;
     cfgContext.newContext = true;
     cfgContext.prodId = prodId;
     cfgContext.remote = remote;
     cfgContext.priceListId = priceListId;
     return cfgContext;
   }

   public static CfgContext createNewOrderContext(String prodId, String priceListId) {
      return createNewOrderContext(prodId, priceListId, true);
   }

   /**
    * Context for adding a product to an existing order; rootId stays null.
    */
   public static CfgContext createOrderItemContext(String orderId, String prodId, boolean remote) {
      CfgContext cfgContext = new CfgContext();
      cfgContext.type = ContextType.ORDER;
      cfgContext.objId = orderId;
      cfgContext.prodId = prodId;
      cfgContext.remote = remote;
      return cfgContext;
   }

   public static CfgContext createOrderItemContext(String orderId, String prodId) {
      return createOrderItemContext(orderId, prodId, true);
  }

   /**
    * Supplies the instance property set directly, as the matching quote factory does.
    */
   public static CfgContext createOrderContext(String objId, String rootId, SiebelPropertySet instancePS, boolean remote) {
      CfgContext cfgContext = new CfgContext();
      cfgContext.type = ContextType.ORDER;
      cfgContext.objId = objId;
      cfgContext.rootId = rootId;
      cfgContext.instancePS = instancePS;
      cfgContext.remote = remote;
      return cfgContext;
   }

   public static CfgContext createOrderContext(String objId, String rootId, SiebelPropertySet instancePS) {
      return createOrderContext(objId, rootId, instancePS, true);
   }

   /**
    * An asset is its own root, so one id fills both objId and rootId.
    */
   public static CfgContext createAssetContext(String assetId, boolean remote) {
      CfgContext cfgContext = new CfgContext();
      cfgContext.type = ContextType.ASSET;
      cfgContext.objId = assetId;
      cfgContext.rootId = assetId;
      cfgContext.remote = remote;
      return cfgContext;
   }

   public static CfgContext createAssetContext(String assetId) {
      return createAssetContext(assetId, true);
   }

   public static CfgContext createAssetContext(String assetId, String prodId, boolean remote) {
      CfgContext cfgContext = new CfgContext();
      cfgContext.type = ContextType.ASSET;
      cfgContext.objId = assetId;
      cfgContext.rootId = assetId;
      cfgContext.prodId = prodId;
      cfgContext.remote = remote;
      return cfgContext;
   }

   /**
    * The argument named rootId is passed on as the asset id, so it becomes both objId and rootId.
    */
   public static CfgContext createAssetContext(String rootId, String prodId) {
      return createAssetContext(rootId, prodId, true);
   }

    /**
     * Private so that instances come only from the static factories, each of which sets the type.
     */
    private CfgContext() {
    }

    /**
     * Compares against the stored type; with a null type this, isOrder and isAsset all return
     * false.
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

    public boolean isNewContext() {
        return newContext;
    }

    public void setNewContext(boolean createQuoteOrder) {
        this.newContext = createQuoteOrder;
    }

    public String getProdId() {
        return prodId;
    }

    public void setProdId(String prodId) {
        this.prodId = prodId;
    }

    public String getContextName() {
        return contextName;
    }

    public void setContextName(String quoteOrderName) {
        this.contextName = quoteOrderName;
    }

    public boolean isRemote() {
        return remote;
    }

    public void setRemote(boolean remote) {
        this.remote = remote;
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

    public String getRootId() {
        return rootId;
    }

    public void setRootId(String rootId) {
        this.rootId = rootId;
    }

	/**
	 * Not cached: while instancePS is null, each call runs the factory again, so two calls may
	 * return different property sets. The factory receives this context, so any ids or fields set
	 * before this call are visible to it, and a later setInstancePS takes over from the factory.
	 */
	public SiebelPropertySet getInstancePS() {
		if (instancePS == null && instancePSFactory != null) {
			return instancePSFactory.create(this);
		}
		return instancePS;
	}

    public void setInstancePS(SiebelPropertySet instancePS) {
        this.instancePS = instancePS;
    }

	public IInstancePropertySetFactory getInstancePSFactory() {
		return instancePSFactory;
	}

	public void setInstancePSFactory(IInstancePropertySetFactory instancePSFactory) {
		this.instancePSFactory = instancePSFactory;
	}

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public boolean isRunEligibility() {
        return runEligibility;
    }

    public void setRunEligibility(boolean runEligibility) {
        this.runEligibility = runEligibility;
    }

    public boolean isRunPricing() {
        return runPricing;
    }

    public void setRunPricing(boolean runPricing) {
        this.runPricing = runPricing;
    }

    public boolean isCheckModel() {
        return checkModel;
    }

    public void setCheckModel(boolean checkModel) {
        this.checkModel = checkModel;
    }

    public ProcessRequestStrategy getStrategy() {
        return strategy;
    }

    public void setStrategy(ProcessRequestStrategy strategy) {
        this.strategy = strategy;
    }

    public Map<String, String> getHeaderFields() {
        return headerFields;
    }

    public void setHeaderFields(Map<String, String> headerFields) {
        this.headerFields = headerFields;
    }

    public Map<String, String> getLineItemFields() {
        return lineItemFields;
    }

    public void setLineItemFields(Map<String, String> lineItemFields) {
        this.lineItemFields = lineItemFields;
    }

    /**
     * A repeated name replaces the earlier value, as HashMap.put does.
     */
    public void addHeaderField(String name, String value) {
        headerFields.put(name, value);
    }

    /**
     * Same overwrite rule as addHeaderField, on the line item map.
     */
    public void addLineItemField(String name, String value) {
        lineItemFields.put(name, value);
    }

    public String getQuantity() {
        return quantity;
    }

    /**
     * No check here, unlike the quote item factory; "0" or a non-number is stored as given.
     */
    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public boolean isLoadDefaultMode() {
        return loadDefaultMode;
    }

    public void setLoadDefaultMode(boolean loadDefaultMode) {
        this.loadDefaultMode = loadDefaultMode;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public String getTargetDocId() {
        return targetDocId;
    }

    public void setTargetDocId(String targetDocId) {
        this.targetDocId = targetDocId;
    }

    public Map<String, String> getUserKeyFields() {
        return userKeyFields;
    }

    public void setUserKeyFields(Map<String, String> userKeyFields) {
        this.userKeyFields = userKeyFields;
    }

    /**
     * Repeated names overwrite, like the other add methods.
     */
    public void addUserKeyField(String name, String value) {
        userKeyFields.put(name, value);
    }

    public Map<String, String> getUpdateInstanceFields() {
        return updateInstanceFields;
    }

    public void setUpdateInstanceFields(Map<String, String> updateInstanceFields) {
        this.updateInstanceFields = updateInstanceFields;
    }

    /**
     * Writes into the map returned by getUpdateInstanceFields, so earlier holders of that map see
     * the new entry.
     */
    public void addUpdateInstanceField(String name, String value) {
        updateInstanceFields.put(name, value);
    }

    public boolean isUseLineNumberAsQuoteItemUserKey() {
        return useLineNumberAsQuoteItemUserKey;
    }

    public void setUseLineNumberAsQuoteItemUserKey(boolean useLineNumberAsQuoteItemUserKey) {
        this.useLineNumberAsQuoteItemUserKey = useLineNumberAsQuoteItemUserKey;
    }

    public String getIntegrationObjectName() {
        return integrationObjectName;
    }

    public void setIntegrationObjectName(String integrationObjectName) {
        this.integrationObjectName = integrationObjectName;
    }

    public String getPromotionItemId() {
        return promotionItemId;
    }

    public void setPromotionItemId(String promotionItemId) {
        this.promotionItemId = promotionItemId;
    }

    public String getPromotionRowId() {
        return promotionRowId;
    }

    public void setPromotionRowId(String promotionRowId) {
        this.promotionRowId = promotionRowId;
    }

    public boolean isUsingResources() {
        return usingResources;
    }

    public void setUsingResources(boolean usingResources) {
        this.usingResources = usingResources;
    }

    public boolean isUsingGenerics() {
        return usingGenerics;
    }

    public void setUsingGenerics(boolean usingGenerics) {
        this.usingGenerics = usingGenerics;
    }

    public List<LinkedItemOverride> getLinkedItemOverrides() {
        return linkedItemOverrides;
    }

    /**
     * Replaces the list reference; a list obtained earlier from the getter no longer reflects this
     * context.
     */
    public void setLinkedItemOverrides(List<LinkedItemOverride> linkedItemOverwrites) {
        this.linkedItemOverrides = linkedItemOverwrites;
    }

    @Override
    public String toString() {
        // Prints only part of the state: rootId, the promotion item and row ids, the strategy, the
        // field maps and the instance property set are left out.
        StringBuffer s = new StringBuffer();
        s.append("\n--------------- Configuration Context ------------------\n");
        s.append("\ntype : " + type);
        s.append("\nnewContext : " + newContext);
        s.append("\ncontextName : " + contextName);
        s.append("\nprodId : " + prodId);
        s.append("\nremote : " + remote);
        s.append("\npriceListId : " + priceListId);
        s.append("\nobjId : " + objId);
        s.append("\naccountId : " + accountId);
        s.append("\nzipCode : " + zipCode);
        s.append("\nrunEligibility : " + runEligibility);
        s.append("\nrunPricing : " + runPricing);
        s.append("\ncheckModel : " + checkModel);
        s.append("\nloadDefaultMode : " + loadDefaultMode);
        s.append("\nquantity : " + quantity);
        s.append("\npromotionId : " + promotionId);

        s.append("\n---------------END Configuration Context ------------------\n");
        return s.toString();
    }
}
