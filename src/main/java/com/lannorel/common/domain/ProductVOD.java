package com.lannorel.common.domain;

import com.lannorel.common.util.StringUtils;

import java.util.Date;

public class ProductVOD extends BaseEntity {

	private Boolean	activeFlag;
	private Boolean	cfgActiveFlag;
	private String	cfgComplexProductId;
	private Date	cfgEndDate;
	private Boolean	cfgLatestReleasedFlag;
	private String	cfgModelId;
	private Boolean	cfgReleasedFlag;
	private Date	cfgStartDate;
	private Integer	cfgVersion;
	private String	classProductCode;
	private Boolean	classProductFlag;
	private Integer	classVersion;
	private Boolean	compoundFlag;
	private String	createdByUser;
	private String	description;
	private Boolean	isAdminMode;
	private Boolean	isComplexProductBundle;
	private Boolean	isComplexProductNotBundle;
	private Boolean	isNotComplexProduct;
	private String	languageCode;
	private String	languageName;
	private String	orderable;
	private String	organization;
	private String	organizationId;
	private String	organizationIntegrationId;
	private String	partNumber;
	private String	position;
	private String	positionId;
	private String	primaryOrganization;
	private String	primaryOrganizationId;
	private String	primaryPositionId;
	private String	productId;
	private String	relationType;
	private Integer	sequenceNumber;
	private String	updatedByUser;
	private String	vODRowId;
	private String	vendor;
	private String	vendorId;
	private String	vendorPrimaryOrganization;
	private String	vendorPrimaryOrganizationId;
	private String	version;
	private String	versionStatus;

	/**
	 * Gets the value of the activeFlag property.
	 * 
	 */
	public Boolean getActiveFlag() {
		return activeFlag;
	}

	/**
	 * Sets the value of the activeFlag property.
	 * 
	 */
	public void setActiveFlag(Boolean value) {
		this.activeFlag = value;
	}

	/**
	 * Gets the value of the cfgActiveFlag property.
	 * 
	 */
	public Boolean getCfgActiveFlag() {
		return cfgActiveFlag;
	}

	/**
	 * Sets the value of the cfgActiveFlag property.
	 * 
	 */
	public void setCfgActiveFlag(Boolean value) {
		this.cfgActiveFlag = value;
	}

	/**
	 * Gets the value of the cfgComplexProductId property.
	 * 
	 */
	public String getCfgComplexProductId() {
		return cfgComplexProductId;
	}

	/**
	 * Sets the value of the cfgComplexProductId property.
	 * 
	 */
	public void setCfgComplexProductId(String value) {
		this.cfgComplexProductId = value;
	}

	/**
	 * Gets the value of the cfgEndDate property.
	 * 
	 */
	public Date getCfgEndDate() {
		return cfgEndDate;
	}

	/**
	 * Sets the value of the cfgEndDate property.
	 * 
	 */
	public void setCfgEndDate(Date value) {
		this.cfgEndDate = value;
	}

	/**
	 * Gets the value of the cfgLatestReleasedFlag property.
	 * 
	 */
	public Boolean getCfgLatestReleasedFlag() {
		return cfgLatestReleasedFlag;
	}

	/**
	 * Sets the value of the cfgLatestReleasedFlag property.
	 * 
	 */
	public void setCfgLatestReleasedFlag(Boolean value) {
		this.cfgLatestReleasedFlag = value;
	}

	/**
	 * Gets the value of the cfgModelId property.
	 * 
	 */
	public String getCfgModelId() {
		return cfgModelId;
	}

	/**
	 * Sets the value of the cfgModelId property.
	 * 
	 */
	public void setCfgModelId(String value) {
		this.cfgModelId = value;
	}

	/**
	 * Gets the value of the cfgReleasedFlag property.
	 * 
	 */
	public Boolean getCfgReleasedFlag() {
		return cfgReleasedFlag;
	}

	/**
	 * Sets the value of the cfgReleasedFlag property.
	 * 
	 */
	public void setCfgReleasedFlag(Boolean value) {
		this.cfgReleasedFlag = value;
	}

	/**
	 * Gets the value of the cfgStartDate property.
	 * 
	 */
	public Date getCfgStartDate() {
		return cfgStartDate;
	}

	/**
	 * Sets the value of the cfgStartDate property.
	 * 
	 */
	public void setCfgStartDate(Date value) {
		this.cfgStartDate = value;
	}

	/**
	 * Gets the value of the cfgVersion property.
	 * 
	 */
	public Integer getCfgVersion() {
		return cfgVersion;
	}

	/**
	 * Sets the value of the cfgVersion property.
	 * 
	 */
	public void setCfgVersion(Integer value) {
		this.cfgVersion = value;
	}

	/**
	 * Gets the value of the classProductCode property.
	 * 
	 */
	public String getClassProductCode() {
		return classProductCode;
	}

	/**
	 * Sets the value of the classProductCode property.
	 * 
	 */
	public void setClassProductCode(String value) {
		this.classProductCode = value;
	}

	/**
	 * Gets the value of the classProductFlag property.
	 * 
	 */
	public Boolean getClassProductFlag() {
		return classProductFlag;
	}

	/**
	 * Sets the value of the classProductFlag property.
	 * 
	 */
	public void setClassProductFlag(Boolean value) {
		this.classProductFlag = value;
	}

	/**
	 * Gets the value of the classVersion property.
	 * 
	 */
	public Integer getClassVersion() {
		return classVersion;
	}

	/**
	 * Sets the value of the classVersion property.
	 * 
	 */
	public void setClassVersion(Integer value) {
		this.classVersion = value;
	}

	/**
	 * Gets the value of the compoundFlag property.
	 * 
	 */
	public Boolean getCompoundFlag() {
		return compoundFlag;
	}

	/**
	 * Sets the value of the compoundFlag property.
	 * 
	 */
	public void setCompoundFlag(Boolean value) {
		this.compoundFlag = value;
	}

	/**
	 * Gets the value of the createdByUser property.
	 * 
	 */
	public String getCreatedByUser() {
		return createdByUser;
	}

	/**
	 * Sets the value of the createdByUser property.
	 * 
	 */
	public void setCreatedByUser(String value) {
		this.createdByUser = value;
	}

	/**
	 * Gets the value of the description property.
	 * 
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the value of the description property.
	 * 
	 */
	public void setDescription(String value) {
		this.description = value;
	}

	/**
	 * Gets the value of the isAdminMode property.
	 * 
	 */
	public Boolean getIsAdminMode() {
		return isAdminMode;
	}

	/**
	 * Sets the value of the isAdminMode property.
	 * 
	 */
	public void setIsAdminMode(Boolean value) {
		this.isAdminMode = value;
	}

	/**
	 * Gets the value of the isComplexProductBundle property.
	 * 
	 */
	public Boolean getIsComplexProductBundle() {
		return isComplexProductBundle;
	}

	/**
	 * Sets the value of the isComplexProductBundle property.
	 * 
	 */
	public void setIsComplexProductBundle(Boolean value) {
		this.isComplexProductBundle = value;
	}

	/**
	 * Gets the value of the isComplexProductNotBundle property.
	 * 
	 */
	public Boolean getIsComplexProductNotBundle() {
		return isComplexProductNotBundle;
	}

	/**
	 * Sets the value of the isComplexProductNotBundle property.
	 * 
	 */
	public void setIsComplexProductNotBundle(Boolean value) {
		this.isComplexProductNotBundle = value;
	}

	/**
	 * Gets the value of the isNotComplexProduct property.
	 * 
	 */
	public Boolean getIsNotComplexProduct() {
		return isNotComplexProduct;
	}

	/**
	 * Sets the value of the isNotComplexProduct property.
	 * 
	 */
	public void setIsNotComplexProduct(Boolean value) {
		this.isNotComplexProduct = value;
	}

	/**
	 * Gets the value of the languageCode property.
	 * 
	 */
	public String getLanguageCode() {
		return languageCode;
	}

	/**
	 * Sets the value of the languageCode property.
	 * 
	 */
	public void setLanguageCode(String value) {
		this.languageCode = value;
	}

	/**
	 * Gets the value of the languageName property.
	 * 
	 */
	public String getLanguageName() {
		return languageName;
	}

	/**
	 * Sets the value of the languageName property.
	 * 
	 */
	public void setLanguageName(String value) {
		this.languageName = value;
	}

	/**
	 * Gets the value of the orderable property.
	 * 
	 */
	public String getOrderable() {
		return orderable;
	}

	/**
	 * Sets the value of the orderable property.
	 * 
	 */
	public void setOrderable(String value) {
		this.orderable = value;
	}

	/**
	 * Gets the value of the organization property.
	 * 
	 */
	public String getOrganization() {
		return organization;
	}

	/**
	 * Sets the value of the organization property.
	 * 
	 */
	public void setOrganization(String value) {
		this.organization = value;
	}

	/**
	 * Gets the value of the organizationId property.
	 * 
	 */
	public String getOrganizationId() {
		return organizationId;
	}

	/**
	 * Sets the value of the organizationId property.
	 * 
	 */
	public void setOrganizationId(String value) {
		this.organizationId = value;
	}

	/**
	 * Gets the value of the organizationIntegrationId property.
	 * 
	 */
	public String getOrganizationIntegrationId() {
		return organizationIntegrationId;
	}

	/**
	 * Sets the value of the organizationIntegrationId property.
	 * 
	 */
	public void setOrganizationIntegrationId(String value) {
		this.organizationIntegrationId = value;
	}

	/**
	 * Gets the value of the partNumber property.
	 * 
	 */
	public String getPartNumber() {
		return partNumber;
	}

	/**
	 * Sets the value of the partNumber property.
	 * 
	 */
	public void setPartNumber(String value) {
		this.partNumber = value;
	}

	/**
	 * Gets the value of the position property.
	 * 
	 */
	public String getPosition() {
		return position;
	}

	/**
	 * Sets the value of the position property.
	 * 
	 */
	public void setPosition(String value) {
		this.position = value;
	}

	/**
	 * Gets the value of the positionId property.
	 * 
	 */
	public String getPositionId() {
		return positionId;
	}

	/**
	 * Sets the value of the positionId property.
	 * 
	 */
	public void setPositionId(String value) {
		this.positionId = value;
	}

	/**
	 * Gets the value of the primaryOrganization property.
	 * 
	 */
	public String getPrimaryOrganization() {
		return primaryOrganization;
	}

	/**
	 * Sets the value of the primaryOrganization property.
	 * 
	 */
	public void setPrimaryOrganization(String value) {
		this.primaryOrganization = value;
	}

	/**
	 * Gets the value of the primaryOrganizationId property.
	 * 
	 */
	public String getPrimaryOrganizationId() {
		return primaryOrganizationId;
	}

	/**
	 * Sets the value of the primaryOrganizationId property.
	 * 
	 */
	public void setPrimaryOrganizationId(String value) {
		this.primaryOrganizationId = value;
	}

	/**
	 * Gets the value of the primaryPositionId property.
	 * 
	 */
	public String getPrimaryPositionId() {
		return primaryPositionId;
	}

	/**
	 * Sets the value of the primaryPositionId property.
	 * 
	 */
	public void setPrimaryPositionId(String value) {
		this.primaryPositionId = value;
	}

	/**
	 * Gets the value of the productId property.
	 * 
	 */
	public String getProductId() {
		return productId;
	}

	/**
	 * Sets the value of the productId property.
	 * 
	 */
	public void setProductId(String value) {
		this.productId = value;
	}

	/**
	 * Gets the value of the relationType property.
	 * 
	 */
	public String getRelationType() {
		return relationType;
	}

	/**
	 * Sets the value of the relationType property.
	 * 
	 */
	public void setRelationType(String value) {
		this.relationType = value;
	}

	/**
	 * Gets the value of the sequenceNumber property.
	 * 
	 */
	public Integer getSequenceNumber() {
		return sequenceNumber;
	}

	/**
	 * Sets the value of the sequenceNumber property.
	 * 
	 */
	public void setSequenceNumber(Integer value) {
		this.sequenceNumber = value;
	}

	/**
	 * Gets the value of the updatedByUser property.
	 * 
	 */
	public String getUpdatedByUser() {
		return updatedByUser;
	}

	/**
	 * Sets the value of the updatedByUser property.
	 * 
	 */
	public void setUpdatedByUser(String value) {
		this.updatedByUser = value;
	}

	/**
	 * Gets the value of the vODRowId property.
	 * 
	 */
	public String getVODRowId() {
		return vODRowId;
	}

	/**
	 * Sets the value of the vODRowId property.
	 * 
	 */
	public void setVODRowId(String value) {
		this.vODRowId = value;
	}

	/**
	 * Gets the value of the vendor property.
	 * 
	 */
	public String getVendor() {
		return vendor;
	}

	/**
	 * Sets the value of the vendor property.
	 * 
	 */
	public void setVendor(String value) {
		this.vendor = value;
	}

	/**
	 * Gets the value of the vendorId property.
	 * 
	 */
	public String getVendorId() {
		return vendorId;
	}

	/**
	 * Sets the value of the vendorId property.
	 * 
	 */
	public void setVendorId(String value) {
		this.vendorId = value;
	}

	/**
	 * Gets the value of the vendorPrimaryOrganization property.
	 * 
	 */
	public String getVendorPrimaryOrganization() {
		return vendorPrimaryOrganization;
	}

	/**
	 * Sets the value of the vendorPrimaryOrganization property.
	 * 
	 */
	public void setVendorPrimaryOrganization(String value) {
		this.vendorPrimaryOrganization = value;
	}

	/**
	 * Gets the value of the vendorPrimaryOrganizationId property.
	 * 
	 */
	public String getVendorPrimaryOrganizationId() {
		return vendorPrimaryOrganizationId;
	}

	/**
	 * Sets the value of the vendorPrimaryOrganizationId property.
	 * 
	 */
	public void setVendorPrimaryOrganizationId(String value) {
		this.vendorPrimaryOrganizationId = value;
	}

	/**
	 * Gets the value of the version property.
	 * 
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * Sets the value of the version property.
	 * 
	 */
	public void setVersion(String value) {
		this.version = value;
	}

	/**
	 * Gets the value of the versionStatus property.
	 * 
	 */
	public String getVersionStatus() {
		return versionStatus;
	}

	/**
	 * Sets the value of the versionStatus property.
	 * 
	 */
	public void setVersionStatus(String value) {
		this.versionStatus = value;
	}

	@Override
	public String toString() {
		String buffer = indent + "Version: " + (this.getCfgVersion() != null ? this.getCfgVersion().toString() : "") + "\n" + indent
				+ "Latest Released Flag: " + (this.getCfgLatestReleasedFlag() != null ? this.getCfgLatestReleasedFlag().toString() : "") + "\n"
				+ indent + "Released Flag: " + (this.getCfgReleasedFlag() != null ? this.getCfgReleasedFlag().toString() : "") + "\n" + indent
				+ "Complex Product Id: " + StringUtils.makeEmptyIfNull(this.getCfgComplexProductId()) + "\n" + indent + "VOD Row Id: "
				+ StringUtils.makeEmptyIfNull(this.getVODRowId()) + "\n";
		buffer += super.toString();
		return buffer;
	}
}
