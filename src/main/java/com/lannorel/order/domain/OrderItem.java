/*
 * Order line item that adds an outline number and keeps its own MRC and NRC subtotals. The
 * inherited setMrcTotalPrice and setNrcTotalPrice reach these copies through the overrides below.
 */
package com.lannorel.order.domain;

import com.lannorel.common.domain.Money;

/**
 * This class maintains line item information
 */
public class OrderItem extends OMEntityItem implements IQuoteItem {
    /**
     * These hide the parent's fields of the same names, so the parent's copies stay unset for an
     * OrderItem.
     */
    protected Money mrcSubTotal;
    protected Money nrcSubTotal;
    protected String outlineNumber;

    public String getOutlineNumber() {
        return outlineNumber;
    }

    public void setOutlineNumber(String outlineNumber) {
        this.outlineNumber = outlineNumber;
    }

    @Override
    public Money getMrcSubTotal() {
        return mrcSubTotal;
    }

    @Override
    public void setMrcSubTotal(Money mrcSubTotal) {
        this.mrcSubTotal = mrcSubTotal;
    }

    @Override
    public Money getNrcSubTotal() {
        return nrcSubTotal;
    }

    @Override
    public void setNrcSubTotal(Money nrcSubTotal) {
        this.nrcSubTotal = nrcSubTotal;
    }
}
