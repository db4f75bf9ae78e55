package com.lannorel.configurator.domain;

import com.lannorel.common.domain.BaseEntity;

public class IssPromotionComponent extends BaseEntity {
	
	private String productName;
	
	private String productId;

	public IssPromotionComponent() {
	}
	
	/**
	 * @return the productName
	 */
	public String getProductName() {
		return productName;
	}
	
	/**
	 * @param productName the productName to set
	 */
	public void setProductName(String productName) {
		this.productName = productName;
	}

	/**
	 * @return the productId
	 */
	public String getProductId() {
		return productId;
	}

	/**
	 * @param productId the productId to set
	 */
	public void setProductId(String productId) {
		this.productId = productId;
	}
	
}
