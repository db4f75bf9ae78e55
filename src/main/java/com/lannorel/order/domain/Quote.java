/*
 * Quote holds a quote header: identifiers, account and site names, price-list references and money
 * totals, mostly as plain fields behind accessors. Its one derived value is the grand total, which
 * getTotal computes lazily from mrcTotal and nrcTotal and then caches in the total field. The
 * toString method builds an indented multi-line dump that ends with the superclass text. Because
 * it calls getTotal, printing a quote can fill that cache.
 */
package com.lannorel.order.domain;

import java.math.BigDecimal;
import java.math.RoundingMode;

import com.lannorel.common.domain.Money;
import com.lannorel.common.util.StringUtils;

public class Quote extends OMEntity implements IQuote {

    protected String account;
    protected String accountId;
    protected String quoteNumber;
    protected String type;
    protected String opptyId;
    protected String accountType;
    protected Money total;
    protected Money mrcTotal;
    protected Money nrcTotal;
    protected String priceList;
    protected String priceListId;
    protected String site;
    public String getAccount() {
        return account;
    }
    public void setAccount(String account) {
        this.account = account;
    }
    public String getAccountId() {
        return accountId;
    }
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
    public String getQuoteNumber() {
        return quoteNumber;
    }
    public void setQuoteNumber(String quoteNumber) {
        this.quoteNumber = quoteNumber;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getPriceList() {
        return priceList;
    }
    public void setPriceList(String priceList) {
        this.priceList = priceList;
    }
    public String getSite() {
        return site;
    }
    public void setSite(String site) {
        this.site = site;
    }

    /**
     * Once total is set, here or through setTotal, later changes to mrcTotal or nrcTotal are not
     * reflected. Passing null to setTotal makes the next call recompute it.
     */
    public Money getTotal() {
        if(total != null) return total;

        // A null part counts as zero, so with both parts null the result is 0.00. Money is added
        // straight to a BigDecimal here, so it is a BigDecimal subtype.
        BigDecimal totalPrice = BigDecimal.ZERO;
        if(mrcTotal != null) {
            totalPrice = totalPrice.add(mrcTotal);
        }
        if(nrcTotal != null) {
            totalPrice = totalPrice.add(nrcTotal);
        }
        // Rounds the sum to two places half-up. For example, mrcTotal 10.005 plus nrcTotal 5 gives
        // 15.005, which is stored as 15.01.
        totalPrice = totalPrice.setScale(2, RoundingMode.HALF_UP);
        // toPlainString avoids exponent notation, so the Money constructor gets a plain decimal
        // string.
        this.total = new Money(totalPrice.toPlainString());
        return this.total;
    }
    public void setTotal(Money total) {
        this.total = total;
    }

    public Money getMrcTotal() {
        return mrcTotal;
    }
    public void setMrcTotal(Money mrcTotal) {
        this.mrcTotal = mrcTotal;
    }
    public Money getNrcTotal() {
        return nrcTotal;
    }
    public void setNrcTotal(Money nrcTotal) {
        this.nrcTotal = nrcTotal;
    }
    public String getOpptyId() {
        return opptyId;
    }
    public void setOpptyId(String opptyId) {
        this.opptyId = opptyId;
    }
    public String getPriceListId() {
        return priceListId;
    }
    public void setPriceListId(String priceListId) {
        this.priceListId = priceListId;
    }
    public String getAccountType() {
        return this.accountType;
    }
    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    @Override
    public String toString() {
        String buffer = this.indent+"accountId: "+StringUtils.makeEmptyIfNull(this.getAccountId())+"\n";
        buffer+=this.indent+"account: "+StringUtils.makeEmptyIfNull(this.getAccount())+"\n";
        buffer+=this.indent+"site: "+StringUtils.makeEmptyIfNull(this.getSite())+"\n";
        buffer+=this.indent+"priceList: "+StringUtils.makeEmptyIfNull(this.getPriceList())+"\n";
        // getTotal never returns null, so no guard is needed, but this call caches the computed
        // total.
        buffer+=this.indent+"total: " + this.getTotal().toString()+"\n";
        buffer+=this.indent+"quoteNumber: "+StringUtils.makeEmptyIfNull(this.getQuoteNumber())+"\n";
        buffer+=this.indent+"type: "+StringUtils.makeEmptyIfNull(this.getType())+"\n";
        // The superclass text is appended after the quote lines.
        buffer+=super.toString();
        return buffer;
    }

}
