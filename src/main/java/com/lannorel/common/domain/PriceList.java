package com.lannorel.common.domain;

import java.util.Date;

public class PriceList extends BaseEntity {

	private String	costList;
	private String	costListId;
	private String	costListItemCurrencyCode;
	private String	currencyCode;
	private String	description;
	private Date	endDate;
	private Boolean	isAdminMode;
	private Money	listPrice;
	private String	listPriceTypeCode;
	private String	loginName;
	private String	priceBookId;
	private String	priceBookName;
	private String	priceListItemCurrencyCode;
	private Money	priceListItemListPrice;
	private String	priceListItemListPriceTypeCode;
	private String	priceListItemProductId;
	private String	pricingMethod;
	private String	pricingProcedure;
	private Date	startDate;
	private String	type;

	/**
	 * Gets the value of the costList property.
	 * 
	 */
	public String getCostList() {
		return costList;
	}

	/**
	 * Sets the value of the costList property.
	 * 
	 */
	public void setCostList(String value) {
		this.costList = value;
	}

	/**
	 * Gets the value of the costListId property.
	 * 
	 */
	public String getCostListId() {
		return costListId;
	}

	/**
	 * Sets the value of the costListId property.
	 * 
	 */
	public void setCostListId(String value) {
		this.costListId = value;
	}

	/**
	 * Gets the value of the costListItemCurrencyCode property.
	 * 
	 */
	public String getCostListItemCurrencyCode() {
		return costListItemCurrencyCode;
	}

	/**
	 * Sets the value of the costListItemCurrencyCode property.
	 * 
	 */
	public void setCostListItemCurrencyCode(String value) {
		this.costListItemCurrencyCode = value;
	}

	/**
	 * Gets the value of the currencyCode property.
	 * 
	 */
	@Override
	public String getCurrencyCode() {
		return currencyCode;
	}

	/**
	 * Sets the value of the currencyCode property.
	 * 
	 */
	@Override
	public void setCurrencyCode(String value) {
		this.currencyCode = value;
	}

	/**
	 * Gets the value of the description property.
	 * 
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the value of the description property.
	 * 
	 */
	public void setDescription(String value) {
		this.description = value;
	}

	/**
	 * Gets the value of the endDate property.
	 * 
	 */
	public Date getEndDate() {
		return endDate;
	}

	/**
	 * Sets the value of the endDate property.
	 * 
	 */
	public void setEndDate(Date value) {
		this.endDate = value;
	}

	/**
	 * Gets the value of the isAdminMode property.
	 * 
	 */
	public Boolean getIsAdminMode() {
		return isAdminMode;
	}

	/**
	 * Sets the value of the isAdminMode property.
	 * 
	 */
	public void setIsAdminMode(Boolean value) {
		this.isAdminMode = value;
	}

	/**
	 * Gets the value of the listPrice property.
	 * 
	 */
	public Money getListPrice() {
		return listPrice;
	}

	/**
	 * Sets the value of the listPrice property.
	 * 
	 */
	public void setListPrice(Money value) {
		this.listPrice = value;
	}

	/**
	 * Gets the value of the listPriceTypeCode property.
	 * 
	 */
	public String getListPriceTypeCode() {
		return listPriceTypeCode;
	}

	/**
	 * Sets the value of the listPriceTypeCode property.
	 * 
	 */
	public void setListPriceTypeCode(String value) {
		this.listPriceTypeCode = value;
	}

	/**
	 * Gets the value of the loginName property.
	 * 
	 */
	public String getLoginName() {
		return loginName;
	}

	/**
	 * Sets the value of the loginName property.
	 * 
	 */
	public void setLoginName(String value) {
		this.loginName = value;
	}

	/**
	 * Gets the value of the priceBookId property.
	 * 
	 */
	public String getPriceBookId() {
		return priceBookId;
	}

	/**
	 * Sets the value of the priceBookId property.
	 * 
	 */
	public void setPriceBookId(String value) {
		this.priceBookId = value;
	}

	/**
	 * Gets the value of the priceBookName property.
	 * 
	 */
	public String getPriceBookName() {
		return priceBookName;
	}

	/**
	 * Sets the value of the priceBookName property.
	 * 
	 */
	public void setPriceBookName(String value) {
		this.priceBookName = value;
	}

	/**
	 * Gets the value of the priceListItemCurrencyCode property.
	 * 
	 */
	public String getPriceListItemCurrencyCode() {
		return priceListItemCurrencyCode;
	}

	/**
	 * Sets the value of the priceListItemCurrencyCode property.
	 * 
	 */
	public void setPriceListItemCurrencyCode(String value) {
		this.priceListItemCurrencyCode = value;
	}

	/**
	 * Gets the value of the priceListItemListPrice property.
	 * 
	 */
	public Money getPriceListItemListPrice() {
		return priceListItemListPrice;
	}

	/**
	 * Sets the value of the priceListItemListPrice property.
	 * 
	 */
	public void setPriceListItemListPrice(Money value) {
		this.priceListItemListPrice = value;
	}

	/**
	 * Gets the value of the priceListItemListPriceTypeCode property.
	 * 
	 */
	public String getPriceListItemListPriceTypeCode() {
		return priceListItemListPriceTypeCode;
	}

	/**
	 * Sets the value of the priceListItemListPriceTypeCode property.
	 * 
	 */
	public void setPriceListItemListPriceTypeCode(String value) {
		this.priceListItemListPriceTypeCode = value;
	}

	/**
	 * Gets the value of the priceListItemProductId property.
	 * 
	 */
	public String getPriceListItemProductId() {
		return priceListItemProductId;
	}

	/**
	 * Sets the value of the priceListItemProductId property.
	 * 
	 */
	public void setPriceListItemProductId(String value) {
		this.priceListItemProductId = value;
	}

	/**
	 * Gets the value of the pricingMethod property.
	 * 
	 */
	public String getPricingMethod() {
		return pricingMethod;
	}

	/**
	 * Sets the value of the pricingMethod property.
	 * 
	 */
	public void setPricingMethod(String value) {
		this.pricingMethod = value;
	}

	/**
	 * Gets the value of the pricingProcedure property.
	 * 
	 */
	public String getPricingProcedure() {
		return pricingProcedure;
	}

	/**
	 * Sets the value of the pricingProcedure property.
	 * 
	 */
	public void setPricingProcedure(String value) {
		this.pricingProcedure = value;
	}

	/**
	 * Gets the value of the startDate property.
	 * 
	 */
	public Date getStartDate() {
		return startDate;
	}

	/**
	 * Sets the value of the startDate property.
	 * 
	 */
	public void setStartDate(Date value) {
		this.startDate = value;
	}

	/**
	 * Gets the value of the type property.
	 * 
	 */
	public String getType() {
		return type;
	}

	/**
	 * Sets the value of the type property.
	 * 
	 */
	public void setType(String value) {
		this.type = value;
	}
}
