// Stand-in for Siebel's Java Data Bean / server, written from the library's callers.
package com.siebel.standin;

import com.siebel.data.SiebelException;
import com.siebel.data.SiebelPropertySet;

import java.util.Arrays;
import java.util.List;

/**
 * "PDS Product Data Service": each Get method answers the instances of the integration object named in the input's
 * SiebelMessage that match its root component's "searchspec" (or field values), as a SiebelMessage with ListOf<IO>.
 */
class ProductDataService implements ServiceHandler {
	private static final List<String> METHODS = Arrays.asList("GetCatalogs", "GetCatalogCategories", "GetCategoryProducts",
			"GetProductDetails", "GetCatalogIndicator", "GetCategoryIndicator", "PublishCatalog");

	public boolean invoke(Session session, String method, SiebelPropertySet in, SiebelPropertySet out) throws SiebelException {
		if (!METHODS.contains(method)) {
			throw new SiebelException(4211, "PDS Product Data Service has no method " + method);
		}
		SiebelPropertySet msg = null;
		for (int i = 0; i < in.getChildCount() && msg == null; i++) {
			if (in.getChild(i).getType().equals("SiebelMessage")) {
				msg = in.getChild(i);
			}
		}
		if (msg == null) {
			throw new SiebelException(4210, "No SiebelMessage given to PDS Product Data Service." + method);
		}
		String io = msg.getProperty("IntObjectName");
		SiebelPropertySet example = msg.getChild(0) == null ? null : msg.getChild(0).getChild(0);
		SiebelPropertySet list = new SiebelPropertySet();
		list.setType("ListOf" + io);
		for (SiebelPropertySet instance : Server.get().getIOStore().query(io, SearchExpr.ALL, example)) {
			list.addChild(instance);
		}
		SiebelPropertySet result = new SiebelPropertySet();
		result.setType("SiebelMessage");
		result.setProperty("IntObjectName", io);
		result.setProperty("MessageType", "Integration Object");
		result.setProperty("IntObjectFormat", "Siebel Hierarchical");
		result.addChild(list);
		out.addChild(result);
		return true;
	}
}
