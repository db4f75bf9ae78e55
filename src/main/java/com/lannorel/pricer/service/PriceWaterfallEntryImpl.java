/*
 * Builds PriceWaterfallEntry arrays from a Siebel property set for a priced line item.
 * convertPropertySetToPriceWaterfall finds the first child of type Net Price Waterfall. It passes
 * each of that child's children to getPricingDetail, which reads the named properties, copies
 * every property into a map and calls the private constructor.
 */
package com.lannorel.pricer.service;

import com.lannorel.common.domain.Money;
import com.lannorel.common.util.StringUtils;
import com.siebel.data.SiebelPropertySet;

import java.util.HashMap;
import java.util.Map;

public class PriceWaterfallEntryImpl implements PriceWaterfallEntry {
    private String adjustmentType;

    private Money adjustmentAmount;

    private Money price;

    private String currencyCode;

    private String explanation;

    private Map<String, String> pricePropertyMap = new HashMap<String, String>();

    /**
     * Any exception from building Money leaves that amount at zero, so one bad value does not
     * abort the whole conversion. For example, an unparsable Price still yields an entry whose
     * price is 0.0.
     */
    private PriceWaterfallEntryImpl(String adjustmentType, String adjustmentAmount, String price
            , String currencyCode, String explanation, Map<String, String> pricePropertyMap) {

        this.adjustmentType = adjustmentType;
        
        try {
            this.adjustmentAmount = new Money(adjustmentAmount);
        } catch (Exception e) {
            this.adjustmentAmount = new Money("0.0");
        }
        
        try {
            this.price = new Money(price);
        } catch (Exception e) {
            this.price = new Money("0.0");
        }
        
        this.currencyCode = currencyCode;
        this.explanation = explanation;
        // The given map is stored as is, without a copy, and replaces the field's initial HashMap.
        this.pricePropertyMap = pricePropertyMap;
    }

    public String getAdjustmentType() {
        return adjustmentType;
    }

    public Money getAdjustmentAmount() {
        return adjustmentAmount;
    }

    public Money getPrice() {
        return price;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getExplanation() {
        return explanation;
    }

    public Map<String, String> getPricePropertyMap() {
        return pricePropertyMap;
    }

    /**
     * Returns null for null input, for a missing Net Price Waterfall child, or for one with no
     * children. Otherwise the array is as long as that child's child count.
     */
    public static PriceWaterfallEntry[] convertPropertySetToPriceWaterfall(SiebelPropertySet pricedLineItemPropertySet) {
        if (pricedLineItemPropertySet == null)
            return null;
        SiebelPropertySet netPriceWaterFall = null;

        for (int i = 0; i < pricedLineItemPropertySet.getChildCount(); i++) {
            if (pricedLineItemPropertySet.getChild(i).getType().equals("Net Price Waterfall")) {
                netPriceWaterFall = pricedLineItemPropertySet.getChild(i);
                break;
            }
        }

        if ((netPriceWaterFall == null) || (netPriceWaterFall.getChildCount() == 0)) {
            return null;
        }

        // A slot holds null wherever a child is not of type Waterfall, so callers must check each
        // element.
        PriceWaterfallEntry[] priceWaterfallEntryArray = new PriceWaterfallEntry[netPriceWaterFall.getChildCount()];

        for (int i = 0; i < netPriceWaterFall.getChildCount(); i++) {
            priceWaterfallEntryArray[i] = getPricingDetail(netPriceWaterFall.getChild(i));
        }

        return priceWaterfallEntryArray;
    }

    private static PriceWaterfallEntryImpl getPricingDetail(SiebelPropertySet priceWaterFallPropertySet) {
        if (priceWaterFallPropertySet == null)
            return null;
        if (priceWaterFallPropertySet.getType().equals("Waterfall") == false)
            return null;

        String adjustmentType = priceWaterFallPropertySet.getProperty("Adjustment Type");
        String adjustmentAmount = priceWaterFallPropertySet.getProperty("Adjustment Amount");
        String price = priceWaterFallPropertySet.getProperty("Price");
        String explanation = priceWaterFallPropertySet.getProperty("Text");
        String currencyCode = priceWaterFallPropertySet.getProperty("Currency Code");
        // The map receives every property, including the ones already read above. For example,
        // properties Price=10 and Text=Promo give the map {Price=10, Text=Promo}.
        String propertyName = priceWaterFallPropertySet.getFirstProperty();
        String propertyVal = null;
        Map<String, String> pricePropertyMap = new HashMap<String, String>();
        // Iteration stops at the first empty property name that getFirstProperty or
        // getNextProperty returns.
        for ( ; StringUtils.isEmpty(propertyName) == false; propertyName = priceWaterFallPropertySet.getNextProperty()) {
            propertyVal = priceWaterFallPropertySet.getProperty(propertyName);

            pricePropertyMap.put(propertyName, propertyVal);
        }

        return new PriceWaterfallEntryImpl(adjustmentType, adjustmentAmount, price, currencyCode, explanation, pricePropertyMap);
    }
}
