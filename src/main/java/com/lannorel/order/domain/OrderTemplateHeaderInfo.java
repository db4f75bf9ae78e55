/*
 * Header data for an order template: account, billing, shipping and contact ids, price list,
 * promotion, quote type and revision, discount, status and validity dates. Every field is a
 * private value with a plain getter and setter, and none are checked against each other. Fields
 * start as null, including the Boolean and Float wrappers, so callers that unbox getActive,
 * getApproved, getDiscount or getRevision must handle null. Date values are stored and returned as
 * the same mutable objects, not copies.
 */
package com.lannorel.order.domain;

import com.lannorel.common.domain.BaseEntity;

import java.util.Date;

public class OrderTemplateHeaderInfo extends BaseEntity {
    /**
     * Account name text, kept apart from accountId; setting one does not change the other.
     */
    private String account;
    /**
     * Account-level bill-to address; billToAddressId and personalBillToAddressId are separate
     * fields with no precedence chosen here.
     */
    private String accountBillToAddressId;
    private String accountBillToContactId;
    private String accountId;
    private String accountLocation;
    private String accountPriceListId;
    /**
     * Account-level ship-to address, separate from shipToAddressId and personalShipToAddressId.
     */
    private String accountShipToAddressId;
    private String accountShipToContactId;
    /**
     * Wrapper type, so an unset value is null rather than false.
     */
    private Boolean active;
    private Boolean approved;
    /**
     * Bill-to ids are stored independently of the account-level ones above.
     */
    private String billToAccountId;
    private String billToAddressId;
    private String billToContactId;
    private String campaignId;
    /**
     * Contact details are copied values, not read through contactId, so they do not update when
     * the contact changes elsewhere.
     */
    private String contactEmailAddress;
    private String contactFirstName;
    private String contactHomePhone;
    private String contactId;
    private String contactLastName;
    private String contactPrimaryAccountAddressId;
    private String contactPrimaryPaymentProfileId;
    private String contactPrimaryPersonalAddressId;
    private String contactWorkPhone;
    private String createdByName;
    /**
     * Null means the flag was never set, which differs from false.
     */
    private Boolean creditCheckPassedFlag;
    /**
     * Held in this class's own field; the overridden accessors read and write only this field.
     */
    private String currencyCode;
    private String description;
    /**
     * Numeric discount, kept apart from discountAmount; neither value is derived from the other.
     */
    private Float discount;
    /**
     * Held as text and never parsed or checked against discount.
     */
    private String discountAmount;
    private String discountReason;
    /**
     * Stored by reference; changing the Date object afterwards also changes what getDueDate
     * returns.
     */
    private Date dueDate;
    private Date endDate;
    /**
     * Held as a string, not a Date, so no parsing or format check happens on set.
     */
    private String lastValidatedSAPDate;
    private String opportunityId;
    private String payerAccountId;
    private String paymentTermId;
    private String personalBillToAddressId;
    private String personalShipToAddressId;
    /**
     * Price list name, kept separate from priceListId and accountPriceListId with no sync between
     * them.
     */
    private String priceList;
    private String priceListId;
    private String primaryOrganizationId;
    private String primarySolutionId;
    private String promotionId;
    private String quoteNumber;
    private String quoteSubType;
    private String quoteType;
    /**
     * Float wrapper, null until set.
     */
    private Float revision;
    private String salesRepPositionId;
    private String shipToAccountId;
    private String shipToAddressId;
    private String shipToContactId;
    /**
     * Nothing checks that startDate comes before endDate.
     */
    private Date startDate;
    /**
     * Free-text status; no values are enforced by the setter.
     */
    private String status;
    private String userType;

    public String getAccount() {
        return this.account;
    }

    public void setAccount(String value) {
        this.account = value;
    }

    public String getAccountBillToAddressId() {
        return this.accountBillToAddressId;
    }

    public void setAccountBillToAddressId(String value) {
        this.accountBillToAddressId = value;
    }

    public String getAccountBillToContactId() {
        return this.accountBillToContactId;
    }

    public void setAccountBillToContactId(String value) {
        this.accountBillToContactId = value;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public void setAccountId(String value) {
        this.accountId = value;
    }

    public String getAccountLocation() {
        return this.accountLocation;
    }

    public void setAccountLocation(String value) {
        this.accountLocation = value;
    }

    public String getAccountPriceListId() {
        return this.accountPriceListId;
    }

    public void setAccountPriceListId(String value) {
        this.accountPriceListId = value;
    }

    public String getAccountShipToAddressId() {
        return this.accountShipToAddressId;
    }

    public void setAccountShipToAddressId(String value) {
        this.accountShipToAddressId = value;
    }

    public String getAccountShipToContactId() {
        return this.accountShipToContactId;
    }

    public void setAccountShipToContactId(String value) {
        this.accountShipToContactId = value;
    }

    public Boolean getActive() {
        return this.active;
    }

    public void setActive(Boolean value) {
        this.active = value;
    }

    public Boolean getApproved() {
        return this.approved;
    }

    public void setApproved(Boolean value) {
        this.approved = value;
    }

    public String getBillToAccountId() {
        return this.billToAccountId;
    }

    public void setBillToAccountId(String value) {
        this.billToAccountId = value;
    }

    public String getBillToAddressId() {
        return this.billToAddressId;
    }

    public void setBillToAddressId(String value) {
        this.billToAddressId = value;
    }

    public String getBillToContactId() {
        return this.billToContactId;
    }

    public void setBillToContactId(String value) {
        this.billToContactId = value;
    }

    public String getCampaignId() {
        return this.campaignId;
    }

    public void setCampaignId(String value) {
        this.campaignId = value;
    }

    public String getContactEmailAddress() {
        return this.contactEmailAddress;
    }

    public void setContactEmailAddress(String value) {
        this.contactEmailAddress = value;
    }

    public String getContactFirstName() {
        return this.contactFirstName;
    }

    public void setContactFirstName(String value) {
        this.contactFirstName = value;
    }

    public String getContactHomePhone() {
        return this.contactHomePhone;
    }

    public void setContactHomePhone(String value) {
        this.contactHomePhone = value;
    }

    public String getContactId() {
        return this.contactId;
    }

    public void setContactId(String value) {
        this.contactId = value;
    }

    public String getContactLastName() {
        return this.contactLastName;
    }

    public void setContactLastName(String value) {
        this.contactLastName = value;
    }

    public String getContactPrimaryAccountAddressId() {
        return this.contactPrimaryAccountAddressId;
    }

    public void setContactPrimaryAccountAddressId(String value) {
        this.contactPrimaryAccountAddressId = value;
    }

    public String getContactPrimaryPaymentProfileId() {
        return this.contactPrimaryPaymentProfileId;
    }

    public void setContactPrimaryPaymentProfileId(String value) {
        this.contactPrimaryPaymentProfileId = value;
    }

    public String getContactPrimaryPersonalAddressId() {
        return this.contactPrimaryPersonalAddressId;
    }

    public void setContactPrimaryPersonalAddressId(String value) {
        this.contactPrimaryPersonalAddressId = value;
    }

    public String getContactWorkPhone() {
        return this.contactWorkPhone;
    }

    public void setContactWorkPhone(String value) {
        this.contactWorkPhone = value;
    }

    public String getCreatedByName() {
        return this.createdByName;
    }

    public void setCreatedByName(String value) {
        this.createdByName = value;
    }

    public Boolean getCreditCheckPassedFlag() {
        return this.creditCheckPassedFlag;
    }

    public void setCreditCheckPassedFlag(Boolean value) {
        this.creditCheckPassedFlag = value;
    }

    @Override
    public String getCurrencyCode() {
        return this.currencyCode;
    }

    @Override
    public void setCurrencyCode(String value) {
        // Writes only this class's own field, so the base class's handling of the currency code is
        // replaced for this type.
        this.currencyCode = value;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public Float getDiscount() {
        return this.discount;
    }

    public void setDiscount(Float value) {
        // Any value, including null or a negative number, is accepted as is.
        this.discount = value;
    }

    public String getDiscountAmount() {
        return this.discountAmount;
    }

    public void setDiscountAmount(String value) {
        this.discountAmount = value;
    }

    public String getDiscountReason() {
        return this.discountReason;
    }

    public void setDiscountReason(String value) {
        this.discountReason = value;
    }

    public Date getDueDate() {
        return this.dueDate;
    }

    public void setDueDate(Date value) {
        this.dueDate = value;
    }

    public Date getEndDate() {
        return this.endDate;
    }

    public void setEndDate(Date value) {
        // Stores the caller's Date object, with no check against startDate.
        this.endDate = value;
    }

    public String getLastValidatedSAPDate() {
        return this.lastValidatedSAPDate;
    }

    public void setLastValidatedSAPDate(String value) {
        // Takes the date as text exactly as supplied.
        this.lastValidatedSAPDate = value;
    }

    public String getOpportunityId() {
        return this.opportunityId;
    }

    public void setOpportunityId(String value) {
        this.opportunityId = value;
    }

    public String getPayerAccountId() {
        return this.payerAccountId;
    }

    public void setPayerAccountId(String value) {
        this.payerAccountId = value;
    }

    public String getPaymentTermId() {
        return this.paymentTermId;
    }

    public void setPaymentTermId(String value) {
        this.paymentTermId = value;
    }

    public String getPersonalBillToAddressId() {
        return this.personalBillToAddressId;
    }

    public void setPersonalBillToAddressId(String value) {
        this.personalBillToAddressId = value;
    }

    public String getPersonalShipToAddressId() {
        return this.personalShipToAddressId;
    }

    public void setPersonalShipToAddressId(String value) {
        this.personalShipToAddressId = value;
    }

    public String getPriceList() {
        return this.priceList;
    }

    public void setPriceList(String value) {
        this.priceList = value;
    }

    public String getPriceListId() {
        return this.priceListId;
    }

    public void setPriceListId(String value) {
        this.priceListId = value;
    }

    public String getPrimaryOrganizationId() {
        return this.primaryOrganizationId;
    }

    public void setPrimaryOrganizationId(String value) {
        this.primaryOrganizationId = value;
    }

    public String getPrimarySolutionId() {
        return this.primarySolutionId;
    }

    public void setPrimarySolutionId(String value) {
        this.primarySolutionId = value;
    }

    public String getPromotionId() {
        return this.promotionId;
    }

    public void setPromotionId(String value) {
        // Stored independently; nothing here links it to the promotion ids held on items.
        this.promotionId = value;
    }

    public String getQuoteNumber() {
        return this.quoteNumber;
    }

    public void setQuoteNumber(String value) {
        this.quoteNumber = value;
    }

    public String getQuoteSubType() {
        return this.quoteSubType;
    }

    public void setQuoteSubType(String value) {
        this.quoteSubType = value;
    }

    public String getQuoteType() {
        return this.quoteType;
    }

    public void setQuoteType(String value) {
        this.quoteType = value;
    }

    public Float getRevision() {
        return this.revision;
    }

    public void setRevision(Float value) {
        // Any value, including null, is accepted.
        this.revision = value;
    }

    public String getSalesRepPositionId() {
        return this.salesRepPositionId;
    }

    public void setSalesRepPositionId(String value) {
        this.salesRepPositionId = value;
    }

    public String getShipToAccountId() {
        return this.shipToAccountId;
    }

    public void setShipToAccountId(String value) {
        this.shipToAccountId = value;
    }

    public String getShipToAddressId() {
        return this.shipToAddressId;
    }

    public void setShipToAddressId(String value) {
        this.shipToAddressId = value;
    }

    public String getShipToContactId() {
        return this.shipToContactId;
    }

    public void setShipToContactId(String value) {
        this.shipToContactId = value;
    }

    public Date getStartDate() {
        return this.startDate;
    }

    public void setStartDate(Date value) {
        // Stores the caller's Date object; later changes to that object also show up here.
        this.startDate = value;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String value) {
        this.status = value;
    }

    public String getUserType() {
        return this.userType;
    }

    public void setUserType(String value) {
        this.userType = value;
    }

}
