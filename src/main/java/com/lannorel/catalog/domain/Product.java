/*
 * Extends ProductInfo with a class id, a parent item id, a set of search tags rebuilt from a
 * comma-separated string, and a map of ProductAttribute objects keyed by attribute name. The same
 * map backs getAttributes, which exposes its values as PricingItemAttribute items. toString prints
 * pricing and id fields, then each attribute, and prepends the inherited ProductInfo text.
 */
package com.lannorel.catalog.domain;

import com.lannorel.common.util.StringUtils;
import com.lannorel.pricer.service.PricingItemAttribute;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Product extends ProductInfo implements Serializable {

    private String classId;
    private String parentItemId;

    private String commaSepSearchTags = "";
    private Set<String> searchTags = new HashSet<>();
    /**
     * Returns the live set; editing it does not update commaSepSearchTags.
     */
    public Set<String> getSearchTags() {
        return searchTags;
    }
    public String getCommaSepSearchTags() {
        return commaSepSearchTags;
    }
    /**
     * Stores the raw string, then clears and rebuilds searchTags from it, trimming each
     * comma-separated piece. For example "red, blue ,red" gives {red, blue}; "a,,b" also adds an
     * empty tag; a value StringUtils.isNotBlank rejects leaves the set empty.
     */
    public void setCommaSepSearchTags(String commaSepSearchTags) {
        this.commaSepSearchTags = commaSepSearchTags;
        searchTags.clear();
        if (StringUtils.isNotBlank(commaSepSearchTags)) {
            String[] sta = commaSepSearchTags.split(",");
            for (String aSta : sta) {
                searchTags.add(aSta.trim());
            }
        }
    }

    private HashMap<String, ProductAttribute> attributesMap = new HashMap<>();

    public String getClassId() {
        return classId;
    }
    public void setClassId(String value) {
        classId = value;
    }

    public String getParentItemId() {
        return parentItemId;
    }
    public void setParentItemId(String value) {
        parentItemId = value;
    }

    public Map<String, ProductAttribute> getAttributesMap() {
        return attributesMap;
    }

    /**
     * The argument must be a HashMap or null, as another Map type fails the cast; it is stored
     * without copying.
     */
    public void setAttributesMap(Map<String, ProductAttribute> attributes) {
        this.attributesMap = (HashMap<String, ProductAttribute>) attributes;
    }
    public void addAttribute(ProductAttribute attribute) {
        if (attribute == null)
            return;
        // Keyed by attribute name: a later attribute with the same name replaces the earlier one.
        this.attributesMap.put(attribute.getName(), attribute);
    }
    @Override
    public Collection<? extends PricingItemAttribute> getAttributes() {
        // HashMap.values() is a view, so the result reflects later additions and removals.
        return attributesMap.values();
    }
    @Override
    public String toString() {
        // Two-tab indent nests these lines under Category's Products heading.
        String tabs = "\t\t";
        String buffer = tabs + "Eligibility Reason: " + StringUtils.makeEmptyIfNull(getEligibilityReason()) + "\n"
                + tabs + "Eligibility Status: " + (getEligibilityStatus() != null ? getEligibilityStatus().toString() : "") + "\n"
                + tabs + "List Price: " + (getListPrice() != null ? getListPrice().toString() : "") + "\n"
                + tabs + "Net Price: " + (getNetPrice() != null ? getNetPrice().toString() : "") + "\n"
                + tabs + "Product Id: " + StringUtils.makeEmptyIfNull(getProductId()) + "\n"
                + tabs + "Parent Item Id: " + StringUtils.makeEmptyIfNull(getParentItemId()) + "\n"
                + tabs + "Product Line Id: " + StringUtils.makeEmptyIfNull(getProductLineId());
        buffer += "\n" + tabs + "Attributes:";
        if (getAttributesMap() != null && !getAttributesMap().isEmpty()) {
            for (ProductAttribute attribute : getAttributesMap().values()) {
                buffer += attribute.toString();
            }
        }
        // The inherited ProductInfo text comes first, then the pricing lines and attributes.
        buffer = super.toString() + buffer;
        return buffer;
    }
}
