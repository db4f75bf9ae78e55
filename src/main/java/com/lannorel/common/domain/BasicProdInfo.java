/*
 * A base entity with a part number added.
 */
package com.lannorel.common.domain;

public class BasicProdInfo extends BaseEntity {

	private String partNumber;

	public String getPartNumber() {
		return partNumber;
	}

	public void setPartNumber(String partNumber) {
		this.partNumber = partNumber;
	}
}
