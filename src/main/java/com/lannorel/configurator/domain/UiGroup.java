package com.lannorel.configurator.domain;

import com.lannorel.common.domain.BaseEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UiGroup extends BaseEntity {
	private String description;
	private Integer firstVersion;
	private String groupName;
	private Integer lastVersion;
	private String objectId;
	private String origId;
	// Parent Id(s)
	private String parentOptionOrigId;

	private Integer sequence;

	private String uiStyleId;
	private String uiStyleName;
	private String uiStyleType;
	private String requiredStartDate;
	private String requiredEndDate;
	private Date currentTime;

	// Related Collections
	private ArrayList<UiGroupItem> groupItems;

	public UiGroup() {

	}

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
	 * Gets groupName.
	 *
	 * @return value of groupName.
	 */
	public String getGroupName() {
		return groupName;
	}

	/**
	 * Sets groupName.
	 *
	 * @param value
	 *            value of groupName.
	 */
	public void setGroupName(String value) {
		groupName = value;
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
	 * Gets parentOptionOrigId.
	 *
	 * @return value of parentOptionOrigId.
	 */
	public String getParentOptionOrigId() {
		return parentOptionOrigId;
	}

	/**
	 * Sets parentOptionOrigId.
	 *
	 * @param value
	 *            value of parentOptionOrigId.
	 */
	public void setParentOptionOrigId(String value) {
		parentOptionOrigId = value;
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
	 * Gets uiStyleId.
	 *
	 * @return value of uiStyleId.
	 */
	public String getUiStyleId() {
		return uiStyleId;
	}

	/**
	 * Sets uiStyleId.
	 *
	 * @param value
	 *            value of uiStyleId.
	 */
	public void setUiStyleId(String value) {
		uiStyleId = value;
	}

	public String getUiStyleName() {
		return uiStyleName;
	}

	public void setUiStyleName(String value) {
		uiStyleName = value;
	}

	/**
	 * Gets uiStyleType.
	 *
	 * @return value of uiStyleType.
	 */
	public String getUiStyleType() {
		return uiStyleType;
	}

	/**
	 * Sets uiStyleType.
	 *
	 * @param value
	 *            value of uiStyleType.
	 */
	public void setUiStyleType(String value) {
		uiStyleType = value;
	}

	/**
	 * Gets groupItems.
	 *
	 * @return value of groupItems.
	 */
	public ArrayList<UiGroupItem> getGroupItems() {
		return groupItems;
	}

	/**
	 * Sets groupItems.
	 *
	 * @param value
	 *            value of groupItems.
	 */
	public void setGroupItems(ArrayList<UiGroupItem> value) {
		groupItems = value;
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
		this.currentTime = value;
	}
	
	/**
	 * get group item by attribute path
	 * @param itemPath
	 * @return
	 */
	public UiGroupItem getItem(String itemPath){
		List<UiGroupItem> uiGroupItems = this.getGroupItems();
		if(uiGroupItems == null)
			return null;
		for(UiGroupItem uiGroupItem : uiGroupItems){
			if(uiGroupItem.getItemPath().equals(itemPath))
				return uiGroupItem;
		}
		return null;
	}
}
