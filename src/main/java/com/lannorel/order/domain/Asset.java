/*
 * Holds asset data as a plain bean on top of OMEntity: numbers, account and contact ids, product,
 * promotion instance, compound product number and quantity. Its toString produces indented debug
 * output.
 */
package com.lannorel.order.domain;

import com.lannorel.common.util.StringUtils;

public class Asset extends OMEntity implements IAsset {
	String assetNumber;
	String accountId;
	String account;
	String contactId;
	String productId;
	String promotionInstanceId;
	String compoundProductNumber;
	/**
	 * Boxed so an unset quantity stays null; toString prints it as empty in that case.
	 */
	Integer quantity;

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getAssetNumber() {
		return assetNumber;
	}

	public void setAssetNumber(String assetNumber) {
		this.assetNumber = assetNumber;
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPromotionInstanceId() {
		return promotionInstanceId;
	}

	public void setPromotionInstanceId(String promotionInstanceId) {
		this.promotionInstanceId = promotionInstanceId;
	}

	public String getCompoundProductNumber() {
		return compoundProductNumber;
	}

	public void setCompoundProductNumber(String compoundProductNumber) {
		this.compoundProductNumber = compoundProductNumber;
	}

	/**
	 * Prints six of the eight fields, each prefixed by the inherited indent and ending in a
	 * newline, then appends the OMEntity output. promotionInstanceId and compoundProductNumber are
	 * not printed.
	 */
	@Override
	public String toString() {
		String buffer = indent
				+ "assetNumber: "
				+ StringUtils.makeEmptyIfNull(getAssetNumber())
				+ "\n"
				+ indent
				+ "account: "
				+ StringUtils.makeEmptyIfNull(getAccount())
				+ "\n"
				+ indent
				+ "accountId: "
				+ StringUtils.makeEmptyIfNull(getAccountId())
				+ "\n"
				+ indent
				+ "contactId: "
				+ StringUtils.makeEmptyIfNull(getContactId())
				+ "\n"
				+ indent
				+ "productId: "
				+ StringUtils.makeEmptyIfNull(getProductId())
				+ "\n"
				+ indent
				+ "quantity: "
				+ ((getQuantity() != null) ? getQuantity().toString() : "")
				+ "\n";
		buffer = buffer + super.toString();
		return buffer;
	}
}
