/*
 * Builds the property set for a removal from the request plus the document and root line item ids.
 * It fills in the removed component's path, parent path and port, and adds display names taken
 * from the component and its parent. The component must therefore have a parent.
 */
package com.lannorel.configurator.service;

import com.lannorel.common.util.StringUtils;
import com.siebel.data.SiebelPropertySet;

public class RemoveItemParameterFactory {
	public SiebelPropertySet create(RemoveComponentRequest req,
			String documentId, String rootLineItemId) {
		SiebelPropertySet input = new SiebelPropertySet();
		input.setProperty("ObjId", documentId);
		input.setProperty("RootId", rootLineItemId);
		input.setProperty("Path", req.getProdId());
		input.setProperty("Parent Path", req.getParentId());
		input.setProperty("Port Item Id", req.getPortId());
		input.setProperty("Prod Item Id", req.getPortId());
		// display names fall back to the plain names when empty
		String parentName = StringUtils.defaultNullOrEmpty(req.getComponent().getParent().getDisplayName(),
				req.getComponent().getParent().getName());
		String childName = StringUtils.defaultNullOrEmpty(req.getComponent().getDisplayName(),
				req.getComponent().getName());
		input.setProperty("Parent Display Name", parentName);
		input.setProperty("Port Display Name", req.getComponent().getParentPortName());
		input.setProperty("New Child Display Name", childName);
		// "Name" is the component's plain name, not the display name chosen above.
		input.setProperty("Name", 
				req.getComponent().getName());
		return input;
	}
}
