/*
 * Carries one product's catalog data (identifiers, effective dates, list, net, unit and custom
 * prices, display fields) together with the outcome of an eligibility check. It hands itself to
 * eligibility code as an EligibilityCandidate and to pricing code as a PricingItem. Eligibility
 * results arrive through setEligible and setIneligibilityReason, which write the same fields as
 * setEligibilityStatus and setEligibilityReason, so whichever call runs last wins. Most
 * PricingItem methods return fixed values, and the total-price setters and adjustItem have empty
 * bodies, so pricing output is held only through the Money setters, price type and price
 * waterfall. toString renders a subset of the fields as an indented text block.
 */
package com.lannorel.catalog.domain;

import com.lannorel.common.domain.Money;
import com.lannorel.common.domain.NamedEntity;
import com.lannorel.data.service.RowSetProcessingContext;
import com.lannorel.order.service.EligibilityCandidate;
import com.lannorel.pricer.service.PriceWaterfallEntry;
import com.lannorel.pricer.service.PricingItem;
import com.lannorel.pricer.service.PricingItemAttribute;
import com.siebel.data.SiebelPropertySet;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

public class ProductInfo extends NamedEntity implements Serializable, EligibilityCandidate, PricingItem {
    
	/**
	 * Plain flag with no effect inside this class; it stays false until setCheckEligibility is
	 * called.
	 */
	private boolean checkEligibility = false;

	private Date effectiveFromDate;

	private Date effectiveToDate;

	private String eligibilityReason;

	/**
	 * Wrapper rather than boolean so that null can mean no result has been recorded; both
	 * setEligibilityStatus and setEligible write here, and toString prints an empty value while it
	 * is null.
	 */
	private Boolean eligibilityStatus;

	private String eligibilityStatusCode;

	private boolean eligibilityInclusive = false;

	private Money listPrice;
    
    /**
     * Custom prices are stored beside the list, net and unit prices, are not derived from them,
     * and are left out of toString.
     */
    private Money customMRC;
	
	private Money customNRC;
	
    private Money netPrice;

    private Money unitPrice;

	private String productClassId;

    private String productLineId;

    private String productId;

    private String displayString;

    private String partNumber;

    private String type;

    private String structureType;

    private String description;

    private String unitOfMeasure;

    /**
     * Nullable Float; nothing in this class orders products by it.
     */
    private Float sequence;

    /**
     * The array is stored and returned by reference, so a caller that edits its elements changes
     * what this object reports.
     */
    private PriceWaterfallEntry[] priceWaterfall;
    
    private String priceType;

    private String productPromotionId;

    private String productType;

    private String modelNumber;

    /**
     * No quantity field exists; every call returns 0 however the product was populated.
     */
    public Integer getQuantity() {
        return 0;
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

    public boolean isCheckEligibility() {
		return this.checkEligibility;
	}

	public void setCheckEligibility(boolean checkEligibility) {
		this.checkEligibility = checkEligibility;
	}

	public boolean isEligibilityInclusive() {
		return this.eligibilityInclusive;
	}

	public void setEligibilityInclusive(boolean eligibilityInclusive) {
		this.eligibilityInclusive = eligibilityInclusive;
	}

	public Date getEffectiveFromDate() {
		return effectiveFromDate;
	}

	public void setEffectiveFromDate(Date value) {
		this.effectiveFromDate = value;
	}

	public Date getEffectiveToDate() {
		return effectiveToDate;
	}

	public void setEffectiveToDate(Date value) {
		this.effectiveToDate = value;
	}

	public String getEligibilityReason() {
		return eligibilityReason;
	}

	public void setEligibilityReason(String value) {
		this.eligibilityReason = value;
	}

	public Boolean getEligibilityStatus() {
		return eligibilityStatus;
	}

	public void setEligibilityStatus(Boolean value) {
		this.eligibilityStatus = value;
	}

	public String getEligibilityStatusCode() {
		return eligibilityStatusCode;
	}

	public void setEligibilityStatusCode(String eligibilityStatusCode) {
		this.eligibilityStatusCode = eligibilityStatusCode;
	}

	public Money getListPrice() {
		return listPrice;
	}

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

    public Money getNetPrice() {
		return this.netPrice;
	}

	public void setNetPrice(Money value) {
		this.netPrice = value;
	}

    public Money getUnitPrice() {
        return this.unitPrice;
    }

    public void setUnitPrice(Money unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getProductClassId() {
		return this.productClassId;
	}

	public void setProductClassId(String productClassId) {
		this.productClassId = productClassId;
	}

    public String getProductLineId() {
        return this.productLineId;
    }

    public void setProductLineId(String value) {
        this.productLineId = value;
    }

	public String getProductId() {
		return this.productId;
	}

	public void setProductId(String value) {
		this.productId = value;
	}

	public String getDisplayString() {
		return this.displayString;
	}

	public void setDisplayString(String value) {
		this.displayString = value;
	}

    public String getPartNumber() {
        return this.partNumber;
    }

    public void setPartNumber(String value) {
        this.partNumber = value;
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

	public String getType() {
		return this.type;
	}

	public void setType(String value) {
		this.type = value;
	}

    /**
     * Each line is the two-tab indent, a label and the value, with null values printed as empty
     * text; for example an id of P1 and a null name yield the lines id: P1 and name: with nothing
     * after it. Type, description, unit of measure, sequence, custom prices, class id, price type
     * and waterfall are not included.
     */
    public String toString() {
        String indent = "\t\t";
		// Output starts with a newline, so it begins on a fresh line when appended after other
		// text.
		String buffer =
			"\n" + indent + "id: " +
			(getId()==null?"":getId())
			+ "\n" + indent + "name: " +
			(getName()==null?"":getName())
			+ "\n" + indent + "effectiveFromDate: " +
			(getEffectiveFromDate()==null?"":new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(getEffectiveFromDate()))
            + "\n" + indent + "effectiveToDate: " +
            (getEffectiveToDate()==null?"":new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(getEffectiveToDate()))
            + "\n" + indent + "partNumber: " +
            (getPartNumber()==null?"":getPartNumber())+
            "\n" + indent + "Eligibility Reason: " +
            (getEligibilityReason()==null?"":getEligibilityReason())+
            "\n" + indent + "Eligibility Status: " +
            (getEligibilityStatus()==null?"":getEligibilityStatus().toString())+
            "\n" + indent + "List Price: " +
            (getListPrice()==null?"":getListPrice().toString())+
            "\n" + indent + "Net Price: " +
            (getNetPrice()==null?"":getNetPrice().toString())+
            "\n" + indent + "Unit Price: " +
            (getUnitPrice()==null?"":getUnitPrice().toString())+
            "\n" + indent + "Product Id: " +
            (getProductId()==null?"":getProductId())+
            "\n" + indent + "Display String: " +
            (getDisplayString()==null?"":getDisplayString())+
            "\n" + indent + "Product Line Id: " +
            (getProductLineId()==null?"":getProductLineId())+ "\n";
        return buffer;
	}

    // implementation of EligibilityCandidate

    public String getPortId() {
        // Returns an empty string, never null, as do getPortName, getParentId, getProductPortId
        // and both asset integration id getters.
        return "";
    }

    public String getPortName() {
        return "";
    }

    public void setEligible(boolean b) {
        // Boxes the flag into eligibilityStatus, overwriting any value from setEligibilityStatus;
        // eligibilityStatusCode is left unchanged.
        eligibilityStatus = new Boolean(b);
    }

    public void setIneligibilityReason(String reason) {
        // Stores into the same field read by getEligibilityReason and printed by toString.
        eligibilityReason = reason;
    }

    // implementation of PricingItem

    public String getActionCode() {
        // Returns null, unlike the id getters nearby that return empty strings, so callers must
        // null-check before comparing.
        return null;
    }

    public String getItemId() {
        // The pricing item id is the entity id inherited from NamedEntity, so the two always match
        // with no separate field.
        return getId();
    }

    public String getParentId() {
        return "";
    }

    public String getProductPortId() {
        return "";
    }

    public String getProductPromotionId() {
        return productPromotionId;
    }

    public void setProductPromotionId(String productPromotionId) {
        this.productPromotionId = productPromotionId;
    }

    /**
     * Empty body: the total passed in is discarded and cannot be read back from this object.
     */
    public void setMrcTotalPrice(Money mrcTotalPrice) {
    }

    /**
     * Also an empty body; the value is not stored.
     */
    public void setNrcTotalPrice(Money nrcTotalPrice) {
    }

    public String getPriceType() {
        return this.priceType;
    }

    public void setPriceType(String value) {
        this.priceType = value;
    }

    public PriceWaterfallEntry[] getPriceWaterfall() {
        return this.priceWaterfall;
    }

    public void setPriceWaterfall(PriceWaterfallEntry[] value) {
        this.priceWaterfall = value;
    }

    public Collection<? extends PricingItemAttribute> getAttributes() {
        // Returns null rather than an empty collection, so iterating the result without a check
        // throws NullPointerException.
        return null;
    }

    /**
     * Empty body; neither argument is read or changed.
     */
    public void adjustItem(SiebelPropertySet itemPropertySet, RowSetProcessingContext contextInfo) {
    }

    public String getAssetIntegrationId() {
        return "";
    }

    public String getRootAssetIntegrationId() {
        return "";
    }
}
