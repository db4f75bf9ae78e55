package com.lannorel.pricer.service;

public interface PricingItemAttribute {
    /**
     * @return the id
     */
    String getId();

    /**
     * @return the name
     */
    String getName();

    /**
     * @return the value
     */
    String getStringValue();
}
