package com.lannorel.configurator.domain;

import com.lannorel.common.domain.BaseEntity;

import java.util.Date;

/**
 * Configuration item structure is used within user interface definitions.  A configuration option or group
 * can define a list of items contained within it.
 */
public class UiGroupItem extends BaseEntity {
	private Integer firstVersion;
	private String itemName;
	private String itemPath;
	private String itemId;
	private String itemType;
	private Integer lastVersion;
	private String objectId;
	private String origId;
	// Parent Id(s)
	private String parentGroupOrigId;

	private Integer sequence;

	private String uiStyleId;
	private String uiStyleName;
	private String uiStyleOptionType;
	private String uiStyleSpec;
	private String uiStyleType;
	private String requiredStartDate;
	private String requiredEndDate;
	private Date currentTime;
	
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
	 * Gets itemName.
	 *
	 * @return value of itemName.
	 */
	public String getItemName() {
		return itemName;
	}

	/**
	 * Sets itemName.
	 *
	 * @param value
	 *            value of itemName.
	 */
	public void setItemName(String value) {
		itemName = value;
	}

	/**
	 * Gets itemPath.
	 *
	 * @return value of itemPath.
	 */
	public String getItemPath() {
		return itemPath;
	}

	/**
	 * Sets itemPath.
	 *
	 * @param value
	 *            value of itemPath.
	 */
	public void setItemPath(String value) {
		itemPath = value;
	}

	/**
	 * Gets itemId.
	 *
	 * @return value of itemId.
	 */
	public String getItemId() {
		return itemId;
	}

	/**
	 * Sets itemId.
	 *
	 * @param value
	 *            value of itemId.
	 */
	public void setItemId(String value) {
		itemId = value;
	}

	/**
	 * Gets itemType.
	 *
	 * @return value of itemType.
	 */
	public String getItemType() {
		return itemType;
	}

	/**
	 * Sets itemType.
	 *
	 * @param value
	 *            value of itemType.
	 */
	public void setItemType(String value) {
		itemType = value;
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
	 * Gets parentGroupOrigId.
	 *
	 * @return value of parentGroupOrigId.
	 */
	public String getParentGroupOrigId() {
		return parentGroupOrigId;
	}

	/**
	 * Sets parentGroupOrigId.
	 *
	 * @param value
	 *            value of parentGroupOrigId.
	 */
	public void setParentGroupOrigId(String value) {
		parentGroupOrigId = value;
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
	 * Gets uiStyleOptionType.
	 *
	 * @return value of uiStyleOptionType.
	 */
	public String getUiStyleOptionType() {
		return uiStyleOptionType;
	}

	/**
	 * Sets uiStyleOptionType.
	 *
	 * @param value
	 *            value of uiStyleOptionType.
	 */
	public void setUiStyleOptionType(String value) {
		uiStyleOptionType = value;
	}

	/**
	 * Gets uiStyleSpec.
	 *
	 * @return value of uiStyleSpec.
	 */
	public String getUiStyleSpec() {
		return uiStyleSpec;
	}

	/**
	 * Sets uiStyleSpec.
	 *
	 * @param value
	 *            value of uiStyleSpec.
	 */
	public void setUiStyleSpec(String value) {
		uiStyleSpec = value;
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

}
