/*
 * A catalog product attribute that also serves as a pricing item attribute. Its name, data type,
 * default value and display name are plain fields, and pricing reads the default value as the
 * attribute's value.
 */
package com.lannorel.catalog.domain;

import com.lannorel.common.domain.NamedEntity;
import com.lannorel.pricer.service.PricingItemAttribute;

public class ProductAttribute extends NamedEntity implements PricingItemAttribute {

	/**
	 * attributeName is a separate field from the name inherited from NamedEntity; neither setter
	 * changes the other.
	 */
	private String attributeName;
	private String dataType;
	private String defaultValue;
	private String displayName;

	public String getAttributeName() {
		return attributeName;
	}
	public void setAttributeName(String value) {
		attributeName = value;
	}

	public String getDataType() {
		return dataType;
	}
	public void setDataType(String value) {
		dataType = value;
	}

	public String getDefaultValue() {
		return defaultValue;
	}
	public void setDefaultValue(String value) {
		defaultValue = value;
	}

	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String value) {
		displayName = value;
	}

	// a catalog product's attribute is priced with its default value
	public String getStringValue() {
		return defaultValue;
	}
}
