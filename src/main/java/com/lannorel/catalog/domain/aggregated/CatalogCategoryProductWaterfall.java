/*
 * A read-only waterfall line of a product in a catalog category, with its adjustment type and
 * amount, the price and the text. The class has only getters, so nothing in it sets these values.
 */
package com.lannorel.catalog.domain.aggregated;

import com.lannorel.common.domain.BaseEntity;
import com.lannorel.common.domain.Money;

public class CatalogCategoryProductWaterfall extends BaseEntity {

	private String adjustmentType;
	private Money adjustmentAmount;
	private Money price;
	private String text;

	public String getAdjustmentType() {
		return adjustmentType;
	}

	public Money getAdjustmentAmount() {
		return adjustmentAmount;
	}

	public Money getPrice() {
		return price;
	}

	public String getText() {
		return text;
	}
}
