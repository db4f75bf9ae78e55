/*
 * Carries one aggregate pricing row for a promotion as a flat bean of nineteen String fields, each
 * with a getter and a setter. No method computes or validates anything. Numbers and flags alike
 * stay as text, so any parsing or comparison belongs to the caller. A null from any getter means
 * that value was never set. Paired fields such as className and classId, or productLine and
 * productLineId, are stored independently, and nothing keeps them consistent.
 */
package com.lannorel.configurator.domain;

import com.lannorel.common.domain.BaseEntity;

public class IssPromotionAggregatePricing extends BaseEntity
{

   private String productLine;
   private String matrixRuleNum;
   private String groupValue;
   private String groupField;
   /**
    * Stored as text, so a caller doing arithmetic must convert it first. Double.parseDouble("5")
    * gives 5.0, but the same call throws NumberFormatException on "abc" and NullPointerException
    * on null, so both cases need handling.
    */
   private String adjustmentValue;
   private String adjustmentType;
   /**
    * Kept separate from adjustmentType; setting one never updates the other, so a caller that
    * changes one must set the other itself.
    */
   private String adjustmentTypeLIC;
   private String adjustmentGroupId;
   private String className;
   /**
    * Set independently of the parent. Adding this row to an IssPromotion's aggregate pricing list
    * does not fill it in, so it can differ from the owning promotion's id unless the caller sets
    * both.
    */
   private String promotionId;
   private String classId;
   /**
    * The read-only flags are Strings, not booleans, so any test on them is a string comparison
    * done by the caller. Null and any unexpected text pass through unchanged.
    */
   private String classReadOnlyFlag;
   private String productLineReadOnlyFlag;
   private String modId;
   private String type;
   /**
    * Like adjustmentTypeLIC, it is stored apart from its companion field type, and nothing here
    * keeps the two in step.
    */
   private String typeLIC;
   private String productLineId;
   private String operation;
   /**
    * Stored verbatim, with no trimming or parsing; the getter returns exactly what the setter
    * received, including null.
    */
   private String searchspec;

   public String getAdjustmentGroupId()
   {
      return adjustmentGroupId;
   }
   public void setAdjustmentGroupId(String adjustmentGroupId)
   {
      this.adjustmentGroupId = adjustmentGroupId;
   }

   public String getAdjustmentType()
   {
      return adjustmentType;
   }
   public void setAdjustmentType(String adjustmentType)
   {
      this.adjustmentType = adjustmentType;
   }


   public String getAdjustmentTypeLIC()
   {
      return adjustmentTypeLIC;
   }
   public void setAdjustmentTypeLIC(String adjustmentTypeLIC)
   {
      this.adjustmentTypeLIC = adjustmentTypeLIC;
   }


   public String getAdjustmentValue()
   {
      return adjustmentValue;
   }
   public void setAdjustmentValue(String adjustmentValue)
   {
      this.adjustmentValue = adjustmentValue;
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

   public String getClassReadOnlyFlag()
   {
      return classReadOnlyFlag;
   }
   public void setClassReadOnlyFlag(String classReadOnlyFlag)
   {
      this.classReadOnlyFlag = classReadOnlyFlag;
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

   public String getMatrixRuleNum()
   {
      return matrixRuleNum;
   }
   public void setMatrixRuleNum(String matrixRuleNum)
   {
      this.matrixRuleNum = matrixRuleNum;
   }

   public String getModId()
   {
      return modId;
   }
   public void setModId(String modId)
   {
      this.modId = modId;
   }

   public String getProductLine()
   {
      return productLine;
   }
   public void setProductLine(String productLine)
   {
      this.productLine = productLine;
   }

   public String getProductLineId(){
      return productLineId;
   }
   public void setProductLineId(String productLineId){
      this.productLineId = productLineId;
   }
   public String getProductLineReadOnlyFlag(){
      return productLineReadOnlyFlag;
   }
   public void setProductLineReadOnlyFlag(String productLineReadOnlyFlag){
      this.productLineReadOnlyFlag = productLineReadOnlyFlag;
   }

   public String getPromotionId(){
      return promotionId;
   }
   public void setPromotionId(String promotionId){
      this.promotionId = promotionId;
   }

   public String getType(){
      return type;
   }
   public void setType(String type){
      this.type = type;
   }

   public String getTypeLIC(){
      return typeLIC;
   }
   public void setTypeLIC(String typeLIC){
      this.typeLIC = typeLIC;
   }

   public String getOperation(){
      return operation;
   }
   public void setOperation(String operation){
      this.operation = operation;
   }

   public String getSearchspec(){
      return this.searchspec;
   }
   public void setSearchspec(String searchspec){
      this.searchspec = searchspec;
   }
}
