package com.lannorel.configurator.domain;

import com.lannorel.common.domain.BaseEntity;

import java.util.ArrayList;
import java.util.Date;

public class IssVODVersionChecker extends BaseEntity {

	private String description;
	private String lockedBy;
	private Date lockedDate;
	private Boolean lockedFlag;
	private String objectId;
	private String vodName;
	private String vodObjectNum;
	private String vodType;

	// Composition Collections
	private ArrayList<IssVodVersions> versions;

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
		this.description = value;
	}

	/**
	 * Gets lockedBy.
	 * 
	 * @return value of lockedBy.
	 */
	public String getLockedBy() {
		return lockedBy;
	}

	/**
	 * Sets lockedBy.
	 * 
	 * @param value
	 *            value of lockedBy.
	 */
	public void setLockedBy(String value) {
		this.lockedBy = value;
	}

	/**
	 * Gets lockedDate.
	 * 
	 * @return value of lockedDate.
	 */
	public Date getLockedDate() {
		return lockedDate;
	}

	/**
	 * Sets lockedDate.
	 * 
	 * @param value
	 *            value of lockedDate.
	 */
	public void setLockedDate(Date value) {
		this.lockedDate = value;
	}

	/**
	 * Gets lockedFlag.
	 * 
	 * @return value of lockedFlag.
	 */
	public Boolean getLockedFlag() {
		return lockedFlag;
	}

	/**
	 * Sets lockedFlag.
	 * 
	 * @param value
	 *            value of lockedFlag.
	 */
	public void setLockedFlag(Boolean value) {
		this.lockedFlag = value;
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
		this.objectId = value;
	}

	/**
	 * Gets vodName.
	 * 
	 * @return value of vodName.
	 */
	public String getVodName() {
		return vodName;
	}

	/**
	 * Sets vodName.
	 * 
	 * @param value
	 *            value of vodName.
	 */
	public void setVodName(String value) {
		this.vodName = value;
	}

	/**
	 * Gets vodObjectNum.
	 * 
	 * @return value of vodObjectNum.
	 */
	public String getVodObjectNum() {
		return vodObjectNum;
	}

	/**
	 * Sets vodObjectNum.
	 * 
	 * @param value
	 *            value of vodObjectNum.
	 */
	public void setVodObjectNum(String value) {
		this.vodObjectNum = value;
	}

	/**
	 * Gets vodType.
	 * 
	 * @return value of vodType.
	 */
	public String getVodType() {
		return vodType;
	}

	/**
	 * Sets vodType.
	 * 
	 * @param value
	 *            value of vodType.
	 */
	public void setVodType(String value) {
		this.vodType = value;
	}

	/**
	 * Gets versions.
	 * 
	 * @return value of versions.
	 */
	public ArrayList<IssVodVersions> getVersions() {
		return versions;
	}

	/**
	 * Sets versions.
	 * 
	 * @param value
	 *            value of versions.
	 */
	public void setVersions(ArrayList<IssVodVersions> value) {
		this.versions = value;
	}
}
