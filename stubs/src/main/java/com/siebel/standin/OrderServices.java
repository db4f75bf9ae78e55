// Stand-in for Siebel's Java Data Bean / server, written from the library's callers.
package com.siebel.standin;

import com.siebel.data.SiebelException;
import com.siebel.data.SiebelPropertySet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** The host's order services whose result a job needs; their other methods answer their input. */
final class OrderServices {
	private OrderServices() {
	}

	/**
	 * "ISS Promotion Management Service" ApplyPromotion: each item of the promotion ("lannoRel Promotion" instance of
	 * the "Prod Prom Id") with a default quantity becomes a line of the active document, carrying the promotion, its
	 * instance (the promotion's line) and the item as its rule; the promotion's line gets the action "Add" and its id as
	 * integration id where it has none, as new lines get on the host.
	 */
	static class PromotionManagement implements ServiceHandler {
		public boolean invoke(Session s, String method, SiebelPropertySet in, SiebelPropertySet out) throws SiebelException {
			if (!method.equals("ApplyPromotion")) {
				return Services.COPY_INPUT.invoke(s, method, in, out);
			}
			String promoId = in.getProperty("Prod Prom Id");
			SiebelPropertySet promotion = Server.get().getIOStore().get("lannoRel Promotion", promoId);
			if (promotion == null) {
				throw new SiebelException(4310, "There is no promotion " + promoId + ".");
			}
			String[] doc = "Order".equals(in.getProperty("Target Document")) ? OrderDocuments.ORDER : OrderDocuments.QUOTE;
			String docId = in.getProperty("Active Document Id");
			for (SiebelPropertySet item : items(promotion, new ArrayList<SiebelPropertySet>())) {
				int qty = (int) Double.parseDouble(CfgObjectBroker.orDefault(item.getProperty("Default Quantity"), "0"));
				if (qty > 0 && !item.getProperty("Product Id").isEmpty()) {
					Record line = new Record();
					line.fields.put("Id", Server.get().newId());
					line.fields.put("Integration Id", line.getId());
					line.fields.put("Product Id", item.getProperty("Product Id"));
					line.fields.put("Quantity Requested", Integer.toString(qty));
					line.fields.put("Action Code", "Add");
					line.fields.put("Prod Prom Id", promoId);
					line.fields.put("Prod Prom Instance Id", in.getProperty("Prod Prom Instance Id"));
					line.fields.put("Prod Prom Rule Id", item.getProperty("Id"));
					line.fields.put(doc[5], line.getId());
					line.fields.put(doc[3], docId);
					line.links.put(doc[0], docId);
					Server.get().save(s, doc[1], line);
				}
			}
			for (Record line : Server.get().select(doc[1])) {
				if (line.getId().equals(in.getProperty("Prod Prom Instance Id"))) {
					line.fields.put("Action Code", CfgObjectBroker.orDefault(line.get("Action Code"), "Add"));
					line.fields.put("Integration Id", CfgObjectBroker.orDefault(line.get("Integration Id"), line.getId()));
					Server.get().save(s, doc[1], line);
				}
			}
			return true;
		}

		private static List<SiebelPropertySet> items(SiebelPropertySet ps, List<SiebelPropertySet> found) {
			for (int i = 0; i < ps.getChildCount(); i++) {
				if (ps.getChild(i).getType().equals("lannoRel Promotion Item BC")) {
					found.add(ps.getChild(i));
				}
				items(ps.getChild(i), found);
			}
			return found;
		}
	}

	/**
	 * "ISS Copy Service": LoadInstanceFromBC names an instance (business object and component, SearchSpec, and
	 * "SourceSearchSpec:<line BC>" for the lines); Copy adds copies of the source's lines (template or quote items)
	 * to the destination's quote, their parent and root lines those of the copies.
	 */
	static class Copy implements ServiceHandler {
		private static final Map<String, String> LINES = new HashMap<String, String>();
		private static final Map<Session, Map<String, SiebelPropertySet>> INSTANCES = new WeakHashMap<Session, Map<String, SiebelPropertySet>>();

		static {
			LINES.put("Template Header", "Template Item");
			LINES.put("Quote", "Quote Item");
		}

		public boolean invoke(Session s, String method, SiebelPropertySet in, SiebelPropertySet out) throws SiebelException {
			synchronized (INSTANCES) {
				if (!INSTANCES.containsKey(s)) {
					INSTANCES.put(s, new HashMap<String, SiebelPropertySet>());
				}
				if (method.equals("LoadInstanceFromBC")) {
					INSTANCES.get(s).put(in.getProperty("InstanceName"), in.copy());
					return true;
				}
				if (!method.equals("Copy")) {
					return Services.COPY_INPUT.invoke(s, method, in, out);
				}
				SiebelPropertySet source = INSTANCES.get(s).get(in.getProperty("SourceInstance"));
				SiebelPropertySet dest = INSTANCES.get(s).get(in.getProperty("DestinationInstance"));
				if (source == null || dest == null) {
					throw new SiebelException(4320, "ISS Copy Service: the source or destination instance is not loaded.");
				}
				copy(s, source, dest);
				return true;
			}
		}

		private static void copy(Session s, SiebelPropertySet source, SiebelPropertySet dest) throws SiebelException {
			Server server = Server.get();
			String sourceBc = source.getProperty("BusCompName");
			String lineBc = LINES.get(sourceBc);
			String[] doc = OrderDocuments.QUOTE;
			List<Map<String, String>> headers = server.query(sourceBc, source.getProperty("SearchSpec"), null);
			List<Map<String, String>> targets = server.query(dest.getProperty("BusCompName"), dest.getProperty("SearchSpec"), null);
			if (headers.isEmpty() || targets.isEmpty() || lineBc == null) {
				throw new SiebelException(4321, "ISS Copy Service: nothing to copy from " + sourceBc + ".");
			}
			String destId = targets.get(0).get("Id");
			List<Record> lines = new ArrayList<Record>();
			Map<String, String> newIds = new HashMap<String, String>();
			SearchExpr lineSpec = SearchExpr.parse(source.getProperty("SourceSearchSpec:" + lineBc));
			for (Record r : server.select(lineBc)) {
				if (r.isChildOf(sourceBc, headers.get(0).get("Id")) && lineSpec.eval(SearchExpr.of(r, lineBc))) {
					lines.add(r);
					newIds.put(r.getId(), server.newId());
				}
			}
			for (Record r : lines) {
				Record copy = new Record();
				for (String f : r.fields.keySet()) {
					if (!f.endsWith("Id") || f.equals("Product Id") || f.equals("Product Port Id")) {
						copy.fields.put(f, r.get(f));
					}
				}
				copy.fields.put("Id", newIds.get(r.getId()));
				copy.fields.put(doc[2], CfgObjectBroker.orDefault(newIds.get(r.get(doc[2])), ""));
				copy.fields.put(doc[5], CfgObjectBroker.orDefault(newIds.get(r.get(doc[5])), copy.getId()));
				copy.fields.put(doc[3], destId);
				copy.links.put(doc[0], destId);
				server.save(s, doc[1], copy);
			}
		}
	}
}
