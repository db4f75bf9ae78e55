/*
 * Describes one item of a promotion with plain getters and setters only. It records the class,
 * product line, product or component the item targets, its quantity bounds and default, and two
 * nested lists of attribute rules and default products. It ties back to a promotion, and
 * optionally to a parent item, through id strings that nothing here resolves to objects.
 */
package com.lannorel.configurator.domain;

import com.lannorel.common.domain.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class IssPromotionItem extends BaseEntity
{
   /**
    * Holds only the parent's id, not an object link, and is null when never set. A caller building
    * a tree of items must match this value against other items' ids itself.
    */
   private String parentPromotionItemId;
   private String classId;
   private String className;
   private String productLineId;
   private String productLine;
   private String productType;
   /**
    * The quantity fields are Strings, so they must be parsed before any numeric comparison. For
    * example, comparing a minimum of "2" with a maximum of "10" as text puts "10" first, because
    * '1' sorts before '2'. Nothing here checks that minimum <= default <= maximum.
    */
   private String defaultQuantity;
   private String groupField;
   private String groupValue;
   /**
    * The getter and setter follow this spelling, getMaxiumQuantity and setMaxiumQuantity, so any
    * mapping by property name must use maxiumQuantity.
    */
   private String maxiumQuantity;
   private String minimumQuantity;
   private String type;
   /**
    * Set independently of the parent. Putting this item into an IssPromotion's item list does not
    * copy the promotion's id here.
    */
   private String promotionId;
   /**
    * The domain product id and name are separate fields, and setting one leaves the other as it
    * was.
    */
   private String domainProductId;
   private String domainProductName;
   private String itemName;
   private String productItemId;
   private String productId;
   private String componentId;
   private String productPortId;
   private String subObjName;
   private String subObjVODNum;
   /**
    * Boxed Boolean, so it has three states: null, true and false. Writing if
    * (item.getDomainModifiedFlag()) throws NullPointerException when it was never set.
    * Boolean.TRUE.equals(item.getDomainModifiedFlag()) treats null as false.
    */
   private Boolean domainModifiedFlag;
   /**
    * Both lists are null until set, and the setters store the given ArrayList without copying.
    */
   private ArrayList<IssPromotionItemAttribute> attributes;
   private ArrayList<IssPromotionItemDefault> defaultProducts;

   public String getParentPromotionItemId()
   {
      return parentPromotionItemId;
   }
   public void setParentPromotionItemId(String parentPromotionItemId)
   {
      this.parentPromotionItemId = parentPromotionItemId;
   }

   public String getClassId()
   {
      return classId;
   }
   public void setClassId(String classId)
   {
      this.classId = classId;
   }

   public String getClassName()
   {
      return className;
   }
   public void setClassName(String className)
   {
      this.className = className;
   }

   public String getProductLineId()
   {
      return productLineId;
   }
   public void setProductLineId(String productLineId)
   {
      this.productLineId = productLineId;
   }

   public String getProductLine()
   {
      return productLine;
   }
   public void setProductLine(String productLine)
   {
      this.productLine = productLine;
   }

   public String getProductType()
   {
      return productType;
   }
   public void setProductType(String productType)
   {
      this.productType = productType;
   }

   public String getDefaultQuantity()
   {
      return defaultQuantity;
   }
   public void setDefaultQuantity(String defaultQuantity)
   {
      this.defaultQuantity = defaultQuantity;
   }

   public String getGroupField()
   {
      return groupField;
   }
   public void setGroupField(String groupField)
   {
      this.groupField = groupField;
   }

   public String getGroupValue()
   {
      return groupValue;
   }
   public void setGroupValue(String groupValue)
   {
      this.groupValue = groupValue;
   }

   public String getMaxiumQuantity()
   {
      return maxiumQuantity;
   }
   public void setMaxiumQuantity(String maxiumQuantity)
   {
      this.maxiumQuantity = maxiumQuantity;
   }

   public String getMinimumQuantity()
   {
      return minimumQuantity;
   }
   public void setMinimumQuantity(String minimumQuantity)
   {
      this.minimumQuantity = minimumQuantity;
   }

   public String getType()
   {
      return type;
   }
   public void setType(String type)
   {
      this.type = type;
   }

   public String getPromotionId()
   {
      return promotionId;
   }
   public void setPromotionId(String promotionId)
   {
      this.promotionId = promotionId;
   }

   public String getDomainProductId()
   {
      return domainProductId;
   }
   public void setDomainProductId(String domainProductId)
   {
      this.domainProductId = domainProductId;
   }

   public String getDomainProductName()
   {
      return domainProductName;
   }
   public void setDomainProductName(String domainProductName)
   {
      this.domainProductName = domainProductName;
   }

   public String getItemName()
   {
      return itemName;
   }
   public void setItemName(String itemName)
   {
      this.itemName = itemName;
   }

   public String getProductItemId()
   {
      return productItemId;
   }
   public void setProductItemId(String productItemId)
   {
      this.productItemId = productItemId;
   }

   public String getProductId()
   {
      return productId;
   }
   public void setProductId(String productId)
   {
      this.productId = productId;
   }

   public String getComponentId()
   {
      return componentId;
   }
   public void setComponentId(String componentId)
   {
      this.componentId = componentId;
   }

   public String getProductPortId()
   {
      return productPortId;
   }
   public void setProductPortId(String productPortId)
   {
      this.productPortId = productPortId;
   }

   public String getSubObjName()
   {
      return subObjName;
   }
   public void setSubObjName(String subObjName)
   {
      this.subObjName = subObjName;
   }

   public String getSubObjVODNum()
   {
      return subObjVODNum;
   }
   public void setSubObjVODNum(String subObjVODNum)
   {
      this.subObjVODNum = subObjVODNum;
   }

   public Boolean getDomainModifiedFlag()
   {
      return domainModifiedFlag;
   }
   public void setDomainModifiedFlag(Boolean domainModifiedFlag)
   {
      this.domainModifiedFlag = domainModifiedFlag;
   }

   /**
    * Returns the stored ArrayList typed as List, not a copy. Adding to or removing from the result
    * changes this item's attributes.
    */
   public List<IssPromotionItemAttribute> getAttributes()
   {
      return attributes;
   }
   /**
    * Accepts only an ArrayList. A List obtained from getAttributes must be cast or copied into a
    * new ArrayList before it can be passed back. setDefaultProducts has the same asymmetry.
    */
   public void setAttributes(ArrayList<IssPromotionItemAttribute> attributes)
   {
      this.attributes = attributes;
   }

   public List<IssPromotionItemDefault> getDefaultProducts()
   {
      return defaultProducts;
   }
   public void setDefaultProducts(ArrayList<IssPromotionItemDefault> defaultProducts)
   {
      this.defaultProducts = defaultProducts;
   }
}
