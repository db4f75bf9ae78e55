package com.lannorel.configurator.model;

import com.lannorel.common.annotation.AWFVisibleForTesting;
import com.lannorel.configurator.domain.IssPromotionAggregatePricing;

import java.util.ArrayList;
import java.util.List;

/**
 * IssPromotionAggregatePricingTransformer transforms data from IssPromotionAggregatePricing
 * domain object to PromotionAggregatePricingData.
 */
public class IssPromotionAggregatePricingTransformer {

    private PromotionAggregatePricingDataFactory promotionAggregatePricingDataFactory;

    public IssPromotionAggregatePricingTransformer() {
        this(new PromotionAggregatePricingDataFactory());
    }

    @AWFVisibleForTesting
    IssPromotionAggregatePricingTransformer(PromotionAggregatePricingDataFactory promotionAggregatePricingDataFactory) {
        this.promotionAggregatePricingDataFactory = promotionAggregatePricingDataFactory;
    }

    /**
     * Transform from IssPromotionAggregatePricing domain objects to PromotionAggregatePricingData.
     * 
     * @param issPromotonAggregatePricingList
     *            the list of IssPromotionAggregatePricing domain objects to be transformed.
     * @return the list of transformed PromotionAggregatePricingData.
     */
    List<PromotionAggregatePricingData> transform(
            List<IssPromotionAggregatePricing> issPromotonAggregatePricingList) {
        List<PromotionAggregatePricingData> aggregatePrices = new ArrayList<PromotionAggregatePricingData>();
        if (issPromotonAggregatePricingList != null) {
            for (IssPromotionAggregatePricing aggregate : issPromotonAggregatePricingList) {
                aggregatePrices.add(promotionAggregatePricingDataFactory.create(aggregate));
            }
        }
        return aggregatePrices;
    }
}
