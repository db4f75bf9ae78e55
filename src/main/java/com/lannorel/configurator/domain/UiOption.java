package com.lannorel.configurator.domain;

import com.lannorel.common.domain.BaseEntity;

import java.util.ArrayList;
import java.util.Date;

/**
 * An option contains a list of groups; groups contain group items.
 */
public class UiOption extends BaseEntity {
	/**
	 * Every field starts null, and no setter validates or converts its value. Any range, format or
	 * ordering rules must be enforced by whoever fills this object.
	 */
	private String description;
	/**
	 * The versions are boxed Integers and may be null. Nothing here checks that firstVersion is
	 * not greater than lastVersion.
	 */
	private Integer firstVersion;
	private Integer lastVersion;
	private String objectId;
	private String optionName;
	private String optionType;
	private String origId;
	private String respBUName;
	private String respBuId;
	private String respName;
	private String responcibilityId;
	private Integer sequence;
	private String uiControlName;
	private String uiControlStyleId;
	private String uiControlType;
	private String uiFrameName;
	private String uiFrameStyleId;
	private String uiFrameType;
	/**
	 * The required start and end dates are held as text, unlike currentTime. This class neither
	 * parses them nor compares them with currentTime or with each other.
	 */
	private String requiredStartDate;
	private String requiredEndDate;
	private Date currentTime;

	// Related Collections
	private ArrayList<UiGroup> uiGroups;

	/**
	 * Gets description.
	 *
	 * @return value of description.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets description.
	 *
	 * @param value
	 *            value of description.
	 */
	public void setDescription(String value) {
		description = value;
	}

	/**
	 * Gets firstVersion.
	 *
	 * @return value of firstVersion.
	 */
	public Integer getFirstVersion() {
		return firstVersion;
	}

	/**
	 * Sets firstVersion.
	 *
	 * @param value
	 *            value of firstVersion.
	 */
	public void setFirstVersion(Integer value) {
		firstVersion = value;
	}

	/**
	 * Gets lastVersion.
	 *
	 * @return value of lastVersion.
	 */
	public Integer getLastVersion() {
		return lastVersion;
	}

	/**
	 * Sets lastVersion.
	 *
	 * @param value
	 *            value of lastVersion.
	 */
	public void setLastVersion(Integer value) {
		lastVersion = value;
	}

	/**
	 * Gets objectId.
	 *
	 * @return value of objectId.
	 */
	public String getObjectId() {
		return objectId;
	}

	/**
	 * Sets objectId.
	 *
	 * @param value
	 *            value of objectId.
	 */
	public void setObjectId(String value) {
		objectId = value;
	}

	/**
	 * Gets optionName.
	 *
	 * @return value of optionName.
	 */
	public String getOptionName() {
		return optionName;
	}

	/**
	 * Sets optionName.
	 *
	 * @param value
	 *            value of optionName.
	 */
	public void setOptionName(String value) {
		optionName = value;
	}

	/**
	 * Gets optionType.
	 *
	 * @return value of optionType.
	 */
	public String getOptionType() {
		return optionType;
	}

	/**
	 * Sets optionType.
	 *
	 * @param value
	 *            value of optionType.
	 */
	public void setOptionType(String value) {
		optionType = value;
	}

	/**
	 * Gets origId.
	 *
	 * @return value of origId.
	 */
	public String getOrigId() {
		return origId;
	}

	/**
	 * Sets origId.
	 *
	 * @param value
	 *            value of origId.
	 */
	public void setOrigId(String value) {
		origId = value;
	}

	/**
	 * Gets respBUName.
	 *
	 * @return value of respBUName.
	 */
	public String getRespBUName() {
		return respBUName;
	}

	/**
	 * Sets respBUName.
	 *
	 * @param value
	 *            value of respBUName.
	 */
	public void setRespBUName(String value) {
		respBUName = value;
	}

	/**
	 * Gets respBuId.
	 *
	 * @return value of respBuId.
	 */
	public String getRespBuId() {
		return respBuId;
	}

	/**
	 * Sets respBuId.
	 *
	 * @param value
	 *            value of respBuId.
	 */
	public void setRespBuId(String value) {
		respBuId = value;
	}

	/**
	 * Gets respName.
	 *
	 * @return value of respName.
	 */
	public String getRespName() {
		return respName;
	}

	/**
	 * Sets respName.
	 *
	 * @param value
	 *            value of respName.
	 */
	public void setRespName(String value) {
		respName = value;
	}

	/**
	 * Gets responcibilityId.
	 *
	 * @return value of responcibilityId.
	 */
	public String getResponcibilityId() {
		return responcibilityId;
	}

	/**
	 * Sets responcibilityId.
	 *
	 * @param value
	 *            value of responcibilityId.
	 */
	public void setResponcibilityId(String value) {
		responcibilityId = value;
	}

	/**
	 * Gets sequence.
	 *
	 * @return value of sequence.
	 */
	public Integer getSequence() {
		return sequence;
	}

	/**
	 * Sets sequence.
	 *
	 * @param value
	 *            value of sequence.
	 */
	public void setSequence(Integer value) {
		sequence = value;
	}

	/**
	 * Gets uiControlName.
	 *
	 * @return value of uiControlName.
	 */
	public String getUiControlName() {
		return uiControlName;
	}

	/**
	 * Sets uiControlName.
	 *
	 * @param value
	 *            value of uiControlName.
	 */
	public void setUiControlName(String value) {
		uiControlName = value;
	}

	/**
	 * Gets uiControlStyleId.
	 *
	 * @return value of uiControlStyleId.
	 */
	public String getUiControlStyleId() {
		return uiControlStyleId;
	}

	/**
	 * Sets uiControlStyleId.
	 *
	 * @param value
	 *            value of uiControlStyleId.
	 */
	public void setUiControlStyleId(String value) {
		uiControlStyleId = value;
	}

	/**
	 * Gets uiControlType.
	 *
	 * @return value of uiControlType.
	 */
	public String getUiControlType() {
		return uiControlType;
	}

	/**
	 * Sets uiControlType.
	 *
	 * @param value
	 *            value of uiControlType.
	 */
	public void setUiControlType(String value) {
		uiControlType = value;
	}

	/**
	 * Gets uiFrameName.
	 *
	 * @return value of uiFrameName.
	 */
	public String getUiFrameName() {
		return uiFrameName;
	}

	/**
	 * Sets uiFrameName.
	 *
	 * @param value
	 *            value of uiFrameName.
	 */
	public void setUiFrameName(String value) {
		uiFrameName = value;
	}

	/**
	 * Gets uiFrameStyleId.
	 *
	 * @return value of uiFrameStyleId.
	 */
	public String getUiFrameStyleId() {
		return uiFrameStyleId;
	}

	/**
	 * Sets uiFrameStyleId.
	 *
	 * @param value
	 *            value of uiFrameStyleId.
	 */
	public void setUiFrameStyleId(String value) {
		uiFrameStyleId = value;
	}

	/**
	 * Gets uiFrameType.
	 *
	 * @return value of uiFrameType.
	 */
	public String getUiFrameType() {
		return uiFrameType;
	}

	/**
	 * Sets uiFrameType.
	 *
	 * @param value
	 *            value of uiFrameType.
	 */
	public void setUiFrameType(String value) {
		uiFrameType = value;
	}

	/**
	 * Returns the stored list itself, not a copy, so adding or removing groups through it changes
	 * this option directly. The list is null until setUiGroups is called, and getUiGroup treats
	 * that the same as an empty list.
	 */
	public ArrayList<UiGroup> getUiGroups() {
		return uiGroups;
	}

	/**
	 * Sets uiGroups.
	 *
	 * @param value
	 *            value of uiGroups.
	 */
	public void setUiGroups(ArrayList<UiGroup> value) {
		// Keeps the caller's list reference as given. Later changes the caller makes to that list
		// show up in this option, and null is accepted.
		uiGroups = value;
	}

	/**
	 * Gets requiredStartDate.
	 *
	 * @return value of requiredStartDate.
	 */
	public String getRequiredStartDate() {
		return requiredStartDate;
	}

	/**
	 * Sets requiredStartDate.
	 *
	 * @param value
	 *            value of requiredStartDate.
	 */
	public void setRequiredStartDate(String value) {
		this.requiredStartDate = value;
	}
	
	/**
	 * Gets requiredEndDate.
	 *
	 * @return value of requiredEndDate.
	 */
	public String getRequiredEndDate() {
		return requiredEndDate;
	}

	/**
	 * Sets requiredEndDate.
	 *
	 * @param value
	 *            value of requiredEndDate.
	 */
	public void setRequiredEndDate(String value) {
		this.requiredEndDate = value;
	}
	
	/**
	 * Gets currentTime.
	 *
	 * @return value of currentTime.
	 */
	public Date getCurrentTime() {
		return currentTime;
	}

	/**
	 * Sets currentTime.
	 *
	 * @param value
	 *            value of currentTime.
	 */
	public void setCurrentTime(Date value) {
		// Date is mutable and the reference is stored as passed, so changing the Date object
		// afterwards also changes this option's currentTime.
		this.currentTime = value;
	}

	/**
	 * Returns the first group in list order whose id equals groupId, or null when no groups are
	 * set or none match. A null groupId never matches, because the group's id is the receiver of
	 * equals.
	 */
	public UiGroup getUiGroup(String groupId){
		UiGroup foundGroup = null;
		if(this.getUiGroups() == null){
			return foundGroup;
		}
		// The loop breaks on the first hit, so when two groups share an id, the earlier one in the
		// list is returned and the later one cannot be reached here.
		for(UiGroup uiGroup : this.getUiGroups()){
			if(uiGroup.getId().equals(groupId)){
				foundGroup = uiGroup;
				break;
			}
		}
		return foundGroup;
	}
}
