/*
 * A read-only attribute of a product in a catalog category. Unlike ProductAttribute, its data type
 * is an AttributeType rather than a string, and the class has no setters, so its values are filled
 * in by something other than this class.
 */
package com.lannorel.catalog.domain.aggregated;

import com.lannorel.common.domain.AttributeType;
import com.lannorel.common.domain.BaseEntity;

public class CatalogCategoryProductAttribute extends BaseEntity {

	private String attributeName;
	private AttributeType dataType;
	private String defaultValue;
	private String displayName;

	public String getAttributeName() {
		return attributeName;
	}

	public AttributeType getDataType() {
		return dataType;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public String getDisplayName() {
		return displayName;
	}
}
