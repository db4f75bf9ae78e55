package com.lannorel.pricer.service;

import com.siebel.data.SiebelPropertySet;

import java.util.Collection;

/**
 * Pricing event handler. Can be implemented and registered within pricing service client.
 *
 */
public interface PricingEventHandler {
    void onPostItemUpdate(PricingItem item, SiebelPropertySet propertySet);
    void onPostCollectionUpdate(Collection<? extends PricingItem> items, SiebelPropertySet propertySet);
}
