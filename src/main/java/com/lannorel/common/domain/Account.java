/*
 * Account record extending BaseEntity with number, location, status, pricing, type, address and
 * partner fields, all plain mutable properties. Its toString renders a subset of them on indented
 * lines beneath the base entity's own text.
 */
package com.lannorel.common.domain;

import com.lannorel.common.util.StringUtils;

public class Account extends BaseEntity {

	private String accountNumber;
	private String location;
	private String accountStatus;
	private String priceList;
	private String priceListId;
	private String type;
	private String primaryAddressId;
	/**
	 * Boxed Boolean, so null means the flag was never set, which is distinct from false.
	 */
	private Boolean partnerFlag;
	
	/*
	 * Account Status
	 */
	public String getAccountStatus() {
		return accountStatus;
	}
	
	public void setAccountStatus(String accountStatus) {
		this.accountStatus = accountStatus;
	}
	
	public String getPriceList() {
		return priceList;
	}
	
	public void setPriceList(String priceList) {
		this.priceList = priceList;
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getPriceListId() {
		return priceListId;
	}
	
	public void setPriceListId(String priceListId) {
		this.priceListId = priceListId;
	}

	public Boolean getPartnerFlag() {
		return partnerFlag;
	}

	public void setPartnerFlag(Boolean partnerFlag) {
		this.partnerFlag = partnerFlag;
	}

	public String getPrimaryAddressId() {
		return primaryAddressId;
	}

	public void setPrimaryAddressId(String primaryAddressId) {
		this.primaryAddressId = primaryAddressId;
	}

	@Override
	public String toString(){
		
		// Each line starts with the inherited indent prefix. priceList and type are null-checked
		// explicitly, so a null type prints as "type: " with nothing after it. priceListId,
		// primaryAddressId and partnerFlag are not printed.
		String buffer =  indent+"accountNumber: "+ StringUtils.makeEmptyIfNull(getAccountNumber()) + "\n" +
				   				indent+"location: "+ StringUtils.makeEmptyIfNull(getLocation()) + "\n"  +
				   				indent+"accountStatus: "   + StringUtils.makeEmptyIfNull(getAccountStatus()) + "\n"  +
									indent+"priceList: "+ (getPriceList() != null ? getPriceList().toString() : "") + "\n" +        
			   				indent+"type: "+ (getType() != null ? getType().toString() : "")  + "\n";

		// Prepending the superclass output puts the base entity fields first, with the account's
		// lines after them.
		buffer =  super.toString() + buffer;
		
		return buffer;
	}

}
