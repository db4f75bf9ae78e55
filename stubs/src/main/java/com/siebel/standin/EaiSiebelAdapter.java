// Stand-in for Siebel's Java Data Bean / server, written from the library's callers.
package com.siebel.standin;

import com.siebel.data.SiebelException;
import com.siebel.data.SiebelPropertySet;

import java.util.ArrayList;
import java.util.List;

/**
 * "EAI Siebel Adapter" over the integration-object store. Writes take a SiebelMessage and answer PrimaryRowId;
 * Query/QueryPage take PrimaryRowId, SearchSpec or a query-by-example SiebelMessage (a "searchspec" property or
 * field values per component) and answer a SiebelMessage with ListOf<IO>, NumOutputObjects and LastPage.
 */
class EaiSiebelAdapter implements ServiceHandler {
	public boolean invoke(Session session, String method, SiebelPropertySet in, SiebelPropertySet out) throws SiebelException {
		IOStore store = Server.get().getIOStore();
		if (method.equals("Query") || method.equals("QueryPage")) {
			query(store, in, out);
		} else if (method.equals("Delete")) {
			delete(session, store, in, out);
		} else if (method.equals("Insert") || method.equals("Upsert") || method.equals("Execute")) {
			String io = ioName(in);
			SiebelPropertySet list = list(in);
			if (list == null) {
				throw new SiebelException(4210, "No SiebelMessage given to EAI Siebel Adapter." + method);
			}
			SiebelPropertySet written = listOf(io);
			for (int i = 0; i < list.getChildCount(); i++) {
				String id = store.write(session, io, list.getChild(i), method);
				if (i == 0) {
					out.setProperty("PrimaryRowId", id);
				}
				SiebelPropertySet instance = store.get(io, id);
				if (instance != null) {
					written.addChild(instance);
				}
			}
			out.addChild(message(io, written));
		} else {
			// The EAI Siebel Adapter also offers Update and Synchronize, but this stub has no
			// branch for them, so they end up here too and throw.
			throw new SiebelException(4211, "EAI Siebel Adapter has no method " + method);
		}
		return true;
	}

	private void query(IOStore store, SiebelPropertySet in, SiebelPropertySet out) throws SiebelException {
		String io = ioName(in);
		SearchExpr e = SearchExpr.parse(in.getProperty("SearchSpec"));
		if (!in.getProperty("PrimaryRowId").isEmpty()) {
			e = SearchExpr.and(e, SearchExpr.parse("[Id] = '" + in.getProperty("PrimaryRowId").replace("'", "''") + "'"));
		}
		List<SiebelPropertySet> found = store.query(io, e, list(in) == null ? null : list(in).getChild(0));
		SearchExpr.sort(found, in.getProperty("SortSpec"), io, new SearchExpr.ResolverFactory<SiebelPropertySet>() {
			public SearchExpr.Resolver of(SiebelPropertySet row) {
				return IOStore.resolver(row);
			}
		});
		int start = number(in.getProperty("StartRowNum"), 0);
		int size = number(in.getProperty("PageSize"), Integer.MAX_VALUE);
		SiebelPropertySet result = listOf(io);
		for (int i = start; i < found.size() && i - start < size; i++) {
			result.addChild(found.get(i));
		}
		out.addChild(message(io, result));
		out.setProperty("NumOutputObjects", String.valueOf(result.getChildCount()));
		out.setProperty("LastPage", String.valueOf((long) start + size >= found.size()));
	}

	private void delete(Session session, IOStore store, SiebelPropertySet in, SiebelPropertySet out) throws SiebelException {
		String io = ioName(in);
		List<String> ids = new ArrayList<String>();
		if (!in.getProperty("PrimaryRowId").isEmpty()) {
			ids.add(in.getProperty("PrimaryRowId"));
		} else if (list(in) != null) {
			SiebelPropertySet list = list(in);
			for (int i = 0; i < list.getChildCount(); i++) {
				SiebelPropertySet root = list.getChild(i);
				if (!root.getProperty("Id").isEmpty()) {
					ids.add(root.getProperty("Id"));
				} else {
					for (SiebelPropertySet match : store.query(io, SearchExpr.ALL, root)) {
						ids.add(match.getProperty("Id"));
					}
				}
			}
		} else {
			for (SiebelPropertySet match : store.query(io, in.getProperty("SearchSpec"))) {
				ids.add(match.getProperty("Id"));
			}
		}
		for (String id : ids) {
			if (!store.delete(session, io, id) && !"false".equalsIgnoreCase(in.getProperty("ErrorOnNonExistingDelete"))) {
				throw new SiebelException(4212, "No " + io + " instance with Id '" + id + "' to delete.");
			}
		}
		out.setProperty("PrimaryRowId", ids.isEmpty() ? "" : ids.get(0));
	}

	private static String ioName(SiebelPropertySet in) {
		if (!in.getProperty("OutputIntObjectName").isEmpty()) {
			return in.getProperty("OutputIntObjectName");
		}
		if (!in.getProperty("IntObjectName").isEmpty()) {
			return in.getProperty("IntObjectName");
		}
		SiebelPropertySet msg = in.getChild(0);
		if (msg != null && !msg.getProperty("IntObjectName").isEmpty()) {
			return msg.getProperty("IntObjectName");
		}
		SiebelPropertySet list = list(in);
		return list == null ? "" : list.getType().substring("ListOf".length());
	}

	// the ListOf<IO> property set of the input's SiebelMessage (or given directly)
	private static SiebelPropertySet list(SiebelPropertySet in) {
		for (int i = 0; i < in.getChildCount(); i++) {
			SiebelPropertySet c = in.getChild(i);
			if (c.getType().startsWith("ListOf")) {
				return c;
			}
			for (int j = 0; j < c.getChildCount(); j++) {
				if (c.getChild(j).getType().startsWith("ListOf")) {
					return c.getChild(j);
				}
			}
		}
		return null;
	}

	static SiebelPropertySet listOf(String io) {
		SiebelPropertySet list = new SiebelPropertySet();
		list.setType("ListOf" + io);
		return list;
	}

	private static SiebelPropertySet message(String io, SiebelPropertySet list) {
		SiebelPropertySet msg = new SiebelPropertySet();
		msg.setType("SiebelMessage");
		msg.setProperty("MessageId", "");
		msg.setProperty("MessageType", "Integration Object");
		msg.setProperty("IntObjectName", io);
		msg.setProperty("IntObjectFormat", "Siebel Hierarchical");
		msg.addChild(list);
		return msg;
	}

	private static int number(String s, int def) {
		try {
			return s.isEmpty() ? def : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
