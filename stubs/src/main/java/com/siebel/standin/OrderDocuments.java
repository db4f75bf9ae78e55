// Stand-in for Siebel's Java Data Bean / server, written from the library's callers.
package com.siebel.standin;

import com.siebel.data.SiebelException;
import com.siebel.data.SiebelPropertySet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The order documents' integration objects ("SIS OM Quote", "SIS OM Order", "SIS OM Asset", and "MACD Quote" with its
 * components "Quote" and "Quote Item" and no attributes) are views of their business components, as on the host:
 * before the "EAI Siebel Adapter" runs on one of them, its instances are rebuilt from the header, line-item and
 * attribute ("XA") records; after a write they are written back to those records.
 * An asset instance is a root asset (its Header) with itself and the assets below it as its line items.
 */
public class OrderDocuments implements ServiceHandler {
	// header BC, line-item BC, line parent field, line header field, attribute BC (its "Object Id" is the line), line root field,
	// header component, line-item component
	static final String[] QUOTE = { "Quote", "Quote Item", "Parent Quote Item Id", "Quote Id", "Quote Item XA", "Root Quote Item Id",
			"Header", "Line Item" };
	static final String[] ORDER = { "Order Entry - Orders", "Order Entry - Line Items", "Parent Order Item Id", "Order Header Id",
			"Order Item XA", "Root Order Item Id", "Header", "Line Item" };
	static final String[] ASSET = { "Asset Mgmt - Asset", "Asset Mgmt - Asset", "Parent Asset Id", "Root Asset Id",
			"Asset Mgmt - Asset XA", "Root Asset Id", "Header", "Line Item" };
	private static final String[] MACD_QUOTE = { "Quote", "Quote Item", "Parent Quote Item Id", "Quote Id", null, "Root Quote Item Id",
			"Quote", "Quote Item" };
	static final Map<String, String[]> DOCUMENTS = new HashMap<String, String[]>();

	static {
		DOCUMENTS.put("SIS OM Quote", QUOTE);
		DOCUMENTS.put("SIS OM Order", ORDER);
		DOCUMENTS.put("SIS OM Asset", ASSET);
		DOCUMENTS.put("MACD Quote", MACD_QUOTE);
	}

	private final ServiceHandler adapter;

	public OrderDocuments(ServiceHandler adapter) {
		this.adapter = adapter;
	}

	public boolean invoke(Session s, String method, SiebelPropertySet in, SiebelPropertySet out) throws SiebelException {
		String io = ioName(in);
		String[] bc = DOCUMENTS.get(io);
		if (bc == null) {
			return adapter.invoke(s, method, in, out);
		}
		Server server = Server.get();
		synchronized (server) {
			IOStore store = server.getIOStore();
			for (SiebelPropertySet old : store.query(io, (String) null)) {
				store.delete(null, io, old.getProperty("Id"));
			}
			List<String> before = new ArrayList<String>();
			for (SiebelPropertySet doc : read(bc)) {
				before.add(store.write(null, io, doc, "insert"));
			}
			boolean done = adapter.invoke(s, method, in, out);
			if (!method.startsWith("Query")) {
				for (SiebelPropertySet doc : store.query(io, (String) null)) {
					write(s, bc, doc);
					before.remove(doc.getProperty("Id"));
				}
				for (String id : before) {
					server.remove(s, bc[0], id);
					removeLines(s, bc, id, new HashSet<String>());
				}
			}
			return done;
		}
	}

	// the documents of the business components, each a header with its line items, each line its "ListOfXA" (if any)
	private static List<SiebelPropertySet> read(String[] bc) {
		Server server = Server.get();
		List<SiebelPropertySet> docs = new ArrayList<SiebelPropertySet>();
		for (Record h : server.select(bc[0])) {
			if (bc[0].equals(bc[1]) && !h.get(bc[3]).isEmpty() && !h.get(bc[3]).equals(h.getId())) {
				continue;
			}
			SiebelPropertySet doc = component(bc[6], h);
			SiebelPropertySet lines = EaiSiebelAdapter.listOf(bc[7]);
			for (Record l : server.select(bc[1])) {
				if (belongs(l, h.getId(), bc)) {
					SiebelPropertySet line = component(bc[7], l);
					if (bc[4] != null) {
						SiebelPropertySet xas = EaiSiebelAdapter.listOf("XA");
						for (Record xa : server.select(bc[4])) {
							if (l.getId().equals(xa.get("Object Id"))) {
								xas.addChild(component("XA", xa));
							}
						}
						line.addChild(xas);
					}
					lines.addChild(line);
				}
			}
			doc.addChild(lines);
			docs.add(doc);
		}
		return docs;
	}

	private static boolean belongs(Record line, String headerId, String[] bc) {
		return line.getId().equals(headerId) || headerId.equals(line.links.get(bc[0])) || headerId.equals(line.get(bc[3]));
	}

	private static SiebelPropertySet component(String type, Record r) {
		SiebelPropertySet ps = new SiebelPropertySet();
		ps.setType(type);
		for (Map.Entry<String, String> f : r.fields.entrySet()) {
			ps.setProperty(f.getKey(), f.getValue());
		}
		return ps;
	}

	// one instance back to its records; lines of the document no longer in it are removed
	private static void write(Session s, String[] bc, SiebelPropertySet doc) {
		String headerId = doc.getProperty("Id");
		Server.get().save(s, bc[0], record(bc[0], doc));
		Set<String> kept = new HashSet<String>();
		kept.add(headerId);
		writeLines(s, bc, doc, headerId, "", kept);
		removeLines(s, bc, headerId, kept);
	}

	private static void writeLines(Session s, String[] bc, SiebelPropertySet parent, String headerId, String parentLineId,
			Set<String> kept) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			SiebelPropertySet c = parent.getChild(i);
			if (c.getType().equals("ListOf" + bc[7])) {
				writeLines(s, bc, c, headerId, parentLineId, kept);
			} else if (c.getType().equals(bc[7])) {
				String id = c.getProperty("Id");
				Record line = record(bc[1], c);
				if (!id.equals(headerId)) {
					line.fields.put(bc[3], headerId);
					if (line.get(bc[2]).isEmpty()) {
						line.fields.put(bc[2], parentLineId);
					}
					if (!bc[0].equals(bc[1])) {
						line.links.put(bc[0], headerId);
					}
				}
				Server.get().save(s, bc[1], line);
				kept.add(id);
				SiebelPropertySet xas = child(c, "ListOfXA");
				for (Record xa : Server.get().select(bc[4])) {
					if (xas != null && id.equals(xa.get("Object Id"))) {
						Server.get().remove(s, bc[4], xa.getId());
					}
				}
				for (int x = 0; xas != null && x < xas.getChildCount(); x++) {
					Record xa = new Record();
					xa.fields.put("Object Id", id);
					for (String f : Collections.list(xas.getChild(x).getPropertyNames())) {
						xa.fields.put(f, xas.getChild(x).getProperty(f));
					}
					xa.links.put(bc[1], id);
					Server.get().save(s, bc[4], xa);
				}
				writeLines(s, bc, c, headerId, id, kept);
			}
		}
	}

	// the record of a component: its current record (if any) with the component's fields
	private static Record record(String bcName, SiebelPropertySet comp) {
		Record r = new Record();
		for (Record old : Server.get().select(bcName)) {
			if (old.getId().equals(comp.getProperty("Id"))) {
				r = old;
			}
		}
		for (String f : Collections.list(comp.getPropertyNames())) {
			r.fields.put(f, comp.getProperty(f));
		}
		return r;
	}

	private static void removeLines(Session s, String[] bc, String headerId, Set<String> kept) {
		for (Record l : Server.get().select(bc[1])) {
			if (!kept.contains(l.getId()) && !l.getId().equals(headerId) && belongs(l, headerId, bc)) {
				Server.get().remove(s, bc[1], l.getId());
			}
		}
	}

	static SiebelPropertySet child(SiebelPropertySet ps, String type) {
		for (int i = 0; ps != null && i < ps.getChildCount(); i++) {
			if (ps.getChild(i).getType().equals(type)) {
				return ps.getChild(i);
			}
		}
		return null;
	}

	private static String ioName(SiebelPropertySet in) {
		for (String p : new String[] { "OutputIntObjectName", "IntObjectName" }) {
			if (!in.getProperty(p).isEmpty()) {
				return in.getProperty(p);
			}
		}
		SiebelPropertySet msg = in.getChild(0);
		if (msg == null) {
			return "";
		}
		if (!msg.getProperty("IntObjectName").isEmpty()) {
			return msg.getProperty("IntObjectName");
		}
		SiebelPropertySet list = msg.getType().startsWith("ListOf") ? msg : msg.getChild(0);
		return list != null && list.getType().startsWith("ListOf") ? list.getType().substring("ListOf".length()) : "";
	}
}
