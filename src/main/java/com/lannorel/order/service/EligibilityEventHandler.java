package com.lannorel.order.service;

import com.siebel.data.SiebelPropertySet;

import java.util.Collection;

public interface EligibilityEventHandler {
    
    /**
     * Eligibility criteria checking.
     * Checks criteria and determines if product with ProductId
     * is eligible in respect to specified criteria.
     * If eligible, updates eligibility candidate with <code>true</code>.
     * Otherwise, updates eligibility candidate with <code>false</code> and 
     * sets corresponding ineligibility reason.
     * Input property set includes additional service specific parameters:
     * - Sub Action Code - service specific sub action code. EG: "Port Change", "Account Change". 
     */
    public void onPostItemUpdate(EligibilityCandidate candidate, SiebelPropertySet inPS);
    
    /**
     * Service specific event handler.
     * May cancel processing by clearing value of Success argument.    
     */
    public void onPostCollectionUpdate(Collection<? extends EligibilityCandidate> collection, SiebelPropertySet inPS);

    /**
     * Service specific event handler.
     * May cancel processing by clearing value of Success argument.
     * See <code>onPostItemUpdate</code>
     */
    public void onPostItemUpdateCompatibility(EligibilityCandidate candidate, SiebelPropertySet inPS);

    /**
     * Service specific event handler.
     * May cancel processing by clearing value of Success argument.
     */
    public void onPostCollectionUpdateCompatibility(Collection<? extends EligibilityCandidate> collection, SiebelPropertySet inPS);
    
}
