/*
 * Holds one line item attribute's string value. It serves that value to pricing through the
 * pricing attribute interface and appends it to the base entity's text form.
 */
package com.lannorel.order.domain;

import com.lannorel.common.domain.BaseEntity;
import com.lannorel.common.util.StringUtils;
import com.lannorel.pricer.service.PricingItemAttribute;

/**
 * This class maintains a line item attribute and its value
 */
public class OMEntityItemAttribute extends BaseEntity implements PricingItemAttribute {

	protected String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Returns the same field as getValue, so the pricing view and the order view of the value
	 * always agree.
	 */
	public String getStringValue() {
		return value;
	}

	@Override
	public String toString() {
		return super.toString() + indent + "value: " + StringUtils.makeEmptyIfNull(getValue()) + "\n";
	}
}
