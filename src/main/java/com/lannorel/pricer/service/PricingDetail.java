/*
 * Turns a Siebel property set from a pricing result into an array of price adjustment rows, one
 * per step of its net price waterfall. getPricingDetails finds the waterfall child and passes each
 * of its children to getPricingDetail, which copies five named properties into an immutable
 * instance. All values stay as the strings the property set holds.
 */
package com.lannorel.pricer.service;

/**
 * Basic information holding pricing detail data - aka waterfall item represents a detail of a pricing result.
 */
public class PricingDetail {

  private String adjustmentType;
  private String adjustmentAmount;
  private String price;

  private String currencyCode;
  private String explanation;

  private PricingDetail(String adjustmentType, String adjustmentAmount, String price, String currencyCode, String explanation) {
    this.adjustmentType = adjustmentType;
    this.adjustmentAmount = adjustmentAmount;
    this.price = price;
    this.currencyCode = currencyCode;
    this.explanation = explanation;
  }

  public String getAdjustmentType() {
    return adjustmentType;
  }

  public String getAdjustmentAmount() {
    return adjustmentAmount;
  }

  public String getPrice() {
    return price;
  }

  public String getCurrencyCode() {
    return currencyCode;
  }

  public String getExplanation() {
    return explanation;
  }

  public static PricingDetail[] getPricingDetails(com.siebel.data.SiebelPropertySet ps) {

    com.siebel.data.SiebelPropertySet waterfall = null;

    if (null == ps) return null;

    // Only the first child typed "Net Price Waterfall" is used, and any later ones are ignored.
    for (int x = 0; x < ps.getChildCount(); x++) {
      if (ps.getChild(x).getType().equals("Net Price Waterfall")) {
        waterfall = ps.getChild(x);
        break;
      }
    }

    // Null, not an empty array, signals a missing input, a missing waterfall, or a waterfall with
    // no steps.
    if (null == waterfall || waterfall.getChildCount() == 0) {
      return null;
    }

    // The array is sized to the waterfall's full child count, so a child that is not a "Waterfall"
    // entry leaves a null slot: three children with one of another type give three slots, one of
    // them null.
    PricingDetail[] result = new PricingDetail[waterfall.getChildCount()];

    for (int x = 0; x < waterfall.getChildCount(); x++) {
      result[x] = getPricingDetail(waterfall.getChild(x));
    }

    return result;
  }

  /**
   * Initializes the PricingDetail for a property set
   * @param ps property set
   * @return PricingDetail
   */
  private static PricingDetail getPricingDetail(com.siebel.data.SiebelPropertySet ps) {

    if (null == ps) return null;

    if (!ps.getType().equals("Waterfall")) {
      return null;
    }

    String adjustmentType = ps.getProperty("Adjustment Type");
    String adjustmentAmount = ps.getProperty("Adjustment Amount");
    String price = ps.getProperty("Price");
    String currencyCode = ps.getProperty("Currency Code");
    // The Text property becomes the explanation.
    String explanation = ps.getProperty("Text");

    return new PricingDetail(adjustmentType, adjustmentAmount, price, currencyCode, explanation);
  }
}
