/*
 * Holds one attribute rule of a promotion item: the attribute's name, the id of the item it
 * belongs to, a condition string and a list of values. All of these are stored as given, with no
 * checking.
 */
package com.lannorel.configurator.domain;

import com.lannorel.common.domain.BaseEntity;

import java.util.ArrayList;

public class IssPromotionItemAttribute extends BaseEntity
{
   private String attributeName;
   private String promotionItemId;
   /**
    * Free text; nothing here interprets it or applies it to the values list.
    */
   private String condition;
   /**
    * Null until set. The getter returns the stored list itself, so changes made through it alter
    * this attribute.
    */
   private ArrayList<IssPromotionItemAttributeValue> values;

   public String getAttributeName()
   {
      return attributeName;
   }
   public void setAttributeName(String attributeName)
   {
      this.attributeName = attributeName;
   }

   public String getPromotionItemId()
   {
      return promotionItemId;
   }
   public void setPromotionItemId(String promotionItemId)
   {
      this.promotionItemId = promotionItemId;
   }

   public String getCondition()
   {
      return condition;
   }
   public void setCondition(String condition)
   {
      this.condition = condition;
   }

   public ArrayList<IssPromotionItemAttributeValue> getValues()
   {
      return values;
   }
   public void setValues(ArrayList<IssPromotionItemAttributeValue> values)
   {
      this.values = values;
   }
}
