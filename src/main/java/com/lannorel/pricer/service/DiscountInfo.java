/*
 * Holds string-valued discount settings and writes them into a RowSetProcessingContext as pricing
 * procedure inputs. Callers first fill one discount field, plus currency and source values where
 * the defaults do not fit. They then call setDiscountProperty, which clears all three discount
 * keys, writes the one that wins by priority, and adds the currency and source entries.
 */
package com.lannorel.pricer.service;

import com.lannorel.data.service.RowSetProcessingContext;

/**
 * Pricing discount type. Should be used to hold only one discount field at the time. Order of checking ensures that
 * only one field will be checked. Fields are checked and processed in following order: targetTotal ->
 * amountToDiscount -> percentageToDiscount
 */
public class DiscountInfo {

    /**
     * These defaults stay in effect unless a setter overrides them, and each successful
     * setDiscountProperty call writes them into the context.
     */
    private String sourceField            = "List Price";
    private String currencyCodePrecision  = ".01";
    private String currencyCode           = "USD";
    private String currentTotal           = null;
    /**
     * The three discount fields use null to mean not set. An empty string counts as set and still
     * takes its priority slot.
     */
    private String percentageToDiscount   = null;
    private String targetTotal            = null;
    private String amountToDiscount       = null;

    public DiscountInfo() {
        super();
    }
    
    public String getSourceField() {
        return sourceField;
    }
    public void setSourceField(String sourceField) {
        this.sourceField = sourceField;
    }

    public String getCurrencyCodePrecision() {
        return currencyCodePrecision;
    }
    public void setCurrencyCodePrecision(String currencyCodePrecision) {
        this.currencyCodePrecision = currencyCodePrecision;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getCurrentTotal() {
        return currentTotal;
    }
    public void setCurrentTotal(String currentTotal) {
        this.currentTotal = currentTotal;
    }

    public String getPercentageToDiscount() {
        return percentageToDiscount;
    }
    public void setPercentageToDiscount(String percentageToDiscount) {
        this.percentageToDiscount = percentageToDiscount;
    }

    public String getTargetTotal() {
        return targetTotal;
    }
    public void setTargetTotal(String targetTotal) {
        this.targetTotal = targetTotal;
    }

    public String getAmountToDiscount() {
        return amountToDiscount;
    }
    public void setAmountToDiscount(String amountToDiscount) {
        this.amountToDiscount = amountToDiscount;
    }

    /**
     * Returns false when all three discount fields are null. In that case the three discount keys
     * have already been removed and no currency or source values are written. Returns true after
     * writing exactly one discount key.
     */
    boolean setDiscountProperty(RowSetProcessingContext context) {
        // Clearing first stops a key from an earlier call on the same context from staying beside
        // the new one. For example, an old Percentage to Discount would otherwise remain when
        // Target Total is now set.
        context.getProcedureInputProperties().remove("Target Total");
        context.getProcedureInputProperties().remove("Amount to Discount");
        context.getProcedureInputProperties().remove("Percentage to Discount");
            
        if (targetTotal != null) {
            context.setProcedureInputProperty("Target Total", targetTotal);
         } else if (amountToDiscount != null){
            context.setProcedureInputProperty("Amount to Discount", amountToDiscount);
         } else if (percentageToDiscount != null){
            context.setProcedureInputProperty("Percentage to Discount", percentageToDiscount);
         } else {
            return false;
         }    
        // Currency code is written twice, once as a row set input variable and once as a procedure
        // input property.
        context.setProcedureRowSetInputVariable("Currency Code Precision", currencyCodePrecision);
        context.setProcedureRowSetInputVariable("Currency Code", currencyCode);
        context.setProcedureInputProperty("Source Field", sourceField);
        context.setProcedureInputProperty("Currency Code", currencyCode);

        return true;
    }
}
