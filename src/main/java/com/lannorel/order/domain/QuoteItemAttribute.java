/*
 * Declares no members; all behavior comes from OMEntityItemAttribute.
 */
package com.lannorel.order.domain;

public class QuoteItemAttribute extends OMEntityItemAttribute implements IQuoteItemAttribute {

}
