package com.lannorel.configurator.service;

import com.siebel.data.SiebelPropertySet;

class RemoveComponentBatchRequest implements BatchableRequest {

	private String productPath;

	public SiebelPropertySet buildBatchPropertySet() {
		SiebelPropertySet componentPS = new SiebelPropertySet();
		componentPS.setProperty("RequestType", "RemoveItem");
		componentPS.setProperty("Path", productPath);
		return componentPS;
	}

	/**
	 * Gets the path of the product to remove.
	 *
	 * @return the productPath
	 */
	public String getProductPath() {
		return productPath;
	}

	/**
	 * Sets the path of the product to remove.
	 *
	 * @param productPath
	 *            the productPath to set
	 */
	public void setProductPath(String productPath) {
		this.productPath = productPath;
	}

}
