/*
 * Builds the Links property set for a configured instance. It copies the Links child of the
 * instance output into the result and applies caller overrides to values already there. It then
 * moves overridden entries out of a working copy of the UnresolvedLinks child, queries a bus
 * component for each entry left, and stores the first field value in the result. Overrides are
 * tied to LinkedItem definitions by product id and name, and override names that never took effect
 * are only written to the debug log.
 */
package com.lannorel.configurator.service;

import com.lannorel.common.util.PropertySets;
import com.lannorel.configurator.configuration.LinkedItem;
import com.lannorel.data.source.SiebelDataSource;
import com.siebel.data.SiebelBusComp;
import com.siebel.data.SiebelBusObject;
import com.siebel.data.SiebelException;
import com.siebel.data.SiebelPropertySet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LinkedItemResolver {

	private final static Log Logger = LogFactory.getLog(SiebelCfgService.class);

	public SiebelPropertySet resolve(SiebelDataSource dataSource,
			List<LinkedItemOverride> linkedItemOverrideList,
			SiebelPropertySet rcoisInstanceOutput,
			List<LinkedItem> linkedItemList) throws SiebelException {
		final SiebelPropertySet result = new SiebelPropertySet();
		final SiebelPropertySet unresolvedLinks = new SiebelPropertySet();
		result.setType("Links");
		// Each flag is true only when the output exists and its property is Y in any letter case;
		// a null output, a missing property or any other value skips that branch.
		final boolean hasLinks = rcoisInstanceOutput != null
				&& rcoisInstanceOutput.propertyExists("Links")
				&& "Y".equalsIgnoreCase(rcoisInstanceOutput
						.getProperty("Links"));
		final boolean hasUnresolvedLinks = rcoisInstanceOutput != null
				&& rcoisInstanceOutput.propertyExists("UnresolvedLinks")
				&& "Y".equalsIgnoreCase(rcoisInstanceOutput
						.getProperty("UnresolvedLinks"));

		// Gathers every LinkedItem matched by either override pass, so the last step can tell
		// which override names took effect.
		List<LinkedItem> overridenLinkedItems = new ArrayList<LinkedItem>();

		if (hasLinks) {

			final SiebelPropertySet links = PropertySets.findChildByName(rcoisInstanceOutput,
					"Links");
			if (links != null) {
				// Resolved values are copied into result first, so the overrides below replace
				// copied values rather than being overwritten by them.
				result.copy(links);

				List<LinkedItem> overridenResolvedLinkedItems =
						overrideResolvedLinkedItems(result, linkedItemOverrideList, linkedItemList);

				overridenLinkedItems.addAll(overridenResolvedLinkedItems);
			}
		}

		if (hasUnresolvedLinks) {
			final SiebelPropertySet links = PropertySets.findChildByName(rcoisInstanceOutput,
					"UnresolvedLinks");

			if (links != null) {
				unresolvedLinks.copy(links);

				// Runs before resolveLinkedItems, so each overridden child is removed first and
				// its override value is not replaced by a query result.
				List<LinkedItem> overridenUnresolvedLinkedItems =
						overrideUnresolvedLinkedItems(unresolvedLinks, result, linkedItemOverrideList, linkedItemList);

				overridenLinkedItems.addAll(overridenUnresolvedLinkedItems);
			}
		}

		// The query step runs only when some unresolved child survives the override pass.
		if (unresolvedLinks.getChildCount() > 0) {
			resolveLinkedItems(dataSource, unresolvedLinks, result);
		}

		handleOverridesThatWereNotFound(linkedItemOverrideList, overridenLinkedItems);

		return result;
	}

	/**
	 * Logs each override entry whose name equals the name of no overridden LinkedItem. Matching is
	 * by name only, so an entry for one product counts as applied when an item of that name was
	 * overridden for another product. Entries skipped for a null value can show up here.
	 */
	private void handleOverridesThatWereNotFound(List<LinkedItemOverride> linkedItemOverrideList, List<LinkedItem> overridenLinkedItems) {

		List<SimpleLinkedItemOverride> notOverridenList = new ArrayList<SimpleLinkedItemOverride>();

		if ((linkedItemOverrideList != null) && (overridenLinkedItems != null)) {
			for (LinkedItemOverride linkedItemOverride : linkedItemOverrideList) {
				Map<String, String> nameValuePairList = linkedItemOverride.getNameValuePairList();

				nvLoop:
				for (Map.Entry<String, String> entry : nameValuePairList.entrySet()) {
					final String linkedItemOverrideName = entry.getKey();
					String linkedItemOverrideValue = entry.getValue();

					for (LinkedItem linkedItem : overridenLinkedItems) {
						if (linkedItem.getName().equals(linkedItemOverrideName)) {
							continue nvLoop;
						}
					}

					notOverridenList.add(
							new SimpleLinkedItemOverride(
									linkedItemOverride.getProductId(),
									linkedItemOverrideName,
									linkedItemOverrideValue)
					);

				}
			}
		}

		// Example: misses P1/Speed/10 and P2/Color/Red give [P1:Speed->10],[P2:Color->Red] once
		// the trailing comma is cut.
		if (!notOverridenList.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			for (SimpleLinkedItemOverride simpleLinkedItemOverride : notOverridenList) {
				sb.append("[");
				sb.append(simpleLinkedItemOverride.getProductId());
				sb.append(":");
				sb.append(simpleLinkedItemOverride.getLinkedItemName());
				sb.append("->");
				sb.append(simpleLinkedItemOverride.getOverrideValue());
				sb.append("]");
				sb.append(",");
			}

			String s = sb.toString();
			if (s.length() >= 1) {
				s = s.substring(0, s.length()-1);
			}

			if (Logger.isDebugEnabled()) {
				Logger.debug("Could not override some linked items: " + s + ".");
			}
		}

	}

	/**
	 * For each unresolved child, queries the bus object and bus component it names and writes the
	 * first record's Field value into result under the child's ID. A child whose bus object or bus
	 * component cannot be obtained, or whose query finds no record, leaves result unchanged.
	 */
	private void resolveLinkedItems(SiebelDataSource dataSource,
			SiebelPropertySet unresolvedLinkedItems, SiebelPropertySet result)
			throws SiebelException {
		if (unresolvedLinkedItems == null
				|| unresolvedLinkedItems.getChildCount() < 1
				|| !unresolvedLinkedItems.getType().equals("UnresolvedLinks")) {
			return;
		}

		SiebelBusObject liBO = null;
		SiebelBusComp liBC = null;
		SiebelPropertySet liDefPS = null;

		String liValue = "";
		String liDef = "";
		String sSpec = "";

		for (int i = 0; i < unresolvedLinkedItems.getChildCount(); i++) {
			liDefPS = unresolvedLinkedItems.getChild(i);

			liBO = dataSource.getBusObject(liDefPS.getProperty("BusObj"));

			if (liBO != null) {
				liBC = liBO.getBusComp(liDefPS.getProperty("BusComp"));
				if (liBC == null) {
					liBO.release();
					continue;
				}
				liBC.setViewMode(3);
				liBC.clearToQuery();
				liBC.activateField(liDefPS.getProperty("Field"));

				// Definition must hold SEARCH_SPEC =, SORT_SPEC = and DEFAULT_VAL = in that order;
				// 13 and 11 are the lengths of the first two markers. Example: SEARCH_SPEC = 'A'
				// SORT_SPEC = 'B' DEFAULT_VAL = … gives search spec A and sort spec B after
				// trimming and dropping the first and last characters.
				liDef = liDefPS.getProperty("Definition");
				sSpec = liDef.substring(liDef.indexOf("SEARCH_SPEC =") + 13,
						liDef.indexOf("SORT_SPEC ="));
				sSpec = sSpec.trim();
				// A trimmed spec shorter than two characters makes this substring throw.
				sSpec = sSpec.substring(1, sSpec.length() - 1);
				liBC.setSearchExpr(sSpec);

				sSpec = liDef.substring(liDef.indexOf("SORT_SPEC =") + 11,
						liDef.indexOf("DEFAULT_VAL ="));
				sSpec = sSpec.trim();
				sSpec = sSpec.substring(1, sSpec.length() - 1);
				liBC.setSortSpec(sSpec);

				liBC.executeQuery2(true, true);

				// Only the first record is read; when the query finds none, no property is set for
				// this ID.
				if (liBC.firstRecord()) {
					liValue = liBC.getFieldValue(liDefPS.getProperty("Field"));
					result.setProperty(liDefPS.getProperty("ID"), liValue);
				}
				liBC.release();
				liBO.release();
			}
		}
	}

	/**
	 * Replaces only values already in resolvedLinkedItems. An entry applies when its product id
	 * and name find a LinkedItem with a non-null id and that id already holds a non-null value, so
	 * no new properties are added. Returns the matched item once per applied entry.
	 */
	private List<LinkedItem> overrideResolvedLinkedItems(SiebelPropertySet resolvedLinkedItems, List<LinkedItemOverride> linkedItemOverrideList, List<LinkedItem> linkedItemList) {
		List<LinkedItem> overridenLinkedItems = new ArrayList<LinkedItem>();

		// No overriding is required no replace resolved linked items.
		if (linkedItemOverrideList == null || linkedItemOverrideList.isEmpty() || resolvedLinkedItems == null) {
			return overridenLinkedItems;
		}

		for (LinkedItemOverride linkedItemOverride : linkedItemOverrideList) {
			if (linkedItemOverride.getNameValuePairList() != null) {
				for (Map.Entry<String, String> entry : linkedItemOverride.getNameValuePairList().entrySet()) {
					String linkedItemNameOverride = entry.getKey();
					String linkedItemValueOverride = entry.getValue();

					// A null value leaves nothing to apply, so the entry never counts as
					// overridden.
					if (linkedItemValueOverride == null) {
						continue;
					}

					String linkedItemProductId = linkedItemOverride.getProductId();

					LinkedItem linkedItem = findLinkItem(linkedItemProductId, linkedItemNameOverride, linkedItemList);
					boolean linkedItemExistsForConfiguredProduct = linkedItem != null
							&& linkedItem.getLinkedItemId() != null;

					boolean resolvedPropertySetHasLinkedItem = linkedItem != null
							&& resolvedLinkedItems.propertyExists(linkedItem.getLinkedItemId())
							&& resolvedLinkedItems.getProperty(linkedItem.getLinkedItemId()) != null;

					if (linkedItemExistsForConfiguredProduct && resolvedPropertySetHasLinkedItem) {
						resolvedLinkedItems.setProperty(linkedItem.getLinkedItemId(), linkedItemValueOverride);

						overridenLinkedItems.add(linkedItem);
					}

				}
			}
		}

		return overridenLinkedItems;
	}

	/**
	 * For each override entry, scans the unresolved children for one whose Name equals the entry
	 * name. When a LinkedItem also exists for that product and name, it removes the child and
	 * writes the override into resolvedLinkedItems under the child's ID.
	 */
	private List<LinkedItem> overrideUnresolvedLinkedItems(SiebelPropertySet unresolvedLinkedItems, SiebelPropertySet resolvedLinkedItems, List<LinkedItemOverride> linkedItemOverrideList, List<LinkedItem> linkedItemList) {
		List<LinkedItem> overridenLinkedItems = new ArrayList<LinkedItem>();


		// No overriding is required no replace unresolved linked items.
		if (linkedItemOverrideList == null || linkedItemOverrideList.isEmpty() || unresolvedLinkedItems == null || resolvedLinkedItems == null) {
			return overridenLinkedItems;
		}

		for (LinkedItemOverride linkedItemOverride : linkedItemOverrideList) {
			if (linkedItemOverride.getNameValuePairList() != null) {
				for (Map.Entry<String, String> entry : linkedItemOverride.getNameValuePairList().entrySet()) {
					String linkedItemNameOverride = entry.getKey();
					String linkedItemValueOverride = entry.getValue();

					if (linkedItemValueOverride == null) {
						continue;
					}

					for (int i = 0; i < unresolvedLinkedItems.getChildCount(); i++) {
						SiebelPropertySet unresolvedLinkPropertySet = unresolvedLinkedItems.getChild(i);
						String linkedItemId = unresolvedLinkPropertySet.propertyExists("ID") ? unresolvedLinkPropertySet.getProperty("ID") : null;
						String linkedItemName = unresolvedLinkPropertySet.propertyExists("Name") ? unresolvedLinkPropertySet.getProperty("Name") : null;

						String linkedItemProductId = linkedItemOverride.getProductId();

						LinkedItem linkedItem = findLinkItem(linkedItemProductId, linkedItemNameOverride, linkedItemList);
						boolean linkedItemExistsForConfiguredProduct = linkedItem != null
								&& linkedItem.getLinkedItemId() != null;

						boolean unresolvedPropertySetHasLinkedItem = linkedItemName != null
								&& linkedItemName.equals(linkedItemNameOverride);

						if (linkedItemExistsForConfiguredProduct && unresolvedPropertySetHasLinkedItem) {
							unresolvedLinkedItems.removeChild(i);
							resolvedLinkedItems.setProperty(linkedItemId, linkedItemValueOverride);

							overridenLinkedItems.add(linkedItem);
						}

					}

				}
			}
		}

		return overridenLinkedItems;
	}

	/**
	 * Returns the first LinkedItem whose product id and name both match, or null when either
	 * argument is null or nothing matches; otherwise linkedItemList must not be null.
	 */
	private LinkedItem findLinkItem(String productId, String linkItemName, List<LinkedItem> linkedItemList) {
		if (linkItemName == null || productId == null) {
			return null;
		}

		for (LinkedItem linkedItem: linkedItemList) {
            if (productId.equals(linkedItem.getProdId()) && linkItemName.equals(linkedItem.getName())) {
                return linkedItem;
            }
		}

		return null;
	}

	/**
	 * Holds one unmatched override triple, used only to build the debug message.
	 */
	private class SimpleLinkedItemOverride {

		private String productId;
		private String linkedItemName;
		private String overrideValue;

		public SimpleLinkedItemOverride(String productId, String linkedItemName, String overrideValue) {
			this.productId = productId;
			this.linkedItemName = linkedItemName;
			this.overrideValue = overrideValue;
		}

		public String getProductId() {
			return productId;
		}

		public String getLinkedItemName() {
			return linkedItemName;
		}

		public String getOverrideValue() {
			return overrideValue;
		}
	}

}
