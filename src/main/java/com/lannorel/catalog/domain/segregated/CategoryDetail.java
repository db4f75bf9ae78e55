/*
 * A category that also holds its products, in a String-keyed map.
 */
package com.lannorel.catalog.domain.segregated;

import java.util.HashMap;

public class CategoryDetail extends Category {

	/**
	 * Products of this category
	 */
	private HashMap<String,CategoryProduct> products;

	/**
	 * Returns the map itself, so any change a caller makes also changes this category.
	 */
	public HashMap<String,CategoryProduct> getProducts() {
		return products;
	}
}
