/*
 * Plain mutable holder for one recommendation, extending BaseEntity; each field has a getter and
 * setter that store or return it unchanged, with no validation, defaults or derived values, so
 * callers decide which fields to fill. Price is kept as text beside a separate currency code,
 * symbol and price type, and the related product is kept by both name and id.
 */
package com.lannorel.data.service;

import com.lannorel.common.domain.BaseEntity;

/**
 *
 * Holds all fields for a recommendation.
 */
public class Recommendation extends BaseEntity {

    private String type;
    /**
     * Kept as a String, so no numeric format, rounding or range is enforced here.
     */
    private String price;
    private String currencyCode;
    private String currencySymbol;
    private String reason;
    private String relProduct;
    private String relProductId;
    private String productId;
    private String product;
    /**
     * A primitive int, so it reads as 0 until setScore is called.
     */
    private int score;
    /**
     * Defaults to false, so a recommendation never passed to setEligible reads as ineligible.
     */
    private boolean isEligible;
    private String eligibilityReason;
    private String priceType;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Overrides the inherited accessor, so a caller holding a BaseEntity reference gets this
     * class's currencyCode field.
     */
    @Override
    public String getCurrencyCode() {
        return currencyCode;
    }

    @Override
    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getEligibilityReason() {
        return eligibilityReason;
    }

    public void setEligibilityReason(String eligibilityReason) {
        this.eligibilityReason = eligibilityReason;
    }

    /**
     * The is/set naming means JavaBeans tooling sees this as a boolean property called "eligible".
     */
    public boolean isEligible() {
        return isEligible;
    }

    public void setEligible(boolean isEligible) {
        this.isEligible = isEligible;
    }

    public String getPriceType() {
        return priceType;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getRelProduct() {
        return relProduct;
    }

    public void setRelProduct(String relProduct) {
        this.relProduct = relProduct;
    }

    public String getRelProductId() {
        return relProductId;
    }

    public void setRelProductId(String relProductId) {
        this.relProductId = relProductId;
    }

    public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}
}
