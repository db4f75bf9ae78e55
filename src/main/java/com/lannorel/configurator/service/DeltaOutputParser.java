/*
 * Finds the integration id of a newly added component by searching a delta output property set.
 * The search descends a fixed chain of children, Delta, SiebelMessage and ListOfCfg Delta IntObj.
 * It then scans each child's ListOfProductDelta for a ProductDelta whose operation is Add and
 * whose product id matches. The first match in child order wins, and the later children are not
 * examined.
 */
package com.lannorel.configurator.service;

import com.lannorel.common.util.PropertySets;
import com.siebel.data.SiebelPropertySet;

public class DeltaOutputParser
{
    private final static String PROPERTY_PRODUCT_ID = "Product Id";
    private final static String PROPERTY_INTEGRATION_ID = "Integration Id";
    private final static String PROPERTY_OPERATION = "Operation";
    private final static String PROPERTY_CFG_STATE_CODE = "Cfg State Code";

    /**
     * Returns null when no delta matches, or when the match has no Integration Id property.
     */
    public String findNewComponentId(SiebelPropertySet ps, String userRequestedItem, String productId) {
        String id = null;
        SiebelPropertySet candidate = findPropertySetWithValue(ps, userRequestedItem, productId);
        if (candidate != null && candidate.propertyExists(PROPERTY_INTEGRATION_ID))
            id = candidate.getProperty(PROPERTY_INTEGRATION_ID);
        return id;
    }

    private SiebelPropertySet findPropertySetWithValue(SiebelPropertySet ps, String value, String productId) {
        ps = PropertySets.findChildByName(ps, "Delta");
        ps = PropertySets.findChildByName(ps, "SiebelMessage");
        ps = PropertySets.findChildByName(ps, "ListOfCfg Delta IntObj");
        for (int i=0; i<ps.getChildCount(); i++) {
            SiebelPropertySet candidate = findPropertySetWithValueLevel2(ps.getChild(i), value, productId);
            if (candidate != null)
                return candidate;
        }
        return null;
    }

    private SiebelPropertySet findPropertySetWithValueLevel2(SiebelPropertySet ps, String value, String productId) {
        // Children without a ListOfProductDelta are skipped, so their siblings at this level are
        // still searched.
        ps = PropertySets.findChildByName(ps, "ListOfProductDelta");
        if (ps == null) return null;
        for (int i=0; i<ps.getChildCount(); i++) {
            SiebelPropertySet candidate = findProductDeltaThatMatches(ps.getChild(i), value, productId);
            if (candidate != null)
                return candidate;
        }
        return null;
    }

    // Should be of type "ProductDelta".
    // Should have PROPERTY_OPERATION = "Add"
    // if PROPERTY_CFG_STATE_CODE is present, it should equal value
    // should contain Product Id = productId
    private SiebelPropertySet findProductDeltaThatMatches(SiebelPropertySet ps, 
                                                          String value,
                                                          String productId)
    {
        // The product id match uses equals on the stored value, so a null productId never matches.
        // When a state code is absent, operation and product alone decide; for example, an Add of
        // product P with no state code is returned for any requested value.
        if ("ProductDelta".equals(ps.getType()) && "Add".equals(ps.getProperty(PROPERTY_OPERATION)) &&
            ps.propertyExists(PROPERTY_PRODUCT_ID) && ps.getProperty(PROPERTY_PRODUCT_ID).equals(productId)) {
            if (ps.propertyExists(PROPERTY_CFG_STATE_CODE) && !ps.getProperty(PROPERTY_CFG_STATE_CODE).equals(value))
                return null;
            return ps;
        }
        return null;
    }
}
