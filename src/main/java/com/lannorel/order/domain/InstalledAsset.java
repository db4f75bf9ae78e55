package com.lannorel.order.domain;

import java.util.Date;

/**
 * An asset installed for an account, with the dates and price list an ABO process needs
 */
public class InstalledAsset extends Asset {
	String priceListId;
	Date dueDate;
	Date exchangeDate;

	public String getPriceListId() {
		return priceListId;
	}

	public void setPriceListId(String priceListId) {
		this.priceListId = priceListId;
	}

	public Date getDueDate() {
		return dueDate;
	}

	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	public Date getExchangeDate() {
		return exchangeDate;
	}

	public void setExchangeDate(Date exchangeDate) {
		this.exchangeDate = exchangeDate;
	}
}
