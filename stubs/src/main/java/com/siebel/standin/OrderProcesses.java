// Stand-in for Siebel's Java Data Bean / server, written from the library's callers.
package com.siebel.standin;

import com.siebel.data.SiebelException;
import com.siebel.data.SiebelPropertySet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The host's order-management workflow processes whose result a job needs, each doing the least its name says over the
 * business components (every one answers its input too, as the other processes do):
 * - the interactive asset-based ordering processes ("SIS OM Edit Complex Asset Workflow", "SIS OM Edit Delta Quote
 *   Line Item", "SIS OM Edit Service Order Line Item") load the asset into the configurator (the delta-line processes
 *   as the document's lines have it) and wait; "Complex Object Instance Wrapper Service" SetCfgResult "Done" writes the
 *   configured asset as delta lines of the active document ("Add", "Update", "-", "Delete" against the installed asset
 *   "Asset Mgmt - Asset"), each item on its existing line;
 * - suspend, resume, disconnect, "SIS OM Modify Products & Services Process" and the promotion upgrade write lines for
 *   the asset into the active document (a new quote or order if none is given) and answer its id;
 * - "Account - New Order" makes a pending sales order for the account "Object Id" and answers its id as "PrimaryRowId";
 * - "Product Eligibility & Compatibility - Default" answers each row's status code (Y, N) from "Product Eligibility Rule"
 *   (Product Id, Account Type, Reason; a rule makes the product ineligible for that account type, or for every account
 *   without one), "Product Compatibility - Default" lists in "Ineligible Row Set" the rows whose product a
 *   "Product Compatibility Rule" (Subject Product Id, Object Product Id, Reason) excludes beside another row's product.
 */
class OrderProcesses implements ServiceHandler {
	static final Map<String, ServiceHandler> PROCESSES = new HashMap<String, ServiceHandler>();
	private static final String MODIFY_ASSET = "SIS OM Edit Complex Asset Workflow";
	private static final String DELTA_QUOTE = "SIS OM Edit Delta Quote Line Item";
	private static final String DELTA_ORDER = "SIS OM Edit Service Order Line Item";
	private static final String SUSPEND = "SISOMSuspendWebService-Quote";
	private static final String RESUME = "SISOMResumeWebService-Quote";
	private static final String DISCONNECT = "SISOMDisconnectWebService-Order";
	private static final String MODIFY_PROMOTION = "SIS OM Modify Products & Services Process";
	private static final String UPGRADE_PROMOTION = "ISS Promotion WS-Upgrade Promotion-Quote";
	private static final String ELIGIBILITY = "Product Eligibility & Compatibility - Default";
	private static final String COMPATIBILITY = "Product Compatibility - Default";
	private static final String NEW_ORDER = "Account - New Order";
	// the asset-based ordering process of a session waiting for its configuration: document BCs, document id, asset id
	private static final Map<Session, Object[]> WAITING = new WeakHashMap<Session, Object[]>();

	static {
		OrderProcesses process = new OrderProcesses();
		for (String name : new String[] { MODIFY_ASSET, DELTA_QUOTE, DELTA_ORDER, SUSPEND, RESUME, DISCONNECT, MODIFY_PROMOTION,
				UPGRADE_PROMOTION, ELIGIBILITY, COMPATIBILITY, NEW_ORDER }) {
			PROCESSES.put(name, process);
		}
	}

	public boolean invoke(Session s, String method, SiebelPropertySet in, SiebelPropertySet out) throws SiebelException {
		Services.COPY_INPUT.invoke(s, method, in, out);
		String process = in.getProperty("ProcessName");
		String[] asset = OrderDocuments.ASSET;
		if (process.equals(MODIFY_ASSET)) {
			waitFor(s, "Order".equals(in.getProperty("Target Document")) ? OrderDocuments.ORDER : OrderDocuments.QUOTE,
					in.getProperty("Active Document Id"), in.getProperty("Current Asset Id"));
		} else if (process.equals(DELTA_QUOTE) || process.equals(DELTA_ORDER)) {
			Record item = assetByIntegrationId(in.getProperty("Item Asset Integration Id"));
			String rootId = item.get(asset[5]).isEmpty() ? item.getId() : item.get(asset[5]);
			String[] doc = process.equals(DELTA_ORDER) ? OrderDocuments.ORDER : OrderDocuments.QUOTE;
			waitFor(s, doc, in.getProperty("Object Id"), rootId);
			open(s, doc, in.getProperty("Object Id"), rootId);
			out.setProperty("Instance Id", rootId);
		} else if (process.equals(SUSPEND) || process.equals(RESUME) || process.equals(DISCONNECT)) {
			String[] doc = process.equals(DISCONNECT) ? OrderDocuments.ORDER : OrderDocuments.QUOTE;
			List<Record> tree = tree(assetByIntegrationId(in.getProperty("AssetIntegrationId")).getId());
			String docId = document(s, doc, in.getProperty("ActiveDocumentId"), in.getProperty("AccountId"), in.getProperty("PriceListId"));
			assetLines(s, doc, docId, tree, process.equals(SUSPEND) ? "Suspend" : process.equals(RESUME) ? "Resume" : "Delete");
			out.setProperty("ActiveDocumentId", docId);
		} else if (process.equals(MODIFY_PROMOTION)) {
			String docId = document(s, OrderDocuments.QUOTE, "", in.getProperty("Account Id"), "");
			List<String> ids = new ArrayList<String>();
			for (int i = 0; i < in.getChildCount(); i++) {
				if (in.getChild(i).getType().equals("All Asset List")) {
					ids.addAll(Collections.list(in.getChild(i).getPropertyNames()));
				}
			}
			List<Record> assets = new ArrayList<Record>();
			for (Record r : Server.get().select(asset[0])) {
				if (ids.contains(r.getId())) {
					assets.add(r);
				}
			}
			assetLines(s, OrderDocuments.QUOTE, docId, assets, "-");
			out.setProperty("Active Document Id", docId);
		} else if (process.equals(UPGRADE_PROMOTION)) {
			String docId = document(s, OrderDocuments.QUOTE, in.getProperty("ActiveDocumentId"), in.getProperty("AccountId"), "");
			assetLines(s, OrderDocuments.QUOTE, docId, Collections.singletonList(assetByIntegrationId(in.getProperty("AssetIntegrationId"))),
					"Delete");
			line(s, OrderDocuments.QUOTE, docId, new Record(), in.getProperty("NewPromotionId"), "1", "Add", Server.get().newId(), "", null);
			out.setProperty("ActiveDocumentId", docId);
		} else if (process.equals(ELIGIBILITY) || process.equals(COMPATIBILITY)) {
			check(process.equals(ELIGIBILITY), out);
		} else if (process.equals(NEW_ORDER)) {
			out.setProperty("PrimaryRowId", document(s, OrderDocuments.ORDER, "", in.getProperty("Object Id"), ""));
		}
		return true;
	}

	// the asset's instance loaded into the configurator, the process waiting for its configuration
	private static void waitFor(Session s, String[] doc, String docId, String assetId) throws SiebelException {
		SiebelPropertySet load = new SiebelPropertySet();
		load.setProperty("ObjId", assetId);
		load.setProperty("RootId", assetId);
		load.setProperty("Mode", "Asset");
		Services.get("Remote Complex Object Instance Service").invoke(s, "LoadInstance", load, new SiebelPropertySet());
		synchronized (WAITING) {
			WAITING.put(s, new Object[] { doc, docId, assetId });
		}
	}

	/**
	 * The asset's instance as the document's lines of its root have it: the asset, plus its "Add" lines, minus its
	 * "Delete" lines, with their quantities and attribute values (the asset as installed where the document has no line
	 * of it). A node of an asset keeps the asset's id, one of an "Add" line its asset integration id.
	 */
	private static void open(Session s, String[] doc, String docId, String assetId) throws SiebelException {
		Map<String, String> assetIds = new HashMap<String, String>();
		for (Record a : tree(assetId)) {
			assetIds.put(a.get("Integration Id"), a.getId());
		}
		Map<String, Record> lines = new HashMap<String, Record>();
		SiebelPropertySet ids = new SiebelPropertySet();
		for (Record l : Server.get().select(doc[1])) {
			lines.put(l.getId(), l);
			if ((docId.equals(l.get(doc[3])) || docId.equals(l.links.get(doc[0]))) && assetId.equals(assetIds.get(l.get("Asset Integration Id")))) {
				ids.setProperty("RootId", l.getId());
			}
		}
		if (!ids.propertyExists("RootId")) {
			return;
		}
		ids.setProperty("ObjId", docId);
		ids.setProperty("Mode", doc == OrderDocuments.ORDER ? "Order" : "Quote");
		ServiceHandler cfg = Services.get("Remote Complex Object Instance Service");
		SiebelPropertySet instance = new SiebelPropertySet();
		cfg.invoke(s, "LoadInstance", ids, new SiebelPropertySet());
		cfg.invoke(s, "GetInstance", ids, instance);
		cfg.invoke(s, "UnloadInstance", ids, new SiebelPropertySet());
		asAsset(instance, lines, assetIds);
		SiebelPropertySet set = new SiebelPropertySet();
		set.setProperty("ObjId", assetId);
		set.setProperty("RootId", assetId);
		set.setProperty("Mode", "Asset");
		set.addChild(instance);
		cfg.invoke(s, "SetInstance", set, new SiebelPropertySet());
	}

	private static void asAsset(SiebelPropertySet node, Map<String, Record> lines, Map<String, String> assetIds) {
		String integrationId = lines.get(node.getProperty("Integration Id")).get("Asset Integration Id");
		node.setProperty("Integration Id", CfgObjectBroker.orDefault(assetIds.get(integrationId), integrationId));
		for (int i = node.getChildCount() - 1; i >= 0; i--) {
			SiebelPropertySet c = node.getChild(i);
			if (c.getType().equals("Line Item") && lines.get(c.getProperty("Integration Id")).get("Action Code").equals("Delete")) {
				node.removeChild(i);
			} else if (c.getType().equals("Line Item")) {
				asAsset(c, lines, assetIds);
			}
		}
	}

	private static Record assetByIntegrationId(String integrationId) throws SiebelException {
		for (Record r : Server.get().select(OrderDocuments.ASSET[0])) {
			if (r.get("Integration Id").equals(integrationId)) {
				return r;
			}
		}
		throw new SiebelException(4300, "There is no asset with the integration id '" + integrationId + "'.");
	}

	// the root asset and the assets below it
	private static List<Record> tree(String rootId) {
		List<Record> tree = new ArrayList<Record>();
		for (Record r : Server.get().select(OrderDocuments.ASSET[0])) {
			if (r.getId().equals(rootId) || rootId.equals(r.get(OrderDocuments.ASSET[5]))) {
				tree.add(r);
			}
		}
		return tree;
	}

	// the given document, or a new quote or pending sales order of the account
	private static String document(Session s, String[] doc, String docId, String accountId, String priceListId) {
		if (!docId.isEmpty()) {
			return docId;
		}
		Map<String, String> header = new HashMap<String, String>();
		header.put("Account Id", accountId);
		header.put("Price List Id", priceListId);
		if (doc == OrderDocuments.ORDER) {
			header.put("Order Number", Server.get().newId());
			header.put("Order Type", "Sales Order");
			header.put("Status", "Pending");
		} else {
			header.put("Quote Number", Server.get().newId());
		}
		return Server.get().insert(s, doc[0], header);
	}

	// one line per asset with the action, its parent and root lines those of the asset's parent and root
	private static void assetLines(Session s, String[] doc, String docId, List<Record> assets, String action) {
		Map<String, String> lineIds = new HashMap<String, String>();
		for (Record a : assets) {
			lineIds.put(a.getId(), Server.get().newId());
		}
		for (Record a : assets) {
			Record r = new Record();
			r.fields.put("Id", lineIds.get(a.getId()));
			r.fields.put("Product Port Id", a.get("Product Port Id"));
			line(s, doc, docId, r, a.get("Product Id"), a.get("Quantity"), action, a.get("Integration Id"),
					CfgObjectBroker.orDefault(lineIds.get(a.get(OrderDocuments.ASSET[2])), ""), lineIds.get(a.get(OrderDocuments.ASSET[5])));
		}
	}

	// writes a line of the document; without a root line the line is a root
	private static void line(Session s, String[] doc, String docId, Record r, String productId, String qty, String action,
			String assetIntegrationId, String parentId, String rootId) {
		if (r.getId().isEmpty()) {
			r.fields.put("Id", Server.get().newId());
		}
		r.fields.put("Product Id", productId);
		r.fields.put("Quantity Requested", CfgObjectBroker.orDefault(qty, "1"));
		r.fields.put("Action Code", action);
		r.fields.put("Asset Integration Id", assetIntegrationId);
		r.fields.put(doc[2], parentId);
		r.fields.put(doc[5], rootId == null ? r.getId() : rootId);
		r.fields.put(doc[3], docId);
		r.links.put(doc[0], docId);
		Server.get().save(s, doc[1], r);
	}

	static void check(boolean eligibility, SiebelPropertySet out) throws SiebelException {
		SiebelPropertySet context = OrderDocuments.child(out, "Context");
		SiebelPropertySet header = context == null ? null : OrderDocuments.child(context, "Header");
		String accountType = header == null ? "" : header.getProperty("Account Type");
		SiebelPropertySet rows = OrderDocuments.child(out, "Row Set");
		SiebelPropertySet ineligible = new SiebelPropertySet();
		ineligible.setType("Ineligible Row Set");
		for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
			SiebelPropertySet row = rows.getChild(i);
			String reason = null;
			for (Record rule : Server.get().select(eligibility ? "Product Eligibility Rule" : "Product Compatibility Rule")) {
				if (eligibility && rule.get("Product Id").equals(row.getProperty("Product Id"))
						&& (rule.get("Account Type").isEmpty() || rule.get("Account Type").equals(accountType))) {
					reason = rule.get("Reason");
				}
				for (int j = 0; !eligibility && j < rows.getChildCount(); j++) {
					if (j != i && rule.get("Subject Product Id").equals(row.getProperty("Product Id"))
							&& rule.get("Object Product Id").equals(rows.getChild(j).getProperty("Product Id"))) {
						reason = rule.get("Reason");
					}
				}
			}
			if (eligibility || reason != null) {
				SiebelPropertySet result = eligibility ? row : row.copy();
				result.setProperty("Eligibility Status", reason == null ? "Y" : "N");
				result.setProperty("Eligibility Reason", reason == null ? "" : reason);
				if (!eligibility) {
					ineligible.addChild(result);
				}
			}
		}
		if (!eligibility) {
			out.addChild(ineligible);
		}
	}

	/**
	 * "Complex Object Instance Wrapper Service" SetCfgResult: the waiting asset-based ordering process of the session
	 * ends; with "Done" the configured instance of the asset becomes delta lines of the document.
	 */
	static class CfgResult implements ServiceHandler {
		public boolean invoke(Session s, String method, SiebelPropertySet in, SiebelPropertySet out) throws SiebelException {
			Object[] waiting;
			synchronized (WAITING) {
				waiting = "SetCfgResult".equals(method) ? WAITING.remove(s) : null;
			}
			if (waiting != null && "Done".equals(in.getProperty("Cfg Result"))) {
				SiebelPropertySet ids = new SiebelPropertySet();
				ids.setProperty("ObjId", (String) waiting[2]);
				ids.setProperty("RootId", (String) waiting[2]);
				SiebelPropertySet instance = new SiebelPropertySet();
				Services.get("Remote Complex Object Instance Service").invoke(s, "GetInstance", ids, instance);
				Delta delta = new Delta(s, (String[]) waiting[0], (String) waiting[1], (String) waiting[2]);
				delta.write(instance, "", null);
				delta.removed();
			}
			return true;
		}
	}

	// the lines of a configured asset in a document: "Add" for new items, "Update" for changed ones, "-" for the others,
	// "Delete" for the items of the asset no longer configured
	private static class Delta {
		private final Session s;
		private final String[] doc;
		private final String docId;
		private final Map<String, Record> assets = new HashMap<String, Record>();
		private final Map<String, Record> lines = new HashMap<String, Record>();
		private final Map<String, String> lineOf = new HashMap<String, String>();

		Delta(Session s, String[] doc, String docId, String assetId) {
			this.s = s;
			this.doc = doc;
			this.docId = docId;
			for (Record a : tree(assetId)) {
				assets.put(a.getId(), a);
			}
			for (Record l : Server.get().select(doc[1])) {
				if (docId.equals(l.get(doc[3])) || docId.equals(l.links.get(doc[0]))) {
					lines.put(l.get("Asset Integration Id"), l);
				}
			}
		}

		void write(SiebelPropertySet node, String parentId, String rootId) {
			Record a = assets.remove(node.getProperty("Integration Id"));
			String assetIntegrationId = a == null ? node.getProperty("Integration Id") : a.get("Integration Id");
			Record r = lines.containsKey(assetIntegrationId) ? lines.get(assetIntegrationId) : new Record();
			r.fields.put("Product Port Id", node.getProperty("Port Item Id"));
			line(s, doc, docId, r, node.getProperty("Product Id"), node.getProperty("Quantity"), a == null ? "Add" : changed(a, node)
					? "Update" : "-", assetIntegrationId, parentId, rootId);
			lineOf.put(node.getProperty("Integration Id"), r.getId());
			for (Record xa : Server.get().select(doc[4])) {
				if (r.getId().equals(xa.get("Object Id"))) {
					Server.get().remove(s, doc[4], xa.getId());
				}
			}
			for (int i = 0; i < node.getChildCount(); i++) {
				SiebelPropertySet c = node.getChild(i);
				for (int x = 0; c.getType().equals("ListOfXA") && x < c.getChildCount(); x++) {
					Record xa = new Record();
					xa.fields.put("Object Id", r.getId());
					xa.fields.put("Name", c.getChild(x).getProperty("Name"));
					xa.fields.put("Value", c.getChild(x).getProperty("Value"));
					xa.links.put(doc[1], r.getId());
					Server.get().save(s, doc[4], xa);
				}
				if (c.getType().equals("Line Item")) {
					write(c, r.getId(), rootId == null ? r.getId() : rootId);
				}
			}
		}

		void removed() {
			for (Record a : assets.values()) {
				Record r = lines.containsKey(a.get("Integration Id")) ? lines.get(a.get("Integration Id")) : new Record();
				line(s, doc, docId, r, a.get("Product Id"), a.get("Quantity"), "Delete", a.get("Integration Id"),
						CfgObjectBroker.orDefault(lineOf.get(a.get(OrderDocuments.ASSET[2])), ""), lineOf.get(a.get(OrderDocuments.ASSET[5])));
			}
		}

		private static boolean changed(Record a, SiebelPropertySet node) {
			boolean changed = !a.get("Product Id").equals(node.getProperty("Product Id"))
					|| !CfgObjectBroker.orDefault(a.get("Quantity"), "1").equals(CfgObjectBroker.orDefault(node.getProperty("Quantity"), "1"));
			SiebelPropertySet xas = OrderDocuments.child(node, "ListOfXA");
			for (Record xa : Server.get().select(OrderDocuments.ASSET[4])) {
				for (int x = 0; a.getId().equals(xa.get("Object Id")) && xas != null && x < xas.getChildCount(); x++) {
					changed |= xa.get("Name").equals(xas.getChild(x).getProperty("Name")) && !xa.get("Value").equals(xas.getChild(x).getProperty("Value"));
				}
			}
			return changed;
		}
	}
}
