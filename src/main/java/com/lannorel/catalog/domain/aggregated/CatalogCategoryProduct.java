/*
 * Holds one product as it appears inside a catalog category: identifiers, effective dates, prices,
 * quantity, eligibility outcome, a map of CatalogCategoryProductAttribute objects and a list of
 * CatalogCategoryProductWaterfall entries. Accessors only read or write single fields; the one
 * behaviour beyond that is toString, which appends a labelled block of selected fields to the text
 * produced by BaseEntity. Eligibility status starts as true, so an instance reads as eligible
 * until something sets it otherwise.
 */
package com.lannorel.catalog.domain.aggregated;

import com.lannorel.common.domain.BaseEntity;
import com.lannorel.common.domain.Money;
import com.lannorel.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CatalogCategoryProduct extends BaseEntity {

	/**
	 * Nullable Boolean with no default, unlike eligibilityStatus below; toString prints it as
	 * empty text while null.
	 */
	private Boolean checkEligibility;
	private String classId;
	private String costListItemCurrencyCode;
	private String defectiveProductState;
	private Date effectiveFrom;
	private Date effectiveTo;
	private String eligibilityReason;
	private String eligibilityStatusCode;
	/**
	 * Starts true, so a product that never goes through an eligibility check still reads as
	 * eligible; setting it to null later makes toString print an empty value.
	 */
	private Boolean eligibilityStatus = true; // eligible by default
	/**
	 * Nullable; no code here reads it.
	 */
	private Boolean inclusiveEligibilityFlag;
	private Money listPrice;
    /**
     * Custom prices sit beside list and net prices; none of the four is derived from another, and
     * the custom ones are not printed by toString.
     */
    private Money customMRC;
	private Money customNRC;
	private Money netPrice;
	private String parentItemId;
	private String productId;
	private String productLineId;
	/**
	 * Null until set, with no range check, so zero or negative values are stored as given.
	 */
	private Integer quantity;
	private String displayString;
	private String type;
	private String structureType;
	private String description;
	private String unitOfMeasure;
	private Float sequence;
	private String partNumber;
	private String productType;
	private String modelNumber;
	
	/**
	 * Keyed by a string chosen by the caller; a repeated key replaces the earlier attribute. Null
	 * until setAttributes runs.
	 */
	private HashMap<String,CatalogCategoryProductAttribute> attributes;
	/**
	 * Entries keep the order they were added in, since an ArrayList preserves insertion order.
	 */
	private ArrayList<CatalogCategoryProductWaterfall> priceWaterfall;
	
	public String getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public void setCheckEligibility(Boolean checkEligibility) {
		this.checkEligibility = checkEligibility;
	}

	public Boolean getCheckEligibility() {
		return this.checkEligibility;
	}

	public String getClassId() {
		return this.classId;
	}

	public void setClassId(String value) {
		this.classId = value;
	}

	public String getCostListItemCurrencyCode() {
		return this.costListItemCurrencyCode;
	}

	public void setCostListItemCurrencyCode(String value) {
		this.costListItemCurrencyCode = value;
	}

	public String getDefectiveProductState() {
		return this.defectiveProductState;
	}

	public void setDefectiveProductState(String value) {
		this.defectiveProductState = value;
	}

	public Date getEffectiveFrom() {
		return this.effectiveFrom;
	}

	public void setEffectiveFrom(Date value) {
		this.effectiveFrom = value;
	}

	public Date getEffectiveTo() {
		return this.effectiveTo;
	}

	public void setEffectiveTo(Date value) {
		this.effectiveTo = value;
	}

	public String getEligibilityReason() {
		return this.eligibilityReason;
	}

	public void setEligibilityReason(String value) {
		this.eligibilityReason = value;
	}

	public String getEligibilityStatusCode() {
		return this.eligibilityStatusCode;
	}

	public void setEligibilityStatusCode(String value) {
		this.eligibilityStatusCode = value;
	}

	public Boolean getEligibilityStatus() {
		return this.eligibilityStatus;
	}

	public void setEligibilityStatus(Boolean value) {
		this.eligibilityStatus = value;
	}

	public Boolean getInclusiveEligibilityFlag() {
		return this.inclusiveEligibilityFlag;
	}

	public void setInclusiveEligibilityFlag(Boolean value) {
		this.inclusiveEligibilityFlag = value;
	}

	public Money getListPrice() {
		return this.listPrice;
	}
	
	public void setListPrice(Money value) {
		this.listPrice = value;
	}

    public Money getCustomMRC() {
        return this.customMRC;
    }

    public void setCustomMRC(Money customMRC) {
        this.customMRC = customMRC;
    }

    public Money getCustomNRC() {
        return this.customNRC;
    }

    public void setCustomNRC(Money customNRC) {
        this.customNRC = customNRC;
    }

    public Money getNetPrice() {
		return this.netPrice;
	}
	
	public void setNetPrice(Money value) {
		this.netPrice = value;
	}

	public String getParentItemId() {
		return this.parentItemId;
	}

	public void setParentItemId(String value) {
		this.parentItemId = value;
	}

	public String getProductId() {
		return this.productId;
	}

	public void setProductId(String value) {
		this.productId = value;
	}

	public String getProductLineId() {
		return this.productLineId;
	}

	public void setProductLineId(String value) {
		this.productLineId = value;
	}

	public Integer getQuantity() {
		return this.quantity;
	}

	public void setQuantity(Integer value) {
		this.quantity = value;
	}

	public String getDisplayString() {
		return this.displayString;
	}
	
	public void setDisplayString(String value) {
		this.displayString = value;
	}

	public String getType() {
		return this.type;
	}

	public void setType(String value) {
		this.type = value;
	}

	public String getStructureType() {
		return this.structureType;
	}

	public void setStructureType(String value) {
		this.structureType = value;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUnitOfMeasure() {
		return this.unitOfMeasure;
	}

	public void setUnitOfMeasure(String unitOfMeasure) {
		this.unitOfMeasure = unitOfMeasure;
	}

	public Float getSequence() {
		return this.sequence;
	}

	public void setSequence(Float sequence) {
		this.sequence = sequence;
	}

	public HashMap<String, CatalogCategoryProductAttribute> getAttributes() {
		// Returns the stored map itself, so edits through the result change this product's
		// attributes.
		return this.attributes;
	}
	
	public void setAttributes(HashMap<String, CatalogCategoryProductAttribute> value) {
		this.attributes = value;
	}
	
	public ArrayList<CatalogCategoryProductWaterfall> getPriceWaterfall() {
		// Returns the stored list itself; setPriceWaterfall likewise keeps the caller's list
		// without copying.
		return this.priceWaterfall;
	}
	
	public void setPriceWaterfall(ArrayList<CatalogCategoryProductWaterfall> value) {
		this.priceWaterfall = value;
	}

	/**
	 * Lists currency code, eligibility fields, list and net price, quantity, check flag and the
	 * product, parent item and product line ids; effective dates, custom prices, part number and
	 * display fields are left out. Each line is indent, label and value, with null wrapper values
	 * shown as empty text, so a quantity of 3 prints as Quantity: 3 and a null quantity as
	 * Quantity: with nothing after it.
	 */
	public String toString() {
		// The first line has no leading newline and uses the indent inherited from the base type,
		// so it follows directly after whatever super.toString() ends with.
		String buffer =
			indent + "Cost List Item Currency Code: " + StringUtils.makeEmptyIfNull(getCostListItemCurrencyCode()) +
            "\n" + indent + "Eligibility Reason: " + StringUtils.makeEmptyIfNull(getEligibilityReason())+
            "\n" + indent + "Eligibility Status: " + (getEligibilityStatus()==null?"":getEligibilityStatus().toString())+
            "\n" + indent + "Inclusive Eligibility Flag: " + (getInclusiveEligibilityFlag()==null?"":getInclusiveEligibilityFlag().toString())+
            "\n" + indent + "List Price: " + (getListPrice()==null?"":getListPrice().toString())+
            "\n" + indent + "Net Price: " + (getNetPrice()==null?"":getNetPrice().toString())+
            "\n" + indent + "Quantity: " + (getQuantity()==null?"":getQuantity().toString())+
            "\n" + indent + "Check Eligibility: " + (getCheckEligibility()==null?"":getCheckEligibility())+
            "\n" + indent + "Product Id: " + StringUtils.makeEmptyIfNull(getProductId())+
            "\n" + indent + "Parent Item Id: " + StringUtils.makeEmptyIfNull(getParentItemId())+
            "\n" + indent + "Product Line Id: " + StringUtils.makeEmptyIfNull(getProductLineId())+ "\n";
		// Base entity text comes first, followed by this class's block.
		String buffer1 = super.toString() + buffer;

		return buffer1;
	}

}
