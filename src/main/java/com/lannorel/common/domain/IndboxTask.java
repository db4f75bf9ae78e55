/*
 * Task record extending BaseEntity and marked Serializable. It carries the item a task concerns,
 * that item's party and type, timing, priority and owner as plain mutable properties. Setters
 * store values as given without checks, and getters return them unchanged. The exception is the
 * party full name, which is computed from the first and last names on every call. toString adds
 * only the owner login and the action after the base entity's text.
 */
package com.lannorel.common.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * All field types declared here (String, Boolean, Integer, Date) are serializable; how
 * BaseEntity's own state is serialized depends on that class.
 */
public class IndboxTask  extends BaseEntity implements Serializable{

	private String action;
	/**
	 * Boxed flags such as this one and pastDue can be null, a third state besides true and false,
	 * whereas protectOwnershipFlag is held as a String.
	 */
	private Boolean activeFlag;
	private String comments;
	/**
	 * Date fields keep the caller's object: setters assign the reference and getters return it, so
	 * mutating a returned Date alters this task.
	 */
	private Date dueTime;
	private Date endWorkingTime;
	private String itemActionType;
	private String itemContext;
	private String itemId;
	private String itemName;
	private String itemObjectId;
	private String itemObjectStatus;
	private String itemPartyFirstName;
	private String itemPartyId;
	private String itemPartyLastName;
	private String itemPartyOwnerComments;
	private String itemTypeBusObjName;
	private String itemTypeCategory;
	/**
	 * Boxed Integer, null when unset; nothing here fixes its unit.
	 */
	private Integer itemTypeDfltQueueDur;
	private String itemTypeDisplayName;
	private String itemTypeId;
	private String itemTypeLangCode;
	private String itemTypeName;
	/**
	 * Stored as given rather than derived from dueTime, so the two can disagree.
	 */
	private Boolean pastDue;
	private String priority;
	private String protectOwnershipFlag;
	private String remoteExecutionCode;
	/**
	 * startTime, startWorkingTime, endWorkingTime and dueTime are independent, and no ordering
	 * between them is enforced here.
	 */
	private Date startTime;
	private Date startWorkingTime;
	private String taskOwnerFirstName;
	/**
	 * Owner identity is split across the id, login, first name and last name fields, each set
	 * separately, so nothing keeps them consistent automatically.
	 */
	private String taskOwnerId;
	private String taskOwnerLastName;
	private String taskOwnerLogin;
	private String territoryId;
	/**
	 * Timestamp supplied by the caller; nothing in this class sets it automatically.
	 */
	private Date lastUpdated;
	private String itemPartyFullName;
	
	/**
	 * Builds the name on each call by joining itemPartyFirstName and itemPartyLastName with a
	 * space. A null part becomes the text null, so a null first name with last name "X" gives
	 * "null X".
	 */
	public String getItemPartyFullName() {
		
		return itemPartyFirstName + " " + itemPartyLastName;
		
	}

	public void setItemPartyFullName(String itemPartyFullName) {
		this.itemPartyFullName = itemPartyFullName;
	}

	public Date getLastUpdated() {
		return lastUpdated;
	}

	public void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String value) {
		this.action = value;
	}

	public Boolean getActiveFlag() {
		return activeFlag;
	}

	public void setActiveFlag(Boolean value) {
		this.activeFlag = value;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String value) {
		this.comments = value;
	}

	public Date getDueTime() {
		return dueTime;
	}

	public void setDueTime(Date value) {
		this.dueTime = value;
	}

	public Date getEndWorkingTime() {
		return endWorkingTime;
	}

	public void setEndWorkingTime(Date value) {
		this.endWorkingTime = value;
	}

	public String getItemActionType() {
		return itemActionType;
	}

	public void setItemActionType(String value) {
		this.itemActionType = value;
	}

	public String getItemContext() {
		return itemContext;
	}

	public void setItemContext(String value) {
		this.itemContext = value;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String value) {
		this.itemId = value;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String value) {
		this.itemName = value;
	}

	public String getItemObjectId() {
		return itemObjectId;
	}

	public void setItemObjectId(String value) {
		this.itemObjectId = value;
	}

	public String getItemObjectStatus() {
		return itemObjectStatus;
	}

	public void setItemObjectStatus(String value) {
		this.itemObjectStatus = value;
	}

	public String getItemPartyFirstName() {
		return itemPartyFirstName;
	}

	public void setItemPartyFirstName(String value) {
		this.itemPartyFirstName = value;
	}

	public String getItemPartyId() {
		return itemPartyId;
	}

	public void setItemPartyId(String value) {
		this.itemPartyId = value;
	}

	public String getItemPartyLastName() {
		return itemPartyLastName;
	}

	public void setItemPartyLastName(String value) {
		this.itemPartyLastName = value;
	}

	public String getItemPartyOwnerComments() {
		return itemPartyOwnerComments;
	}

	public void setItemPartyOwnerComments(String value) {
		this.itemPartyOwnerComments = value;
	}

	public String getItemTypeBusObjName() {
		return itemTypeBusObjName;
	}

	public void setItemTypeBusObjName(String value) {
		this.itemTypeBusObjName = value;
	}

	public String getItemTypeCategory() {
		return itemTypeCategory;
	}

	public void setItemTypeCategory(String value) {
		this.itemTypeCategory = value;
	}

	public Integer getItemTypeDfltQueueDur() {
		return itemTypeDfltQueueDur;
	}

	public void setItemTypeDfltQueueDur(Integer value) {
		this.itemTypeDfltQueueDur = value;
	}

	public String getItemTypeDisplayName() {
		return itemTypeDisplayName;
	}

	public void setItemTypeDisplayName(String value) {
		this.itemTypeDisplayName = value;
	}

	public String getItemTypeId() {
		return itemTypeId;
	}

	public void setItemTypeId(String value) {
		this.itemTypeId = value;
	}

	public String getItemTypeLangCode() {
		return itemTypeLangCode;
	}

	public void setItemTypeLangCode(String value) {
		this.itemTypeLangCode = value;
	}

	public String getItemTypeName() {
		return itemTypeName;
	}

	public void setItemTypeName(String value) {
		this.itemTypeName = value;
	}

	public Boolean getPastDue() {
		return pastDue;
	}

	public void setPastDue(Boolean value) {
		this.pastDue = value;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String value) {
		this.priority = value;
	}

	public String getProtectOwnershipFlag() {
		return protectOwnershipFlag;
	}

	public void setProtectOwnershipFlag(String value) {
		this.protectOwnershipFlag = value;
	}

	public String getRemoteExecutionCode() {
		return remoteExecutionCode;
	}

	public void setRemoteExecutionCode(String value) {
		this.remoteExecutionCode = value;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date value) {
		this.startTime = value;
	}

	public Date getStartWorkingTime() {
		return startWorkingTime;
	}

	public void setStartWorkingTime(Date value) {
		this.startWorkingTime = value;
	}

	public String getTaskOwnerFirstName() {
		return taskOwnerFirstName;
	}

	public void setTaskOwnerFirstName(String value) {
		this.taskOwnerFirstName = value;
	}

	public String getTaskOwnerId() {
		return taskOwnerId;
	}

	public void setTaskOwnerId(String value) {
		this.taskOwnerId = value;
	}

	public String getTaskOwnerLastName() {
		return taskOwnerLastName;
	}

	public void setTaskOwnerLastName(String value) {
		this.taskOwnerLastName = value;
	}

	public String getTaskOwnerLogin() {
		return taskOwnerLogin;
	}

	public void setTaskOwnerLogin(String value) {
		this.taskOwnerLogin = value;
	}

	public String getTerritoryId() {
		return territoryId;
	}

	public void setTerritoryId(String value) {
		this.territoryId = value;
	}

	@Override
	public String toString(){
		
		// The owner login appears under the label Approval Owner and the action under Approval
		// Status. Null values appear as the text null through string concatenation.
		String buffer =  super.toString()+
				   				indent+"Approval Owner:"+getTaskOwnerLogin()+"\n"  +
									indent+"Approval Status:"+ getAction()+"\n";
		
		return buffer;
	}
}
