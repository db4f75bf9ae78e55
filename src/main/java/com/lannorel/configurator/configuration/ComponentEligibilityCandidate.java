package com.lannorel.configurator.configuration;

import com.lannorel.order.service.EligibilityCandidate;

/**
 * Eligibility candidate of a configuration that is a line item of its own,
 * with its product and port item ids.
 */
public interface ComponentEligibilityCandidate extends EligibilityCandidate {

	public void setCheckEligibility(boolean checkEligibility);
	public void setEligibilityInclusive(boolean eligibilityInclusive);
	public String getEligibilityReason();
	public void setEligibilityReason(String reason);

	public String getProdItemId();
	public void setProdItemId(String prodItemId);
	public String getPortItemId();
	public void setPortItemId(String portItemId);
}
