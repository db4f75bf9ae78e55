/*
 * Extends the revenue bean with the partner contact's name, address and phones, the partner's own
 * id and primary flag, an expected revenue figure, a sales method id, and lists of activities and
 * sales stages. Like its parent it only stores and returns values. Every field starts null from
 * the no-argument constructor, and no accessor validates or derives anything.
 */
package com.lannorel.prm.domain;

import com.lannorel.common.domain.Money;
import com.lannorel.common.domain.SalesStageLOV;

import java.util.ArrayList;

public class PartnerOpportunity extends OpptyPRMUpdateBC {
	private String contactId;

	/**
	 * Has only a getter here and no shown code assigns it, so it reads null as constructed, as
	 * does contactAddressId.
	 */
	private String personUId;

	private String contactAddressId;

	private String contactAddress1;

	private String contactAddress2;

	private String contactCity;

	private String contactCountry;

	private String contactFirstName;

	private String contactHomePhone;

	private String contactLastName;

	private String contactState;

	private String contactWorkPhone;

	private String contactZip;

	/**
	 * Kept apart from the inherited primaryPartnerId and from primaryPartnerFlag; no code here
	 * keeps the three consistent.
	 */
	private String partnerId;

	private Boolean primaryPartnerFlag;

	/**
	 * Stored as given; it is not worked out from the inherited revenue and probability, so a
	 * change to either leaves it as it was.
	 */
	private Money expectedRevenue;

	private String salesMethodId;

	private ArrayList<PartnerActivity> activities;

	private ArrayList<SalesStageLOV> salesStages;

	public PartnerOpportunity() {
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String id) {
		contactId = id;
	}

	public String getPersonUId() {
		return personUId;
	}

	public String getContactAddressId() {
		return contactAddressId;
	}

	public String getContactAddress1() {
		return contactAddress1;
	}

	public void setContactAddress1(String address) {
		contactAddress1 = address;

	}

	public String getContactAddress2() {
		return contactAddress2;
	}

	public void setContactAddress2(String address) {
		contactAddress2 = address;

	}

	public String getContactCity() {
		return contactCity;
	}

	public void setContactCity(String city) {
		contactCity = city;

	}

	public String getContactCountry() {
		return contactCountry;
	}

	public void setContactCountry(String country) {
		contactCountry = country;
	}

	public String getContactFirstName() {
		return contactFirstName;
	}

	public void setContactFirstName(String firstName) {
		contactFirstName = firstName;
	}

	public String getContactHomePhone() {
		return contactHomePhone;
	}

	public void setContactHomePhone(String homePhone) {
		contactHomePhone = homePhone;
	}

	public String getContactLastName() {
		return contactLastName;
	}

	public void setContactLastName(String lastName) {
		contactLastName = lastName;
	}

	public String getContactState() {
		return contactState;
	}

	public void setContactState(String srate) {
		contactState = srate;

	}

	public String getContactWorkPhone() {
		return contactWorkPhone;
	}

	public void setContactWorkPhone(String workPhone) {
		contactWorkPhone = workPhone;
	}

	public String getContactZip() {
		return contactZip;
	}

	public void setContactZip(String zip) {
		contactZip = zip;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(String id) {
		partnerId = id;
	}

	public Boolean getPrimaryPartnerFlag() {
		return primaryPartnerFlag;
	}

	public void setPrimaryPartnerFlag(Boolean primaryFlag) {
		primaryPartnerFlag = primaryFlag;
	}

	public Money getExpectedRevenue() {
		return this.expectedRevenue;
	}

	public void setExpectedRevenue(Money value) {
		this.expectedRevenue = value;
	}

	public String getSalesMethodId() {
		return salesMethodId;
	}

	public void setSalesMethodId(String salesMethodId) {
		this.salesMethodId = salesMethodId;
	}

	public ArrayList<PartnerActivity> getActivities() {
		return activities;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later edits to that list, or to the one the
	 * getter returns, change this object's activities; salesStages below works the same way, and
	 * both stay null until set.
	 */
	public void setActivities(ArrayList<PartnerActivity> activities) {
		this.activities = activities;
	}

	public ArrayList<SalesStageLOV> getSalesStages() {
		return salesStages;
	}

	public void setSalesStages(ArrayList<SalesStageLOV> stages) {
		this.salesStages = stages;
	}

}
