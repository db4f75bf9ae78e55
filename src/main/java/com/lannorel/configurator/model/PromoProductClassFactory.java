/*
 * Turns one promotion item into a PromoProductEntity for its product class, copying the quantity
 * limits, class id and name, and nesting one child entity for each default product the item lists.
 */
package com.lannorel.configurator.model;

import com.lannorel.common.util.StringUtils;
import com.lannorel.configurator.domain.IssPromotionItem;
import com.lannorel.configurator.domain.IssPromotionItemDefault;

import java.util.List;

public class PromoProductClassFactory {
	
	public PromoProductClassFactory() {
		
	}
	
	public PromoProductEntity create(IssPromotionItem prodClassDefn) {
	    PromoProductEntity promoProdClass = new PromoProductEntity();
	    // StringUtils.toLong converts each of the three item quantities to a long before it is
	    // stored as the default, maximum or minimum.
	    promoProdClass.setDefaultNumber(StringUtils.toLong(prodClassDefn.getDefaultQuantity()));
	    promoProdClass.setMaximum(StringUtils.toLong(prodClassDefn.getMaxiumQuantity()));
	    promoProdClass.setMinimum(StringUtils.toLong(prodClassDefn.getMinimumQuantity()));
	    // The entity id is the class id, while the item's own id is kept separately as the promo
	    // item id.
	    promoProdClass.setId(prodClassDefn.getClassId());
	    promoProdClass.setName(prodClassDefn.getClassName());
	    promoProdClass.setPromoItemId(prodClassDefn.getId());
	    List<IssPromotionItemDefault> defaultProducts = prodClassDefn.getDefaultProducts();
	    // A null default-product list adds no children instead of failing in the loop.
	    if (defaultProducts != null) {
	        for (IssPromotionItemDefault defaultProduct : defaultProducts) {
	            PromoProductEntity defaultProductEntity = new PromoProductEntity();
	            defaultProductEntity.setDefaultNumber(StringUtils.toLong(defaultProduct.getDefaultCardinality()));
	            defaultProductEntity.setId(defaultProduct.getProductId());
	            defaultProductEntity.setName(defaultProduct.getName());
	            // Children carry only default number, id and name; no limits or promo item id are
	            // set on them.
	            promoProdClass.getDefaultProducts().add(defaultProductEntity);
	        }
	    }
	    
	    return promoProdClass;
	}
}
