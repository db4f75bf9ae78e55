package com.lannorel.configurator.service;

import com.siebel.data.SiebelPropertySet;

import java.util.List;

public class LinkedItemSearchSpecFactory {

	public LinkedItemSearchSpec create(String prodId, boolean inClass, String linkedItemId) {
		LinkedItemSearchSpec linkedItem = new LinkedItemSearchSpec();
		linkedItem.setProdId(prodId);
		linkedItem.setInClass(inClass);
		linkedItem.setLinkedItemId(linkedItemId);
		return linkedItem;
	}

	/**
	 * Creates Link Item Property Set to be used as argument for linked item search call.
	 * If linkedItemSearchSpecList is null or empty, all values are requested.
	 *
	 * @param rootProdId the root product id to which link items are asked for.
	 * @param linkedItemSearchSpecList list of link items to return. If
	 * null or empty, all values are requested.
	 * @param clearValues whether existing linked item values are to be cleared.
	 * @return Property Set to be used as argument to search for linked items.
	 */
	public SiebelPropertySet createPropertySet(String rootProdId,
			List<LinkedItemSearchSpec> linkedItemSearchSpecList,
			boolean clearValues) {
		SiebelPropertySet siebelPropertySet = new SiebelPropertySet();

		boolean emptyList = linkedItemSearchSpecList == null || linkedItemSearchSpecList.isEmpty();

		siebelPropertySet.setProperty("ClearValues", clearValues ? "Y" : "N");
		siebelPropertySet.setProperty("GetAllValues", emptyList ? "Y" : "N");
		siebelPropertySet.setProperty("RootProductId", rootProdId);

		if (linkedItemSearchSpecList != null) {
			for (LinkedItemSearchSpec linkedItemSearchSpec : linkedItemSearchSpecList) {
				SiebelPropertySet linkedItemPropertySet = new SiebelPropertySet();
				linkedItemPropertySet.setType("LinkedItem");
				linkedItemPropertySet.setProperty("ProductId", linkedItemSearchSpec .getProdId());
				linkedItemPropertySet.setProperty("InClass", linkedItemSearchSpec.isInClass() ? "Y" : "N");
				linkedItemPropertySet.setProperty("LinkItemId", linkedItemSearchSpec.getLinkedItemId());
				siebelPropertySet.addChild(linkedItemPropertySet);
			}
		}

		return siebelPropertySet;
	}

}
