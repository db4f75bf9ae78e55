/*
 * Holds the quantity bounds of a promotion entity (default number, minimum, maximum), an item id
 * and a list of default products of the same type. The setters store any long values as given,
 * with no check between them.
 */
package com.lannorel.configurator.model;

import com.lannorel.common.domain.NamedEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A product, product line or product class taking part in a promotion, with its quantities.
 */
public class PromoProductEntity extends NamedEntity implements PromoItem {
	private long defaultNumber;
	private long maximum;
	private long minimum;
	private String promoItemId;
	/**
	 * Starts empty and has no setter, so callers add default products through the list that
	 * getDefaultProducts returns.
	 */
	private List<PromoProductEntity> defaultProducts = new ArrayList<PromoProductEntity>();

	public long getDefaultNumber() {
		return defaultNumber;
	}

	public void setDefaultNumber(long defaultNumber) {
		this.defaultNumber = defaultNumber;
	}

	public long getMaximum() {
		return maximum;
	}

	public void setMaximum(long maximum) {
		this.maximum = maximum;
	}

	public long getMinimum() {
		return minimum;
	}

	public void setMinimum(long minimum) {
		this.minimum = minimum;
	}

	public String getPromoItemId() {
		return promoItemId;
	}

	public void setPromoItemId(String promoItemId) {
		this.promoItemId = promoItemId;
	}

	public List<PromoProductEntity> getDefaultProducts() {
		return defaultProducts;
	}
}
