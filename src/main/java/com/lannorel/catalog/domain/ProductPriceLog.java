/*
 * One step of a price waterfall: the adjustment type and amount, the resulting price, the currency
 * and an explanation. getPricePropertyMap gives these values to the pricer as strings, keyed by
 * the pricer's property names.
 */
package com.lannorel.catalog.domain;

import com.lannorel.common.domain.Money;
import com.lannorel.pricer.service.PriceWaterfallEntry;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ProductPriceLog implements PriceWaterfallEntry, Serializable {

	private String adjustmentType;
	private Money adjustmentAmount;
	private Money price;
	private String currencyCode;
	private String explanation;

	public String getAdjustmentType() {
		return adjustmentType;
	}
	public void setAdjustmentType(String value) {
		adjustmentType = value;
	}

	public Money getAdjustmentAmount() {
		return adjustmentAmount;
	}
	public void setAdjustmentAmount(Money value) {
		adjustmentAmount = value;
	}

	public Money getPrice() {
		return price;
	}
	public void setPrice(Money value) {
		price = value;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}
	public void setCurrencyCode(String value) {
		currencyCode = value;
	}

	public String getExplanation() {
		return explanation;
	}
	public void setExplanation(String value) {
		explanation = value;
	}

	/**
	 * Returns the entry's values under the waterfall property names of the pricer
	 */
	public Map<String, String> getPricePropertyMap() {
		// A new HashMap is built on each call, so a caller can change the map without changing
		// this entry.
		Map<String, String> pricePropertyMap = new HashMap<String, String>();
		pricePropertyMap.put("Adjustment Type", adjustmentType);
		// A null amount or price becomes a null entry rather than a missing key, so the map always
		// holds all five keys.
		pricePropertyMap.put("Adjustment Amount", (adjustmentAmount == null) ? null : adjustmentAmount.toPlainString());
		pricePropertyMap.put("Price", (price == null) ? null : price.toPlainString());
		pricePropertyMap.put("Currency Code", currencyCode);
		// The explanation is stored under the key "Text", not under a key named after the field.
		pricePropertyMap.put("Text", explanation);
		return pricePropertyMap;
	}
}
