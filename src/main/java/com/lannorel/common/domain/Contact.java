/*
 * A person record with first, middle and last names, a login name and a personal address. These
 * name fields are separate from the inherited name field.
 */
package com.lannorel.common.domain;

public class Contact extends BaseEntity {

	private String firstName;
	private String lastName;
	private String middleName;
	private String loginName;
	/**
	 * The address is stored as an object reference; the getter and setter pass it through
	 * unchanged.
	 */
	private BoBasedPersonalAddress personalAddress;

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public BoBasedPersonalAddress getPersonalAddress() {
		return personalAddress;
	}

	public void setPersonalAddress(BoBasedPersonalAddress personalAddress) {
		this.personalAddress = personalAddress;
	}
}
