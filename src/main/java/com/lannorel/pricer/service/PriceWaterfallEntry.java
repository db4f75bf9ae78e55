/*
 * Read-only view of one price waterfall step: adjustment, resulting price, currency, explanation
 * and raw properties.
 */
package com.lannorel.pricer.service;

import com.lannorel.common.domain.Money;

import java.util.Map;

public interface PriceWaterfallEntry {
    String getAdjustmentType();

    Money getAdjustmentAmount();

    Money getPrice();

    String getCurrencyCode();

    String getExplanation();

    Map<String, String> getPricePropertyMap();
}
