package com.lannorel.order.domain;

/**
 * This class maintains item attributes
 * 
 * 
 */
public class OrderItemAttribute extends OMEntityItemAttribute implements IQuoteItemAttribute {

}
