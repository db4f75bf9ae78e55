/*
 * Pairs a product id with a default cardinality, both kept as plain strings exactly as set.
 */
package com.lannorel.configurator.domain;

import com.lannorel.common.domain.BaseEntity;

public class IssPromotionItemDefault extends BaseEntity
{
   /**
    * Text, not a number, so callers must parse it before using it as a count, and handle null or
    * non-numeric values.
    */
   private String defaultCardinality;
   private String productId;

   public String getDefaultCardinality()
   {
      return defaultCardinality;
   }
   public void setDefaultCardinality(String defaultCardinality)
   {
      this.defaultCardinality = defaultCardinality;
   }

   public String getProductId()
   {
      return productId;
   }
   public void setProductId(String productId)
   {
      this.productId = productId;
   }
}
