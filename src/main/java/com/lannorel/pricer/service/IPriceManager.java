package com.lannorel.pricer.service;

import com.lannorel.catalog.domain.Product;
import com.lannorel.catalog.domain.ProductInfo;
import com.lannorel.configurator.configuration.Component;
import com.lannorel.configurator.configuration.Configuration;
import com.lannorel.configurator.configuration.Port;
import com.lannorel.order.domain.Quote;

import java.util.Collection;

/**
 * The <code>IPriceManager</code> Interface provides all methods for Product Pricing service.
 *
 */
public interface IPriceManager {

    boolean isQuote();

    void setQuote(boolean isQuote);

    String getPriceListId();

    void setPriceListId(String priceListId);

    String getDocId();

    void setDocId(String docId);

    /**
     * Initialization of pricing service.
     *
     * @see PricingService#init()
     */
    boolean init();

    /**
     * Release all resources and de-initialize service service been initialized.
     *
     * @see PricingService#exit()
     */
    void exit();

    /**
     * Updates the price of all the <code>Component</code> objects in the configuration. It can be called using both
     * initialized and uninitialized pricing service.
     *
     * @param configuration
     *            The configuration object.
     * @param updateListPrices
     *            The indicator of whether we need to update the list prices of the <code>Port</code> objects.
     */
    void updatePrices(Configuration configuration, boolean updateListPrices);

    /**
     * Updates the price of a <code>Component</code> within a <code>Port</code>.
     *
     * @param container
     *            The contaner {@link Component} to be priced.
     * @param port
     *            The {@link Port} the price is to be updated within.
     */
    void updatePrices(Component container, Port port);

    /**
     * Updates the prices of a collection of products in the context of a <code>Quote</code>.
     *
     * @param products
     *            The collection of products to be priced.
     * @param quote
     *            The quote the products are priced for.
     */
    void updatePricesWithQuote(Collection<Product> products, Quote quote);

    void updatePrices(Collection<? extends ProductInfo> products, String pricingStringCacheKey);

    void updatePrices(Collection<? extends ProductInfo> products);

    void updatePricingItemPrices(Collection<? extends PricingItem> itemColl);

    void updatePrices(Quote quote);

    /**
     * Spreads the discount to the line items of a <code>Quote</code> siebel object. The <code>DiscountInfo</code>
     * transfer object controls how the discount is to be spread.
     *
     * @param quote
     *            The quote siebel object to have the prices and discounts spread in.
     * @param discountInfo
     *            The <code>DiscountInfo</code> transfer object to set the discounting behavior.
     *
     */
    void spreadDiscount(Quote quote, DiscountInfo discountInfo);

    /**
     * Adds an item to the local pricing hierarchy.
     *
     * @param name
     * @param value
     */
    void putContextEntry(String name, String value);

    /**
     * Adds an item to the row set hierarchy.
     *
     * @param name
     * @param value
     */
    void putRowsetEntry(String name, String value);

    /**
     * Registers an event handler for the pricing service.
     *
     * @param peh
     */
    void setPricingEventHandler(PricingEventHandler peh);

    /**
     * Returns the registered pricing event handler.
     *
     * @return
     */
    PricingEventHandler getPricingEventHandler();
}
