package com.lannorel.common.domain;

public class SalesStageLOV extends BaseEntity {

	private String	phase;
	private String	salesCycleStage;
	private String	salesMethodName;
	private String	salesMethodId;
	private Float	salesStageOrder;
	private String	salesStageStatus;
	private String	stageDescription;

	/**
	 * Gets the value of the phase property.
	 * 
	 */
	public String getPhase() {
		return phase;
	}

	/**
	 * Sets the value of the phase property.
	 * 
	 */
	public void setPhase(String value) {
		this.phase = value;
	}

	/**
	 * Gets the value of the salesCycleStage property.
	 * 
	 */
	public String getSalesCycleStage() {
		return salesCycleStage;
	}

	/**
	 * Sets the value of the salesCycleStage property.
	 * 
	 */
	public void setSalesCycleStage(String value) {
		this.salesCycleStage = value;
	}

	/**
	 * Gets the value of the salesMethodName property.
	 * 
	 */
	public String getSalesMethodName() {
		return salesMethodName;
	}

	/**
	 * Sets the value of the salesMethodName property.
	 * 
	 */
	public void setSalesMethodName(String value) {
		this.salesMethodName = value;
	}

	public String getSalesMethodId() {
		return salesMethodId;
	}

	public void setSalesMethodId(String salesMethodId) {
		this.salesMethodId = salesMethodId;
	}

	/**
	 * Gets the value of the salesStageOrder property.
	 * 
	 */
	public Float getSalesStageOrder() {
		return salesStageOrder;
	}

	/**
	 * Sets the value of the salesStageOrder property.
	 * 
	 */
	public void setSalesStageOrder(Float value) {
		this.salesStageOrder = value;
	}

	/**
	 * Gets the value of the salesStageStatus property.
	 * 
	 */
	public String getSalesStageStatus() {
		return salesStageStatus;
	}

	/**
	 * Sets the value of the salesStageStatus property.
	 * 
	 */
	public void setSalesStageStatus(String value) {
		this.salesStageStatus = value;
	}

	/**
	 * Gets the value of the stageDescription property.
	 * 
	 */
	public String getStageDescription() {
		return stageDescription;
	}

	/**
	 * Sets the value of the stageDescription property.
	 * 
	 */
	public void setStageDescription(String value) {
		this.stageDescription = value;
	}
}
