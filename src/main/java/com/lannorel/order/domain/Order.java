/*
 * Order header that adds an account id and an order type to the order entity. Its text form prints
 * these two fields ahead of the inherited entity text.
 */
package com.lannorel.order.domain;

import com.lannorel.common.util.StringUtils;

/**
 * This class maintains order header information
 */
public class Order extends OMEntity {

	protected String accountId;
	protected String type;

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// Each header line starts with the inherited indent and ends with a newline, matching the
		// format of the base entity lines that follow.
		String buffer = indent + "accountId: " + StringUtils.makeEmptyIfNull(getAccountId()) + "\n";
		buffer += indent + "type: " + StringUtils.makeEmptyIfNull(getType()) + "\n";
		return buffer + super.toString();
	}
}
