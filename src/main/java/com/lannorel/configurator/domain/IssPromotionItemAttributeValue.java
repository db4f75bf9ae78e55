/*
 * A single attribute value string, added to the base entity fields.
 */
package com.lannorel.configurator.domain;

import com.lannorel.common.domain.BaseEntity;

public class IssPromotionItemAttributeValue extends BaseEntity
{
   private String attributeValue;

   public String getAttributeValue()
   {
      return attributeValue;
   }
   public void setAttributeValue(String attributeValue)
   {
      this.attributeValue = attributeValue;
   }
}
