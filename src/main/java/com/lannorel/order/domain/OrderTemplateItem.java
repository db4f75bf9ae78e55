package com.lannorel.order.domain;

import com.lannorel.common.domain.HierarchicalBaseEntity;
import com.lannorel.common.domain.Money;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class OrderTemplateItem extends HierarchicalBaseEntity implements Serializable {

    private String actionCode;
    private String cfgStateCode;
    private String cfgType;
    private String classId;
    private String currencyCode;
    private Money currentPrice;
    private String description;
    private Float discount;
    private Money discountAmount;
    private Float discountPercent;
    private String discountSource;
    private Date effectiveFrom;
    private Date effectiveTo;
    private String eligibilityReason;
    private Boolean eligibilityStatus;
    private Date exchangeDate;
    private Boolean excludePricingFlag;
    private Float extendedQuantityRequested;
    private Boolean hasGenericsFlag;
    private Boolean inclusiveEligibilityFlag;
    private Float lineNumber;
    private Money listPrice;
    private Money originalListPrice;
    private String portItemId;
    private String priceListId;
    private String priceType;
    private String pricingComments;
    private String prodItemId;
    private String productDefTypeCode;
    private String productId;
    private String productLineId;
    private String productTypeCode;
    private Float quantity;
    private Money rollupAmount;
    private Float sequenceNumber;
    private String smartPartNumber;
    private Money unitPrice;
    private String unitOfMeasure;
    private ArrayList<OredrTemplateItemAttribute> attributes;

    /**
     * Gets the value of the actionCode property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getActionCode() {
        return actionCode;
    }

    /**
     * Sets the value of the actionCode property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setActionCode(String value) {
        this.actionCode = value;
    }

    /**
     * Gets the value of the cfgStateCode property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getCfgStateCode() {
        return cfgStateCode;
    }

    /**
     * Sets the value of the cfgStateCode property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setCfgStateCode(String value) {
        this.cfgStateCode = value;
    }

    /**
     * Gets the value of the cfgType property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getCfgType() {
        return cfgType;
    }

    /**
     * Sets the value of the cfgType property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setCfgType(String value) {
        this.cfgType = value;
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
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setClassId(String value) {
        this.classId = value;
    }

    /**
     * Gets the value of the currencyCode property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    @Override
    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * Sets the value of the currencyCode property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    @Override
    public void setCurrencyCode(String value) {
        this.currencyCode = value;
    }

    /**
     * Gets the value of the currentPrice property.
     *
     * @return
     *     possible object is
     *     {@link Money }
     *
     */
    public Money getCurrentPrice() {
        return currentPrice;
    }

    /**
     * Sets the value of the currentPrice property.
     *
     * @param value
     *     allowed object is
     *     {@link Money }
     *
     */
    public void setCurrentPrice(Money value) {
        this.currentPrice = value;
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
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the discount property.
     *
     * @return
     *     possible object is
     *     {@link Float }
     *
     */
    public Float getDiscount() {
        return discount;
    }

    /**
     * Sets the value of the discount property.
     *
     * @param value
     *     allowed object is
     *     {@link Float }
     *
     */
    public void setDiscount(Float value) {
        this.discount = value;
    }

    /**
     * Gets the value of the discountAmount property.
     *
     * @return
     *     possible object is
     *     {@link Money }
     *
     */
    public Money getDiscountAmount() {
        return discountAmount;
    }

    /**
     * Sets the value of the discountAmount property.
     *
     * @param value
     *     allowed object is
     *     {@link Money }
     *
     */
    public void setDiscountAmount(Money value) {
        this.discountAmount = value;
    }

    /**
     * Gets the value of the discountPercent property.
     *
     * @return
     *     possible object is
     *     {@link Float }
     *
     */
    public Float getDiscountPercent() {
        return discountPercent;
    }

    /**
     * Sets the value of the discountPercent property.
     *
     * @param value
     *     allowed object is
     *     {@link Float }
     *
     */
    public void setDiscountPercent(Float value) {
        this.discountPercent = value;
    }

    /**
     * Gets the value of the discountSource property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDiscountSource() {
        return discountSource;
    }

    /**
     * Sets the value of the discountSource property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDiscountSource(String value) {
        this.discountSource = value;
    }

    /**
     * Gets the value of the effectiveFrom property.
     *
     * @return
     *     possible object is
     *     {@link Date }
     *
     */
    public Date getEffectiveFrom() {
        return effectiveFrom;
    }

    /**
     * Sets the value of the effectiveFrom property.
     *
     * @param value
     *     allowed object is
     *     {@link Date }
     *
     */
    public void setEffectiveFrom(Date value) {
        this.effectiveFrom = value;
    }

    /**
     * Gets the value of the effectiveTo property.
     *
     * @return
     *     possible object is
     *     {@link Date }
     *
     */
    public Date getEffectiveTo() {
        return effectiveTo;
    }

    /**
     * Sets the value of the effectiveTo property.
     *
     * @param value
     *     allowed object is
     *     {@link Date }
     *
     */
    public void setEffectiveTo(Date value) {
        this.effectiveTo = value;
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
     * Gets the value of the eligibilityStatus property.
     *
     */
    public Boolean getEligibilityStatus() {
        return eligibilityStatus;
    }

    /**
     * Sets the value of the eligibilityStatus property.
     *
     */
    public void setEligibilityStatus(Boolean value) {
        this.eligibilityStatus = value;
    }

    /**
     * Gets the value of the exchangeDate property.
     *
     * @return
     *     possible object is
     *     {@link Date }
     *
     */
    public Date getExchangeDate() {
        return exchangeDate;
    }

    /**
     * Sets the value of the exchangeDate property.
     *
     * @param value
     *     allowed object is
     *     {@link Date }
     *
     */
    public void setExchangeDate(Date value) {
        this.exchangeDate = value;
    }

    /**
     * Gets the value of the excludePricingFlag property.
     *
     */
    public Boolean getExcludePricingFlag() {
        return excludePricingFlag;
    }

    /**
     * Sets the value of the excludePricingFlag property.
     *
     */
    public void setExcludePricingFlag(Boolean value) {
        this.excludePricingFlag = value;
    }

    /**
     * Gets the value of the extendedQuantityRequested property.
     *
     * @return
     *     possible object is
     *     {@link Float }
     *
     */
    public Float getExtendedQuantityRequested() {
        return extendedQuantityRequested;
    }

    /**
     * Sets the value of the extendedQuantityRequested property.
     *
     * @param value
     *     allowed object is
     *     {@link Float }
     *
     */
    public void setExtendedQuantityRequested(Float value) {
        this.extendedQuantityRequested = value;
    }

    /**
     * Gets the value of the hasGenericsFlag property.
     *
     */
    public Boolean getHasGenericsFlag() {
        return hasGenericsFlag;
    }

    /**
     * Sets the value of the hasGenericsFlag property.
     *
     */
    public void setHasGenericsFlag(Boolean value) {
        this.hasGenericsFlag = value;
    }

    /**
     * Gets the value of the inclusiveEligibilityFlag property.
     *
     */
    public Boolean getInclusiveEligibilityFlag() {
        return inclusiveEligibilityFlag;
    }

    /**
     * Sets the value of the inclusiveEligibilityFlag property.
     *
     */
    public void setInclusiveEligibilityFlag(Boolean value) {
        this.inclusiveEligibilityFlag = value;
    }

    /**
     * Gets the value of the lineNumber property.
     *
     * @return
     *     possible object is
     *     {@link Float }
     *
     */
    public Float getLineNumber() {
        return lineNumber;
    }

    /**
     * Sets the value of the lineNumber property.
     *
     * @param value
     *     allowed object is
     *     {@link Float }
     *
     */
    public void setLineNumber(Float value) {
        this.lineNumber = value;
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

    /**
     * Gets the value of the originalListPrice property.
     *
     * @return
     *     possible object is
     *     {@link Money }
     *
     */
    public Money getOriginalListPrice() {
        return originalListPrice;
    }

    /**
     * Sets the value of the originalListPrice property.
     *
     * @param value
     *     allowed object is
     *     {@link Money }
     *
     */
    public void setOriginalListPrice(Money value) {
        this.originalListPrice = value;
    }

    /**
     * Gets the value of the portItemId property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getPortItemId() {
        return portItemId;
    }

    /**
     * Sets the value of the portItemId property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setPortItemId(String value) {
        this.portItemId = value;
    }

    /**
     * Gets the value of the priceListId property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getPriceListId() {
        return priceListId;
    }

    /**
     * Sets the value of the priceListId property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setPriceListId(String value) {
        this.priceListId = value;
    }

    /**
     * Gets the value of the priceType property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getPriceType() {
        return priceType;
    }

    /**
     * Sets the value of the priceType property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setPriceType(String value) {
        this.priceType = value;
    }

    /**
     * Gets the value of the pricingComments property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getPricingComments() {
        return pricingComments;
    }

    /**
     * Sets the value of the pricingComments property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setPricingComments(String value) {
        this.pricingComments = value;
    }

    /**
     * Gets the value of the prodItemId property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getProdItemId() {
        return prodItemId;
    }

    /**
     * Sets the value of the prodItemId property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setProdItemId(String value) {
        this.prodItemId = value;
    }

    /**
     * Gets the value of the productDefTypeCode property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getProductDefTypeCode() {
        return productDefTypeCode;
    }

    /**
     * Sets the value of the productDefTypeCode property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setProductDefTypeCode(String value) {
        this.productDefTypeCode = value;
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
     * Gets the value of the productTypeCode property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getProductTypeCode() {
        return productTypeCode;
    }

    /**
     * Sets the value of the productTypeCode property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setProductTypeCode(String value) {
        this.productTypeCode = value;
    }

    /**
     * Gets the value of the quantity property.
     *
     * @return
     *     possible object is
     *     {@link Float }
     *
     */
    public Float getQuantity() {
        return quantity;
    }

    /**
     * Sets the value of the quantity property.
     *
     * @param value
     *     allowed object is
     *     {@link Float }
     *
     */
    public void setQuantity(Float value) {
        this.quantity = value;
    }

    /**
     * Gets the value of the rollupAmount property.
     *
     * @return
     *     possible object is
     *     {@link Money }
     *
     */
    public Money getRollupAmount() {
        return rollupAmount;
    }

    /**
     * Sets the value of the rollupAmount property.
     *
     * @param value
     *     allowed object is
     *     {@link Money }
     *
     */
    public void setRollupAmount(Money value) {
        this.rollupAmount = value;
    }

    /**
     * Gets the value of the sequenceNumber property.
     *
     * @return
     *     possible object is
     *     {@link Float }
     *
     */
    public Float getSequenceNumber() {
        return sequenceNumber;
    }

    /**
     * Sets the value of the sequenceNumber property.
     *
     * @param value
     *     allowed object is
     *     {@link Float }
     *
     */
    public void setSequenceNumber(Float value) {
        this.sequenceNumber = value;
    }

    /**
     * Gets the value of the smartPartNumber property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSmartPartNumber() {
        return smartPartNumber;
    }

    /**
     * Sets the value of the smartPartNumber property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSmartPartNumber(String value) {
        this.smartPartNumber = value;
    }

    /**
     * Gets the value of the unitPrice property.
     *
     * @return
     *     possible object is
     *     {@link Money }
     *
     */
    public Money getUnitPrice() {
        return unitPrice;
    }

    /**
     * Sets the value of the unitPrice property.
     *
     * @param value
     *     allowed object is
     *     {@link Money }
     *
     */
    public void setUnitPrice(Money value) {
        this.unitPrice = value;
    }

    /**
     * Gets the value of the unitOfMeasure property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getUnitOfMeasure() {
        return unitOfMeasure;
    }

    /**
     * Sets the value of the unitOfMeasure property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setUnitOfMeasure(String value) {
        this.unitOfMeasure = value;
    }

    public ArrayList<OredrTemplateItemAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(ArrayList<OredrTemplateItemAttribute> attributes) {
        this.attributes = attributes;
    }

}
