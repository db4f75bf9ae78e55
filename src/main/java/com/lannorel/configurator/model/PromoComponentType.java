package com.lannorel.configurator.model;

/**
 * PromoComponent is type of component defined within the Promotion process.
 * 
 */
public class PromoComponentType extends ComponentType implements PromoItem {

  final private String promoItemId;
  
  public PromoComponentType( final String promoItemId,
                             final String productId, final Model model) {
    super(productId, model);
    this.promoItemId = promoItemId;
  }
  
  public String getPromoItemId() {
    return promoItemId;
  }

}
