/*
 * Holds the editable revenue, probability, account and partner fields of an opportunity as a plain
 * mutable bean on top of BaseEntity. Each setter stores its argument as given and each getter
 * returns that same reference. No accessor validates a value, fills in a default or derives one
 * field from another, so callers can fill the fields in any order.
 */
package com.lannorel.prm.domain;

import com.lannorel.common.domain.BaseEntity;
import com.lannorel.common.domain.Money;

public class OpptyPRMUpdateBC extends BaseEntity {
	private String account;
	private String accountId;
	private Money bestCaseRevenue;
	/**
	 * Boxed, so it can be null to mean not set; unboxing a null result from the getter into a
	 * boolean throws NullPointerException.
	 */
	private Boolean commitedFlag;
	private String currencyCode;
	private String primaryPartnerId;
	/**
	 * Stored as any Integer, including null or values outside a percentage range; nothing here
	 * checks it or recomputes revenue from it.
	 */
	private Integer probability;
	private Money revenue;
	private String revenueClass;
	private Money revenueCost;
	private Money revenueMargin;
	private String revenueType;
	private String salesCycle;
	private Money worstCaseRevenue;

	

	public OpptyPRMUpdateBC() {
	}


	public String getAccount() {
		return this.account;
	}

	public void setAccount(String value) {
		this.account = value;
	}

	public String getAccountId() {
		return this.accountId;
	}

	public void setAccountId(String value) {
		this.accountId = value;
	}

	public Money getBestCaseRevenue() {
		return this.bestCaseRevenue;
	}

	public void setBestCaseRevenue(Money value) {
		this.bestCaseRevenue = value;
	}

	public Boolean getCommitedFlag() {
		return this.commitedFlag;
	}

	public void setCommitedFlag(Boolean value) {
		this.commitedFlag = value;
	}
	

	/**
	 * Overrides the accessor BaseEntity declares, so the currency code lives in this class's own
	 * field; calls made through a BaseEntity reference read and write it here.
	 */
	@Override
	public String getCurrencyCode() {
		return this.currencyCode;
	}

	@Override
	public void setCurrencyCode(String value) {
		this.currencyCode = value;
	}
	

	public String getPrimaryPartnerId() {
		return this.primaryPartnerId;
	}

	public void setPrimaryPartnerId(String value) {
		this.primaryPartnerId = value;
	}

	public Integer getProbability() {
		return this.probability;
	}

	public void setProbability(Integer value) {
		this.probability = value;
	}
	
	public Money getRevenue() {
		return this.revenue;
	}

	public void setRevenue(Money value) {
		this.revenue = value;
	}

	public String getRevenueClass() {
		return this.revenueClass;
	}

	public void setRevenueClass(String value) {
		this.revenueClass = value;
	}

	public Money getRevenueCost() {
		return this.revenueCost;
	}

	public void setRevenueCost(Money value) {
		this.revenueCost = value;
	}

	public Money getRevenueMargin() {
		return this.revenueMargin;
	}

	public void setRevenueMargin(Money value) {
		this.revenueMargin = value;
	}

	public String getRevenueType() {
		return this.revenueType;
	}

	public void setRevenueType(String value) {
		this.revenueType = value;
	}

	public String getSalesCycle() {
		return this.salesCycle;
	}

	public void setSalesCycle(String value) {
		this.salesCycle = value;
	}

	public Money getWorstCaseRevenue() {
		return this.worstCaseRevenue;
	}

	public void setWorstCaseRevenue(Money value) {
		this.worstCaseRevenue = value;
	}
}
