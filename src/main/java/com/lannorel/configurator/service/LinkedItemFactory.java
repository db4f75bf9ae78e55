/*
 * Converts property sets into LinkedItem objects. A list is built from every child of a parent
 * set, in child order. Each child is mapped by reading a fixed set of CxLnkItm properties. Absent
 * or empty properties become null, and the active flag is true only for the exact value Y.
 */
package com.lannorel.configurator.service;

import com.lannorel.common.util.StringUtils;
import com.lannorel.configurator.configuration.LinkedItem;
import com.siebel.data.SiebelPropertySet;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates linked items from Siebel property sets.
 */
public class LinkedItemFactory {

    public List<LinkedItem> createLinkedItemListFromSetLinkedItemValues(SiebelPropertySet siebelPropertySet) {
        // Null input yields null, not an empty list. A set with no children yields an empty list,
        // so callers can tell the two cases apart.
        List<LinkedItem> result = null;

        if(siebelPropertySet != null) {
            result = new ArrayList<LinkedItem>();

            int noOfChildren = siebelPropertySet.getChildCount();

            for(int i = 0; i < noOfChildren; i++) {
                // Children are not filtered by type; each one is mapped in turn.
                result.add(createLinkedItem(siebelPropertySet.getChild(i)));
            }
        }

        return result;
    }

    public LinkedItem createLinkedItem(SiebelPropertySet ps) {
        LinkedItem linkedItem = null;

        // A null set gives a null item; otherwise every field is filled from its own property,
        // independently of the others.
        if (ps != null) {
            linkedItem = new LinkedItem();
            linkedItem.setName(notEmptyStringValue(ps, "CxLnkItmName"));
            linkedItem.setLinkedItemId(notEmptyStringValue(ps, "CxLnkItmId"));
            linkedItem.setDescription(notEmptyStringValue(ps, "CxLnkItmDesc"));
            linkedItem.setDefinition(notEmptyStringValue(ps, "CxLnkItmDef"));
            // A missing flag, or any value other than Y, including lowercase y, gives false.
            linkedItem.setActive(ps.propertyExists("CxLnkItmIsActive") && "Y".equals(ps.getProperty("CxLnkItmIsActive")));
            linkedItem.setValue(notEmptyStringValue(ps, "CxLnkItmValue"));
            linkedItem.setDisplayValue(notEmptyStringValue(ps, "CxLnkItmDisplayValue"));
            linkedItem.setType(notEmptyStringValue(ps, "CxLnkItmType"));
            linkedItem.setProdId(notEmptyStringValue(ps, "CxLnkItmProductId"));
            linkedItem.setVersionId(notEmptyStringValue(ps, "CxLnkItmVersionId"));

        }
        return linkedItem;
    }

    /**
     * Treats an absent property and one that StringUtils.isEmpty reports as empty alike, returning
     * null for both, so callers never see empty strings in these fields.
     */
    private String notEmptyStringValue(SiebelPropertySet ps, String property) {
        String propertyValue = null;
        if(ps.propertyExists(property)) {
            propertyValue = ps.getProperty(property);
            if (StringUtils.isEmpty(propertyValue)) {
                propertyValue = null;
            }
        }
        return propertyValue;
    }
}
