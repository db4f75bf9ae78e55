/*
 * Plain bean holding a product id, an in-class flag and a linked item id, with a getter and setter
 * for each and no logic of its own.
 */
package com.lannorel.configurator.service;

public class LinkedItemSearchSpec {

	private String prodId;
	private boolean inClass;
	private String linkedItemId;

	public String getProdId() {
		return prodId;
	}
	public void setProdId(String prodId) {
		this.prodId = prodId;
	}
	public boolean isInClass() {
		return inClass;
	}
	public void setInClass(boolean inClass) {
		this.inClass = inClass;
	}
	public String getLinkedItemId() {
		return linkedItemId;
	}
	public void setLinkedItemId(String linkedItemId) {
		this.linkedItemId = linkedItemId;
	}

}
