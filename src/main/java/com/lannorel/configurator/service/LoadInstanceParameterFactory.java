/*
 * Builds the input property set for loading a configuration instance from the given ids,
 * integration object name, product and context type.
 */
package com.lannorel.configurator.service;

import com.lannorel.common.context.ContextType;
import com.siebel.data.SiebelPropertySet;

public class LoadInstanceParameterFactory {

	public SiebelPropertySet create(ContextType contextType, String objId,
			String rootId, String intObjName, String productId,
			boolean loadDefaultInstance) {
		final SiebelPropertySet input = new SiebelPropertySet();

		// Null arguments are left out rather than set, so the set carries only the keys the caller
		// supplied.
		if (objId != null) {
			input.setProperty("ObjId", objId);
		}

		if (rootId != null) {
			input.setProperty("RootId", rootId);
		}

		// AutoSync, Version, TriggerEvent and ExternalScript are always set to the same fixed
		// values.
		input.setProperty("AutoSync", "N");

		input.setProperty("Version", "");

		if (intObjName != null) {
			input.setProperty("IntObjName", intObjName);
		}

		input.setProperty("TriggerEvent", "Y");
		input.setProperty("ExternalScript", "Y");

		if (productId != null) {
			input.setProperty("Product Id", productId);
		}

		if (loadDefaultInstance) {
			input.setProperty("NewRecord", "Y");
		}

		// Quote, order and asset contexts set Mode; any other context type, or null, leaves Mode
		// unset.
		if (contextType == ContextType.QUOTE) {
			input.setProperty("Mode", "Quote");
		} else if (contextType == ContextType.ORDER) {
			input.setProperty("Mode", "Order");
		} else if (contextType == ContextType.ASSET) {
			input.setProperty("Mode", "Asset");
		}

		return input;
	}

}
