package com.lannorel.configurator.domain;

import com.lannorel.common.domain.BaseEntity;
import com.lannorel.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;

public class IssVOD extends BaseEntity {
	
    private String description;
    private String lockedBy;
    private Date lockedDate;
    private Boolean lockedFlag;
    private String objectId;
    private String vodName;
    private String vodDisplayName;
    private String vodObjectNum;
    private String vodType;
    private Boolean inclusiveEligibility = false;
    private Boolean checkEligibility = false;
    private String structureType = "";
    private String classId = "";
    private String productLineId = "";
    private String unitOfMeasure = "";
    private String productLine = "";
    private String serviceType = "";
    private String productType = "";
    private String priceType = "";
    private Date startDate;
    private Date endDate;

    // Related Collections
    private ArrayList<IssProductDetail> productDetails;
    private ArrayList<IssVodVersions> versions;
    private ArrayList<UiOption> uiOptions;
    private ArrayList<UiProperty> uiProperties;
    private ArrayList<LinkedItemDefinition> linkedItemDefinitions;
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
        lockedBy = value;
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
        lockedDate = value;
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
        lockedFlag = value;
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
        vodName = value;
    }
    /**
     * Gets vodDisplayName.
     * 
     * @return value of vodDisplayName.
     */
    public String getVodDisplayName() {
        return vodDisplayName;
    }

    public String getVodDisplayName(String languageCode) {
        String currDisplayName = getVodDisplayName();
        if (StringUtils.isNotBlank(languageCode) && getProductDetails() != null && getProductDetails().size() > 0) {
            if (getProductDetails().get(0).getProductDetailLangs() != null) {
                for (IssProductDetailLang langDetail : getProductDetails().get(0).getProductDetailLangs()) {
                    if (languageCode.equalsIgnoreCase(langDetail.getLang())) {
                        currDisplayName = langDetail.getDisplayName();
                    }
                }
            }
        }
        return currDisplayName;
    }

    /**
     * Sets vodDisplayName.
     * 
     * @param value
     *            value of vodDisplayName.
     */
    public void setVodDisplayName(String value) {
        vodDisplayName = value;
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
        vodObjectNum = value;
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
        vodType = value;
    }
    /**
     * Gets inclusiveEligibility.
     * 
     * @return value of inclusiveEligibility.
     */
    public Boolean getInclusiveEligibility() {
        return inclusiveEligibility;
    }

    /**
     * Sets inclusiveEligibility.
     * 
     * @param value
     *            value of inclusiveEligibility.
     */
    public void setInclusiveEligibility(Boolean value) {
        inclusiveEligibility = value;
    }
    /**
     * Gets checkEligibility.
     * 
     * @return value of checkEligibility.
     */
    public Boolean getCheckEligibility() {
        return checkEligibility;
    }

    /**
     * Sets checkEligibility.
     * 
     * @param value
     *            value of checkEligibility.
     */
    public void setCheckEligibility(Boolean value) {
        checkEligibility = value;
    }
    /**
     * Gets structureType.
     * 
     * @return value of structureType.
     */
    public String getStructureType() {
        return structureType;
    }

    /**
     * Sets structureType.
     * 
     * @param value
     *            value of structureType.
     */
    public void setStructureType(String value) {
        structureType = value;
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
     * @param value
     *            value of classId.
     */
    public void setClassId(String value) {
        classId = value;
    }
    /**
     * Gets productLineId.
     * 
     * @return value of productLineId.
     */
    public String getProductLineId() {
        return productLineId;
    }

    /**
     * Sets productLineId.
     * 
     * @param value
     *            value of productLineId.
     */
    public void setProductLineId(String value) {
        productLineId = value;
    }
    /**
     * Gets unitOfMeasure.
     * 
     * @return value of unitOfMeasure.
     */
    public String getUnitOfMeasure() {
        return unitOfMeasure;
    }

    /**
     * Sets unitOfMeasure.
     * 
     * @param value
     *            value of unitOfMeasure.
     */
    public void setUnitOfMeasure(String value) {
        unitOfMeasure = value;
    }
    /**
     * Gets productLine.
     * 
     * @return value of productLine.
     */
    public String getProductLine() {
        return productLine;
    }

    /**
     * Sets productLine.
     * 
     * @param value
     *            value of productLine.
     */
    public void setProductLine(String value) {
        productLine = value;
    }
    
    /**
	 * Gets serviceType.
	 *
	 * @return value of serviceType.
	 */
	public String getServiceType() {
		return serviceType;
	}

	/**
	 * Sets serviceType.
	 *
	 * @param serviceType value of serviceType.
	 */
	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	/**
	 * Gets productType.
	 *
	 * @return value of productType.
	 */
	public String getProductType() {
		return productType;
	}

	/**
	 * Sets productType.
	 *
	 * @param productType value of productType.
	 */
	public void setProductType(String productType) {
		this.productType = productType;
	}
	
	/**
	 * Sets priceType.
	 *
	 * @param priceType value of priceType.
	 */
	public void setPriceType(String priceType) {
		this.priceType = priceType;
	}

	/**
	 * Gets priceType.
	 *
	 * @return value of priceType.
	 */
	public String getPriceType() {
		return priceType;
	}
	
	/**
	 * Get startDate.
	 * 
	 * @return value of startDate.
	 */
	public Date getStartDate() {
	    return startDate;
	}

	/**
	 * Get endDate.
	 * 
	 * @return value of endDate.
	 */
	public Date getEndDate() {
	    return endDate;
	}
	
	/**
	 * Sets startDate.
	 * 
	 * @param startDate
	 *            value of startDate.
	 */
	public void setStartDate(Date startDate) {
	    this.startDate = startDate;
	}

	/**
	 * Sets endDate.
	 * 
	 * @param endDate
	 *            value of endDate.
	 */
	public void setEndDate(Date endDate) {
	    this.endDate = endDate;
	}	
	
    /**
     * Gets productDetails.
     * 
     * @return value of productDetails.
     */
    public ArrayList<IssProductDetail> getProductDetails() {
        return productDetails;
    }

    /**
     * Sets productDetails.
     * 
     * @param value
     *            value of productDetails.
     */
    public void setProductDetails(ArrayList<IssProductDetail> value) {
        productDetails = value;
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
        versions = value;
    }
    /**
     * Gets uiOptions.
     * 
     * @return value of uiOptions.
     */
    public ArrayList<UiOption> getUiOptions() {
        return uiOptions;
    }

    /**
     * Sets uiOptions.
     * 
     * @param value
     *            value of uiOptions.
     */
    public void setUiOptions(ArrayList<UiOption> value) {
        uiOptions = value;
    }
    /**
     * Gets uiProperties.
     * 
     * @return value of uiProperties.
     */
    public ArrayList<UiProperty> getUiProperties() {
        return uiProperties;
    }

    /**
     * Sets uiProperties.
     * 
     * @param value
     *            value of uiProperties.
     */
    public void setUiProperties(ArrayList<UiProperty> value) {
        uiProperties = value;
    }
    
    /**
	 * Gets linkedItemDefinitions.
	 *
	 * @return value of linkedItemDefinitions.
	 */
	public ArrayList<LinkedItemDefinition> getLinkedItemDefinitions() {
		return linkedItemDefinitions;
	}

	/**
	 * Sets linkedItemDefinitions.
	 *
	 * @param linkedItemDefinitions value of linkedItemDefinitions.
	 */
	public void setLinkedItemDefinitions(ArrayList<LinkedItemDefinition> linkedItemDefinitions) {
		this.linkedItemDefinitions = linkedItemDefinitions;
	}
	
}
