/*
 * A UI property defined on a product item, identified by an original id, an item spec, an item
 * type and an item code, with the property name.
 */
package com.lannorel.configurator.domain;

import com.lannorel.common.domain.BaseEntity;

/**
 * UI property defined on a product item (product, port, attribute, group ...).
 */
public class UiProperty extends BaseEntity {
	/**
	 * origId is a separate field from the inherited id; neither setter changes the other.
	 */
	private String origId;
	private String itemSpec;
	private String itemType;
	private String itemCode;
	private String propName;

	public String getOrigId() {
		return origId;
	}

	public void setOrigId(String origId) {
		this.origId = origId;
	}

	public String getItemSpec() {
		return itemSpec;
	}

	public void setItemSpec(String itemSpec) {
		this.itemSpec = itemSpec;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getPropName() {
		return propName;
	}

	public void setPropName(String propName) {
		this.propName = propName;
	}
}
