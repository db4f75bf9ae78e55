/*
 * One row of an eligibility matrix: a product id, division, type and type id, target and target
 * type, an integer parameter and an override flag.
 */
package com.lannorel.common.domain;

public class OBIEligibilityMatrix extends BaseEntity {

	private String prodId;
	private String division;
	private String type;
	private String typeId;
	private String target;
	private String targetType;
	/**
	 * intParam and override are primitives, so a row that never had them set reads 0 and false.
	 */
	private int intParam;
	private boolean override;

	public String getProdId() {
		return prodId;
	}

	public void setProdId(String prodId) {
		this.prodId = prodId;
	}

	public String getDivision() {
		return division;
	}

	public void setDivision(String division) {
		this.division = division;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getTargetType() {
		return targetType;
	}

	public void setTargetType(String targetType) {
		this.targetType = targetType;
	}

	public int getIntParam() {
		return intParam;
	}

	public void setIntParam(int intParam) {
		this.intParam = intParam;
	}

	public boolean getOverride() {
		return override;
	}

	public void setOverride(boolean override) {
		this.override = override;
	}
}
