// Stand-in for Siebel's Java Data Bean / server, written from the library's callers.
package com.siebel.standin;

import com.siebel.data.SiebelException;
import com.siebel.data.SiebelPropertySet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Integration-object instances per integration-object name. An instance is its root component: a property set whose
 * type is the component name and whose properties are its fields, holding its child components in "ListOf<Child>"
 * property sets (or directly, for hierarchical components). Every component has an "Id". Reads hand out copies.
 */
public class IOStore {
	private static final String OPERATION = "operation";
	private static final String SEARCHSPEC = "searchspec";
	private final Server server;
	private final Map<String, List<SiebelPropertySet>> instances = new HashMap<String, List<SiebelPropertySet>>();

	IOStore(Server server) {
		this.server = server;
	}

	/**
	 * Copies of the instances of an integration object matching a search spec ("[Component.Field] = 'v'"; null: all);
	 * a condition on a child component also selects the child components of that type.
	 */
	public List<SiebelPropertySet> query(String io, String searchSpec) throws SiebelException {
		return query(io, SearchExpr.parse(searchSpec));
	}

	public List<SiebelPropertySet> query(String io, SearchExpr e) {
		synchronized (server) {
			List<SiebelPropertySet> result = new ArrayList<SiebelPropertySet>();
			for (SiebelPropertySet root : list(io)) {
				if (e.eval(resolver(root))) {
					SiebelPropertySet copy = root.copy();
					select(copy, copy, e);
					result.add(copy);
				}
			}
			return result;
		}
	}

	// removes the child components for which the search expression does not hold
	private static void select(SiebelPropertySet root, SiebelPropertySet parent, SearchExpr e) {
		for (int i = parent.getChildCount() - 1; i >= 0; i--) {
			SiebelPropertySet c = parent.getChild(i);
			if (!c.getType().startsWith("ListOf") && !e.eval(resolver(root, c))) {
				parent.removeChild(i);
			} else {
				select(root, c, e);
			}
		}
	}

	/**
	 * Copies of the instances matching a search expression and a query-by-example root component (null: none), whose
	 * child components are cut down to those matching the example's child components ("searchspec" or field values).
	 */
	public List<SiebelPropertySet> query(String io, SearchExpr e, SiebelPropertySet example) throws SiebelException {
		if (example == null) {
			return query(io, e);
		}
		List<SiebelPropertySet> found = query(io, SearchExpr.and(e, exampleExpr(example)));
		for (SiebelPropertySet root : found) {
			filterChildren(root, example);
		}
		return found;
	}

	// a query-by-example component: its "searchspec" and its other field values, all to hold
	public static SearchExpr exampleExpr(SiebelPropertySet comp) throws SiebelException {
		SearchExpr e = SearchExpr.parse(comp.getProperty("searchspec"));
		for (String name : Collections.list(comp.getPropertyNames())) {
			if (!name.equals("searchspec") && !name.equals("operation")) {
				e = SearchExpr.and(e, SearchExpr.parse("[" + name + "] = '" + comp.getProperty(name).replace("'", "''") + "'"));
			}
		}
		return e;
	}

	// keeps only the child components that match the example's child components of their type
	public static void filterChildren(SiebelPropertySet comp, SiebelPropertySet example) throws SiebelException {
		for (int i = 0; i < example.getChildCount(); i++) {
			SiebelPropertySet ex = example.getChild(i);
			boolean isList = ex.getType().startsWith("ListOf");
			SiebelPropertySet exComp = isList ? ex.getChild(0) : ex;
			if (exComp == null) {
				continue;
			}
			if (isList) {
				for (int j = 0; j < comp.getChildCount(); j++) {
					if (comp.getChild(j).getType().equals(ex.getType())) {
						filter(comp.getChild(j), exComp);
					}
				}
			} else {
				filter(comp, exComp);
			}
		}
	}

	private static void filter(SiebelPropertySet parent, SiebelPropertySet exComp) throws SiebelException {
		SearchExpr e = exampleExpr(exComp);
		for (int k = parent.getChildCount() - 1; k >= 0; k--) {
			SiebelPropertySet c = parent.getChild(k);
			if (!c.getType().equals(exComp.getType())) {
				continue;
			}
			if (e.eval(resolver(c))) {
				filterChildren(c, exComp);
			} else {
				parent.removeChild(k);
			}
		}
	}

	public SiebelPropertySet get(String io, String id) {
		synchronized (server) {
			SiebelPropertySet root = find(list(io), null, id);
			return root == null ? null : root.copy();
		}
	}

	/**
	 * Writes one instance by an EAI operation: insert, upsert, or execute (each component's own "operation": insert,
	 * upsert, delete or skipnode). Answers the root's Id.
	 */
	public String write(Session s, String io, SiebelPropertySet root, String operation) throws SiebelException {
		synchronized (server) {
			List<SiebelPropertySet> list = list(io);
			String op = operation.toLowerCase();
			if (op.equals("execute")) {
				op = root.getProperty(OPERATION).isEmpty() ? "upsert" : root.getProperty(OPERATION).toLowerCase();
			}
			SiebelPropertySet existing = find(list, root.getType(), root.getProperty("Id"));
			if (op.equals("delete")) {
				if (existing != null) {
					journal(s, io);
					list.remove(existing);
				}
				return root.getProperty("Id");
			}
			if (existing == null && (op.equals("update") || op.equals("skipnode"))) {
				throw new SiebelException(4200, "No " + io + " instance with Id '" + root.getProperty("Id") + "' to update.");
			}
			if (existing != null && op.equals("insert")) {
				throw new SiebelException(4201, "An " + io + " instance with Id '" + root.getProperty("Id") + "' already exists.");
			}
			journal(s, io);
			if (existing == null) {
				existing = new SiebelPropertySet();
				existing.setType(root.getType());
				list.add(existing);
			}
			apply(existing, root, op, operation.equalsIgnoreCase("execute"));
			return existing.getProperty("Id");
		}
	}

	public boolean delete(Session s, String io, String id) {
		synchronized (server) {
			SiebelPropertySet root = find(list(io), null, id);
			if (root != null) {
				journal(s, io);
				list(io).remove(root);
			}
			return root != null;
		}
	}

	// copies the fields of "in" into "target" and merges its child components by Id
	private void apply(SiebelPropertySet target, SiebelPropertySet in, String op, boolean perComponent) throws SiebelException {
		if (!op.equals("skipnode")) {
			for (String name : Collections.list(in.getPropertyNames())) {
				if (!name.equals(OPERATION) && !name.equals(SEARCHSPEC)) {
					target.setProperty(name, in.getProperty(name));
				}
			}
		}
		if (target.getProperty("Id").isEmpty()) {
			target.setProperty("Id", server.newId());
		}
		for (int i = 0; i < in.getChildCount(); i++) {
			SiebelPropertySet child = in.getChild(i);
			if (child.getType().startsWith("ListOf")) {
				SiebelPropertySet container = container(target, child.getType());
				for (int j = 0; j < child.getChildCount(); j++) {
					applyChild(container, child.getChild(j), op, perComponent);
				}
			} else {
				applyChild(target, child, op, perComponent);
			}
		}
	}

	private void applyChild(SiebelPropertySet parent, SiebelPropertySet in, String parentOp, boolean perComponent) throws SiebelException {
		String op = parentOp.equals("skipnode") ? "upsert" : parentOp;
		if (perComponent && !in.getProperty(OPERATION).isEmpty()) {
			op = in.getProperty(OPERATION).toLowerCase();
		}
		SiebelPropertySet existing = null;
		for (int i = 0; i < parent.getChildCount() && existing == null; i++) {
			SiebelPropertySet c = parent.getChild(i);
			if (c.getType().equals(in.getType()) && !in.getProperty("Id").isEmpty() && c.getProperty("Id").equals(in.getProperty("Id"))) {
				existing = c;
				if (op.equals("delete")) {
					parent.removeChild(i);
				}
			}
		}
		if (op.equals("delete")) {
			return;
		}
		if (existing == null && (op.equals("update") || op.equals("skipnode"))) {
			throw new SiebelException(4200, "No " + in.getType() + " with Id '" + in.getProperty("Id") + "' to update.");
		}
		if (existing != null && op.equals("insert")) {
			throw new SiebelException(4201, "A " + in.getType() + " with Id '" + in.getProperty("Id") + "' already exists.");
		}
		if (existing == null) {
			existing = new SiebelPropertySet();
			existing.setType(in.getType());
			parent.addChild(existing);
		}
		apply(existing, in, op, perComponent);
	}

	private static SiebelPropertySet container(SiebelPropertySet parent, String type) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (parent.getChild(i).getType().equals(type)) {
				return parent.getChild(i);
			}
		}
		SiebelPropertySet c = new SiebelPropertySet();
		c.setType(type);
		parent.addChild(c);
		return c;
	}

	private List<SiebelPropertySet> list(String io) {
		List<SiebelPropertySet> list = instances.get(io);
		if (list == null) {
			instances.put(io, list = new ArrayList<SiebelPropertySet>());
		}
		return list;
	}

	private static SiebelPropertySet find(List<SiebelPropertySet> list, String type, String id) {
		for (SiebelPropertySet root : list) {
			if (id != null && !id.isEmpty() && root.getProperty("Id").equals(id) && (type == null || type.equals(root.getType()))) {
				return root;
			}
		}
		return null;
	}

	// an open EAI transaction gets back the instances of the integration object as they were
	private void journal(Session s, final String io) {
		if (s != null && s.isInTransaction()) {
			final List<SiebelPropertySet> before = new ArrayList<SiebelPropertySet>();
			for (SiebelPropertySet root : list(io)) {
				before.add(root.copy());
			}
			s.journal(new Runnable() {
				public void run() {
					instances.put(io, before);
				}
			});
		}
	}

	/** Field values of an instance: "[Field]" and "[Root.Field]" from the root, "[Child.Field]" from every such child. */
	public static SearchExpr.Resolver resolver(SiebelPropertySet root) {
		return resolver(root, root);
	}

	// the same, with "[Child.Field]" from the given child component alone where it is of that type
	private static SearchExpr.Resolver resolver(final SiebelPropertySet root, final SiebelPropertySet comp) {
		return new SearchExpr.Resolver() {
			public List<String> values(String field) {
				int dot = field.indexOf('.');
				if (dot > 0 && comp != root && field.substring(0, dot).equals(comp.getType())) {
					return Collections.singletonList(comp.getProperty(field.substring(dot + 1)));
				}
				if (dot > 0 && !field.substring(0, dot).equals(root.getType())) {
					List<String> values = new ArrayList<String>();
					collect(root, field.substring(0, dot), field.substring(dot + 1), values);
					if (!values.isEmpty()) {
						return values;
					}
				}
				String name = dot > 0 && field.substring(0, dot).equals(root.getType()) ? field.substring(dot + 1) : field;
				return Collections.singletonList(root.getProperty(name));
			}
		};
	}

	private static void collect(SiebelPropertySet ps, String type, String field, List<String> values) {
		for (int i = 0; i < ps.getChildCount(); i++) {
			SiebelPropertySet c = ps.getChild(i);
			if (c.getType().equals(type)) {
				values.add(c.getProperty(field));
			}
			collect(c, type, field, values);
		}
	}
}
