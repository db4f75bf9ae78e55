/*
 * Evaluates a product's eligibility against a list of criteria, using rule items grouped by
 * division; the empty-string division acts as a default that every check applies. Rule items are
 * added through newRuleItem and later evaluated by getMatchResult. That method runs exclusive
 * items before inclusive ones and default-division items before those of the requested division,
 * and it stops at the first failing item that is not an override. The outcome, reason and matches
 * are returned in a new OBIEligibilityResultType, and each failure is logged.
 */
package com.lannorel.common.service.ce.rule.type;

import com.lannorel.common.domain.NamedEntity;
import com.lannorel.common.service.ce.result.type.OBIEligibilityResultType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OBIEligibilityRuleType extends NamedEntity
{
	protected final Log logger = LogFactory.getLog(getClass());

	/**
	 * Holds one division's rule items in two maps keyed by item id, split by the item's inclusive
	 * flag. Adding a second item with the same id replaces the earlier one in that map.
	 */
	private class OBIEligibilityDivisionType
	{
		private HashMap<String, OBIEligibilityRuleItemType> inclusiveRuleItems = new HashMap<String, OBIEligibilityRuleItemType>();

		private HashMap<String, OBIEligibilityRuleItemType> exclusiveRuleItems = new HashMap<String, OBIEligibilityRuleItemType>();

		public Collection<OBIEligibilityRuleItemType> getInclusiveRuleItems()
		{
			return inclusiveRuleItems.values();
		}

		public Collection<OBIEligibilityRuleItemType> getExclusiveRuleItems()
		{
			return exclusiveRuleItems.values();
		}

		public OBIEligibilityRuleItemType getRuleItem(String ruleItemId)
		{
			OBIEligibilityRuleItemType ruleItem = inclusiveRuleItems.get(ruleItemId);
			// Inclusive items are looked up first, so an id present in both maps returns the
			// inclusive one.
			return ruleItem!=null?ruleItem:exclusiveRuleItems.get(ruleItemId);
		}

		public void addRule(OBIEligibilityRuleItemType ruleItem)
		{
			if (ruleItem.isInclusive())
				inclusiveRuleItems.put(ruleItem.getId(), ruleItem);
			else
				exclusiveRuleItems.put(ruleItem.getId(), ruleItem);
		}
	};

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	private String productId;

	/**
	 * Keyed by division name; the key "" holds the default rules that getMatchResult applies to
	 * every division.
	 */
	private HashMap<String, OBIEligibilityDivisionType> ruleDivisions = new HashMap<String, OBIEligibilityDivisionType>();

	public OBIEligibilityRuleType(String productId, String name)
	{
		this.productId = productId;
		this.setId(productId);
		this.setName(name);
	}

	public OBIEligibilityRuleItemType newRuleItem(String division, String name, String id, int occurrence, boolean override)
	{
		OBIEligibilityRuleItemType ruleItem = new OBIEligibilityRuleItemType(name, id, occurrence, override);
		OBIEligibilityDivisionType divisionRule = ruleDivisions.get(division);
		// A division is created on its first rule item, and the put below stores it in either
		// case.
		if (divisionRule == null)
			divisionRule = new OBIEligibilityDivisionType();
		divisionRule.addRule(ruleItem);
		ruleDivisions.put(division, divisionRule);
		return ruleItem;
	}

	public OBIEligibilityRuleItemType getRuleItem(String division, String id)
	{
		OBIEligibilityDivisionType divisionRule = ruleDivisions.get(division);
		if (divisionRule == null)
			return null;
		return divisionRule.getRuleItem(id);
	}

	/**
	 * division must not be null, since it is tested with isEmpty. An exclusive item fails the
	 * product when getMatches returns a list, and an inclusive item fails it when getMatches
	 * returns null. An override item instead marks the result as overridden, and evaluation
	 * continues.
	 */
	public OBIEligibilityResultType getMatchResult(String division, ArrayList<NamedEntity> criteria)
	{
		OBIEligibilityResultType result = new OBIEligibilityResultType(getProductId());

		ArrayList<NamedEntity> matches = new ArrayList<NamedEntity>();
		String eReason = "";

		OBIEligibilityDivisionType defaultDivision = ruleDivisions.get("");
		OBIEligibilityDivisionType currentDivision = ruleDivisions.get(division);
		
		ArrayList<NamedEntity> exclMmatches = null;

		if (defaultDivision != null)
		{
			// process exclusive rule items
			for (OBIEligibilityRuleItemType ruleItem : defaultDivision.getExclusiveRuleItems())
			{
				exclMmatches = ruleItem.getMatches(criteria);
				if (exclMmatches != null)
				{
					// This product is not eligible based on this parameter
					if (ruleItem.isOverride()) {
						// The override flag stays set even if a later item fails or the product
						// turns out eligible.
						result.setOverride(true);
					} else {
						eReason = ruleItem.getExplanation("");
						result.setEligibilityReason(eReason);
						result.setEligibilityStatus(false);
						result.setLastCheckedMathces(exclMmatches);

						logger.info("Eligibility Log : Product ["+getName()+"|"+getId()+"]"+
								" is not eligible, reason: "+eReason);
						return result;
					}
				}
			}
		}
		// The empty division is skipped here because its rules already ran in the default block
		// above.
		if (!division.isEmpty() && currentDivision != null)
		{
			// process exclusive rule items
			for (OBIEligibilityRuleItemType ruleItem : currentDivision.getExclusiveRuleItems())
			{
				exclMmatches = ruleItem.getMatches(criteria);
				if (exclMmatches != null)
				{
					// This product is not eligible based on this parameter
					if (ruleItem.isOverride()) {
						result.setOverride(true);
					} else {
						eReason = ruleItem.getExplanation(division);
						result.setEligibilityReason(eReason);
						result.setEligibilityStatus(false);
						result.setLastCheckedMathces(exclMmatches);

						logger.info("Eligibility Log : Product ["+getName()+"|"+getId()+"]"+
								" is not eligible, reason: "+eReason);
						return result;
					}
				}
			}
		}

		ArrayList<NamedEntity> inclMatches = null;
		if (defaultDivision != null)
		{
			for (OBIEligibilityRuleItemType ruleItem : defaultDivision.getInclusiveRuleItems())
			{
				inclMatches = ruleItem.getMatches(criteria);
				if (inclMatches == null)
				{
					// This product is not eligible based on this parameter
					if (ruleItem.isOverride()) {
						result.setOverride(true);
						// An overridden inclusive failure contributes an empty list, which also
						// keeps inclMatches non-null for the check at the end.
						inclMatches = new ArrayList<NamedEntity>();
					} else {
						eReason = ruleItem.getExplanation("");
						result.setEligibilityReason(eReason);
						result.setEligibilityStatus(false);
						result.setLastCheckedMathces(null);

						logger.info("Eligibility Log : Product ["+getName()+"|"+getId()+"]"+
								" is not eligible, reason: "+eReason);
						return result;
					}
				}

				// Matches from every passing inclusive item, across both divisions, are collected
				// into the result's match list.
				matches.addAll( inclMatches==null? new ArrayList<NamedEntity>() : inclMatches);
			}
		}
		if (!division.isEmpty() && currentDivision != null)
		{
			for (OBIEligibilityRuleItemType ruleItem : currentDivision.getInclusiveRuleItems())
			{
				inclMatches = ruleItem.getMatches(criteria);
				if (inclMatches == null)
				{
					// This product is not eligible based on this parameter
					if (ruleItem.isOverride()) {
						result.setOverride(true);
						inclMatches = new ArrayList<NamedEntity>();
					} else {
						eReason = ruleItem.getExplanation(division);
						result.setEligibilityReason(eReason);
						result.setEligibilityStatus(false);
						result.setLastCheckedMathces(null);

						logger.info("Eligibility Log : Product ["+getName()+"|"+getId()+"]"+
								" is not eligible, reason: "+eReason);
						return result;
					}
				}

				matches.addAll( inclMatches==null? new ArrayList<NamedEntity>() : inclMatches);
			}
		}

		// At this point we know this product is eligible but we want to 
		// know all of its matches
		result.setEligibilityStatus(true);
		result.setLastCheckedMathces(matches);

		// inclMatches stays null only when no inclusive item was evaluated in either division. A
		// product with only exclusive rules, or with none at all, therefore ends up not eligible
		// with this fixed reason.
		if (inclMatches==null) {
			result.setEligibilityStatus(false);
			eReason = "Excluded, there were no Inclusive Eligibility rules to process.";
			logger.info("Eligibility Log : Product ["+getName()+"|"+getId()+"]"+
					" is not eligible, reason: "+eReason);
			result.setEligibilityReason(eReason);
		}			

		return result;
	}
}
