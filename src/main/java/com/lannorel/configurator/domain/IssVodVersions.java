package com.lannorel.configurator.domain;

import com.lannorel.common.domain.BaseEntity;

import java.util.Date;

public class IssVodVersions extends BaseEntity {

	private Boolean activeFlg;
	private String comments;
	private Boolean latestReleasedFlag;
	private String objectId;
	private Boolean releasedFlag;
	private Date requiredEndDate;
	private Date requiredStartDate;
	private String version;
	// Parent Id(s)
	private String versionId;
	private String classId;

	/**
	 * Gets activeFlg.
	 *
	 * @return value of activeFlg.
	 */
	public Boolean getActiveFlg() {
		return activeFlg;
	}

	/**
	 * Sets activeFlg.
	 *
	 * @param value value of activeFlg.
	 */
	public void setActiveFlg(Boolean value) {
		this.activeFlg = value;
	}

	/**
	 * Gets comments.
	 *
	 * @return value of comments.
	 */
	public String getComments() {
		return comments;
	}

	/**
	 * Sets comments.
	 *
	 * @param value value of comments.
	 */
	public void setComments(String value) {
		this.comments = value;
	}

	/**
	 * Gets latestReleasedFlag.
	 *
	 * @return value of latestReleasedFlag.
	 */
	public Boolean getLatestReleasedFlag() {
		return latestReleasedFlag;
	}

	/**
	 * Sets latestReleasedFlag.
	 *
	 * @param value value of latestReleasedFlag.
	 */
	public void setLatestReleasedFlag(Boolean value) {
		this.latestReleasedFlag = value;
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
	 * @param value value of objectId.
	 */
	public void setObjectId(String value) {
		this.objectId = value;
	}

	/**
	 * Gets releasedFlag.
	 *
	 * @return value of releasedFlag.
	 */
	public Boolean getReleasedFlag() {
		return releasedFlag;
	}

	/**
	 * Sets releasedFlag.
	 *
	 * @param value value of releasedFlag.
	 */
	public void setReleasedFlag(Boolean value) {
		this.releasedFlag = value;
	}

	/**
	 * Gets requiredEndDate.
	 *
	 * @return value of requiredEndDate.
	 */
	public Date getRequiredEndDate() {
		return requiredEndDate;
	}

	/**
	 * Sets requiredEndDate.
	 *
	 * @param value value of requiredEndDate.
	 */
	public void setRequiredEndDate(Date value) {
		this.requiredEndDate = value;
	}

	/**
	 * Gets requiredStartDate.
	 *
	 * @return value of requiredStartDate.
	 */
	public Date getRequiredStartDate() {
		return requiredStartDate;
	}

	/**
	 * Sets requiredStartDate.
	 *
	 * @param value value of requiredStartDate.
	 */
	public void setRequiredStartDate(Date value) {
		this.requiredStartDate = value;
	}

	/**
	 * Gets version.
	 *
	 * @return value of version.
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * Sets version.
	 *
	 * @param value value of version.
	 */
	public void setVersion(String value) {
		this.version = value;
	}

	/**
	 * Gets versionId.
	 *
	 * @return value of versionId.
	 */
	public String getVersionId() {
		return versionId;
	}

	/**
	 * Sets versionId.
	 *
	 * @param value value of versionId.
	 */
	public void setVersionId(String value) {
		this.versionId = value;
	}
	
	/**
	 * Gets classId.
	 *
	 * @return value of classId.
	 */
	public String getClassId() {
		return classId;
	}

	/**
	 * Sets classId.
	 *
	 * @param classId value of classId.
	 */
	public void setClassId(String classId) {
		this.classId = classId;
	}

}
