// Stand-in for Siebel's Java Data Bean / server, written from the library's callers.
package com.siebel.standin;

import com.siebel.data.SiebelException;
import com.siebel.data.SiebelPropertySet;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * "Remote Complex Object Instance Service", "Complex Object Instance Service" and "Configurator Session Service":
 * no rules engine. An instance is a tree of "Line Item" property sets per (ObjId, RootId), built from the document's
 * line items and the product structures of {@link CfgObjectBroker}. The edit methods check only the structure (port,
 * domain, maximum cardinality, attribute values) and answer the delta the caller reads; SyncInstance writes the lines
 * back to the line-item business component. Explanations, signals, UI and generic information answer empty.
 */
public class CfgInstanceService implements ServiceHandler {
	// header BC, line-item BC, parent field, root field, header id field, attribute BC (its "Object Id" is the line)
	private static final String[] QUOTE = { "Quote", "Quote Item", "Parent Quote Item Id", "Root Quote Item Id", "Quote Id",
			"Quote Item XA" };
	private static final String[] ORDER = { "Order Entry - Orders", "Order Entry - Line Items", "Parent Order Item Id",
			"Root Order Item Id", "Order Header Id", "Order Item XA" };
	private static final String[] ASSET = { "Asset Mgmt - Asset", "Asset Mgmt - Asset", "Parent Asset Id", "Root Asset Id",
			"Root Asset Id", "Asset Mgmt - Asset XA" };
	private static final int CONFLICT = 6881450;
	private static final int MAX_CARDINALITY = 6881449;
	// node properties that are no line-item fields of their own
	private static final Set<String> INSTANCE_ONLY = new HashSet<String>(java.util.Arrays.asList("Integration Id", "Quantity",
			"Port Item Id", "Configuration Model Id", "Name"));

	private static final Map<String, Instance> instances = new HashMap<String, Instance>();

	private static class Instance {
		final String[] names;
		final SiebelPropertySet root;

		Instance(String[] names, SiebelPropertySet root) {
			this.names = names;
			this.root = root;
		}
	}

	public boolean invoke(Session s, String method, SiebelPropertySet in, SiebelPropertySet out) throws SiebelException {
		String key = in.getProperty("ObjId") + "/" + in.getProperty("RootId");
		synchronized (instances) {
			if ("LoadInstance".equals(method)) {
				instances.put(key, load(in.getProperty("Mode"), in.getProperty("RootId")));
			} else if ("SetInstance".equals(method)) {
				SiebelPropertySet root = firstLineItem(in.getChild(0));
				if (root == null) {
					throw new SiebelException(4000, "SetInstance: the instance holds no line item.");
				}
				root.setProperty("Configuration Model Id", root.getProperty("Product Id"));
				instances.put(key, new Instance(names(in.getProperty("Mode")), root));
			} else if ("GetInstance".equals(method)) {
				out.copy(instance(key).root);
			} else if ("AddItem".equals(method)) {
				delta(out, add(instance(key), in.getProperty("Parent Path"), in.getProperty("Port Item Id"),
						in.getProperty("Product Id"), quantity(in.getProperty("Quantity"))));
			} else if ("ReplaceItem".equals(method)) {
				Instance inst = instance(key);
				remove(inst, in.getProperty("Path"));
				delta(out, add(inst, in.getProperty("Parent Path"), in.getProperty("Port Item Id"), in.getProperty("Product Id"),
						quantity(in.getProperty("Quantity"))));
			} else if ("RemoveItem".equals(method)) {
				remove(instance(key), in.getProperty("Path"));
			} else if ("SetItemQuantity".equals(method)) {
				setQuantity(instance(key), in.getProperty("Path"), quantity(in.getProperty("Quantity")));
			} else if ("SetAttribute".equals(method)) {
				setAttribute(instance(key), find(instance(key).root, in.getProperty("Path")), in.getProperty("Name"),
						in.getProperty("Value"));
			} else if ("SetFieldValue".equals(method)) {
				for (int i = 0; i < in.getChildCount(); i++) {
					SiebelPropertySet node = find(instance(key).root, in.getChild(i).getProperty("Path"));
					SiebelPropertySet fields = in.getChild(i).getChild(0);
					for (String f = fields.getFirstProperty(); !f.isEmpty(); f = fields.getNextProperty()) {
						node.setProperty(f, fields.getProperty(f));
					}
				}
			} else if ("GetPossibleDomain".equals(method)) {
				SiebelPropertySet parent = find(instance(key).root, in.getProperty("Parent Path"));
				SiebelPropertySet port = port(parent, in.getProperty("Port Item Id"));
				for (int i = 0; i < port.getChildCount(); i++) {
					out.setProperty(port.getChild(i).getProperty("Id"), "Y");
				}
			} else if ("GetPossibleValues".equals(method)) {
				SiebelPropertySet node = find(instance(key).root, in.getProperty("Path"));
				SiebelPropertySet xa = xa(node, in.getProperty("XA Id"));
				SiebelPropertySet attr = attribute(node, xa == null ? in.getProperty("XA Id") : xa.getProperty("Name"));
				for (int i = 0; attr != null && i < attr.getChildCount(); i++) {
					out.setProperty(attr.getChild(i).getProperty("LocalValue"), "Val" + i);
				}
			} else if ("ScriptRequest".equals(method)) {
				script(instance(key), in);
			} else if ("SyncInstance".equals(method)) {
				sync(s, instance(key), in.getProperty("ObjId"));
			} else if ("UnloadInstance".equals(method)) {
				instances.remove(key);
			}
		}
		// Any method name matched by none of the branches above is accepted here and answers true
		// with no output. Siebel's own business services raise an error for a method they do not
		// support.
		return true;
	}

	private static Instance instance(String key) throws SiebelException {
		Instance inst = instances.get(key);
		if (inst == null) {
			throw new SiebelException(4000, "No configuration instance is loaded for " + key + ".");
		}
		return inst;
	}

	private static String[] names(String mode) {
		return "Order".equals(mode) ? ORDER : "Asset".equals(mode) ? ASSET : QUOTE;
	}

	// loading: the root line item and the lines below it

	private static Instance load(String mode, String rootId) throws SiebelException {
		String[] names = names(mode);
		Map<String, Record> lines = new HashMap<String, Record>();
		for (Record r : Server.get().select(names[1])) {
			if (r.getId().equals(rootId) || rootId.equals(r.get(names[3]))) {
				lines.put(r.getId(), r);
			}
		}
		if (!lines.containsKey(rootId)) {
			throw new SiebelException(4000, "There is no line item " + rootId + " to configure.");
		}
		SiebelPropertySet root = node(lines.get(rootId), lines, names);
		root.setProperty("Configuration Model Id", root.getProperty("Product Id"));
		return new Instance(names, root);
	}

	private static SiebelPropertySet node(Record line, Map<String, Record> lines, String[] names) throws SiebelException {
		String qty = line.get("Quantity Requested").isEmpty() ? line.get("Quantity") : line.get("Quantity Requested");
		SiebelPropertySet node = newNode(line.getId(), line.get("Product Id"), quantity(qty), line.get("Product Port Id"));
		for (Record xa : Server.get().select(names[5])) {
			if (line.getId().equals(xa.get("Object Id")) && xa(node, xa.get("Name")) != null) {
				xa(node, xa.get("Name")).setProperty("Value", xa.get("Value"));
			}
		}
		for (Record child : lines.values()) {
			if (line.getId().equals(child.get(names[2])) && !child.getId().equals(line.getId())) {
				node.addChild(node(child, lines, names));
			}
		}
		return node;
	}

	private static SiebelPropertySet newNode(String id, String productId, int qty, String portId) throws SiebelException {
		SiebelPropertySet node = new SiebelPropertySet();
		node.setType("Line Item");
		node.setProperty("Integration Id", id);
		node.setProperty("Product Id", productId);
		node.setProperty("Quantity", Integer.toString(qty));
		node.setProperty("Port Item Id", portId);
		node.setProperty("Prod Item Id", portId);
		SiebelPropertySet structure = CfgObjectBroker.structure(productId);
		SiebelPropertySet xas = new SiebelPropertySet();
		xas.setType("ListOfXA");
		for (int i = 0; structure != null && i < structure.getChildCount(); i++) {
			SiebelPropertySet attr = structure.getChild(i);
			if ("Attribute".equals(attr.getType())) {
				SiebelPropertySet xa = new SiebelPropertySet();
				xa.setType("XA");
				xa.setProperty("Name", attr.getProperty("Name"));
				xa.setProperty("XA Id", Server.get().newId());
				xa.setProperty("Value", "");
				xa.setProperty("Display Name", attr.getProperty("Name"));
				xa.setProperty("Required", "N");
				xas.addChild(xa);
			}
		}
		node.setProperty("Name", structure == null ? "" : structure.getProperty("Name"));
		node.addChild(xas);
		return node;
	}

	private static SiebelPropertySet firstLineItem(SiebelPropertySet ps) {
		if (ps == null || "Line Item".equals(ps.getType())) {
			return ps == null ? null : ps.copy();
		}
		for (int i = 0; i < ps.getChildCount(); i++) {
			SiebelPropertySet found = firstLineItem(ps.getChild(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	// the tree

	private static SiebelPropertySet find(SiebelPropertySet node, String id) throws SiebelException {
		SiebelPropertySet found = search(node, id);
		if (found == null) {
			throw new SiebelException(4000, "The configuration has no item " + id + ".");
		}
		return found;
	}

	private static SiebelPropertySet search(SiebelPropertySet node, String id) {
		if (id.equals(node.getProperty("Integration Id"))) {
			return node;
		}
		for (int i = 0; i < node.getChildCount(); i++) {
			SiebelPropertySet found = "Line Item".equals(node.getChild(i).getType()) ? search(node.getChild(i), id) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static SiebelPropertySet parentOf(SiebelPropertySet node, SiebelPropertySet child) {
		for (int i = 0; i < node.getChildCount(); i++) {
			if (node.getChild(i) == child) {
				return node;
			}
			SiebelPropertySet found = "Line Item".equals(node.getChild(i).getType()) ? parentOf(node.getChild(i), child) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static SiebelPropertySet port(SiebelPropertySet parent, String portId) throws SiebelException {
		SiebelPropertySet structure = CfgObjectBroker.structure(parent.getProperty("Product Id"));
		for (int i = 0; structure != null && i < structure.getChildCount(); i++) {
			SiebelPropertySet p = structure.getChild(i);
			if ("Port".equals(p.getType()) && (portId.equals(p.getProperty("Id")) || portId.equals(p.getProperty("Name")))) {
				return p;
			}
		}
		throw new SiebelException(4000, "Product " + parent.getProperty("Name") + " has no port " + portId + ".");
	}

	private static SiebelPropertySet attribute(SiebelPropertySet node, String name) throws SiebelException {
		SiebelPropertySet structure = CfgObjectBroker.structure(node.getProperty("Product Id"));
		for (int i = 0; structure != null && i < structure.getChildCount(); i++) {
			if ("Attribute".equals(structure.getChild(i).getType()) && name.equals(structure.getChild(i).getProperty("Name"))) {
				return structure.getChild(i);
			}
		}
		return null;
	}

	private static SiebelPropertySet xa(SiebelPropertySet node, String nameOrId) {
		SiebelPropertySet xas = node.getChild(0);
		for (int i = 0; xas != null && i < xas.getChildCount(); i++) {
			SiebelPropertySet xa = xas.getChild(i);
			if (nameOrId.equals(xa.getProperty("Name")) || nameOrId.equals(xa.getProperty("XA Id"))) {
				return xa;
			}
		}
		return null;
	}

	private static int inPort(SiebelPropertySet parent, String portId, SiebelPropertySet except) {
		int qty = 0;
		for (int i = 0; i < parent.getChildCount(); i++) {
			SiebelPropertySet child = parent.getChild(i);
			if (child != except && "Line Item".equals(child.getType()) && portId.equals(child.getProperty("Port Item Id"))) {
				qty += quantity(child.getProperty("Quantity"));
			}
		}
		return qty;
	}

	private static int quantity(String qty) {
		try {
			return qty == null || qty.trim().isEmpty() ? 1 : (int) Double.parseDouble(qty.trim());
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	// edits

	private static SiebelPropertySet add(Instance inst, String parentId, String portId, String productId, int qty)
			throws SiebelException {
		SiebelPropertySet parent = find(inst.root, parentId);
		SiebelPropertySet port = port(parent, portId);
		boolean inDomain = false;
		for (int i = 0; i < port.getChildCount(); i++) {
			inDomain |= productId.equals(port.getChild(i).getProperty("Id"));
		}
		if (!inDomain) {
			throw new SiebelException(CONFLICT, CONFLICT, "Request conflict. Product " + productId + " cannot be added to port "
					+ port.getProperty("Name") + ".");
		}
		checkCardinality(parent, port, inPort(parent, port.getProperty("Id"), null) + qty);
		SiebelPropertySet child = newNode(Server.get().newId(), productId, qty, port.getProperty("Id"));
		child.setProperty("Action Code", "Add");
		parent.addChild(child);
		return child;
	}

	private static void checkCardinality(SiebelPropertySet parent, SiebelPropertySet port, int qty) throws SiebelException {
		int max = Integer.parseInt(port.getProperty("MaxCard"));
		if (qty > max) {
			throw new SiebelException(MAX_CARDINALITY, MAX_CARDINALITY, "Cardinality conflict. Port " + port.getProperty("Name")
					+ " of " + parent.getProperty("Name") + " takes at most " + max + " items.");
		}
	}

	private static void remove(Instance inst, String id) throws SiebelException {
		SiebelPropertySet node = find(inst.root, id);
		SiebelPropertySet parent = parentOf(inst.root, node);
		for (int i = 0; parent != null && i < parent.getChildCount(); i++) {
			if (parent.getChild(i) == node) {
				parent.removeChild(i);
			}
		}
	}

	private static void setQuantity(Instance inst, String id, int qty) throws SiebelException {
		SiebelPropertySet node = find(inst.root, id);
		SiebelPropertySet parent = parentOf(inst.root, node);
		if (parent != null) {
			SiebelPropertySet port = port(parent, node.getProperty("Port Item Id"));
			checkCardinality(parent, port, inPort(parent, port.getProperty("Id"), node) + qty);
		}
		node.setProperty("Quantity", Integer.toString(qty));
	}

	private static void setAttribute(Instance inst, SiebelPropertySet node, String name, String value) throws SiebelException {
		SiebelPropertySet xa = xa(node, name);
		SiebelPropertySet attr = attribute(node, name);
		if (xa == null || attr == null) {
			throw new SiebelException(4000, "Product " + node.getProperty("Name") + " has no attribute " + name + ".");
		}
		boolean allowed = attr.getChildCount() == 0;
		for (int i = 0; i < attr.getChildCount(); i++) {
			allowed |= attr.getChild(i).getProperty("LocalValue").equals(value);
		}
		if (!allowed) {
			throw new SiebelException(CONFLICT, CONFLICT, "Request conflict. The value " + value + " is not allowed for attribute "
					+ name + ".");
		}
		xa.setProperty("Value", value);
	}

	private static void delta(SiebelPropertySet out, SiebelPropertySet node) {
		SiebelPropertySet productDelta = new SiebelPropertySet();
		productDelta.setType("ProductDelta");
		productDelta.setProperty("Operation", "Add");
		productDelta.setProperty("Product Id", node.getProperty("Product Id"));
		productDelta.setProperty("Integration Id", node.getProperty("Integration Id"));
		SiebelPropertySet ps = productDelta;
		for (String type : new String[] { "ListOfProductDelta", "Cfg Delta IntObj", "ListOfCfg Delta IntObj", "SiebelMessage",
				"Delta" }) {
			SiebelPropertySet wrapper = new SiebelPropertySet();
			wrapper.setType(type);
			wrapper.addChild(ps);
			ps = wrapper;
		}
		out.addChild(ps);
	}

	// "ScriptRequest": a batch of AddItem, RemoveItem and SetAttribute with paths "$.[Root]#1.[Port]#[Product]" and
	// aliases; runs on a copy, so a failing request leaves the instance as it was

	private static void script(Instance inst, SiebelPropertySet in) throws SiebelException {
		Instance work = new Instance(inst.names, inst.root.copy());
		Map<String, SiebelPropertySet> aliases = new HashMap<String, SiebelPropertySet>();
		for (int i = 0; i < in.getChildCount(); i++) {
			SiebelPropertySet req = in.getChild(i);
			String type = req.getProperty("RequestType");
			if ("AddItem".equals(type)) {
				SiebelPropertySet parent = path(work.root, req.getProperty("Parent Path"));
				String productId = CfgObjectBroker.productIdByName(req.getProperty("Name"));
				SiebelPropertySet port = port(parent, req.getProperty("PortName"));
				aliases.put(req.getProperty("OutItemAlias"), add(work, parent.getProperty("Integration Id"),
						port.getProperty("Id"), productId == null ? "" : productId, quantity(req.getProperty("Quantity"))));
			} else if ("RemoveItem".equals(type)) {
				remove(work, path(work.root, req.getProperty("Path")).getProperty("Integration Id"));
			} else if ("SetAttribute".equals(type)) {
				SiebelPropertySet node = req.propertyExists("ItemAlias") ? aliases.get(req.getProperty("ItemAlias"))
						: path(work.root, req.getProperty("Path"));
				setAttribute(work, node, req.getProperty("Name"), req.getProperty("Value"));
			}
		}
		inst.root.copy(work.root);
	}

	private static SiebelPropertySet path(SiebelPropertySet root, String path) throws SiebelException {
		String[] steps = path.split("\\.\\[");
		SiebelPropertySet node = root;
		for (int i = 2; i < steps.length; i++) {
			String[] portAndName = steps[i].split("\\]#\\[");
			String portName = portAndName[0];
			String name = portAndName.length > 1 ? portAndName[1].replaceAll("\\]$", "") : "";
			SiebelPropertySet next = null;
			for (int c = 0; c < node.getChildCount() && next == null; c++) {
				SiebelPropertySet child = node.getChild(c);
				if ("Line Item".equals(child.getType()) && name.equals(child.getProperty("Name"))
						&& portName.equals(port(node, child.getProperty("Port Item Id")).getProperty("Name"))) {
					next = child;
				}
			}
			if (next == null) {
				throw new SiebelException(4000, "The configuration has no item at " + path + ".");
			}
			node = next;
		}
		return node;
	}

	// "SyncInstance": the tree's lines written to the line-item business component, lines no longer in it deleted

	private static void sync(Session s, Instance inst, String objId) {
		Map<String, Record> existing = new HashMap<String, Record>();
		for (Record r : Server.get().select(inst.names[1])) {
			existing.put(r.getId(), r);
		}
		Set<String> kept = new HashSet<String>();
		write(s, inst, inst.root, "", objId, existing, kept);
		String rootId = inst.root.getProperty("Integration Id");
		for (Record r : existing.values()) {
			if (rootId.equals(r.get(inst.names[3])) && !kept.contains(r.getId())) {
				Server.get().remove(s, inst.names[1], r.getId());
			}
		}
	}

	private static void write(Session s, Instance inst, SiebelPropertySet node, String parentId, String objId,
			Map<String, Record> existing, Set<String> kept) {
		String[] n = inst.names;
		String id = node.getProperty("Integration Id");
		Record line = existing.containsKey(id) ? existing.get(id) : new Record();
		if (!existing.containsKey(id)) {
			line.links.put(n[0], objId);
		}
		for (String p = node.getFirstProperty(); !p.isEmpty(); p = node.getNextProperty()) {
			if (!INSTANCE_ONLY.contains(p)) {
				line.fields.put(p, node.getProperty(p));
			}
		}
		line.fields.put("Id", id);
		line.fields.put("Quantity Requested", node.getProperty("Quantity"));
		line.fields.put("Product Port Id", node.getProperty("Port Item Id"));
		line.fields.put(n[2], parentId);
		line.fields.put(n[3], inst.root.getProperty("Integration Id"));
		line.fields.put(n[4], objId);
		Server.get().save(s, n[1], line);
		kept.add(id);
		for (Record xa : Server.get().select(n[5])) {
			if (id.equals(xa.get("Object Id"))) {
				Server.get().remove(s, n[5], xa.getId());
			}
		}
		for (int i = 0; i < node.getChildCount(); i++) {
			SiebelPropertySet child = node.getChild(i);
			if ("ListOfXA".equals(child.getType())) {
				for (int x = 0; x < child.getChildCount(); x++) {
					Record xa = new Record();
					xa.fields.put("Object Id", id);
					xa.fields.put("Name", child.getChild(x).getProperty("Name"));
					xa.fields.put("Value", child.getChild(x).getProperty("Value"));
					xa.links.put(n[1], id);
					Server.get().save(s, n[5], xa);
				}
			} else if ("Line Item".equals(child.getType())) {
				write(s, inst, child, id, objId, existing, kept);
			}
		}
	}
}
