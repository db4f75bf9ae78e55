/*
 * Approval stage record holding hierarchy, level, approval type, owner, position and stage number
 * as independent mutable properties. No setter validates a value or links one field to another,
 * and toString prints only a short summary after the base entity's text.
 */
package com.lannorel.common.domain;

public class ApprovalStage extends BaseEntity{

	private String approvalHierarchyType;
	private String approvalLevel;
	private String approvalLevelId;
	private String approvalType;
	/**
	 * Held separately from approvalType; nothing in this class derives one from the other.
	 */
	private String calculatedApprovalType;
	private String description;
	private String ownerLoginName;
	private String positionName;
	/**
	 * Boxed Float: null when unset, and able to hold fractional stage numbers such as 1.5.
	 */
	private Float stageNumber;
	private String type;
	
	public String getApprovalHierarchyType() {
		return approvalHierarchyType;
	}
	
	public void setApprovalHierarchyType(String value) {
		this.approvalHierarchyType = value;
	}
	
	public String getApprovalLevel() {
		return approvalLevel;
	}
	
	public void setApprovalLevel(String value) {
		this.approvalLevel = value;
	}
	
	public String getApprovalLevelId() {
		return approvalLevelId;
	}
	
	public void setApprovalLevelId(String value) {
		this.approvalLevelId = value;
	}
	
	public String getApprovalType() {
		return approvalType;
	}
	
	public void setApprovalType(String value) {
		this.approvalType = value;
	}
	
	public String getCalculatedApprovalType() {
		return calculatedApprovalType;
	}
	
	public void setCalculatedApprovalType(String value) {
		this.calculatedApprovalType = value;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String value) {
		this.description = value;
	}
	
	public String getOwnerLoginName() {
		return ownerLoginName;
	}
	
	public void setOwnerLoginName(String value) {
		this.ownerLoginName = value;
	}
	
	public String getPositionName() {
		return positionName;
	}
	
	public void setPositionName(String value) {
		this.positionName = value;
	}
	
	public Float getStageNumber() {
		return stageNumber;
	}
	
	public void setStageNumber(Float value) {
		this.stageNumber = value;
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String value) {
		this.type = value;
	}
	
	@Override
	public String toString(){
		// The line labelled Approval Type shows the type field, not approvalType. Concatenation
		// turns a null description or type into the literal text null, e.g. "Description:null".
		String buffer = super.toString()+
				   				indent+"Description:"+getDescription()+"\n"  +
									indent+"Approval Type:"+ getType()+"\n";
		
		return buffer;
	}

}
