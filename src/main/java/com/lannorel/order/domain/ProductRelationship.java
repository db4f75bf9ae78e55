/*
 * Describes how one product relates to others through cardinality bounds and a default, a default
 * product, a UI flag and a keyed map of domain items. It only stores values. No setter compares
 * min, max and default cardinality with each other, so any combination, nulls included, can be
 * held.
 */
package com.lannorel.order.domain;

import com.lannorel.common.domain.BaseEntity;

import java.util.HashMap;

public class ProductRelationship extends BaseEntity {

    /**
     * Boxed Integers, so each bound may be null, meaning not set. Unboxing a null into an int
     * throws NullPointerException.
     */
    private Integer minCardinality;
    private Integer maxCardinality;
    private Integer defaultCardinality;
    private boolean isActiveInUI;
    /**
     * Points back to a Product, whose own prodRelMap can hold relationships like this one, so
     * following these links recursively can revisit objects.
     */
    private Product defaultProduct;
    private String originalId;

    /**
     * Protected while the other fields are private, so subclasses can reach the map directly. The
     * setter keeps the caller's map rather than a copy.
     */
    protected HashMap<String,DomainItem> domainItemMap;

    public Integer getDefaultCardinality() {
        return defaultCardinality;
    }

    public void setDefaultCardinality(Integer defaultCardinality) {
        this.defaultCardinality = defaultCardinality;
    }

    public Product getDefaultProduct() {
        return defaultProduct;
    }

    public void setDefaultProduct(Product defaultProduct) {
        this.defaultProduct = defaultProduct;
    }

    public boolean isActiveInUI() {
        return isActiveInUI;
    }

    public void setActiveInUI(boolean isActiveInUI) {
        this.isActiveInUI = isActiveInUI;
    }

    public Integer getMaxCardinality() {
        return maxCardinality;
    }

    public void setMaxCardinality(Integer maxCardinality) {
        this.maxCardinality = maxCardinality;
    }

    public Integer getMinCardinality() {
        return minCardinality;
    }

    public void setMinCardinality(Integer minCardinality) {
        this.minCardinality = minCardinality;
    }

    public String getOriginalId() {
        return originalId;
    }

    public void setOriginalId(String originalId) {
        this.originalId = originalId;
    }

    public HashMap<String, DomainItem> getDomainItemMap() {
        return domainItemMap;
    }

    public void setDomainItemMap(HashMap<String, DomainItem> domainItemMap) {
        this.domainItemMap = domainItemMap;
    }

}
