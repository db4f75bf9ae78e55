/*
 * Holds one product entry of a catalog category: identifiers, descriptive text, eligibility flags
 * and a validity period, prices as Money values, quantity and a sort sequence. Each field is read
 * and written through plain accessors that store the given value with no checks, so any field may
 * be null and is null until set. toString puts the inherited BaseEntity text first, then a line
 * for each of nine chosen fields, every line starting with the indent from BaseEntity.
 */
package com.lannorel.catalog.domain.segregated;

import com.lannorel.common.domain.BaseEntity;
import com.lannorel.common.domain.Money;
import com.lannorel.common.util.StringUtils;

import java.util.Date;

public class CategoryProduct extends BaseEntity {

    /**
     * Boolean fields here are boxed, so null is a third state beside true and false, and unboxing
     * an unset one, for example in an if test, throws NullPointerException.
     */
    private Boolean checkEligibility;
    private String classId;
    /**
     * The from and to dates are stored separately and nothing in this class compares them, so a
     * from date later than the to date is accepted as given.
     */
    private Date effectiveFromtDate;
    private Date effectiveToDate;
    private String eligibilityReason;
    private String eligibilityStatusCode;
    private Boolean eligibilityStatus;
    private Boolean eligibilityInclusive;
    /**
     * All four Money fields are kept independently; no setter derives net price from list price or
     * the custom amounts, and only list and net price appear in toString.
     */
    private Money listPrice;
    private Money customMRC;
    private Money customNRC;
    private String listPriceTypeCode;
    private Money netPrice;
    private Integer quantity;
    private String productLineId;
    private String productId;
    private String displayString;
    private String partNumber;
    private String structureType;
    private String description;
    private String unitOfMeasure;
    /**
     * Sequence is a Float, so it can hold fractional positions and null.
     */
    private Float sequence;
    private String type;
    private String productType;
    private String modelNumber;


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

	public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    // 2. ELIGIBILITY VALIDITY PERIOD
    // 1. Effective From Date
    public Date getEffectiveFromtDate() {
        // java.util.Date is mutable and the stored reference itself is returned, so a caller that
        // changes the returned Date changes this entity's value too.
        return effectiveFromtDate;
    }
    public void setEffectiveFromtDate(Date value) {
        effectiveFromtDate = value;
    }

    // 2. ELIGIBILITY VALIDITY PERIOD
    // 2. Effective To Date
    public Date getEffectiveToDate() {
        return effectiveToDate;
    }
    /**
     * The stored Date is the caller's own object, so later changes the caller makes to it show up
     * here.
     */
    public void setEffectiveToDate(Date value) {
        effectiveToDate = value;
    }

    // 4. ELIGIBILITY INFORMATION
    // 2. Eligibility Reason
    public String getEligibilityReason() {
        return eligibilityReason;
    }
    public void setEligibilityReason(String value) {
        eligibilityReason = value;
    }

    // 4. ELIGIBILITY INFORMATION
    // 1. Eligibility Status Code
    public String getEligibilityStatusCode() {
        return eligibilityStatusCode;
    }
    public void setEligibilityStatusCode(String value) {
        eligibilityStatusCode = value;
    }

    // 4. ELIGIBILITY INFORMATION
    // 3. Eligibility Status
    public Boolean getEligibilityStatus() {
        return eligibilityStatus;
    }
    public void setEligibilityStatus(Boolean value) {
        eligibilityStatus = value;
    }

    public Money getListPrice() {
		return listPrice;
	}

	public void setListPrice(Money value) {
        listPrice = value;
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

	public Boolean getCheckEligibility() {
		return checkEligibility;
	}

	public void setCheckEligibility(Boolean checkEligibility) {
		this.checkEligibility = checkEligibility;
	}

	public Boolean getEligibilityInclusive() {
		return eligibilityInclusive;
	}

	public void setEligibilityInclusive(Boolean eligibilityInclusive) {
		this.eligibilityInclusive = eligibilityInclusive;
	}

	// 3. PRICE
    // 3. List Price Type Code
    public String getListPriceTypeCode() {
        return listPriceTypeCode;
    }
    public void setListPriceTypeCode(String value) {
        listPriceTypeCode = value;
    }

    // 3. PRICE
    // 2. Net Price
    public Money getNetPrice() {
        return netPrice;
    }
    public void setNetPrice(Money value) {
        netPrice = value;
    }

    /**
     * Quantity is a boxed Integer; toString prints an empty value rather than zero when it is
     * null.
     */
    public Integer getQuantity() { return quantity; }
    public void setQuantity (Integer value) { quantity = value; }

    // 6. RELATED ATTRIBUTES
    // 3. Product Line Id
    public String getProductLineId() {
        return productLineId;
    }
    public void setProductLineId(String value) {
        productLineId = value;
    }

    // 1. PRODUCT ID
    // 1. Product Id
    public String getProductId() {
        return productId;
    }
    public void setProductId(String value) {
        productId = value;
    }

    // 2. ATTRIBUTES
    // 7. Display String
    public String getDisplayString() {
        return displayString;
    }
    public void setDisplayString(String value) {
        displayString = value;
    }

    // 5. PART NUMBER
    // 1. Part Number
    public String getPartNumber() {
        return partNumber;
    }
    public void setPartNumber(String value) {
        partNumber = value;
    }

    // 3. PRODUCT STRUCTURE
    // 1. Structure Type
    public String getStructureType() {
        return structureType;
    }
    public void setStructureType(String value) {
        structureType = value;
    }

    // 2. PRODUCT NAME
    // 1. Description
    // 	Description of the object
    //
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }

    // 7. UNIT OF MEASURE
    // 1. Unit Of Measure
    // 	Units of measure for the object.
    //
    public String getUnitOfMeasure() {
        return unitOfMeasure;
    }
    public void setUnitOfMeasure(String unitOfMeasure) {
        this.unitOfMeasure = unitOfMeasure;
    }

    // 4. SEQUENCE
    // 1. Sequence
    public Float getSequence() {
        return sequence;
    }
    public void setSequence(Float sequence) {
        this.sequence = sequence;
    }

    // 2. PRODUCT TYPE
    // 1. Type
    public String getType() {
        return type;
    }
    public void setType(String value) {
        type = value;
    }

    /**
     * Only nine fields are printed: list price type code, eligibility reason, eligibility status,
     * list price, net price, quantity, product id, display string and product line id; any other
     * field, such as the dates or part number, must be added here to appear.
     */
    @Override
    public String toString() 
    {
        // Strings go through StringUtils.makeEmptyIfNull, while Boolean, Money and Integer values
        // use a null check that yields an empty string, so no line prints the word null. With
        // quantity 3 and an indent of two spaces the line reads "  Quantity: 3" and a newline;
        // with quantity null it reads "  Quantity: " and a newline.
        String buffer = indent + "List Price Type Code: " + StringUtils.makeEmptyIfNull(getListPriceTypeCode() ) + "\n" +
                             indent + "Eligibility Reason: " + StringUtils.makeEmptyIfNull( getEligibilityReason()) + "\n" +
                             indent + "Eligibility Status: " + (getEligibilityStatus() != null ?  getEligibilityStatus().toString() : "") + "\n" +
                             indent + "List Price: " + (getListPrice() != null ?  getListPrice().toString() : "") + "\n" +
                             indent + "Net Price: " + (getNetPrice() != null ?  getNetPrice().toString() : "") + "\n" +
                             indent + "Quantity: " + (getQuantity() != null ?  getQuantity().toString() : "") + "\n" +
                             indent + "Product Id: " + StringUtils.makeEmptyIfNull( getProductId()) + "\n" +
                             indent + "Display String: " + StringUtils.makeEmptyIfNull( getDisplayString()) + "\n" +
                             indent + "Product Line Id: " + StringUtils.makeEmptyIfNull( getProductLineId()) + "\n"
        ;

        // The base entity text is placed before this class's lines, so its output comes first and
        // these lines follow it.
        buffer = super.toString() + buffer ;
        return buffer;
    }	
}
