// Stand-in for Siebel's Java Data Bean / server, written from the library's callers.
package com.siebel.standin;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** One business-component row: its fields and the parent rows it was written under (parent BC name to row id). */
public class Record {
	public final Map<String, String> fields = new LinkedHashMap<String, String>();
	public final Map<String, String> links = new HashMap<String, String>();

	public String get(String field) {
		String v = fields.get(field);
		if (v == null && field.equals("Row Id")) {
			v = fields.get("Id");
		}
		return v == null ? "" : v;
	}

	public String getId() {
		return get("Id");
	}

	public Record copy() {
		Record r = new Record();
		r.fields.putAll(fields);
		r.links.putAll(links);
		return r;
	}

	/** True when written under the given parent row, or, without a recorded link, when an "... Id" field holds its id. */
	public boolean isChildOf(String parentBc, String parentId) {
		String link = links.get(parentBc);
		if (link != null) {
			return link.equals(parentId);
		}
		for (Map.Entry<String, String> e : fields.entrySet()) {
			if (e.getKey().endsWith("Id") && !e.getKey().equals("Id") && parentId.equals(e.getValue())) {
				return true;
			}
		}
		return false;
	}
}
