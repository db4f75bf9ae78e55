package com.lannorel.pricer.service;

import com.lannorel.catalog.domain.Product;
import com.lannorel.catalog.domain.ProductAttribute;
import com.lannorel.catalog.domain.ProductInfo;
import com.lannorel.common.domain.HierarchicalBaseEntity;
import com.lannorel.common.domain.Money;
import com.lannorel.common.service.SiebelClientService;
import com.lannorel.common.util.StringUtils;
import com.lannorel.configurator.configuration.Attribute;
import com.lannorel.configurator.configuration.Component;
import com.lannorel.configurator.configuration.Port;
import com.lannorel.configurator.model.PortProduct;
import com.lannorel.configurator.model.PortProductDomain;
import com.lannorel.data.service.RowSetProcessingContext;
import com.lannorel.data.service.RowSetProcessingService;
import com.lannorel.order.domain.OMEntityItem;
import com.lannorel.order.domain.OMEntityItemAttribute;
import com.lannorel.order.domain.Quote;
import com.lannorel.order.domain.QuoteItem;
import com.lannorel.runtime.Application;
import com.siebel.data.SiebelPropertySet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implements the functions necessary to access the Siebel Pricing Server.
 * Expects that the Siebel Connection is also established (from
 * SiebelClientService) to perform the various activities.
 * 
 */

public class PricingService extends SiebelClientService {

	protected static final SimpleDateFormat FORMATTER = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	protected static final SimpleDateFormat DATE_ONLY_FORMATTER = new SimpleDateFormat("MM/dd/yyyy");
	protected final Log logger = LogFactory.getLog(getClass());

	protected static String formatDate(SimpleDateFormat format, Date date) {
		// SimpleDateFormat is not thread-safe. The shared static formatters are locked on the
		// instance, so every use must go through formatDate.
		synchronized (format) {
			return format.format(date);
		}
	}

	protected RowSetProcessingService pspService;

	protected RowSetProcessingContext contextInfo;

	private QBDILineItemsCacheLoader lineItemsCacheLoader;

	/**
	 * Empty until set. It is sent as-is in rows built from pricing items, components and quote
	 * items.
	 */
	protected String priceListId = "";

	/**
	 * An empty value means the JVM default time zone.
	 */
	protected String timeZoneId = "";

	private boolean initialized = false;
	
	private PricingEventHandler pricingEventHandler;

	/* Constructor */
	public PricingService() {
		super();
		this.contextInfo = new RowSetProcessingContext();
		// The cache loader comes from the application and can be replaced with
		// setLineItemsCacheLoader. When none is set, the cached path prices nothing.
		this.lineItemsCacheLoader = Application.getInstance().getQBDILineItemsCacheLoader();
	}

	/* Getter and Setter methods for PriceListId and TimeZoneId */
	public String getPriceListId() {
		return priceListId;
	}

	public void setPriceListId(String priceListId) {
		this.priceListId = priceListId;
	}

	public String getTimeZoneId() {
		return timeZoneId;
	}

	public void setTimeZoneId(String timeZoneId) {
		this.timeZoneId = timeZoneId;
	}

	/*---------------- Implementations of pricing functions for configurator ---------------*/

	/**
	* Function to setup basic configuration properties for the RowSet processor from
	* Configurator Only.
	* @param priceListId Id of the price list being used.
	*/
	public void setHierarchyBasicContext(String priceListId) {

		// This call must come first: setBasicContext resets "Prod Prom Id" and "Parent Item Id",
		// and the hierarchy fields below are then added on top.
		setBasicContext(priceListId);

		Date today = new Date();
		String todaysDate = formatDate(FORMATTER, today);

		contextInfo.setProcedureRowSetInputVariable("Prod Prom Id", "");
		contextInfo.setProcedureRowSetInputVariable("Asset Integration Id", "");
		contextInfo.setProcedureRowSetInputVariable("Root Asset Integration Id", "");
		contextInfo.setProcedureRowSetInputVariable("Parent Item Id", "");
		contextInfo.setProcedureRowSetInputVariable("Product Port Id", "");
		contextInfo.setProcedureRowSetInputVariable("Extended Quantity Requested", "");
		contextInfo.setProcedureRowSetInputVariable("Action Code", "");
		// The exchange date carries both date and time, in MM/dd/yyyy HH:mm:ss form.
		contextInfo.setProcedureRowSetInputVariable("Exchange Date", todaysDate);
	}

	/**
	* Function to setup basic configuration properties for the RowSet processor.
	* @param priceListId Id of the price list being used.
	*/
	public void setBasicContext(String priceListId) {
		contextInfo.setProcedureName("Basic Pricing Procedure");
		contextInfo.setProcedureMode("Product");
		contextInfo.setProcedureLanguage(dataSource.getLanguage());
		contextInfo.setProcedureRowScope("Selected");
		contextInfo.setProcedureCpScope("Whole");
		contextInfo.setProcedureCpCollapseAll("");
		// An empty time zone id means the JVM default zone.
		contextInfo.setProcedureTimeZoneId(StringUtils.isEmpty(this.timeZoneId) ? TimeZone.getDefault().getID() : this.timeZoneId);
		// following are Input Properties
		contextInfo.setProcedureInputProperty("Pick Mode", "Pre-Pick");
		contextInfo.setProcedureInputProperty("PSPMode", "");
		contextInfo.setProcedureInputProperty("Event Type", "");
		contextInfo.setProcedureInputProperty("Project Asset Key", "");
		contextInfo.setProcedureInputProperty("Display Mode", "1");
		// following are Context Variables
		Date today = new Date();
		String todaysDate = formatDate(FORMATTER, today);
		contextInfo.setProcedureContextVariable("Account Contracted Products Only Flag", "N");
		// Currency, exchange date and effective pricing date are set only when absent. Values put
		// in the context earlier survive repeated setup, so the dates stay at the time of the
		// first call.
		String ctxtVarValue = (String)contextInfo.getProcedureContextVariables().get("Currency Code");
		if (ctxtVarValue == null)
			contextInfo.setProcedureContextVariable("Currency Code", Money.getDefaultCurrency().getCurrencyCode());
		ctxtVarValue = (String)contextInfo.getProcedureContextVariables().get("Exchange Date");
		if (ctxtVarValue == null)
			contextInfo.setProcedureContextVariable("Exchange Date", todaysDate);
		ctxtVarValue = (String)contextInfo.getProcedureContextVariables().get("Effective Pricing Date");
		if (ctxtVarValue == null)
			contextInfo.setProcedureContextVariable("Effective Pricing Date", todaysDate);

		// A null price list id is stored as an empty string.
		contextInfo.setProcedureContextVariable("Price List Id", priceListId != null ? priceListId : "");

		// row set input variables
		contextInfo.setProcedureRowSetInputVariable("Id", "");
		contextInfo.setProcedureRowSetInputVariable("Prod Prom Id", "");
		contextInfo.setProcedureRowSetInputVariable("Parent Item Id", "");
		contextInfo.setProcedureRowSetInputVariable("Product Id", "");
		contextInfo.setProcedureRowSetInputVariable("Quantity", "");
		contextInfo.setProcedureRowSetInputVariable("Unit Price", "");
		contextInfo.setProcedureRowSetInputVariable("Price List Id", "");
		contextInfo.setProcedureRowSetInputVariable("Currency Code", "");
		contextInfo.setProcedureRowSetInputVariable("Selected Flag", "");

		// row set output variables
		if (!contextInfo.getProcedureRowSetOutputVariables().containsKey("Net Price"))
			contextInfo.setProcedureRowSetOutputVariable("Net Price", "");

		if (!contextInfo.getProcedureRowSetOutputVariables().containsKey("List Price"))
			contextInfo.setProcedureRowSetOutputVariable("List Price", "");

		// Net Price and List Price keep any value already set; these outputs are reset on every
		// call.
		contextInfo.setProcedureRowSetOutputVariable("MRC CxTotal", "");
		contextInfo.setProcedureRowSetOutputVariable("NRC CxTotal", "");
		contextInfo.setProcedureRowSetOutputVariable("Price Type", "");
		contextInfo.setProcedureRowSetOutputVariable("Unit of Measure", "");
	}

	public boolean init() {
		boolean status = super.init();
		// The processing service is created only when the connection comes up. Until then
		// pspService stays null and isInitialized() returns false.
		if (status) {
			pspService = new RowSetProcessingService();
			pspService.init(dataSource);
			pspService.setInputType("Line Item");
			initialized = true;
			return true;
		}
		return false;
	}

	public void exit() {
		// The processing service is released before the connection it was initialised with.
		if (pspService != null) {
			pspService.exit();
			pspService = null;
		}
		initialized = false;
		super.exit();
	}

	/**
	 * processAsRowSet fills results into the row set it is given, so the same set is read back to
	 * update the items.
	 */
	protected void queryPricingItemPrices(Collection<? extends PricingItem> itemColl) {
		SiebelPropertySet rowset = convertPricingItemToRowSet(itemColl);
		pspService.processAsRowSet(rowset, contextInfo);
		updatePricingItemWithPrices(itemColl, rowset);
	}

	protected SiebelPropertySet convertPricingItemToRowSet(Collection<? extends PricingItem> itemColl) {

		SiebelPropertySet resultSet = new SiebelPropertySet();
		SiebelPropertySet itemSet = null;
		for (PricingItem item : itemColl) {
			itemSet = new SiebelPropertySet();
			itemSet.setType("Line Item");
			// The same quantity goes into both quantity fields.
			String quantityText = String.valueOf(item.getQuantity());
			itemSet.setProperty("Extended Quantity Requested", quantityText);
			itemSet.setProperty("Quantity", quantityText);
			itemSet.setProperty("Product Id", item.getProductId() != null ? item.getProductId() : "");
			itemSet.setProperty("Id", item.getItemId() != null ? item.getItemId() : "");
			itemSet.setProperty("Parent Item Id", item.getParentId() != null ? item.getParentId() : "");
			itemSet.setProperty("Product Port Id", item.getProductPortId() != null ? item.getProductPortId() : "");

			// Added for Promotions pricing
			if (StringUtils.isEmpty(item.getProductPromotionId())) {
				itemSet.setProperty("Promotion Item Flag", "N");
			} else {
				itemSet.setProperty("Promotion Item Flag", "Y");
				itemSet.setProperty("Prod Prom Id", item.getProductPromotionId());
			}

			itemSet.setProperty("Price List Id", priceListId);
			// A missing action code defaults to "Add".
			itemSet.setProperty("Action Code", item.getActionCode() != null ? item.getActionCode() : "Add");
			itemSet.setProperty("Asset Integration Id", StringUtils.makeEmptyIfNull(item.getAssetIntegrationId()));
			itemSet.setProperty("Root Asset Integration Id", StringUtils.makeEmptyIfNull(item.getRootAssetIntegrationId()));
			Date today = new Date();
			itemSet.setProperty("Exchange Date", formatDate(FORMATTER, today));

			if (item.getUnitPrice() != null) {
				itemSet.setProperty("Unit Price", moneyToString(item.getUnitPrice()));
			}

			itemSet.setProperty("Net Price", "");
			itemSet.setProperty("List Price", "");
			itemSet.setProperty("Price Type", "");

			// The attributes child is added only when the item has attributes.
			if (item.getAttributes() != null && item.getAttributes().size() > 0) {
				SiebelPropertySet attributes = getAttributes(item);
				itemSet.addChild(attributes);
			}

			// adjustItem runs after all standard properties are set, so the item can override any
			// of them before the row is added.
			item.adjustItem(itemSet, contextInfo);

			resultSet.addChild(itemSet);
		}
		return resultSet;
	}

	void updatePricingItemWithPrices(Collection<? extends PricingItem> itemColl, SiebelPropertySet rowset) {
		int childCount = rowset.getChildCount();
		SiebelPropertySet childSet = null;
		Iterator itemIterator;

		for (int i = 0; i < childCount; i++) {
			childSet = rowset.getChild(i);
			PriceWaterfallEntry[] priceWaterfall = PriceWaterfallEntryImpl.convertPropertySetToPriceWaterfall(childSet);
			if (childSet != null) {
				String netPriceText = childSet.getProperty("Net Price");
				String listPriceText = childSet.getProperty("List Price");
				String mrcPriceText = childSet.getProperty("MRC CxTotal");
				String nrcPriceText = childSet.getProperty("NRC CxTotal");
				String priceType = childSet.getProperty("Price Type");
				String unitOfMeasure = childSet.getProperty("Unit of Measure");

				// set the price texts to null if they are empty strings
				if (netPriceText != null && netPriceText.length() < 1) {
					netPriceText = null;
				}

				if (listPriceText != null && listPriceText.length() < 1) {
					listPriceText = null;
				}

				Money netPrice = null;
				Money listPrice = null;
				Money mrcPrice = null;
				Money nrcPrice = null;

				// only the first item with the row's id is updated
				for (itemIterator = itemColl.iterator(); itemIterator.hasNext();) {
					PricingItem item = (PricingItem)itemIterator.next();

					// getItemId() must be non-null for every item. A row with no "Id" matches
					// nothing.
					if (item.getItemId().equals(childSet.getProperty("Id"))) {

						netPrice = null;
						listPrice = null;
						// add the price to the appropriate entity collection element.
						if (netPriceText != null && netPriceText.length() > 0) {
							try {
								netPrice = new Money(netPriceText);
							} catch (NumberFormatException e) {
								if (logger.isDebugEnabled())
									logger.debug("Net Price has and invalid format; Id:" + item.getItemId() + ",Price:" + netPriceText);
							}
						}
						if (listPriceText != null && listPriceText.length() > 0) {
							try {
								listPrice = new Money(listPriceText);
							} catch (NumberFormatException e) {
								if (logger.isDebugEnabled())
									logger.debug("List Price has and invalid format; Id:" + item.getItemId() + ",Price:" + listPriceText);
							}
						}
						if (mrcPriceText != null && mrcPriceText.length() > 0) {
							try {
								mrcPrice = new Money(mrcPriceText);
							} catch (NumberFormatException e) {
								if (logger.isDebugEnabled())
									logger.debug("MRC Price has and invalid format; Id:" + item.getItemId() + ",Price:" + mrcPriceText);
							}
						}
						if (nrcPriceText != null && nrcPriceText.length() > 0) {
							try {
								nrcPrice = new Money(nrcPriceText);
							} catch (NumberFormatException e) {
								if (logger.isDebugEnabled())
									logger.debug("NRC Price has and invalid format; Id:" + item.getItemId() + ",Price:" + nrcPriceText);
							}
						}
						if (priceType == null)
							priceType = "";
						if (unitOfMeasure == null)
							unitOfMeasure = "";
						// Prices that are empty, missing or unparsable are stored as null and
						// replace what the item held.
						item.setListPrice(listPrice);
						item.setNetPrice(netPrice);
						item.setMrcTotalPrice(mrcPrice);
						item.setNrcTotalPrice(nrcPrice);
						item.setPriceType(priceType);
						item.setPriceWaterfall(priceWaterfall);
						item.setUnitOfMeasure(unitOfMeasure);
						
						// The item handler is called only for rows that matched an item.
						if(pricingEventHandler != null)
							this.pricingEventHandler.onPostItemUpdate(item, childSet);
						break;
					}
				}
			}
		}
		
		// Called once per update, even when the row set has no children.
		if(pricingEventHandler != null)
			this.pricingEventHandler.onPostCollectionUpdate(itemColl, rowset);
	}

	/*---------------- Implementations of pricing functions for orderentry ---------------*/

	/**
	* Function to get the price of a collection of products previously created.
	* @param products A Collection of all the Products for which pricing (rating)
	* needs to be performed.
	*/
	public void updatePrices(Collection<? extends ProductInfo> products, String pricingStringCacheKey) {

		logger.info("updatePrices");
		SiebelPropertySet rowset = null;
		if (StringUtils.isEmpty(pricingStringCacheKey)) {
			rowset = getRowSet(products);
		} else {
			Set<String> prodIdsSet = new HashSet<String>();
			Iterator i = products.iterator();
			while (i.hasNext()) {
				ProductInfo prod = (ProductInfo)i.next();
				prodIdsSet.add(prod.getProductId());
			}
			rowset = getCachedRowSet(prodIdsSet, pricingStringCacheKey);
			// context variables need to be changed as they are different for cached
			// rowsets
			getContextInfo().setProcedureRowSetInputVariable("Parent Item Id", "Field:[Parent Id]");
			// This setting stays in the shared context after the call. setBasicContext resets
			// "Parent Item Id" but not "Product Port Id"; setHierarchyBasicContext or clearContext
			// replaces both.
			getContextInfo().setProcedureRowSetInputVariable("Product Port Id", "Field:[Port Item Id]");

		}
		if (rowset == null)
			return;
		// The results are read from the same row set that was passed in.
		pspService.processAsRowSet(rowset, contextInfo);
		updatePrices(products, rowset);
	}

	/**
	* Function to get the price of a Quote previously created.
	* @param quote A Quote for which pricing (rating) needs to be performed.
	*/
	public void updatePrices(Quote quote) {

		logger.info("updatePrices");
		SiebelPropertySet inputRowset = getRowSet(quote);
		if (inputRowset == null)
			return;
		// Unlike the row set paths, invokeService returns a separate output set, and that set is
		// read for results.
		SiebelPropertySet outputRowset = pspService.invokeService(inputRowset, contextInfo);
		updatePrices(quote, outputRowset);
	}

	/*---------------- Implementations of pricing functions for order entry end ---------------*/

	public static SiebelPropertySet getRowSet(Collection<? extends ProductInfo> products) {
		SiebelPropertySet rowset = new SiebelPropertySet();
		SiebelPropertySet row = null;
		// A null or empty collection yields an empty row set rather than null.
		if ((products == null) || (products.size() == 0))
			return rowset;

		Iterator i = products.iterator();
		while (i.hasNext()) {
			ProductInfo prod = (ProductInfo)i.next();
			row = new SiebelPropertySet();
			row.setType("Line Item");
			row.setProperty("Product Id", prod.getProductId());
			row.setProperty("ProductId", prod.getProductId());
			// "Id" repeats the product id, so the result map is keyed by product id.
			row.setProperty("Id", prod.getProductId());
			if (prod.getUnitPrice() != null) {
				row.setProperty("Unit Price", prod.getUnitPrice().toPlainString());
			}
			// Every product is priced as a single unit with no parent.
			row.setProperty("Quantity", "1");
			row.setProperty("Parent Item Id", "");
			row.setProperty("Net Price", "");
			row.setProperty("List Price", "");
			rowset.addChild(row);
		}
		return rowset;
	}

	/*---------------- private methods to get pricing information ---------------*/

	/**
	* Function to generate the RowSet corresponding to the Quote object passed.
	* The property arguments from the Context Info is used when invoking the
	* rating.
	* @param quote The Quote for which pricing needs to be performed.
	*/
	protected SiebelPropertySet getRowSet(Quote quote) {
		SiebelPropertySet rowset = newQuoteRowSet();
		QuoteItem item;


		// Returns null for an empty quote. updatePrices then skips pricing, and
		// updatePricesWithQuote starts from a bare row set.
		if ((quote == null) || (quote.getLineItems() == null) || quote.getLineItems().isEmpty())
			return null;
		Iterator itemIterator = quote.getLineItems().iterator();
		OMEntityItem quoteItem = null;
		while (itemIterator.hasNext()) {
			quoteItem = (OMEntityItem)itemIterator.next();
			// Only root items are walked here. Their descendants come from getDenormChildMap, so
			// each non-root item is reached through its root.
			if (quoteItem.isRoot()) {
				item = (QuoteItem)quoteItem;
				addRow(rowset, item);
				// now add in the child quote item properties
				HashMap<String, HierarchicalBaseEntity> childMap = item.getDenormChildMap();
				if (childMap == null) {
					continue;
				}
				// The service's price list id is replaced with the quote's only when a root has a
				// child map. addRow does not read it, but it stays in effect for rows built later.
				setPriceListId(quote.getPriceListId());
				// Child order follows the HashMap and is not fixed.
				Iterator childItemIterator = childMap.values().iterator();
				while (childItemIterator.hasNext()) {
					HierarchicalBaseEntity childItem = (HierarchicalBaseEntity)childItemIterator.next();
					addRow(rowset, (QuoteItem)childItem);
				} // end while childItemIterator.hasNext()
			}
		}
		return rowset;
	}

	/**
	* Function to add a row for the Quote Item in the passed in property set row object.
	* The row set input variables of the Context Info are copied into the row, followed
	* by the pricing fields and attributes of the Quote Item.
	* @param rowset The Row set to which this row needs to be added.
	* @param item The Quote Item for which the pricing rowset needs to be generated.
	*/
	protected void addRow(SiebelPropertySet rowset, QuoteItem item) {
		SiebelPropertySet row = null;
		if (item == null)
			return;

		row = new SiebelPropertySet();
		row.setType("Line Item");
		row.setValue(item.getId());

		// Every context row set input variable is copied first, so the explicit properties below
		// override those with the same name, such as "Id" and "Parent Item Id".
		Iterator inputVarIterator = contextInfo.getProcedureRowSetInputVariables().keySet().iterator();
		while (inputVarIterator.hasNext()) {
			String varName = (String)inputVarIterator.next();
			row.setProperty(varName, (String)contextInfo.getProcedureRowSetInputVariables().get(varName));
		}

		// The root parent item must exist. A root whose definition type is "Bundle" marks every
		// row under it as part of a root bundle.
		QuoteItem root = (QuoteItem)item.getRootParentItem();
		boolean isRootBundle = "Bundle".equals(root.getProductDefTypeCode());

		String assetIntegrationId = item.getAssetIntegrationId();
		// Items without an asset integration id use their own id instead.
		if (StringUtils.isEmpty(assetIntegrationId))
			assetIntegrationId = item.getId();
		row.setProperty("Asset Integration Id", assetIntegrationId);
		row.setProperty("Product Id", item.getProductId());
		row.setProperty("Id", item.getId());

		// A null quantity is sent as "0" in both quantity fields.
		String qty = "0";
		if (item.getQuantity() != null)
			qty = item.getQuantity().toString();
		row.setProperty("Quantity", qty);
		row.setProperty("Extended Quantity Requested", qty);

		row.setProperty("Parent Item Id", item.getHierarchyParentId() != null ? item.getHierarchyParentId() : "");

		row.setProperty("NRC CxTotal", moneyToString(item.getNrcSubTotal(), false));
		row.setProperty("Min Price", item.getMinPrice() == null ? "" : moneyToString(item.getMinPrice()));
		Float discountPercent = item.getDiscountPercent();
		// A NaN percent counts as no discount percent and is sent as an empty string.
		String discountPercentString = (discountPercent == null || discountPercent.isNaN() ? "" : discountPercent.toString());

		// A non-zero discount percent takes precedence: the adjustment amount is sent only when
		// the percent is empty or 0. For example, 10 sends no adjustment amount, while 0 sends it.
		// The empty check comes first, so a null percent is never unboxed.
		row.setProperty("Discount Percent", discountPercentString);
		if(discountPercentString.isEmpty() || discountPercent.floatValue() == 0.0F)
			row.setProperty("Pricing Adjustment Amount", moneyToString(item.getPricingAdjustmentAmount()));
		row.setProperty("Rollup Amount", moneyToString(item.getRollupAmount()));
		row.setProperty("Net Price", moneyToString(item.getNetPrice()));
		row.setProperty("List Price", moneyToString(item.getListPrice()));
		row.setProperty("Unit Price", item.getUnitPrice() == null ? "" : moneyToString(item.getUnitPrice()));
		row.setProperty("Max Price", item.getMaxPrice() == null ? "" : moneyToString(item.getMaxPrice()));
		row.setProperty("Start Price", moneyToString(item.getStartPrice()));
		row.setProperty("MRC CxTotal", moneyToString(item.getMrcSubTotal()));
		// Discount fields pass true, so a null amount is sent as "" rather than "0".
		row.setProperty("Header Discount Amount", moneyToString(item.getHeaderDiscountAmount(), true));
		// Items without a currency use the context currency, or the default currency when the
		// context has none.
		row.setProperty("Currency Code", item.getCurrencyCode() == null ? getContextCurrencyCode() : item.getCurrencyCode());
		row.setProperty("Product Line Id", item.getProductLineId() == null ? "" : item.getProductLineId());

		if (StringUtils.isEmpty(item.getProductPromotionId())) {
			row.setProperty("Promotion Item Flag", "N");
		} else {
			row.setProperty("Promotion Item Flag", "Y");
			row.setProperty("Prod Prom Id", item.getProductPromotionId());
		}

		String adjustedListPrice = "";
		// Within a root bundle only the root carries an adjusted list price; child rows send an
		// empty one.
		if (item.isRoot() || !isRootBundle) {
			adjustedListPrice = (item.getAdjustedListPrice() == null ? "" : moneyToString(item.getAdjustedListPrice()));
		}
		row.setProperty("Adjusted List Price - Display", adjustedListPrice);
		row.setProperty("Discount Amount", moneyToString(item.getDiscountAmount(), true));
		row.setProperty("Product Port Id", item.getProductPortId() == null ? "" : item.getProductPortId());
		row.setProperty("Unit of Measure", item.getUnitOfMeasure() == null ? "" : item.getUnitOfMeasure());
		row.setProperty("Class Id", item.getProductClassId() == null ? "" : item.getProductClassId());
		row.setProperty("Product Type Code", item.getProductTypeCode() == null ? "" : item.getProductTypeCode());
		row.setProperty("Root Bundle Flag", ( isRootBundle ? "Y" : "N"));
		row.setProperty("Price Type", item.getPriceType() == null ? "" : item.getPriceType());
		row.setProperty("Action Code", item.getActionCode() == null ? "Add" : item.getActionCode());
		row.setProperty("Exclude Pricing Flag", item.getExcludePricingFlag() == null ? "" : item.getExcludePricingFlag());
		// An attributes child is always added, and it is empty when the item has none.
		row.addChild(getAttributes(item));
		rowset.addChild(row);
	}

	/**
	* Function to convert a money value to its plain string form.
	* @param mVal  The Money object.
	* @param isDiscount Whether the value is a discount.
	* @return The plain string of the money object; for a null value "" for a discount, else "0".
	*/
	private String moneyToString(Money mVal, boolean isDiscount) {
		if (mVal == null)
			return isDiscount ? "" : "0";
		return mVal.toPlainString();
	}

	/**
	* Function to convert a money value that is not a discount to its plain string form.
	* @param mVal  The Money object.
	* @return The plain string of the money object, or "0" for a null value.
	*/
	private String moneyToString(Money mVal) {
		return moneyToString(mVal, false);
	}

	/**
	* Function to update the prices of the Quote Item and its children with the results of pricing.
	* @param quote The Quote for which pricing was performed.
	* @param propertySet the SiebelPropertySet containing the pricing results.
	*/
	private void updatePrices(Quote quote, SiebelPropertySet propertySet) {
		HashMap<String, SiebelPropertySet> pricedLineItemsMap = getPricedLineItems(propertySet);

		if ((pricedLineItemsMap == null) || pricedLineItemsMap.size() == 0)
			return;

		Iterator itemIterator = quote.getLineItems().iterator();
		while (itemIterator.hasNext()) {
			OMEntityItem quoteItem = (OMEntityItem)itemIterator.next();
			if (quoteItem.isRoot()) {
				QuoteItem item = (QuoteItem)quoteItem;
				// Results are matched to items by item id, the same value addRow sends as "Id".
				updatePrice(item, pricedLineItemsMap.get(item.getId()));

				// now update the child quote item prices
				HashMap<String, HierarchicalBaseEntity> childMap = item.getDenormChildMap();
				if (childMap == null) {
					continue;
				}

				Iterator childItemIterator = childMap.values().iterator();
				while (childItemIterator.hasNext()) {
					HierarchicalBaseEntity childItem = (HierarchicalBaseEntity)childItemIterator.next();
					updatePrice((QuoteItem)childItem, pricedLineItemsMap.get(childItem.getId()));
				} // end while childItemIterator.hasNext()
			}
		}
	}

	/**
	* Function to update the pricing of the passed in Quote Item from the propertyset obtained
	* from pricing.
	* @param item The Quote Item to be updated.
	* @param pricedLineItem  The SiebelPropertySet containing the pricing results appropriate to the
	* passed in Quote Item.
	* @return boolean indiicating that the Quote Item was updated.
	*/
	private boolean updatePrice(QuoteItem item, SiebelPropertySet pricedLineItem) {
		PriceWaterfallEntry[] priceWaterfall = PriceWaterfallEntryImpl.convertPropertySetToPriceWaterfall(pricedLineItem);
		String netPriceText = pricedLineItem.getProperty("Net Price");
		String listPriceText = pricedLineItem.getProperty("List Price");
		String mrcPriceText = pricedLineItem.getProperty("MRC CxTotal");
		String nrcPriceText = pricedLineItem.getProperty("NRC CxTotal");
		String discountAmountText = pricedLineItem.getProperty("Discount Amount");
		String discountPercentText = pricedLineItem.getProperty("Discount Percent");

		Money netPrice = null;
		Money listPrice = null;
		Money mrcPrice = null;
		Money nrcPrice = null; // This is the fixed price for the quote line item products
		Money discountAmount = null;
		Float discountPercent = null;


		netPrice = null;
		listPrice = null;
		// add the price to the appropriate entity collection element.
		if (netPriceText != null && netPriceText.length() > 0) {
			try {
				netPrice = new Money(netPriceText);
			} catch (NumberFormatException e) {
				if (logger.isDebugEnabled())
					logger.debug("Net Price has and invalid format; Id:" + item.getId() + ", Net Price:" + netPriceText);
			}
		}
		if (listPriceText != null && listPriceText.length() > 0) {
			try {
				listPrice = new Money(listPriceText);
			} catch (NumberFormatException e) {
				if (logger.isDebugEnabled())
					logger.debug("List Price has and invalid format; Id:" + item.getId() + ", List Price:" + listPriceText);
			}
		}
		if (mrcPriceText != null && mrcPriceText.length() > 0) {
			try {
				mrcPrice = new Money(mrcPriceText);
			} catch (NumberFormatException e) {
				if (logger.isDebugEnabled())
					logger.debug("MRC Price has and invalid format; Id:" + item.getId() + ", MRC CxTotal:" + mrcPriceText);
			}
		}
		if (nrcPriceText != null && nrcPriceText.length() > 0) {
			try {
				nrcPrice = new Money(nrcPriceText);
			} catch (NumberFormatException e) {
				if (logger.isDebugEnabled())
					logger.debug("NRC Price has and invalid format; Id:" + item.getId() + ", NRC CxTotal:" + nrcPriceText);
			}
		}
		
		// discount amount
		if (discountAmountText != null && discountAmountText.length() > 0) {
			try {
				discountAmount = new Money(discountAmountText);
			} catch (NumberFormatException e) {
				if (logger.isDebugEnabled())
					logger.debug("Field has and invalid format; Id:" + item.getId() + ", Dicount Ammount:" + discountAmountText);
			}
		}
		
		// discount percent
		if (discountPercentText != null && discountPercentText.length() > 0) {
			try {
				// The percent is parsed as a Float, so "12.5" gives 12.5.
				discountPercent = new Float(discountPercentText);
			} catch (NumberFormatException e) {
				if (logger.isDebugEnabled())
					logger.debug("Filed has and invalid format; Id:" + item.getId() + ", Dicount Percent:" + discountPercentText);
			}
		}


		// All seven fields are overwritten. A missing, empty or unparsable value clears the field
		// to null; an unparsable one is only logged at debug level.
		item.setListPrice(listPrice);
		item.setNetPrice(netPrice);
		item.setMrcSubTotal(mrcPrice);
		item.setNrcSubTotal(nrcPrice);
		item.setDiscountAmount(discountAmount);
		item.setDiscountPercent(discountPercent);
		item.setPriceWaterfall(priceWaterfall);
		
		return true;
	}

	/**
	 * Returns null when no cache loader is set or the key yields no line items, and updatePrices
	 * then returns without pricing.
	 */
	private SiebelPropertySet getCachedRowSet(Set<String> prodIdsSet, String pricingStringCacheKey) {
		SiebelPropertySet rowset = new SiebelPropertySet();
		ArrayList<SiebelPropertySet> lineItems = null;
		if (lineItemsCacheLoader != null) {
			lineItems = lineItemsCacheLoader.getCachedLineItems(getDataSource(), pricingStringCacheKey);
		}
		if ((lineItems == null) || lineItems.size() == 0)
			return null;
		for (int i = 0; i < lineItems.size(); i++) {
			// Cached rows are kept only for the requested product ids. When nothing matches, the
			// result is an empty row set, not null, and it still goes to the pricing service.
			if (prodIdsSet.contains(lineItems.get(i).getProperty("Product Id"))) {
				// need to copy the propertyset so that original doesnt get changed
				recUpdateRowSetwithFlattanedHirarchy(rowset, lineItems.get(i).copy());
			}
		}
		return rowset;
	}

	private void recUpdateRowSetwithFlattanedHirarchy(SiebelPropertySet rowset, SiebelPropertySet parentItem) {
		// children are flattened first and detached from their parent
		for (int i = 0; i < parentItem.getChildCount(); i = 0) {
			recUpdateRowSetwithFlattanedHirarchy(rowset, parentItem.getChild(0));
			parentItem.removeChild(i);
		}
		// Only quote item and line item sets enter the row set. A "Quote Item" is retyped to "Line
		// Item" so the pricing service sees one row type.
		if (parentItem.getType().equals("Quote Item") || parentItem.getType().equals("Line Item")) {
			rowset.addChild(parentItem);
			parentItem.setType("Line Item");
		}
	}

	/*---------------- private methods to get pricing information ---------------*/

	/**
	* Function to update the prices of the Products with the results of pricing.
	* @param products The Collection of all produicts for which pricing was performed.
	* @param propertySet the SiebelPropertySet containing the pricing results.
	*/
	private void updatePrices(Collection<? extends ProductInfo> products, SiebelPropertySet propertySet) {
		HashMap<String, SiebelPropertySet> pricedLineItemsMap = getPricedLineItems(propertySet);

		if ((pricedLineItemsMap == null) || pricedLineItemsMap.size() == 0)
			return;

		Iterator itemIterator = products.iterator();

		while (itemIterator.hasNext()) {
			ProductInfo product = (ProductInfo)itemIterator.next();
			// Each product scans all priced rows and takes the first whose "Product Id" equals the
			// product's getId(). If several rows share a product id, the HashMap order decides
			// which one wins.
			Iterator i = pricedLineItemsMap.values().iterator();

			while (i.hasNext()) {
				SiebelPropertySet pricedLineItem = (SiebelPropertySet)i.next();
				String prodId = pricedLineItem.getProperty("Product Id");
				if (product.getId().equals(prodId)) {
					updatePrice(product, pricedLineItem);
					break;
				}
			}
		}
	}

	/**
	* Function to update the pricing of the passed in Product from the propertyset obtained
	* from pricing.
	* @param product The Product to be updated.
	* @param pricedLineItem  The SiebelPropertySet containing the pricing results appropriate to the
	* passed in Product.
	* @return boolean indiicating the product was changed.
	*/
	private boolean updatePrice(ProductInfo product, SiebelPropertySet pricedLineItem) {
		String netStr = pricedLineItem.getProperty("Net Price");
		String mrcStr = pricedLineItem.getProperty("MRC CxTotal");
		String listStr = pricedLineItem.getProperty("List Price");

		// An empty MRC counts as 0.0, and an empty net price falls back to the MRC. For example,
		// net "" and MRC "25.00" give a net price of 25.00; both empty give 0.0.
		if (StringUtils.isEmpty(mrcStr)) {
			mrcStr = "0.0";
		}
		if (StringUtils.isEmpty(netStr)) {
			netStr = mrcStr;
		}
		// The list price is left unchanged when the row has none.
		if (!StringUtils.isEmpty(listStr)) {
			product.setListPrice(new Money(listStr));
		}
		// Unlike the quote path, an unparsable value here is not caught, and the
		// NumberFormatException reaches the caller.
		product.setNetPrice(new Money(netStr));
		return true;
	}

	/**
	* Function to change the prices of the different Products on the Port.
	* @param container the base Component.
	* @param port The Port for which prices need to be changed.
	*/
	public void updatePrices(Component container, Port port) {
		SiebelPropertySet rowset = getRowSet(container, port);
		if (rowset == null)
			return;
		pspService.processAsRowSet(rowset, contextInfo);
		updatePrices(port, rowset);
	}

	private SiebelPropertySet getRowSet(Component container, Port port) {
		SiebelPropertySet rowset = new SiebelPropertySet();

		ArrayList<SiebelPropertySet> lineItems = getLineItems(container, port);
		if (lineItems.isEmpty())
			return null;

		for (int i = 0; i < lineItems.size(); i++) {
			rowset.addChild(lineItems.get(i));
		}
		return rowset;
	}

	private ArrayList<SiebelPropertySet> getLineItems(Component container, Port port) {
		ArrayList<SiebelPropertySet> lineItems = new ArrayList<SiebelPropertySet>();

		Component parent = container;
		// The container and each of its ancestors contribute one row, walking up to the top.
		while (parent != null) {
			lineItems.add(getLineItem(parent));
			parent = parent.getParent();
		}

		PortProductDomain domain = port.getFullDomain();
		List<PortProduct> productList = domain.getProductList();
		// Port products not yet present as components get a placeholder row under the container,
		// so they are priced too.
		for (PortProduct product : productList) {
			Component comp = port.getComponent(product.getId());
			if (comp == null) {
				lineItems.add(getLineItem(container.getId(), port.getId(), product.getId()));
			}
		}
		return lineItems;
	}

	private SiebelPropertySet getLineItem(Component component) {

		SiebelPropertySet lineItem = new SiebelPropertySet();
		lineItem.setType("Line Item");
		lineItem.setProperty("Extended Quantity Requested", String.valueOf(component.getQuantity()));
		lineItem.setProperty("Product Id", component.getProductId());
		lineItem.setProperty("Id", component.getId());
		lineItem.setProperty("Parent Item Id", component.getParentId());
		lineItem.setProperty("Product Port Id", component.getParentPortId());
		lineItem.setProperty("Product Port Name", component.getParentPortName());
		lineItem.setProperty("Price List Id", priceListId);
		lineItem.setProperty("Asset Integration Id", StringUtils.makeEmptyIfNull(component.getAssetIntegrationId()));
		lineItem.setProperty("Quantity", String.valueOf(component.getQuantity()));
		lineItem.setProperty("Action Code", "Add");

		if (component.getUnitPrice() != null) {
			lineItem.setProperty("Unit Price", moneyToString(component.getUnitPrice()));
		}

		Date today = new Date();
		lineItem.setProperty("Exchange Date", formatDate(FORMATTER, today));

		lineItem.setProperty("Net Price", "");
		lineItem.setProperty("List Price", "");

		if (StringUtils.isEmpty(component.getProductPromotionId())) {
			lineItem.setProperty("Promotion Item Flag", "N");
		} else {
			lineItem.setProperty("Promotion Item Flag", "Y");
			lineItem.setProperty("Prod Prom Id", component.getProductPromotionId());
		}

		// getAttributes() must not return null. The attributes set is added only when it is
		// non-empty.
		if (component.getAttributes().size() > 0) {
			SiebelPropertySet attributes = getAttributes(component);
			lineItem.addChild(attributes);
		}

		return lineItem;
	}

	private SiebelPropertySet getLineItem(String parentId, String portId, String prodId) {
		SiebelPropertySet lineItem = new SiebelPropertySet();
		lineItem.setType("Line Item");
		lineItem.setProperty("Extended Quantity Requested", "1");
		lineItem.setProperty("Product Id", prodId);
		// "Id" is the product id, and updatePrices(Port, ...) matches port products by this value.
		lineItem.setProperty("Id", prodId);
		lineItem.setProperty("Parent Item Id", parentId);
		lineItem.setProperty("Product Port Id", portId);
		lineItem.setProperty("Price List Id", priceListId);
		lineItem.setProperty("Quantity", "1");
		lineItem.setProperty("Action Code", "Add");

		Date today = new Date();
		lineItem.setProperty("Exchange Date", formatDate(FORMATTER, today));

		lineItem.setProperty("Net Price", "");
		lineItem.setProperty("List Price", "");

		return lineItem;
	}

	private SiebelPropertySet getAttributes(PricingItem item) {
		SiebelPropertySet attributesPropertySet = new SiebelPropertySet();
		attributesPropertySet.setType("Attributes");
		attributesPropertySet.setValue("Default Pricing Variable Map - XA");

		// An empty attributes set is still returned, carrying the map name.
		if (item.getAttributes() == null || item.getAttributes().isEmpty()) {
			return attributesPropertySet;
		}

		for (PricingItemAttribute attribute : item.getAttributes()) {
			SiebelPropertySet attributePropertySet = new SiebelPropertySet();
			attributePropertySet.setType("XA");
			attributePropertySet.setValue(attribute.getId());
			attributePropertySet.setProperty("Name", attribute.getName());
			attributePropertySet.setProperty("Value", attribute.getStringValue());
			// The attribute value is sent both as "Value" and as "LICValue".
			attributePropertySet.setProperty("LICValue", attribute.getStringValue());

			attributesPropertySet.addChild(attributePropertySet);
		}
		return attributesPropertySet;
	}

	private SiebelPropertySet getAttributes(QuoteItem item) {
		SiebelPropertySet attributesPropertySet = new SiebelPropertySet();
		attributesPropertySet.setType("Attributes");
		attributesPropertySet.setValue("Default Pricing Variable Map - XA");

		if (item.getAttributesMap() == null || item.getAttributesMap().isEmpty()) {
			return attributesPropertySet;
		}

		for (OMEntityItemAttribute attribute : item.getAttributesMap().values()) {
			attributesPropertySet.addChild(getAttribute(attribute));
		}
		return attributesPropertySet;
	}

	private SiebelPropertySet getAttributes(Component component) {
		SiebelPropertySet attributesPropertySet = new SiebelPropertySet();
		attributesPropertySet.setType("Attributes");
		attributesPropertySet.setValue("Default Pricing Variable Map - XA");
		Attribute[] attributes = new Attribute[component.getAttributes().size()];
		attributes = component.getAttributes().toArray(attributes);
		for (int i = 0; i < attributes.length; i++) {
			attributesPropertySet.addChild(getAttribute(attributes[i]));
		}
		return attributesPropertySet;
	}

	private SiebelPropertySet getAttribute(OMEntityItemAttribute attribute) {
		SiebelPropertySet attributePropertySet = new SiebelPropertySet();
		attributePropertySet.setType("XA");
		attributePropertySet.setValue(attribute.getId());
		attributePropertySet.setProperty("Name", attribute.getName());
		// A null value is sent as an empty string.
		String attributeValue = attribute.getValue() == null ? "" : attribute.getValue().toString();
		attributePropertySet.setProperty("Value", attributeValue);
		attributePropertySet.setProperty("LICValue", attributeValue);

		return attributePropertySet;
	}

	private SiebelPropertySet getAttribute(Attribute attribute) {
		SiebelPropertySet attributePropertySet = new SiebelPropertySet();
		attributePropertySet.setType("XA");
		attributePropertySet.setValue(attribute.getId());
		attributePropertySet.setProperty("Name", attribute.getName());
		// getValue() must be non-null here.
		attributePropertySet.setProperty("Value", attribute.getValue().toString());
		attributePropertySet.setProperty("LICValue", attribute.getValue().toString());

		return attributePropertySet;
	}

	/**
	* Function to get the currency code from the pricing RowSet.
	* @param rowset The Pricing RowSEt from which the currency needs to be obtained.
	* @return string containing the Currency Code.
	*/
	protected String getCurrencyCodeFromRowset(SiebelPropertySet rowset) {

		String currencyCode = "USD";

		// Three spellings are tried in this order. The first one present wins, even if its value
		// is empty.
		if (rowset.propertyExists("Currency Code")) {
			currencyCode = rowset.getProperty("Currency Code");
		} else if (rowset.propertyExists("CurrencyCode")) {
			currencyCode = rowset.getProperty("CurrencyCode");
		} else if (rowset.propertyExists("currencyCode")) {
			currencyCode = rowset.getProperty("currencyCode");
		}

		return currencyCode;
	}

	/**
	* Function to get the money object from the passed in string and mentioned currency code.
	* @param moneyString The Money as a String.
	* @param currencyCode The currencyCode to use for the money object.
	* @return Money containing the String object.
	*/
	protected Money convertStringToMoney(String moneyString, String currencyCode) {
		Money price = null;
		// A null, empty or unparsable string gives null.
		if (moneyString != null && moneyString.length() > 0) {
			try {
				price = new Money(moneyString, currencyCode);
			} catch (NumberFormatException e) {
				logger.debug("Money string is formatted incorrectly:" + moneyString);
			}
		}
		return price;
	}

	/**
	* Function to update the Products in the Port with the pricing results obtained.
	* @param port To update the prices in the Port.
	* @param propertySet The PricingResults as a SiebelPropertySet.
	*/
	private void updatePrices(Port port, SiebelPropertySet propertySet) {
		HashMap<String, SiebelPropertySet> pricedLineItemsMap = getPricedLineItems(propertySet);

		if ((pricedLineItemsMap == null) || pricedLineItemsMap.size() == 0)
			return;

		Iterator itemIterator = pricedLineItemsMap.values().iterator();

		while (itemIterator.hasNext()) {
			SiebelPropertySet pricedLineItem = (SiebelPropertySet)itemIterator.next();
			String compId = pricedLineItem.getProperty("Id");
			String netPriceString = pricedLineItem.getProperty("Net Price");
			String listPriceString = pricedLineItem.getProperty("List Price");
			// The currency is read per row, and it is "USD" when the row names none.
			String currencyCode = this.getCurrencyCodeFromRowset(pricedLineItem);

			PortProductDomain domain = port.getFullDomain();
			List<PortProduct> productList = domain.getProductList();
			// Rows are matched to port products by "Id". Rows whose id matches no port product,
			// such as the container rows, change nothing.
			for (PortProduct product : productList) {
				if (product.getId().equals(compId)) {
					product.setNetPrice(this.convertStringToMoney(netPriceString, currencyCode));
					product.setListPrice(this.convertStringToMoney(listPriceString, currencyCode));
				}
			}
		}
	}

	/**
	* Function to get the pricing items from a SiebelPropertySet object.
	* These items are also put into an Array.
	* @param propertySet  The set of items for which line items need to be obtained.
	* @return SiebelPropertySet[] containing the line items obtained.
	*/
	protected SiebelPropertySet[] getPricedLineItemsArray(SiebelPropertySet propertySet) {

		if (propertySet == null) {
			return null;
		}

		HashMap<String, SiebelPropertySet> pricedLineItemsMap = getPricedLineItems(propertySet);
		if (pricedLineItemsMap == null) {
			return null;
		}
		// The array order follows the HashMap and is not fixed.
		return pricedLineItemsMap.values().toArray(new SiebelPropertySet[0]);
	}

	/**
	* Function to get the pricing items from a SiebelPropertySet object.
	* These items are also put into an HashMap.
	* @param propertySet  The set of items for which line items need to be obtained.
	* @return HashMap<String, SiebelPropertySet> containing the Line Items as a HashMap.
	*/
	protected HashMap<String, SiebelPropertySet> getPricedLineItems(SiebelPropertySet propertySet) {

		// Returns null, not an empty map, for a null or childless set, so callers check for both.
		if ((propertySet == null) || (propertySet.getChildCount() == 0))
			return null;

		HashMap<String, SiebelPropertySet> pricedLineItemsMap = new HashMap<String, SiebelPropertySet>();

		for (int i = 0; i < propertySet.getChildCount(); i++) {
			SiebelPropertySet childPS = propertySet.getChild(i);
			// Only "Line Item" and "Product" children count. The key is "Id", or "Product Id" when
			// the id is empty, and a later row with the same key replaces an earlier one.
			if (childPS.getType().equals("Line Item") || childPS.getType().equals("Product")) {
				if (StringUtils.isEmpty(childPS.getProperty("Id"))) {
					pricedLineItemsMap.put(childPS.getProperty("Product Id"), childPS);
				} else {
					pricedLineItemsMap.put(childPS.getProperty("Id"), childPS);
				}
			}
		}
		return pricedLineItemsMap;
	}

	/**
	 * @return the contextInfo
	 */
	public RowSetProcessingContext getContextInfo() {
		return contextInfo;
	}

	/**
	 * @param contextInfo
	 *            the contextInfo to set
	 */
	public void setContextInfo(RowSetProcessingContext contextInfo) {
		this.contextInfo = contextInfo;
	}

	public void clearContext() {
		// This drops every procedure setting and variable, so a setup method must run again before
		// pricing.
		this.contextInfo = new RowSetProcessingContext();
	}

	public boolean isInitialized() {
		return this.initialized;
	}

	/**
	 * This method will do pricing lookup for catalog items in the context of
	 * the given quote.
	 * 
	 * @param products
	 *            the products catalog items that needs the pricing.
	 * @param quote
	 *            The main quote item.
	 */
	public void updatePricesWithQuote(Collection<Product> products, Quote quote) {
		SiebelPropertySet rowset = getRowSet(quote);
		// A quote with no line items still gets the row set header, so the products alone can be
		// priced.
		if (rowset == null)
			rowset = newQuoteRowSet();
		HashMap<String, Product> idToProductMap = updateRowsetWithProducts(rowset, products, quote);
		SiebelPropertySet outputRowset = pspService.invokeService(rowset, contextInfo);
		HashMap<String, SiebelPropertySet> pricedLineItemsMap = getPricedLineItems(outputRowset);
		// Nothing is updated when the service returns no line items.
		if ((pricedLineItemsMap == null) || (pricedLineItemsMap.size() == 0))
			return;
		this.updateProductWithPrices(idToProductMap, outputRowset);
	}

	private SiebelPropertySet newQuoteRowSet() {
		SiebelPropertySet rowset = new SiebelPropertySet();
		rowset.setType("Row Set");
		rowset.setProperty("Local Time Zone", contextInfo.getProcedureLocalTimeZone());
		rowset.setProperty("Local Language", contextInfo.getProcedureLanguage());
		rowset.setProperty("CPScope", contextInfo.getProcedureCpScope());
		rowset.setProperty("CPCollapseAll", contextInfo.getProcedureCpCollapseAll());
		rowset.setProperty("RowScope", contextInfo.getProcedureRowScope());
		rowset.setProperty("Mode", contextInfo.getProcedureMode());
		return rowset;
	}

	void updateProductWithPrices(HashMap<String, Product> idToProductMap, SiebelPropertySet rowset) {
		int childCount = rowset.getChildCount();
		SiebelPropertySet childSet = null;

		for (int i = 0; i < childCount; i++) {
			childSet = rowset.getChild(i);
			if (childSet != null) {
				String netPriceText = childSet.getProperty("Net Price");
				String listPriceText = childSet.getProperty("List Price");
				String mrcPriceText = childSet.getProperty("MRC CxTotal");
				String nrcPriceText = childSet.getProperty("NRC CxTotal");
				String priceType = childSet.getProperty("Price Type");

				// set the price texts to null if they are empty strings
				if (netPriceText != null && netPriceText.length() < 1) {
					netPriceText = null;
				}

				if (listPriceText != null && listPriceText.length() < 1) {
					listPriceText = null;
				}

				Money netPrice = null;
				Money listPrice = null;
				Money mrcPrice = null;
				Money nrcPrice = null;

				// Rows are matched by numbered id and must also carry the product's id. A row
				// whose id matches but names another product is ignored.
				Product item = idToProductMap.get(childSet.getProperty("Id"));
				if (item != null && item.getProductId().equals(childSet.getProperty("Product Id"))) {

					netPrice = null;
					listPrice = null;
					// add the price to the appropriate entity collection element.
					if (netPriceText != null && netPriceText.length() > 0) {
						try {
							netPrice = new Money(netPriceText);
						} catch (NumberFormatException e) {
							if (logger.isDebugEnabled())
								logger.debug("Net Price has and invalid format; Id:" + item.getId() + ",Price:" + netPriceText);
						}
					}
					if (listPriceText != null && listPriceText.length() > 0) {
						try {
							listPrice = new Money(listPriceText);
						} catch (NumberFormatException e) {
							if (logger.isDebugEnabled())
								logger.debug("List Price has and invalid format; Id:" + item.getId() + ",Price:" + listPriceText);
						}
					}
					if (mrcPriceText != null && mrcPriceText.length() > 0) {
						try {
							mrcPrice = new Money(mrcPriceText);
						} catch (NumberFormatException e) {
							if (logger.isDebugEnabled())
								logger.debug("MRC Price has and invalid format; Id:" + item.getId() + ",Price:" + mrcPriceText);
						}
					}
					if (nrcPriceText != null && nrcPriceText.length() > 0) {
						try {
							nrcPrice = new Money(nrcPriceText);
						} catch (NumberFormatException e) {
							if (logger.isDebugEnabled())
								logger.debug("NRC Price has and invalid format; Id:" + item.getId() + ",Price:" + nrcPriceText);
						}
					}
					if (priceType == null)
						priceType = "";

					item.setListPrice(listPrice);
					item.setNetPrice(netPrice);
					// Custom MRC and NRC are set only when present, as new Money copies. List and
					// net prices are always overwritten, with null when missing or unparsable.
					if (mrcPrice != null) {
						item.setCustomMRC(new Money(mrcPrice));
					}
					if (nrcPrice != null) {
						item.setCustomNRC(new Money(nrcPrice));
					}
				}
			}
		}
	}

	protected SiebelPropertySet getLineItem(QuoteItem item) {
		SiebelPropertySet itemSet = new SiebelPropertySet();
		itemSet.setType("Line Item");
		// "Extended Quantity Requested" is fixed at 1, while "Quantity" comes from the extended
		// quantity and is empty when that is absent.
		itemSet.setProperty("Extended Quantity Requested", "1");
		itemSet.setProperty("Quantity", item.getExtendedQuantity() != null ? item.getExtendedQuantity().toString() : "");
		itemSet.setProperty("Product Id", item.getProductId() != null ? item.getProductId() : "");
		itemSet.setProperty("Id", item.getId() != null ? item.getId() : "");
		itemSet.setProperty("Parent Item Id", item.getHierarchyParentId() != null ? item.getHierarchyParentId() : "");
		itemSet.setProperty("Product Port Id", item.getProductPortId() != null ? item.getProductPortId() : "");

		// Added for Promotions pricing, if item.productPromotionId is not empty it
		// should get priced
		// with a promotion
		if (StringUtils.isEmpty(item.getProductPromotionId())) {
			itemSet.setProperty("Promotion Item Flag", "N");
		} else {
			itemSet.setProperty("Promotion Item Flag", "Y");
			itemSet.setProperty("Prod Prom Id", item.getProductPromotionId());
		}

		if (item.getUnitPrice() != null) {
			itemSet.setProperty("Unit Price", moneyToString(item.getUnitPrice()));
		}

		itemSet.setProperty("Price List Id", priceListId);
		itemSet.setProperty("Action Code", "Add");
		Date today = new Date();
		itemSet.setProperty("Exchange Date", formatDate(FORMATTER, today));
		itemSet.setProperty("Net Price", "");
		itemSet.setProperty("List Price", "");
		itemSet.setProperty("Price Type", "");
		return itemSet;
	}

	protected HashMap<String, Product> updateRowsetWithProducts(SiebelPropertySet rowSet, Collection<Product> productColl, Quote quote) {
		OMEntityItem promotionQuoteItem = null;
		if (quote != null && quote.getLineItems() != null)
			for (Iterator lineItemIterator = quote.getLineItems().iterator(); lineItemIterator.hasNext();) {
				OMEntityItem item = (OMEntityItem)lineItemIterator.next();
				if ("Promotion".equals(item.getProductTypeCode())) {
					promotionQuoteItem = item;
					break;
				}
			}
		HashMap<String, Product> productMap = new HashMap<String, Product>();
		// The currency comes from the quote, else from the context currency code.
		String currencyCode = quote != null ? quote.getCurrencyCode() : null;
		// Example: a row set that already holds 3 quote rows gives the products the ids "4", "5"
		// and so on. The same strings key the returned map.
		int i;
		if (StringUtils.isEmpty(currencyCode))
			currencyCode = getContextCurrencyCode();
		// new rows get ids numbered after the existing rows
		i = rowSet.getChildCount() + 1;
		QuoteItem quoteItem;
		// The update clause runs addRow after the loop body, so each row is added with its
		// numbered id and promotion id already set.
		for (Iterator productIterator = productColl.iterator(); productIterator.hasNext(); addRow(rowSet, quoteItem)) {
			Product product = (Product)productIterator.next();
			quoteItem = toQuoteItem(product, currencyCode);
			// Every product is tied to the first line item typed "Promotion", if there is one.
			if (promotionQuoteItem != null)
				quoteItem.setPromotionId(promotionQuoteItem.getId());
			quoteItem.setId(String.valueOf(i));
			productMap.put(String.valueOf(i), product);
			i++;
		}

		return productMap;
	}

	protected OMEntityItemAttribute toOMEntityItemAttribute(ProductAttribute pa) {
		OMEntityItemAttribute attribute = new OMEntityItemAttribute();
		attribute.setName(pa.getName());
		attribute.setValue(pa.getDefaultValue());
		attribute.setId(pa.getId());
		return attribute;
	}

	protected QuoteItem toQuoteItem(Product product, String currencyCode) {
		QuoteItem quoteItem = new QuoteItem();
		HashMap<String, OMEntityItemAttribute> attributes = new HashMap<String, OMEntityItemAttribute>();
		// Attributes are keyed by attribute name, and the map is set only when the product has
		// attributes.
		if (product.getAttributesMap() != null && !product.getAttributesMap().isEmpty()) {
			for (Iterator attributeIterator = product.getAttributesMap().values().iterator(); attributeIterator.hasNext();) {
				ProductAttribute pa = (ProductAttribute)attributeIterator.next();
				attributes.put(pa.getAttributeName(), toOMEntityItemAttribute(pa));
			}

			quoteItem.setAttributesMap(attributes);
		}

		quoteItem.setActionCode("Add");
		quoteItem.setCurrencyCode(currencyCode);
		quoteItem.setHierarchyParentId("");
		// updateRowsetWithProducts replaces this id with a numbered one.
		quoteItem.setId(product.getId());
		quoteItem.setListPrice(product.getListPrice());
		quoteItem.setName(product.getName());
		quoteItem.setProductClassId(product.getClassId());
		quoteItem.setProductDefTypeCode(product.getType());
		quoteItem.setProductId(product.getProductId());
		// A null, zero or negative quantity becomes 1, so -2 gives 1.
		quoteItem.setQuantity(product.getQuantity() == null || product.getQuantity().intValue() <= 0 ? new Integer("1") : product.getQuantity());
		quoteItem.setExtendedQuantity(product.getQuantity() == null || product.getQuantity().intValue() <= 0 ? new Integer("1") : product
				.getQuantity());
		quoteItem.setUnitOfMeasure(product.getUnitOfMeasure());
		quoteItem.setStartPrice(product.getListPrice());
		return quoteItem;
	}

	protected String getContextCurrencyCode() {
		String ctxtVarValue = (String)contextInfo.getProcedureContextVariables().get("Currency Code");
		// An empty or missing context currency falls back to the default currency.
		if (StringUtils.isEmpty(ctxtVarValue))
			ctxtVarValue = Money.getDefaultCurrency().toString();
		return ctxtVarValue;
	}

	public void setLineItemsCacheLoader(QBDILineItemsCacheLoader lineItemsCacheLoader) {
		this.lineItemsCacheLoader = lineItemsCacheLoader;
	}
	
	public final void setPricingEventHandler(PricingEventHandler pricingEventHandler)
	{
		this.pricingEventHandler = pricingEventHandler;
	}
	
	public PricingEventHandler getPricingEventHandler()
	{
		return pricingEventHandler;
	}
	
}
