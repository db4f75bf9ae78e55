package com.lannorel.pricer.service;

import com.lannorel.common.domain.Money;
import com.lannorel.data.service.RowSetProcessingContext;
import com.siebel.data.SiebelPropertySet;

import java.util.Collection;

/**
 * The <code>PricingItem</code> Interface. An interface to be implemented by all classes which pricing refers to. The
 * concept is that the class is represented by a line item in the price hierarchy output.
 */
public interface PricingItem {
    String getActionCode();

    String getItemId();

    String getProductId();

    String getParentId();

    String getProductPortId();

    String getProductPromotionId();

    Integer getQuantity();

    Money getUnitPrice();

    Collection<? extends PricingItemAttribute> getAttributes();

    void setListPrice(Money listPrice);

    void setNetPrice(Money netPrice);

    void setMrcTotalPrice(Money mrcTotalPrice);

    void setNrcTotalPrice(Money nrcTotalPrice);

    void setPriceType(String priceType);

    void setUnitOfMeasure(String unitOfMeasure);

    void setPriceWaterfall(PriceWaterfallEntry[] priceWaterfall);

    void adjustItem(SiebelPropertySet propertySet, RowSetProcessingContext context);

    String getAssetIntegrationId();

    String getRootAssetIntegrationId();
}
