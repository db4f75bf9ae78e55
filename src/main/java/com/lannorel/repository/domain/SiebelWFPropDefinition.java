package com.lannorel.repository.domain;

import com.lannorel.common.domain.BaseEntity;

import java.util.Date;

public  class SiebelWFPropDefinition extends BaseEntity {

	private String accessMode;
	private String businessComponent;
	private String businessObject;
	private String comments;
	private String correlatorFlag;
	private String dataType;
	private Date defaultDate;
	private String defaultNumber;
	private String defaultString;
	private String displayName;
	private String inOut;
	private String inactive;
	private String integrationObject;
	private Boolean isCalculatedField;
	private Boolean isDataTypeDate;
	private Boolean isDataTypeIntObj;
	private Boolean isDataTypeNumber;
	private Boolean isDataTypeString;
	private String parentId;
        private String grandParentName;
	private Boolean parentInactive;
	private String parentName;
	private String parentProcessName;
	private String repositoryId;
	private String repositoryName;
	private String virtualField;
	
	/**
	 * Gets the value of the accessMode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAccessMode() {
		return accessMode;
	}

	/**
	 * Sets the value of the accessMode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAccessMode(String value) {
		this.accessMode = value;
	}

	/**
	 * Gets the value of the businessComponent property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBusinessComponent() {
		return businessComponent;
	}

	/**
	 * Sets the value of the businessComponent property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBusinessComponent(String value) {
		this.businessComponent = value;
	}

	/**
	 * Gets the value of the businessObject property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBusinessObject() {
		return businessObject;
	}

	/**
	 * Sets the value of the businessObject property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBusinessObject(String value) {
		this.businessObject = value;
	}

	/**
	 * Gets the value of the comments property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getComments() {
		return comments;
	}

	/**
	 * Sets the value of the comments property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setComments(String value) {
		this.comments = value;
	}

	/**
	 * Gets the value of the correlatorFlag property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCorrelatorFlag() {
		return correlatorFlag;
	}

	/**
	 * Sets the value of the correlatorFlag property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCorrelatorFlag(String value) {
		this.correlatorFlag = value;
	}

	/**
	 * Gets the value of the dataType property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDataType() {
		return dataType;
	}

	/**
	 * Sets the value of the dataType property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDataType(String value) {
		this.dataType = value;
	}

	public Date getDefaultDate() {
		return defaultDate;
	}

	public void setDefaultDate(Date value) {
		this.defaultDate = value;
	}
	
	/**
	 * Gets the value of the defaultNumber property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDefaultNumber() {
		return defaultNumber;
	}

	/**
	 * Sets the value of the defaultNumber property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDefaultNumber(String value) {
		this.defaultNumber = value;
	}

	/**
	 * Gets the value of the defaultString property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDefaultString() {
		return defaultString;
	}

	/**
	 * Sets the value of the defaultString property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDefaultString(String value) {
		this.defaultString = value;
	}

	/**
	 * Gets the value of the displayName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Sets the value of the displayName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDisplayName(String value) {
		this.displayName = value;
	}

	/**
	 * Gets the value of the inOut property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getInOut() {
		return inOut;
	}

	/**
	 * Sets the value of the inOut property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setInOut(String value) {
		this.inOut = value;
	}

	/**
	 * Gets the value of the inactive property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getInactive() {
		return inactive;
	}

	/**
	 * Sets the value of the inactive property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setInactive(String value) {
		this.inactive = value;
	}

	/**
	 * Gets the value of the integrationObject property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getIntegrationObject() {
		return integrationObject;
	}

	/**
	 * Sets the value of the integrationObject property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setIntegrationObject(String value) {
		this.integrationObject = value;
	}

	public Boolean getIsCalculatedField() {
		return isCalculatedField;
	}

	public void setIsCalculatedField(Boolean value) {
		this.isCalculatedField = value;
	}
	
	public Boolean getIsDataTypeDate() {
		return isDataTypeDate;
	}

	public void setIsDataTypeDate(Boolean value) {
		this.isDataTypeDate = value;
	}

	public Boolean getIsDataTypeIntObj() {
		return isDataTypeIntObj;
	}

	public void setIsDataTypeIntObj(Boolean value) {
		this.isDataTypeIntObj = value;
	}

	public Boolean getIsDataTypeNumber() {
		return isDataTypeNumber;
	}

	public void setIsDataTypeNumber(Boolean value) {
		this.isDataTypeNumber = value;
	}

	public Boolean getIsDataTypeString() {
		return isDataTypeString;
	}

	public void setIsDataTypeString(Boolean value) {
		this.isDataTypeString = value;
	}

	/**
	 * Gets the value of the parentId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getParentId() {
		return parentId;
	}

	/**
	 * Sets the value of the parentId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setParentId(String value) {
		this.parentId = value;
	}

	/**
	 * Gets the value of the parentInactive property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean getParentInactive() {
		return parentInactive;
	}

	/**
	 * Sets the value of the parentInactive property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setParentInactive(Boolean value) {
		this.parentInactive = value;
	}

	/**
	 * Gets the value of the parentName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getParentName() {
		return parentName;
	}

	/**
	 * Sets the value of the parentName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setParentName(String value) {
		this.parentName = value;
	}

	/**
	 * Gets the value of the parentProcessName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getParentProcessName() {
		return parentProcessName;
	}

	/**
	 * Sets the value of the parentProcessName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setParentProcessName(String value) {
		this.parentProcessName = value;
	}

	/**
	 * Gets the value of the repositoryId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getRepositoryId() {
		return repositoryId;
	}

	/**
	 * Sets the value of the repositoryId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setRepositoryId(String value) {
		this.repositoryId = value;
	}

	/**
	 * Gets the value of the repositoryName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getRepositoryName() {
		return repositoryName;
	}

	/**
	 * Sets the value of the repositoryName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setRepositoryName(String value) {
		this.repositoryName = value;
	}

	public String getVirtualField() {
		return virtualField;
	}

	public void setVirtualField(String value) {
		this.virtualField = value;
	}

    /**
     * @return the grandParentName
     */
    public String getGrandParentName() {
        return grandParentName;
    }

    /**
     * @param grandParentName the grandParentName to set
     */
    public void setGrandParentName(String grandParentName) {
        this.grandParentName = grandParentName;
    }
}
