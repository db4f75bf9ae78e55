/*
 * Holds one promotion as a mutable bean with no logic of its own. It stores identifying and
 * descriptive strings, a start and end date, an optional instance cap, and three child lists:
 * items, components and aggregate pricing rows. Each setter stores the reference it is given, and
 * each getter returns that same reference. Nothing here checks that child rows carry this
 * promotion's id, or that startDate comes before endDate.
 */
package com.lannorel.configurator.domain;

import com.lannorel.common.domain.BaseEntity;

import java.util.ArrayList;
import java.util.Date;

public class IssPromotion extends BaseEntity {

   private String promotionId;
   /**
    * The three list fields are typed ArrayList rather than List, so their setters accept only an
    * ArrayList. Each list is null until it is set, so code that iterates it must guard for null.
    * The getter returns the stored list itself, so adding to or removing from it changes this
    * promotion.
    */
   private ArrayList<IssPromotionItem> promotionItems;
   private ArrayList<IssPromotionComponent> promotionComponents;
   private ArrayList<IssPromotionAggregatePricing> promotionAggregatePricingComponents;
   private String description;
   private String promotionType;
   private String promotionAction;
   /**
    * java.util.Date is mutable and is stored by reference. Calling setTime on the Date passed to
    * setEndDate, or on the one returned by getEndDate, moves this promotion's end date too. The
    * same holds for startDate.
    */
   private Date endDate;
   private Date startDate;
   /**
    * Boxed Integer, so it can be null when no cap has been set. Writing int max =
    * promo.getMaxInstanceQty() then throws NullPointerException. Its getter and setter are final,
    * unlike the others, so subclasses cannot override them.
    */
   private Integer maxInstanceQty;
   private String promVersion;

   /**
    * Held as a String with no tie to maxInstanceQty; nothing here parses it or compares it with
    * the cap.
    */
   private String instances;

   public IssPromotion() {
   }

   public String getDescription() {
      return description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public ArrayList<IssPromotionItem> getPromotionItems() {
      return promotionItems;
   }

   public void setPromotionItems(ArrayList<IssPromotionItem> promotionItems) {
      this.promotionItems = promotionItems;
   }

   public ArrayList<IssPromotionComponent> getPromotionComponents() {
      return promotionComponents;
   }

   public void setPromotionComponents(ArrayList<IssPromotionComponent> promotionComponents) {
      this.promotionComponents = promotionComponents;
   }

   public ArrayList<IssPromotionAggregatePricing> getPromotionAggregatePricingComponents() {
      return promotionAggregatePricingComponents;
   }

   public void setPromotionAggregatePricingComponents(ArrayList<IssPromotionAggregatePricing> promotionAggregatePricingComponents) {
      this.promotionAggregatePricingComponents = promotionAggregatePricingComponents;
   }

   public String getPromotionId() {
      return promotionId;
   }

   public void setPromotionId(String promotionId) {
      this.promotionId = promotionId;
   }

   public String getPromotionType() {
      return promotionType;
   }

   public void setPromotionType(String promotionType) {
      this.promotionType = promotionType;
   }

   public String getPromotionAction() {
      return promotionAction;
   }
   
   public void setPromotionAction(String promotionAction) {
	   this.promotionAction = promotionAction;
   }

   public Date getEndDate() {
      return endDate;
   }

   public void setEndDate(Date endDate) {
      this.endDate = endDate;
   }

   public Date getStartDate() {
      return startDate;
   }

   public void setStartDate(Date startDate) {
      this.startDate = startDate;
   }

   public String getInstances() {
      return instances;
   }

   public void setInstances(String instances) {
      this.instances = instances;
   }

	/**
	 * @return the promVersion
	 */
	public String getPromVersion() {
		return promVersion;
	}

	/**
	 * @param promVersion the promVersion to set
	 */
	public void setPromVersion(String promVersion) {
		this.promVersion = promVersion;
	}

/**
 * @return the maxInstanceQty
 */
public final Integer getMaxInstanceQty() {
	return maxInstanceQty;
}

/**
 * @param maxInstanceQty the maxInstanceQty to set
 */
public final void setMaxInstanceQty(Integer maxInstanceQty) {
	this.maxInstanceQty = maxInstanceQty;
}
}
