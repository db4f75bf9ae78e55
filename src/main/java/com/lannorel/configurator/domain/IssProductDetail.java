package com.lannorel.configurator.domain;

import com.lannorel.common.domain.BaseEntity;

import java.util.ArrayList;

public class IssProductDetail extends BaseEntity {
	
	private ArrayList<IssProductDetailLang> productDetailLangs;
	
	public IssProductDetail(){}

	/**
	 * @return the firstVersion
	 */
	public String getFirstVersion() {
		return firstVersion;
	}

	/**
	 * @param firstVersion the firstVersion to set
	 */
	public void setFirstVersion(String firstVersion) {
		this.firstVersion = firstVersion;
	}

	/**
	 * @return the lastVersion
	 */
	public String getLastVersion() {
		return lastVersion;
	}

	/**
	 * @param lastVersion the lastVersion to set
	 */
	public void setLastVersion(String lastVersion) {
		this.lastVersion = lastVersion;
	}

	/**
	 * @return the objectId
	 */
	public String getObjectId() {
		return objectId;
	}

	/**
	 * @param objectId the objectId to set
	 */
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	/**
	 * @return the objectName
	 */
	public String getObjectName() {
		return objectName;
	}

	/**
	 * @param objectName the objectName to set
	 */
	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	/**
	 * @return the origId
	 */
	public String getOrigId() {
		return origId;
	}

	/**
	 * @param origId the origId to set
	 */
	public void setOrigId(String origId) {
		this.origId = origId;
	}

	/**
	 * @return the parentVODId
	 */
	public String getParentVODId() {
		return parentVODId;
	}

	/**
	 * @param parentVODId the parentVODId to set
	 */
	public void setParentVODId(String parentVODId) {
		this.parentVODId = parentVODId;
	}

	/**
	 * @return the xAIntegrationId
	 */
	public String getXAIntegrationId() {
		return xAIntegrationId;
	}

	/**
	 * @param integrationId the xAIntegrationId to set
	 */
	public void setXAIntegrationId(String integrationId) {
		xAIntegrationId = integrationId;
	}

	private String firstVersion;
	
	private String lastVersion;
	
	private String objectId;
	
	private String objectName;
	
	private String origId;
	
	private String parentVODId;
	
	private String xAIntegrationId;

	/**
	 * @return the productDetailLangs
	 */
	public ArrayList<IssProductDetailLang> getProductDetailLangs() {
		return productDetailLangs;
	}

	/**
	 * @param productDetailLangs the productDetailLangs to set
	 */
	public void setProductDetailLangs(ArrayList<IssProductDetailLang> productDetailLangs) {
		this.productDetailLangs = productDetailLangs;
	}

}
