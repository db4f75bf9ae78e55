/*
 * Holds the outcome of one eligibility check for a product: the product id fixed at construction,
 * a pass/fail flag, a reason text, the matched entities and whether an override rule fired. The
 * rule evaluator creates one per check and fills it through the setters.
 */
package com.lannorel.common.service.ce.result.type;

import com.lannorel.common.domain.NamedEntity;

import java.util.ArrayList;

public class OBIEligibilityResultType extends NamedEntity
{
	private String eligibilityReason;

	private ArrayList<NamedEntity> lastCheckedMathces = null;

	private Boolean lastCheckedEligibilityResult = null;

	private String productId;
	private boolean override = false;	

	public OBIEligibilityResultType(String productId)
	{
		this.productId = productId;
	}

	/**
	 * Returns false until setEligibilityStatus has been called, because the stored flag starts as
	 * null.
	 */
	public boolean isEligibile()
	{
		if (lastCheckedEligibilityResult != null)
			return lastCheckedEligibilityResult;
		return false;		
	}

	public void setEligibilityStatus(boolean eligibilityStatus)
	{
		this.lastCheckedEligibilityResult = eligibilityStatus;
	}

	public String getProductId()
	{
		return productId;
	}

	public String getEligibilityReason()
	{
		return eligibilityReason;
	}

	public void setEligibilityReason(String eligibilityReason)
	{
		this.eligibilityReason = eligibilityReason;
	}

	public ArrayList<NamedEntity> getLastCheckedMathces()
	{
		return lastCheckedMathces;
	}

	public void setLastCheckedMathces(ArrayList<NamedEntity> lastCheckedMathces)
	{
		this.lastCheckedMathces = lastCheckedMathces;
	}

	public boolean isOverride() {
		return override;
	}

	public void setOverride(boolean override) {
		this.override = override;
	}	
}
