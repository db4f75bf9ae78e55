/*
 * Calls a row-set procedure for product recommendations and turns its reply into Recommendation
 * objects. Instance fields hold defaults (mode, account, contact, price list, currency, flags,
 * procedure name) and two extra-context maps, which the five-argument getRecommendations reads on
 * every call. Values set through the setters persist across calls until changed, and resetContext
 * empties the maps. The shorter overloads pass empty root and line item ids, quantity 1 when none
 * is given, and an empty discount when none is given. The list overload queries each id in turn
 * and removes recommendations whose related product is already in that list.
 */
package com.lannorel.data.service;

import com.lannorel.common.util.StringUtils;
import com.siebel.data.SiebelPropertySet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SiebelRecommendationsService extends RowSetProcessingService {

	private String mode = "Asset";

	private String accountId = "";

	private String contactId = "";

	private String priceListId = "";

	/**
	 * setCurrencyCode keeps this value when handed a string StringUtils.isEmpty accepts.
	 */
	private String currencyCode = "USD";

	private String pricingWFName = "Basic Pricing Procedure";

	/**
	 * Only reply children whose type equals this value become Recommendation objects.
	 */
	private String recommendationType = "Recommeded Product";
	
	private String procedureName = "Product Recommendation Get Recommended Products";

	/**
	 * Extra context from setHeaderContext and setRowSetContext: header entries become procedure
	 * context variables, row-set entries become row-set input variables.
	 */
	private HashMap<String, String> headerContext = new HashMap<String, String>();
	private HashMap<String, String> rowSetContext = new HashMap<String, String>();

	private boolean eligibilityFlag = true;
	private boolean pricingFlag = true;
	private boolean cpCollapseAll = false;

	public List<Recommendation> getRecommendations(String prodId) {

		return getRecommendations(prodId, "", "", "1", "");
	}

	public List<Recommendation> getRecommendations(String prodId, String qty) {

		return getRecommendations(prodId, "", "", qty, "");
	}
	
	public List<Recommendation> getRecommendations(String prodId, String qty, String discount) {

		return getRecommendations(prodId, "", "", qty, discount);
	}

	/**
	 * Sends a one-row set, a single Line Item with Id set to prodId, through executeWithContext.
	 * The context-header name and input type are set on the inherited state on each call.
	 */
	public List<Recommendation> getRecommendations(String prodId, String rootObjId, String lineItemId, String qty, String discount) {

		List<Recommendation> promos = new ArrayList<Recommendation>();

		RowSetProcessingContext ctxt = new RowSetProcessingContext();

		ctxt.setProcedureName(getProcedureName());
		ctxt.setProcedureMode(getMode());
		ctxt.setProcedureRowScope("Current");
		ctxt.setProcedureCpScope("Component");
		ctxt.setProcedureCpCollapseAll(this.cpCollapseAll ? "Y" : "N");
		ctxt.setProcedureInputProperty("EligibilityFlag", this.eligibilityFlag ? "Y" : "N");
		ctxt.setProcedureInputProperty("PricingFlag", this.pricingFlag ? "Y" : "N");
		ctxt.setProcedureInputProperty("SubPSPPricingWFName", this.pricingWFName);

		ctxt.setProcedureContextVariable("Root Id", rootObjId);
		ctxt.setProcedureContextVariable("Account Id", accountId);
		ctxt.setProcedureContextVariable("Contact Id", contactId);
		ctxt.setProcedureContextVariable("Line Item Id", lineItemId);
		ctxt.setProcedureContextVariable("Currency Code", currencyCode);
		ctxt.setProcedureContextVariable("Discount Percent", discount);
		ctxt.setProcedureContextVariable("Prod Id", prodId);
		ctxt.setProcedureContextVariable("Mode", getMode());
		ctxt.setProcedureContextVariable("Quantity", qty);
		ctxt.setProcedureContextVariable("Price List Id", priceListId);

		// Caller-supplied header entries are added after the fixed context variables.
		for (String key : headerContext.keySet())
		{
			ctxt.setProcedureContextVariable(key, headerContext.get(key));
		}

		for (String key : rowSetContext.keySet())
		{
			ctxt.setProcedureRowSetInputVariable(key, rowSetContext.get(key));
		}
		
		this.setContextHeaderName("Header");
		this.setInputType("Line Item");

		SiebelPropertySet prodRowSet = new SiebelPropertySet();
		SiebelPropertySet productRow = new SiebelPropertySet();
		productRow.setType("Line Item");
		productRow.setProperty("Id", prodId);
		prodRowSet.addChild(productRow);

		SiebelPropertySet output = super.executeWithContext(ctxt, prodRowSet);
		
		SiebelPropertySet child = null;
		Recommendation rec = null;
		// The reply is read only if its first child is a Message List; otherwise the empty list is
		// returned.
		if (output != null && output.getChildCount() > 0 && output.getChild(0).getType().equals("Message List")) {
			output = output.getChild(0);
			for (int i = 0; i < output.getChildCount(); i++) {
				child = output.getChild(i);
				if (child.getType().equals(getRecommendationType())) {
					rec = new Recommendation();
					rec.setId(child.getProperty("Message Type Id"));
					rec.setName(child.getProperty("Related Product"));
					rec.setType(child.getProperty("Message Type"));
					rec.setReason(child.getProperty("Reason"));
					rec.setRelProduct(child.getProperty("Related Product"));
					rec.setRelProductId(child.getProperty("Related Product Id"));
					rec.setProductId(child.getProperty("Prod Id"));
					rec.setProduct(child.getProperty("Product"));
					rec.setCurrencySymbol(child.getProperty("Currency Symbol"));
					rec.setPrice(child.getProperty("Net Price"));
					rec.setPriceType(child.getProperty("Price Type"));
					rec.setCurrencyCode(child.getProperty("Currency Code"));
					// A blank or Y Eligibility Status counts as eligible; any other value, such as
					// N, counts as not eligible.
					rec.setEligible(child.getProperty("Eligibility Status").equals("Y") || child.getProperty("Eligibility Status").isEmpty() ? true : false);
					rec.setEligibilityReason(child.getProperty("Eligibility Reason"));
					// A blank Score becomes 0; otherwise it is parsed as an integer, e.g. "85"
					// gives 85.
					rec.setScore(child.getProperty("Score").isEmpty() ? 0 : Integer.valueOf(child.getProperty("Score")));

					promos.add(rec);
				}
			}
		}

		return promos;
	}

	/**
	 * Returns an empty list for null or empty input. Each id costs one procedure call with
	 * quantity 1. Results are concatenated in input order, and the same recommendation reached
	 * from two ids is kept twice.
	 */
	public List<Recommendation> getRecommendations(List<String> prodIds) {
		List<Recommendation> promos = new ArrayList<Recommendation>();
		if (prodIds == null || prodIds.size() == 0) {
			return promos;
		}
		List<Recommendation> subPromos = null;
		boolean bRemoved = false;

		for (int i = 0; i < prodIds.size(); i++) {
			subPromos = getRecommendations(prodIds.get(i));
			if (subPromos == null || subPromos.size() <= 0) {
				continue;
			}
			bRemoved = false;

			// drop recommendations for products that are already in the input list
			for (int j = 0; j < subPromos.size(); j++) {
				for (int k = 0; k < prodIds.size(); k++) {
					if (prodIds.get(k).equals(subPromos.get(j).getRelProductId())) {
						// Removing index j shifts the next element into j, so j steps back to
						// examine it. Example: ids [A, B] and A's recommendations with related ids
						// [B, C] keep only C.
						subPromos.remove(j);
						j--;
						bRemoved = true;
						break;
					}
				}
			}

			promos.addAll(subPromos);

		}

		return promos;
	}

	public String getProcedureName() {
		return procedureName;
	}

	public void setProcedureName(String procedureName) {
		this.procedureName = procedureName;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		if (!StringUtils.isEmpty(currencyCode))
		{
			this.currencyCode = currencyCode;
		}
		
	}

	public boolean isEligibilityFlag() {
		return eligibilityFlag;
	}

	public void setEligibilityFlag(boolean eligibilityFlag) {
		this.eligibilityFlag = eligibilityFlag;
	}

	public boolean isCpCollapseAll() {
		return cpCollapseAll;
	}

	public void setCpCollapseAll(boolean cpCollapseAll) {
		this.cpCollapseAll = cpCollapseAll;
	}

	public String getPriceListId() {
		return priceListId;
	}

	public void setPriceListId(String priceListId) {
		this.priceListId = priceListId;
	}

	public boolean isPricingFlag() {
		return pricingFlag;
	}

	public void setPricingFlag(boolean pricingFlag) {
		this.pricingFlag = pricingFlag;
	}

	public String getPricingWFName() {
		return pricingWFName;
	}

	public void setPricingWFName(String pricingWFName) {
		this.pricingWFName = pricingWFName;
	}

	public String getRecommendationType() {
		return recommendationType;
	}

	public void setRecommendationType(String recommendationType) {
		this.recommendationType = recommendationType;
	}

	/**
	 * Entries persist on this instance across getRecommendations calls until resetContext clears
	 * them.
	 */
	public void setHeaderContext(String key, String value)
	{
		this.headerContext.put(key, value);
	}
	
	public void setRowSetContext(String key, String value)
	{
		this.rowSetContext.put(key, value);
	}
	
	public void resetContext()
	{
		this.headerContext.clear();
		this.rowSetContext.clear();
	}
	
	
}
