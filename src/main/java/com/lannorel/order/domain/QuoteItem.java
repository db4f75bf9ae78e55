/*
 * Carries the pricing figures of one quote line: quantities, start, unit, list and net prices,
 * discounts, price bounds, rollups and adjustments, all as stored values. No method here derives
 * one amount from another. subTotal, extenedNetPrice and the discounts hold whatever a caller last
 * set, so keeping them consistent is left to the code that fills them. Only the unit price
 * accessors override members of the supertypes.
 */
package com.lannorel.order.domain;

import com.lannorel.common.domain.Money;

public class QuoteItem extends OMEntityItem implements IQuoteItem {
    /**
     * A whole-number quantity, while extendedQuantityRequested is a Float, so the two can differ
     * in type and in fractional part. Neither is derived from the other.
     */
    protected Integer extendedQuantity;
    protected Money startPrice;
    protected Money extenedNetPrice;
    protected Money subTotal;
    protected String outlineNumber;
    protected Money unitPrice;
    /**
     * Kept beside discountAmount, but nothing here recalculates one from the other, so setting a
     * percent leaves the amount unchanged.
     */
    protected Float discountPercent;
    protected Money discountAmount;
    /**
     * Separate bounds; unitPrice is not checked against them when it is set.
     */
    protected Money minPrice;
    protected Money maxPrice;
    protected Money headerDiscountAmount;
    protected Money rollupAmount;
    /**
     * A String rather than a boolean, so any value, null included, is stored as given.
     */
    protected String excludePricingFlag;
    protected Money pricingAdjustmentAmount;
    protected Money adjustedListPrice;
    protected Float extendedQuantityRequested;

    /**
     * @return the extendedQuantity
     */
    public Integer getExtendedQuantity() {
        return extendedQuantity;
    }
    /**
     * @param extendedQuantity the extendedQuantity to set
     */
    public void setExtendedQuantity(Integer extendedQuantity) {
        this.extendedQuantity = extendedQuantity;
    }

    public Money getExtenedNetPrice() {
        return extenedNetPrice;
    }

    public void setExtenedNetPrice(Money extenedNetPrice) {
        this.extenedNetPrice = extenedNetPrice;
    }

    public Money getStartPrice() {
        return startPrice;
    }

    public void setStartPrice(Money startPrice) {
        this.startPrice = startPrice;
    }
    public String getOutlineNumber() {
        return outlineNumber;
    }
    public void setOutlineNumber(String outlineNumber) {
        this.outlineNumber = outlineNumber;
    }
    public Money getSubTotal() {
        return subTotal;
    }
    public void setSubTotal(Money subTotal) {
        this.subTotal = subTotal;
    }
    /**
     * Overrides a supertype accessor, so code holding the item through its supertype reads and
     * writes this same field.
     */
    @Override
    public Money getUnitPrice() {
        return unitPrice;
    }
    @Override
    public void setUnitPrice(Money unitPrice) {
        this.unitPrice = unitPrice;
    }
    public Float getDiscountPercent() {
        return discountPercent;
    }
    public void setDiscountPercent(Float discountPercent) {
        this.discountPercent = discountPercent;
    }
    public Money getDiscountAmount() {
        return discountAmount;
    }
    public void setDiscountAmount(Money discountAmount) {
        this.discountAmount = discountAmount;
    }
    public Money getMinPrice() {
        return minPrice;
    }
    public void setMinPrice(Money minPrice) {
        this.minPrice = minPrice;
    }
    public Money getMaxPrice() {
        return maxPrice;
    }
    public void setMaxPrice(Money maxPrice) {
        this.maxPrice = maxPrice;
    }
    public Money getHeaderDiscountAmount() {
        return headerDiscountAmount;
    }
    public void setHeaderDiscountAmount(Money headerDiscountAmount) {
        this.headerDiscountAmount = headerDiscountAmount;
    }
    public Money getRollupAmount() {
        return rollupAmount;
    }
    public void setRollupAmount(Money rollupAmount) {
        this.rollupAmount = rollupAmount;
    }
    public String getExcludePricingFlag() {
        return excludePricingFlag;
    }
    public void setExcludePricingFlag(String excludePricingFlag) {
        this.excludePricingFlag = excludePricingFlag;
    }
    public Money getPricingAdjustmentAmount() {
        return pricingAdjustmentAmount;
    }
    public void setPricingAdjustmentAmount(Money pricingAdjustmentAmount) {
        this.pricingAdjustmentAmount = pricingAdjustmentAmount;
    }
    public Money getAdjustedListPrice() {
        return adjustedListPrice;
    }
    public void setAdjustedListPrice(Money adjustedListPrice) {
        this.adjustedListPrice = adjustedListPrice;
    }
    public Float getExtendedQuantityRequested() {
        return extendedQuantityRequested;
    }
    public void setExtendedQuantityRequested(Float extendedQuantityRequested) {
        this.extendedQuantityRequested = extendedQuantityRequested;
    }

}
