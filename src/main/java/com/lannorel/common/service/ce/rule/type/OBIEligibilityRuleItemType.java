/*
 * Describes one eligibility rule item. The ending of its name sets the inclusive and exactMatch
 * flags, and occurrence gives the required count. getMatches counts the criteria that equal a
 * filter by both name and id, and returns them only when that count satisfies the rule.
 */
package com.lannorel.common.service.ce.rule.type;

import com.lannorel.common.domain.NamedEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class OBIEligibilityRuleItemType extends NamedEntity
{
	public boolean isInclusive() {
		return inclusive;
	}

	public void setInclusive(boolean isInclusive) {
		this.inclusive = isInclusive;
	}

	public boolean isExactMatch() {
		return exactMatch;
	}
	
	public boolean isOverride() {
		return override;
	}

	public void setExactMatch(boolean exactMatch) {
		this.exactMatch = exactMatch;
	}

	public int getOccurrence() {
		return occurrence;
	}

	public void setOccurrence(int occurrence) {
		this.occurrence = occurrence;
	}

	public ArrayList<NamedEntity> getFilters() {
		return filters;
	}

	private boolean override = false;
	private boolean inclusive = false;
	private boolean exactMatch = false;
	private int occurrence = 0;
	private ArrayList<NamedEntity> filters = new ArrayList<NamedEntity>();

	/**
	 * The name is trimmed before the suffix tests. A name ending in neither include phrase gives
	 * an exclusive item, and only the two "exactly" endings set exactMatch.
	 */
	public OBIEligibilityRuleItemType(String name, String id, int occurrence, boolean override)
	{	
		super.setId(id);
		super.setName(name.trim());
		this.override = override;
		inclusive = this.getName().endsWith("Include if at least") || this.getName().endsWith("Include if exactly");
		exactMatch = this.getName().endsWith("Exclude if exactly") || this.getName().endsWith("Include if exactly");
		this.occurrence = occurrence;
	}

	public void addFilter(NamedEntity filter)
	{
		filters.add(filter);
	}

	public String getExplanation(String division)
	{
		String expl = getName() + " '" + getOccurrence() + "' from:  ";

		for (NamedEntity filter : filters)
		{
			expl += "[" + filter.getName() + "|" + filter.getId() + "], ";
		}
		// Cuts the trailing ", " after the last filter. With name "N", occurrence 2, one filter
		// [A|1] and division "", the text is "N '2' from:  [A|1].For Default division."
		return expl.substring(0, expl.length() - 2) + 
				"." + (division==null? ""
				:"For "+(division.isEmpty()?"Default":division)+" division.");
	}

	public ArrayList<NamedEntity> getMatches(ArrayList<NamedEntity> criteria)
	{
		ArrayList<NamedEntity> matches = new ArrayList<NamedEntity>();
		HashMap<String, String> dedup = new HashMap<String, String>();

		if (criteria == null)
			return null;

		for (NamedEntity cItem : criteria)
		{
			for (NamedEntity fItem : this.getFilters())
			{
				// A criterion already matched with the same id and name is skipped, so duplicate
				// criteria count once.
				if (dedup.containsKey(cItem.getId()) && dedup.get(cItem.getId()).equals(cItem.getName()))
					continue;

				if (cItem.getName().equals(fItem.getName()) && cItem.getId().equals(fItem.getId()))
				{
					matches.add(cItem);
					dedup.put(cItem.getId(), cItem.getName());
				}
			}

			// Non-exact exclusive items stop as soon as the count is reached. For example, with
			// occurrence 2 and criteria A, B and C all matching, the method returns [A, B].
			if (this.getOccurrence() <= matches.size() && !isExactMatch() && !isInclusive())
				return matches;
		}

		// Fewer matches than occurrence fails every kind of item. An exact item with occurrence 2
		// and three matches also returns null below.
		if (this.getOccurrence() > matches.size())
			return null;

		if (this.isExactMatch())
		{
			if (this.getOccurrence() == matches.size())
				return matches;
			else
				return null;
		}
		return matches;
	}
}
