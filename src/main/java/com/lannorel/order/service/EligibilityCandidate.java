/*
 * Defines the contract for an object checked for eligibility: getters supply identifiers and check
 * flags as inputs, and setters take back the resulting verdict, status code and reason.
 */
package com.lannorel.order.service;

/**
 * Represents object to be checked for eligibility.
 */
public interface EligibilityCandidate {
    
    public boolean isCheckEligibility();
    public boolean isEligibilityInclusive();
    public String getProductId();
    public String getName();
    public String getProductClassId();
    public String getProductLineId();
    public String getPortId();
    public String getPortName();

    public void setEligible(boolean eligible);
    public void setEligibilityStatusCode(String code);
    public void setIneligibilityReason(String reason);
    /**
     * The status code is the only outcome this interface reads back; the eligible flag and reason
     * are write-only here.
     */
    public String getEligibilityStatusCode();
    
}
