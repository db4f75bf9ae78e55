/*
 * Asset line item bean that adds an asset number, a Money value and an outline string to
 * OMEntityItem, with a toString for debug output.
 */
package com.lannorel.order.domain;

import com.lannorel.common.domain.Money;
import com.lannorel.common.util.StringUtils;

public class AssetItem extends OMEntityItem implements IAssetItem {
	String assetNumber;
	Money assetValue;
	String outline;

	public String getAssetNumber() {
		return assetNumber;
	}

	public void setAssetNumber(String assetNumber) {
		this.assetNumber = assetNumber;
	}

	public Money getAssetValue() {
		return assetValue;
	}

	public void setAssetValue(Money assetValue) {
		this.assetValue = assetValue;
	}

	public String getOutline() {
		return outline;
	}

	public void setOutline(String outline) {
		this.outline = outline;
	}

	/**
	 * Own fields come first, each behind the inherited indent, followed by the OMEntityItem text;
	 * a null assetValue prints as empty.
	 */
	@Override
	public String toString() {
		String buffer = indent
				+ "outline: "
				+ StringUtils.makeEmptyIfNull(getOutline())
				+ "\n"
				+ indent
				+ "assetNumber: "
				+ StringUtils.makeEmptyIfNull(getAssetNumber())
				+ "\n"
				+ indent
				+ "assetValue: "
				+ ((getAssetValue() != null) ? getAssetValue().toString() : "")
				+ "\n";
		buffer = buffer + super.toString();
		return buffer;
	}
}
