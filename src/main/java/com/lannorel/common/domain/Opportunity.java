package com.lannorel.common.domain;

public class Opportunity extends BaseEntity {

	private String	account;
	private String	accountId;
	private String	accountIntegrationId;
	private String	accountLocation;
	private String	currencyCode;
	private String	dealSize;
	private String	description;
	private String	margin;
	private Boolean	nameReadOnlyFlg;
	private String	newOpportunity;
	private String	numberOfPeriods;
	private String	opportunitySalesStatus;
	private String	status;

	/**
	 * Gets the value of the account property.
	 * 
	 */
	public String getAccount() {
		return account;
	}

	/**
	 * Sets the value of the account property.
	 * 
	 */
	public void setAccount(String value) {
		this.account = value;
	}

	/**
	 * Gets the value of the accountId property.
	 * 
	 */
	public String getAccountId() {
		return accountId;
	}

	/**
	 * Sets the value of the accountId property.
	 * 
	 */
	public void setAccountId(String value) {
		this.accountId = value;
	}

	/**
	 * Gets the value of the accountIntegrationId property.
	 * 
	 */
	public String getAccountIntegrationId() {
		return accountIntegrationId;
	}

	/**
	 * Sets the value of the accountIntegrationId property.
	 * 
	 */
	public void setAccountIntegrationId(String value) {
		this.accountIntegrationId = value;
	}

	/**
	 * Gets the value of the accountLocation property.
	 * 
	 */
	public String getAccountLocation() {
		return accountLocation;
	}

	/**
	 * Sets the value of the accountLocation property.
	 * 
	 */
	public void setAccountLocation(String value) {
		this.accountLocation = value;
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
	 * Gets the value of the dealSize property.
	 * 
	 */
	public String getDealSize() {
		return dealSize;
	}

	/**
	 * Sets the value of the dealSize property.
	 * 
	 */
	public void setDealSize(String value) {
		this.dealSize = value;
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
	 * Gets the value of the margin property.
	 * 
	 */
	public String getMargin() {
		return margin;
	}

	/**
	 * Sets the value of the margin property.
	 * 
	 */
	public void setMargin(String value) {
		this.margin = value;
	}

	/**
	 * Gets the value of the nameReadOnlyFlg property.
	 * 
	 */
	public Boolean getNameReadOnlyFlg() {
		return nameReadOnlyFlg;
	}

	/**
	 * Sets the value of the nameReadOnlyFlg property.
	 * 
	 */
	public void setNameReadOnlyFlg(Boolean value) {
		this.nameReadOnlyFlg = value;
	}

	/**
	 * Gets the value of the newOpportunity property.
	 * 
	 */
	public String getNewOpportunity() {
		return newOpportunity;
	}

	/**
	 * Sets the value of the newOpportunity property.
	 * 
	 */
	public void setNewOpportunity(String value) {
		this.newOpportunity = value;
	}

	/**
	 * Gets the value of the numberOfPeriods property.
	 * 
	 */
	public String getNumberOfPeriods() {
		return numberOfPeriods;
	}

	/**
	 * Sets the value of the numberOfPeriods property.
	 * 
	 */
	public void setNumberOfPeriods(String value) {
		this.numberOfPeriods = value;
	}

	/**
	 * Gets the value of the opportunitySalesStatus property.
	 * 
	 */
	public String getOpportunitySalesStatus() {
		return opportunitySalesStatus;
	}

	/**
	 * Sets the value of the opportunitySalesStatus property.
	 * 
	 */
	public void setOpportunitySalesStatus(String value) {
		this.opportunitySalesStatus = value;
	}

	/**
	 * Gets the value of the status property.
	 * 
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * Sets the value of the status property.
	 * 
	 */
	public void setStatus(String value) {
		this.status = value;
	}
}
