/*
 * Product definition data shared by a model's component types. The class declares its own
 * protected id and name fields and overrides all four of their accessors, so reads and writes go
 * to these fields rather than to NamedEntity's private ones. The remaining fields are plain values
 * with getters and setters.
 */
package com.lannorel.configurator.model;

import com.lannorel.common.domain.NamedEntity;

import java.util.Date;

/**
 * Product definition data shared by the component types of a model.
 */
public class ProductType extends NamedEntity {
	/**
	 * These fields hide NamedEntity's fields of the same names. Values passed to setId and setName
	 * here end up only in ProductType's fields.
	 */
	protected String id;
	protected String name;
	private String displayName;
	private String productVersion;
	/**
	 * checkEligibility and eligibilityInclusive are primitives, so both read false until they are
	 * set.
	 */
	private boolean checkEligibility;
	private boolean eligibilityInclusive;
	private String productLineId;
	private String productClassId;
	private String unitOfMeasure;
	/**
	 * productType is a String field, separate from the class name; the type of the product is
	 * carried as text.
	 */
	private String productType;
	private String structureType;
	private String description;
	private String priceType;
	/**
	 * The dates may be null. The getters return the stored Date objects themselves, so a caller
	 * that changes a returned Date also changes this product type.
	 */
	private Date startDate;
	private Date endDate;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * The version is kept as free text, and nothing in this class compares or orders versions.
	 */
	public String getProductVersion() {
		return productVersion;
	}

	public void setProductVersion(String productVersion) {
		this.productVersion = productVersion;
	}

	public boolean isCheckEligibility() {
		return checkEligibility;
	}

	public void setCheckEligibility(boolean checkEligibility) {
		this.checkEligibility = checkEligibility;
	}

	public boolean isEligibilityInclusive() {
		return eligibilityInclusive;
	}

	public void setEligibilityInclusive(boolean eligibilityInclusive) {
		this.eligibilityInclusive = eligibilityInclusive;
	}

	public String getProductLineId() {
		return productLineId;
	}

	public void setProductLineId(String productLineId) {
		this.productLineId = productLineId;
	}

	public String getProductClassId() {
		return productClassId;
	}

	public void setProductClassId(String productClassId) {
		this.productClassId = productClassId;
	}

	public String getUnitOfMeasure() {
		return unitOfMeasure;
	}

	public void setUnitOfMeasure(String unitOfMeasure) {
		this.unitOfMeasure = unitOfMeasure;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getStructureType() {
		return structureType;
	}

	public void setStructureType(String structureType) {
		this.structureType = structureType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * priceType is stored as given, without being checked against any list of values.
	 */
	public String getPriceType() {
		return priceType;
	}

	public void setPriceType(String priceType) {
		this.priceType = priceType;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
}
