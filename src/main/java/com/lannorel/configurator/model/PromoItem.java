package com.lannorel.configurator.model;

/**
 * An item that is a target of a promotion or a promotion itself
 *
 */
public interface PromoItem
{
    /** Get source promo item id **/
    public abstract String getPromoItemId ();

}
