/*
 * Wraps an instance property set as the child of a set-instance input. The input carries the
 * object and root ids, a product id, the integration object name, fixed ExternalScript and
 * TriggerEvent flags, a mode chosen by context type and an optional new-record flag. Each optional
 * value is added only when non-null or true.
 */
package com.lannorel.configurator.service;

import com.lannorel.common.context.ContextType;
import com.siebel.data.SiebelPropertySet;

public class SetInstanceParameterFactory {
	
	public SiebelPropertySet createSetInstanceInput(SiebelPropertySet instancePS,
			String objId, String rootId, String intObjName, ContextType contextType, boolean newRecord) {
		SiebelPropertySet input = new SiebelPropertySet();
		// A null instance gives an empty input with no ids or flags.
		if ( instancePS == null )
			return input;	
		if (objId != null) {
			input.setProperty("ObjId", objId);
		}
		if (rootId != null) {
			input.setProperty("RootId", rootId);
		}		
		//take the first product id found along the first-child chain
		SiebelPropertySet rootNode = instancePS;
		String prodId = rootNode.getProperty("Product Id");
		// Walks down the first child until a node has "Product Id". For example, if the root lacks
		// it and its first child has it, the child's value is used; if no node on the chain has
		// it, the property is left out.
		while ((rootNode != null) && (rootNode.getChildCount() > 0) && (prodId == null)) {
			rootNode = rootNode.getChild(0);
			prodId = rootNode.getProperty("Product Id");
		}
		if (prodId != null) {
			input.setProperty("Product Id", prodId);	
		}		
		if (intObjName != null) {
			input.setProperty("IntObjName", intObjName);
		}
		input.setProperty("ExternalScript", "Y");
		input.setProperty("TriggerEvent", "Y");
		input.addChild(instancePS);

		// Only quote and order contexts set Mode; any other context type leaves it unset.
		if ( ContextType.QUOTE.equals(contextType) ){
			input.setProperty("Mode", "Quote");
		}else if ( ContextType.ORDER.equals(contextType) ){
			input.setProperty("Mode", "Order");
		}

		if (newRecord) {
			input.setProperty("NewRecord", "Y");
		}
		return input;
	}
}
