// Stand-in for Siebel's Java Data Bean / server, written from the library's callers.
package com.siebel.standin;

import com.siebel.data.SiebelException;
import com.siebel.data.SiebelPropertySet;

import java.util.List;
import java.util.Map;

/**
 * "Cfg Object Broker": product structures from the stand-in's own tables, which a test writes through the Siebel API.
 * "Cfg ISS Prod Def" (Object Id, Name, Class Id) holds the products, "Cfg ISS Prod Port" (Product Id, Name, Min Card,
 * Max Card, Default Card, Class Name) their ports, "Cfg ISS Port Domain" (Port Id, Product Id) the products a port
 * takes, "Cfg ISS Prod Attribute" (Product Id, Name, Type, Values: comma separated) their attributes.
 */
public class CfgObjectBroker implements ServiceHandler {
	public static final String PRODUCT_BC = "Cfg ISS Prod Def";
	public static final String PORT_BC = "Cfg ISS Prod Port";
	public static final String DOMAIN_BC = "Cfg ISS Port Domain";
	public static final String ATTRIBUTE_BC = "Cfg ISS Prod Attribute";

	public boolean invoke(Session s, String method, SiebelPropertySet in, SiebelPropertySet out) throws SiebelException {
		if ("GetProdStruct".equals(method)) {
			SiebelPropertySet product = structure(in.getProperty("RootId"));
			if (product != null) {
				out.addChild(product);
			}
		}
		return true;
	}

	/** The product with its ports (domain products as children) and attributes (values as children); null if unknown. */
	public static SiebelPropertySet structure(String productId) throws SiebelException {
		Server server = Server.get();
		List<Map<String, String>> defs = server.query(PRODUCT_BC, "[Object Id] = " + literal(productId), null);
		if (defs.isEmpty()) {
			return null;
		}
		SiebelPropertySet product = new SiebelPropertySet();
		product.setType("Product");
		product.setProperty("Id", productId);
		product.setProperty("Name", defs.get(0).get("Name"));
		product.setProperty("ClassId", defs.get(0).get("Class Id"));
		for (Map<String, String> port : server.query(PORT_BC, "[Product Id] = " + literal(productId), null)) {
			SiebelPropertySet ps = new SiebelPropertySet();
			ps.setType("Port");
			ps.setProperty("Id", port.get("Id"));
			ps.setProperty("Name", port.get("Name"));
			ps.setProperty("InternalType", "Has A");
			ps.setProperty("ClassName", port.get("Class Name"));
			ps.setProperty("MinCard", orDefault(port.get("Min Card"), "0"));
			ps.setProperty("MaxCard", orDefault(port.get("Max Card"), "999"));
			ps.setProperty("DefltCard", orDefault(port.get("Default Card"), "0"));
			for (Map<String, String> d : server.query(DOMAIN_BC, "[Port Id] = " + literal(port.get("Id")), null)) {
				SiebelPropertySet domainProduct = new SiebelPropertySet();
				domainProduct.setProperty("Id", d.get("Product Id"));
				ps.addChild(domainProduct);
			}
			product.addChild(ps);
		}
		for (Map<String, String> attr : server.query(ATTRIBUTE_BC, "[Product Id] = " + literal(productId), null)) {
			SiebelPropertySet ps = new SiebelPropertySet();
			ps.setType("Attribute");
			ps.setProperty("Name", attr.get("Name"));
			ps.setProperty("InternalType", orDefault(attr.get("Type"), "Text"));
			String values = attr.get("Values");
			if (values != null && !values.trim().isEmpty()) {
				for (String v : values.split(",")) {
					SiebelPropertySet value = new SiebelPropertySet();
					value.setProperty("LocalValue", v.trim());
					value.setProperty("InternalValue", v.trim());
					ps.addChild(value);
				}
			}
			product.addChild(ps);
		}
		return product;
	}

	/** The product id of the product with the given name, or null. */
	public static String productIdByName(String name) throws SiebelException {
		List<Map<String, String>> defs = Server.get().query(PRODUCT_BC, "[Name] = " + literal(name), null);
		return defs.isEmpty() ? null : defs.get(0).get("Object Id");
	}

	static String literal(String value) {
		return "'" + (value == null ? "" : value.replace("'", "''")) + "'";
	}

	static String orDefault(String value, String dflt) {
		return value == null || value.trim().isEmpty() ? dflt : value.trim();
	}
}
