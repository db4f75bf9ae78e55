package com.lannorel.configurator.model;

/**
 * This class represents the overridden attribute types in an LannoRelConfigurator component.
 */
public class PromoAttributeType extends AttributeType implements PromoItem{


  /**
   * Id of corresponding promoItem
   * 
   */
  private String promoItemId;

  public String getPromoItemId() {
    return promoItemId;
  }

  public void setPromoItemId(String promoItemId) {
    this.promoItemId = promoItemId;
  }

}
