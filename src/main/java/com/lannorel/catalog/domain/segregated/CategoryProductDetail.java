package com.lannorel.catalog.domain.segregated;

import com.lannorel.common.domain.BaseEntity;
import com.lannorel.common.domain.Money;
import com.lannorel.common.util.StringUtils;

import java.util.Date;
import java.util.HashMap;

public class CategoryProductDetail extends BaseEntity {

	private Boolean checkEligibility;

		private String classId;

		/**
		 * The cost list item currency amount.
		 * 
		 */
		private Money costListItemCurrencyCode;

		/**
		 * The product ID.
		 * 
		 */
		private String productId;

		/**
		 * Is the defective state of the Catalog Item.
		 * 
		 */
		private  String defectiveState;

		/**
		 * The date from which this item is effective.
		 * 
		 */
		private  Date effectiveFromDate;

		/**
		 * The date until which this item is effective.
		 * 
		 */
		private  Date effectiveToDate;

		/**
		 * The reason given for the eligibility result.
		 * 
		 */
		private String eligibilityReason;

		/**
		 * The eligibility status code.
		 * 
		 */
		private  String eligibilityStatusCode;

		/**
		 * The calculated eligibility is either TRUE, FALSE, or it is empty.
		 * 
		 */
		private  Boolean eligibilityStatus;
		/**
		 * Whether the eligibility is inclusive.
		 * 
		 */
		private  Boolean eligibilityInclusive;

		/**
		 * The Product unadjusted list price.
		 * 
		 */
		private Money listPrice;

		/**
		 * Custom monthly recurring charge
		 */
		private Money customMRC;

		/**
		 * Custom non-recurring charge
		 */
		private Money customNRC;

		/**
		 * The Product Net Price.
		 * 
		 */
		private String netPrice;

		/**
		 * The ID of a parent item within the hierarchy.
		 * 
		 */
		private  String parentItemId;

		/**
		 * The Product Line ID that this product belongs to.
		 * 
		 */
		private String productLineId;

		/**
		 * This provide the quantity of the product for use with the pricing engine
		 * 
		 */
		private String quantity;

		/**
		 * The structure type of the item.
		 * 
		 */
		private  String structureType;

		private  String description;

		/**
		 * The units of measure (UOM)
		 *      ex. minutes, hours, days, each, etc.
		 *   
		 */
		private  String unitOfMeasure;

		private Float sequence;
		
		private String displayString;
		
		private String type;

	/**
	 * Attributes of this product
	 */
		private HashMap<String,CategoryProductAttribute> attributes;

	public Boolean getCheckEligibility() {
			return checkEligibility;
		}

		public void setCheckEligibility(Boolean checkEligibility) {
			this.checkEligibility = checkEligibility;
		}

		/**
		 * Gets the value of the classId property.
		 * 
		 * @return
		 *     possible object is
		 *     {@link String }
		 *     
		 */
		public String getClassId() {
			return classId;
		}

		/**
		 * Sets the value of the classId property.
		 * 
		 * @param classId
		 *     allowed object is
		 *     {@link String }
		 *     
		 */
		public void setClassId(String classId) {
			this.classId = classId;
		}

	/**
	 * Gets the value of the costListItemCurrencyCode property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Money }
	 *     
	 */
	public Money getCostListItemCurrencyCode() {
		return costListItemCurrencyCode;
	}

	public Boolean getEligibilityInclusive() {
		return eligibilityInclusive;
	}

	public void setEligibilityInclusive(Boolean eligibilityInclusive) {
		this.eligibilityInclusive = eligibilityInclusive;
	}

	/**
	 * Sets the value of the costListItemCurrencyCode property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Money }
	 *     
	 */
	public void setCostListItemCurrencyCode(Money value) {
		this.costListItemCurrencyCode = value;
	}

	/**
	 * Gets the value of the productId property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getProductId() {
		return productId;
	}

	/**
	 * Sets the value of the productId property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setProductId(String value) {
		this.productId = value;
	}

	/**
	 * Gets the value of the defectiveState property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getDefectiveState() {
		return defectiveState;
	}

	/**
	 * Sets the value of the defectiveState property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setDefectiveState(String value) {
		this.defectiveState = value;
	}

	/**
	 * Gets the value of the effectiveFromDate property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Date }
	 *     
	 */
	public Date getEffectiveFromDate() {
		return effectiveFromDate;
	}

	/**
	 * Sets the value of the effectiveFromDate property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Date }
	 *     
	 */
	public void setEffectiveFromDate(Date value) {
		this.effectiveFromDate = value;
	}

	/**
	 * Gets the value of the effectiveToDate property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Date }
	 *     
	 */
	public Date getEffectiveToDate() {
		return effectiveToDate;
	}

	/**
	 * Sets the value of the effectiveToDate property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Date }
	 *     
	 */
	public void setEffectiveToDate(Date value) {
		this.effectiveToDate = value;
	}

	/**
	 * Gets the value of the eligibilityReason property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getEligibilityReason() {
		return eligibilityReason;
	}

	/**
	 * Sets the value of the eligibilityReason property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setEligibilityReason(String value) {
		this.eligibilityReason = value;
	}

	/**
	 * Gets the value of the eligibilityStatusCode property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getEligibilityStatusCode() {
		return eligibilityStatusCode;
	}

	/**
	 * Sets the value of the eligibilityStatusCode property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setEligibilityStatusCode(String value) {
		this.eligibilityStatusCode = value;
	}

	/**
	 * Gets the value of the eligibilityStatus property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Boolean }
	 *     
	 */
	public Boolean getEligibilityStatus() {
		return eligibilityStatus;
	}

	/**
	 * Sets the value of the eligibilityStatus property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Boolean }
	 *     
	 */
	public void setEligibilityStatus(Boolean value) {
		this.eligibilityStatus = value;
	}

	/**
	 * Gets the value of the listPrice property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Money }
	 *     
	 */
	public Money getListPrice() {
		return listPrice;
	}

	/**
	 * Sets the value of the listPrice property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Money }
	 *     
	 */
	public void setListPrice(Money value) {
		this.listPrice = value;
	}

	public Money getCustomMRC() {
		return customMRC;
	}

	public void setCustomMRC(Money customMRC) {
		this.customMRC = customMRC;
	}

	public Money getCustomNRC() {
		return customNRC;
	}

	public void setCustomNRC(Money customNRC) {
		this.customNRC = customNRC;
	}

	/**
	 * Gets the value of the netPrice property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getNetPrice() {
		return netPrice;
	}

	/**
	 * Sets the value of the netPrice property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setNetPrice(String value) {
		this.netPrice = value;
	}

	/**
	 * Gets the value of the parentItemId property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getParentItemId() {
		return parentItemId;
	}

	/**
	 * Sets the value of the parentItemId property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setParentItemId(String value) {
		this.parentItemId = value;
	}

	/**
	 * Gets the value of the productLineId property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getProductLineId() {
		return productLineId;
	}

	/**
	 * Sets the value of the productLineId property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setProductLineId(String value) {
		this.productLineId = value;
	}

	/**
	 * Gets the value of the quantity property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getQuantity() {
		return quantity;
	}

	/**
	 * Sets the value of the quantity property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setQuantity(String value) {
		this.quantity = value;
	}

	/**
	 * @return the displayString
	 */
	public String getDisplayString() {
		return displayString;
	}

	/**
	 * @param value the displayString to set
	 */
	public void setDisplayString(String value) {
		this.displayString = value;
	}

	public String getStructureType() {
		return structureType;
	}

	/**
	 * Sets the value of the structureType property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setStructureType(String value) {
		this.structureType = value;
	}

	/**
	 * Gets the value of the description property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the value of the description property.
	 * 
	 * @param description
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	public String getUnitOfMeasure() {
		return unitOfMeasure;
	}

	public void setUnitOfMeasure(String unitOfMeasure) {
		this.unitOfMeasure = unitOfMeasure;
	}

	public Float getSequence() {
		return sequence;
	}
	
	public void setSequence(Float sequence) {
		this.sequence = sequence;
	}
	
	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param value the type to set
	 */
	public void setType(String value) {
		this.type = value;
	}

	public HashMap<String,CategoryProductAttribute> getAttributes() {
		return attributes;
	}

	/**
	 * Sets the value of the attributes property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link HashMap }
	 *     
	 */
	public void setAttributes(HashMap<String,CategoryProductAttribute> value) {
		this.attributes = value;
	}
	
	@Override
	public String toString() {
		String buffer =
			indent + "Cost List Item Currency Code: " + ((getCostListItemCurrencyCode()!=null)?getCostListItemCurrencyCode().toString():"") + "\n" +
			indent + "Eligibility Reason: " + StringUtils.makeEmptyIfNull(getEligibilityReason()) + "\n" +
			indent + "Eligibility Status: " + ((getEligibilityStatus()!=null)?getEligibilityStatus().toString():"") + "\n" +
			indent + "List Price: " + ((getListPrice()!=null)?getListPrice().toString():"") + "\n" +
			indent + "Net Price: " + StringUtils.makeEmptyIfNull(getNetPrice()) + "\n" +
			indent + "Quantity: " + StringUtils.makeEmptyIfNull(getQuantity()) + "\n" +
			indent + "Product Id: " + StringUtils.makeEmptyIfNull(getProductId()) + "\n" +
			indent + "Parent Item Id: " + StringUtils.makeEmptyIfNull(getParentItemId()) + "\n" +
			indent + "Product Line Id: " + StringUtils.makeEmptyIfNull(getProductLineId()) + "\n"
			;
		buffer = super.toString() + buffer;
		return buffer;
	}
}
