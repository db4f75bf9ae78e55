/*
 * A base entity with a login name added.
 */
package com.lannorel.common.domain;

public class UserInfo extends BaseEntity {

	private String loginName;

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
}
