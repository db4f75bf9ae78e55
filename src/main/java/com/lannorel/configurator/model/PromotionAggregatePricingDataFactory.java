package com.lannorel.configurator.model;

import com.lannorel.configurator.domain.IssPromotionAggregatePricing;

/**
 * This factory is used to transform the aggregate pricing domain object into a PromotionAggregatePricingData object. 
 */
public class PromotionAggregatePricingDataFactory
{

    /**
     * Creates an PromotionAggregatePricingData object using the IssPromotionAggregatePricing domian object.
     * @param issPromotionAggregatePricing
     * @return PromotionAggregatePricingData
     */
    public PromotionAggregatePricingData create (IssPromotionAggregatePricing issPromotionAggregatePricing)
    {
        PromotionAggregatePricingData aggregatePrice = new PromotionAggregatePricingData ();
        aggregatePrice.setClassId (issPromotionAggregatePricing.getClassId ());
        aggregatePrice.setProductLineId (issPromotionAggregatePricing.getProductLineId ());
        aggregatePrice.setType (issPromotionAggregatePricing.getType ());
        return aggregatePrice;
    }
}
