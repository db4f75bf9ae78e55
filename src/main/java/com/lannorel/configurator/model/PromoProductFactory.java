package com.lannorel.configurator.model;

import com.lannorel.common.util.StringUtils;
import com.lannorel.configurator.domain.IssPromotionItem;

/**
 * This class is used to generate the PromoProduct objects.
 * 
 */
public class PromoProductFactory
{
    /**
     * Creates the PromoProduct instance.
     * 
     * @param parent Promotion Item
     * @param modifiedModel Related PromoModel.
     * 
     * @return PromoProduct objects.
     */
    public PromoProduct create (IssPromotionItem parent, Model modifiedModel)
    {
        PromoProduct promoProd = new PromoProduct ();

        promoProd.setDefaultNumber (StringUtils.toLong (parent.getDefaultQuantity ()));
        promoProd.setMaximum (StringUtils.toLong (parent.getMaxiumQuantity ()));
        promoProd.setMinimum (StringUtils.toLong (parent.getMinimumQuantity ()));

        String id = parent.getId ();
        promoProd.setId (id);
        promoProd.setPromoItemId (id);
        promoProd.setModel (modifiedModel);

        return promoProd;
    }
}
