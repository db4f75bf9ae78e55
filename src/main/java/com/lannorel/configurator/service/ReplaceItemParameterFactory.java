/*
 * Builds the service input for a replacement. The path and product item id come from the component
 * being replaced, and the product name and id come from the requested type. Port, quantity and
 * parent path come from the request, and the display names come from the new component and its
 * parent.
 */
package com.lannorel.configurator.service;

import com.lannorel.common.util.StringUtils;
import com.siebel.data.SiebelPropertySet;

public class ReplaceItemParameterFactory {
	
	public SiebelPropertySet create(ReplaceComponentRequest req,
			String documentId, String rootLineItemId) {
		SiebelPropertySet input = new SiebelPropertySet();
		input.setProperty("ObjId", documentId);
		input.setProperty("RootId", rootLineItemId);
		input.setProperty("Path", req.getReplacedComponent()
				.getId());
		input.setProperty("Name", 
				req.getComponentType().getName());
		input.setProperty("Product Id", req
				.getComponentType().getId());
		input.setProperty("Prod Item Id", 
				req.getReplacedComponent().getProdItemId());
		input.setProperty("Port Item Id", req.getPortId());
		// The quantity is sent as a decimal string, e.g. 3 becomes "3".
		input.setProperty("Quantity", Integer.toString(req
				.getQuantity()));
		input.setProperty("Parent Path", req.getParentId());
		// display names fall back to the plain names when empty
		String parentName = StringUtils.defaultNullOrEmpty(req.getComponent().getParent().getDisplayName(),
				req.getComponent().getParent().getName());
		String childName = StringUtils.defaultNullOrEmpty(req.getComponent().getDisplayName(),
				req.getComponent().getName());
		input.setProperty("Parent Display Name", parentName);
		input.setProperty("Port Display Name", req.getComponent().getPortName());
		input.setProperty("New Child Display Name", childName);
		// "Name" is written twice. The component's name replaces the type name set earlier, since
		// the later setProperty wins.
		input.setProperty("Name", 
				req.getComponent().getName());
		// AutoResolve is left out entirely when the flag is false, rather than being sent as "N".
		if(req.isAutoResolve()) {
			input.setProperty("AutoResolve",
					"Y");
		}
		return input;
	}
}
