/*
 * Pairs a product id with a map of name-value pairs; the map reference is fixed at construction,
 * while the product id can be replaced.
 */
package com.lannorel.configurator.service;

import java.util.Map;

public class LinkedItemOverride {

    private String productId;
    /**
     * Stored and returned as given, not copied, so later changes to the caller's map show through
     * the getter.
     */
    private final Map<String, String> nameValuePairList;

    public LinkedItemOverride(String productId, Map<String, String> nameValuePairList) {
        this.productId = productId;
        this.nameValuePairList = nameValuePairList;
    }

    public String getProductId() {
        return productId;
    }

    public Map<String, String> getNameValuePairList() {
        return nameValuePairList;
    }

    public void setProductId(String prodId) {
        this.productId = prodId;
    }
}
