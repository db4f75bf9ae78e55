/*
 * Holds one person's postal address as mutable string fields, plus a primary flag and the owning
 * person's id, and extends BaseEntity. Callers fill it through setters. toString adds one
 * labelled, indented line per field after the base entity's own text, printing empty text for any
 * unset value.
 */
package com.lannorel.common.domain;

/**
 * Represents a Personal Address entity for the BO entity.
 */
public final class BoBasedPersonalAddress extends BaseEntity {

  /**
   * Starts as true, so a new address counts as primary until setPrimary changes it; setting it to
   * null is allowed and reads back as false.
   */
  private Boolean isPrimary = Boolean.TRUE;

  private String addressLine1;
  private String addressLine2;
  private String municipality;
  private String state;
  private String nation;
  private String postalCode;
  private String personId;

  public String getAddressLine1() {
    return addressLine1;
  }

  public void setAddressLine1 (String addressLine1) {
    this.addressLine1 = addressLine1;
  }

  public String getAddressLine2() {
    return addressLine2;
  }

  public void setAddressLine2 (String addressLine2) {
    this.addressLine2 = addressLine2;
  }

  public String getMunicipality() {
    return municipality;
  }

  public void setMunicipality (String municipality) {
    this.municipality = municipality;
  }

  public String getNation() {
    return nation;
  }

  public void setNation (String nation) {
    this.nation = nation;
  }

  public String getPostalCode() {
    return postalCode;
  }

  public void setPostalCode (String postalCode) {
    this.postalCode = postalCode;
  }

  public String getState() {
    return state;
  }

  public void setState (String state) {
    this.state = state;
  }

  /**
   * Never returns null because a null flag reads as false, so callers can unbox the result
   * directly.
   */
  public Boolean isPrimary() {
    return isPrimary != null ? isPrimary : Boolean.FALSE;
  }

  public void setPrimary(Boolean isPrimary) {
    this.isPrimary = isPrimary;
  }

  public String getPersonId() {
    return personId;
  }
  public void setPersonId (String personId) {
    this.personId = personId;
  }

  @Override
  public String toString() {

    // Each null field prints as an empty value rather than the word null; the city and country
    // labels show municipality and nation.
    String result = indent + "Personal Street Address: " + (getAddressLine1() != null ? getAddressLine1() : "") + "\n"
        + indent + "Personal Street Address 2: " + (getAddressLine2() != null ? getAddressLine2() : "") + "\n"
        + indent + "Personal City: " + (getMunicipality() != null ? getMunicipality() : "") + "\n"
        + indent + "Personal State: " + (getState() != null ? getState() : "") + "\n"
        + indent + "Personal Postal Code: " + (getPostalCode() != null ? getPostalCode() : "") + "\n"
        + indent + "Personal Country: " + (getNation() != null ? getNation() : "") + "\n"
        + indent + "Id: " + (getId() != null ? getId() : "") + "\n"
        + indent + "Is Primary: " + (isPrimary() != null ? isPrimary().toString() : "") + "\n";

    // The base entity's text comes first, then this address block.
    return super.toString() + result;
  }
}
