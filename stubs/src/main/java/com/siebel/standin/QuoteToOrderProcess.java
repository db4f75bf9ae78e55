// Stand-in for Siebel's Java Data Bean / server, written from the library's callers.
package com.siebel.standin;

import com.siebel.data.SiebelException;
import com.siebel.data.SiebelPropertySet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Workflow process "SIS OM Quote To Order Workflow PMT Version": the quote "RowId" becomes a pending sales order in
 * "Order Entry - Orders" (its "Quote Id" the quote) with a copy of the quote's line items (product, quantity, port,
 * hierarchy, action code, asset integration id and attribute rows); answers "OrderHeaderId".
 */
public class QuoteToOrderProcess implements ServiceHandler {

	public boolean invoke(Session session, String method, SiebelPropertySet in, SiebelPropertySet out) throws SiebelException {
		Server server = Server.get();
		String quoteId = in.getProperty("RowId");
		List<Map<String, String>> quotes = server.query("Quote", "[Id] = " + CfgObjectBroker.literal(quoteId), null);
		if (quotes.isEmpty()) {
			throw new SiebelException(4000, "There is no quote " + quoteId + " to turn into an order.");
		}
		Map<String, String> header = new HashMap<String, String>();
		header.put("Quote Id", quoteId);
		header.put("Order Number", server.newId());
		header.put("Order Type", "Sales Order");
		header.put("Status", "Pending");
		header.put("Account Id", CfgObjectBroker.orDefault(quotes.get(0).get("Account Id"), ""));
		header.put("Price List Id", CfgObjectBroker.orDefault(quotes.get(0).get("Price List Id"), ""));
		String orderId = server.insert(session, "Order Entry - Orders", header);

		Map<String, String> newIds = new HashMap<String, String>();
		List<Record> lines = server.select("Quote Item");
		for (Record line : lines) {
			if (line.isChildOf("Quote", quoteId)) {
				newIds.put(line.getId(), server.newId());
			}
		}
		for (Record line : lines) {
			if (newIds.containsKey(line.getId())) {
				Record item = new Record();
				item.fields.put("Id", newIds.get(line.getId()));
				item.fields.put("Order Header Id", orderId);
				item.fields.put("Product Id", line.get("Product Id"));
				item.fields.put("Quantity Requested", line.get("Quantity Requested"));
				item.fields.put("Product Port Id", line.get("Product Port Id"));
				item.fields.put("Action Code", line.get("Action Code"));
				item.fields.put("Asset Integration Id", line.get("Asset Integration Id"));
				item.fields.put("Parent Order Item Id", CfgObjectBroker.orDefault(newIds.get(line.get("Parent Quote Item Id")), ""));
				item.fields.put("Root Order Item Id", CfgObjectBroker.orDefault(newIds.get(line.get("Root Quote Item Id")), ""));
				item.fields.put("Status", "Pending");
				item.links.put("Order Entry - Orders", orderId);
				server.save(session, "Order Entry - Line Items", item);
				for (Record xa : server.select("Quote Item XA")) {
					if (line.getId().equals(xa.get("Object Id"))) {
						Record copy = new Record();
						copy.fields.put("Object Id", item.getId());
						copy.fields.put("Name", xa.get("Name"));
						copy.fields.put("Value", xa.get("Value"));
						copy.links.put("Order Entry - Line Items", item.getId());
						server.save(session, "Order Item XA", copy);
					}
				}
			}
		}
		out.setProperty("OrderHeaderId", orderId);
		return true;
	}
}
