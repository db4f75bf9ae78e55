/*
 * Builds a PromoProductEntity for the product line of a promotion item. It follows the same steps
 * as the class factory but takes its id and name from the item's product line fields. Each default
 * product on the item becomes a child entity, appended in list order, so the children mirror the
 * item's defaults one for one.
 */
package com.lannorel.configurator.model;

import com.lannorel.common.util.StringUtils;
import com.lannorel.configurator.domain.IssPromotionItem;
import com.lannorel.configurator.domain.IssPromotionItemDefault;

import java.util.List;

/**
 * This class is used to generate the PromoProductLine objects.
 * 
 */
public class PromoProductLineFactory
{
    /**
     * Creates the PromoProductLine instance.
     * 
     * @param parent Promotion Item
     * 
     * @return PromoProductLine objects.
     */
    public PromoProductEntity create (IssPromotionItem parent)
    {
        PromoProductEntity promoProdLine = new PromoProductEntity ();

        promoProdLine.setDefaultNumber (StringUtils.toLong (parent.getDefaultQuantity ()));
        promoProdLine.setMaximum (StringUtils.toLong (parent.getMaxiumQuantity ()));
        promoProdLine.setMinimum (StringUtils.toLong (parent.getMinimumQuantity ()));
        // The id and name come from the product line rather than the class, which is what tells
        // this entity apart from the one built for the item's class.
        promoProdLine.setId (parent.getProductLineId ());
        promoProdLine.setName (parent.getProductLine ());
        // The item's own id is kept as the promo item id, separate from the product line id above.
        promoProdLine.setPromoItemId (parent.getId ());
        List<IssPromotionItemDefault> defaultProducts = parent.getDefaultProducts ();
        
        // A null list adds no children rather than throwing in the loop.
        if (defaultProducts != null) {
            for (IssPromotionItemDefault defaultProduct : defaultProducts) {
                PromoProductEntity defaultProductEntity = new PromoProductEntity ();
                defaultProductEntity.setDefaultNumber (StringUtils.toLong (defaultProduct.getDefaultCardinality ()));
                defaultProductEntity.setId (defaultProduct.getProductId ());
                defaultProductEntity.setName (defaultProduct.getName ());
                // Children keep only default cardinality, product id and name; their minimum,
                // maximum and promo item id are left unset.
                promoProdLine.getDefaultProducts ().add (defaultProductEntity);
            }
        }

        return promoProdLine;
    }

}
