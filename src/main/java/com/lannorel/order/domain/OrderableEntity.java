/*
 * Holds the pricing, currency, description and eligibility values of something that can be
 * ordered, as plain mutable state with one getter and setter per field. Nothing here computes or
 * checks a value. Each setter stores exactly what it is given, including null, and each getter
 * returns that same reference, so Money objects are shared with callers. Product builds on these
 * fields. The currency accessors override inherited ones, and needsCurrencyCode is fixed to true.
 */
package com.lannorel.order.domain;

import com.lannorel.common.domain.BaseEntity;
import com.lannorel.common.domain.Money;

public class OrderableEntity extends BaseEntity {

    /**
     * ProductRelationship keeps its own field of the same name separately, because it extends
     * BaseEntity directly rather than this class.
     */
    protected String originalId;

    protected String description;
    protected String displayName;

    protected String currencyCode;

    protected Money cost;
    protected Money netPrice;
    protected Money listPrice;
    protected Money recurringCharge;

    protected String recurringChargeFrequency;
    protected String eligibilityReason;

    /**
     * Primitive, so a new instance starts as not eligible until setEligible(true) is called.
     * eligibilityReason is independent and is neither set nor cleared by that call.
     */
    protected boolean isEligible;

    public Money getCost() {
        return cost;
    }

    public void setCost(Money cost) {
        this.cost = cost;
    }

    @Override
    public String getCurrencyCode() {
        return currencyCode;
    }

    @Override
    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getEligibilityReason() {
        return eligibilityReason;
    }

    public void setEligibilityReason(String eligibilityReason) {
        this.eligibilityReason = eligibilityReason;
    }

    public boolean isEligible() {
        return isEligible;
    }

    public void setEligible(boolean isEligible) {
        this.isEligible = isEligible;
    }

    public Money getListPrice() {
        return listPrice;
    }

    public void setListPrice(Money listPrice) {
        this.listPrice = listPrice;
    }

    public Money getNetPrice() {
        return netPrice;
    }

    public void setNetPrice(Money netPrice) {
        this.netPrice = netPrice;
    }

    public String getOriginalId() {
        return originalId;
    }

    public void setOriginalId(String originalId) {
        this.originalId = originalId;
    }

    public Money getRecurringCharge() {
        return recurringCharge;
    }

    public void setRecurringCharge(Money recurringCharge) {
        this.recurringCharge = recurringCharge;
    }

    public String getRecurringChargeFrequency() {
        return recurringChargeFrequency;
    }

    public void setRecurringChargeFrequency(String recurringChargeFrequency) {
        this.recurringChargeFrequency = recurringChargeFrequency;
    }

    /**
     * Returns true no matter whether currencyCode has been set, so it can report true while
     * getCurrencyCode still returns null.
     */
    @Override
    public boolean needsCurrencyCode() {
        return true;
    }
}
