/*
 * Writes fresh catalog data before each test, after StatefulSessionTest has attached its session,
 * since JUnit runs superclass @Before methods first. Ids and names all carry a per-instance tag,
 * so data from earlier runs does not disturb exact counts. Property sets are built bottom-up: a
 * product, the category holding it, then the catalog holding its root category. Each category and
 * product is written to its own integration objects before the catalogs are written, with the
 * sub-category nested under its root category.
 */
package com.lannorel.catalog;

import com.lannorel.StatefulSessionTest;
import com.lannorel.catalog.service.ICatalogDataManager;
import com.siebel.data.SiebelDataBean;
import com.siebel.data.SiebelPropertySet;

import org.junit.Before;

/**
 * A stateful session and two catalogs written through the Siebel API into the integration objects of the
 * "PDS Product Data Service": "Retail" with the root category "Phones" (product "Case"), its sub-category
 * "Smartphones" (product "Phone X" with the attribute "Color" and a price waterfall), and "Bob's Business" with the root
 * category "Plans" (product "Plan").
 */
public abstract class CatalogTestData extends StatefulSessionTest {

	protected ICatalogDataManager catalogs;
	/**
	 * The tag is "K" plus nanoTime in base 36; for example, 1000 gives "Krs", since 1000 = 27·36 +
	 * 28. JUnit creates a new instance for each test, so each test gets its own tag.
	 */
	protected final String tag = "K" + Long.toString(System.nanoTime(), 36);
	protected final String retail = tag + " Retail", business = tag + " Bob's Business";
	protected final String retailId = tag + "-RET", phonesId = tag + "-PHO", smartId = tag + "-SMA", phoneId = tag + "-PX";

	@Before
	public void catalogData() throws Exception {
		catalogs = session.getCatalogDataManager();

		// A separate data bean does the writes, so the data goes in through the Siebel API and not
		// through the session under test.
		SiebelDataBean bean = new SiebelDataBean();
		bean.login("siebel://localhost", "SADMIN", "SADMIN", "ENU");
		SiebelPropertySet phone = product(phoneId, "Phone X", "PX-100");
		list(phone, comp("Product Attribute", "Id", tag + "-A1", "Name", "Color", "Attribute Name", "Color",
				"Data Type", "Text", "Default Value", "Black", "Display Name", "Colour"));
		list(phone, comp("Waterfall", "Adjustment Type", "Start Price", "Adjustment Amount", "0", "Price", "500",
				"Currency Code", "USD", "Text", "List price"));
		SiebelPropertySet smart = category(smartId, "Smartphones", retailId, retail, phonesId, phone);
		SiebelPropertySet phones = category(phonesId, "Phones", retailId, retail, null, product(tag + "-CA", "Case", "CA-1"));
		SiebelPropertySet plans = category(tag + "-PLA", "Plans", tag + "-BUS", business, null,
				product(tag + "-PL", "Plan", "PL-1"));
		// Each category is written to both category interfaces, and each of its products to the
		// product details interface.
		for (SiebelPropertySet c : new SiebelPropertySet[] {phones, smart, plans}) {
			write(bean, "PDS Catalog Category Interface", c);
			write(bean, "PDS Category Product Interface", c);
			// Child 0 is the "ListOfInternal Product" list added by category(), the only child a
			// category has at this point.
			SiebelPropertySet products = c.getChild(0);
			for (int i = 0; i < products.getChildCount(); i++) {
				write(bean, "PDS Product Details Interface", products.getChild(i));
			}
		}
		// Smartphones is nested under Phones only after the loop, so the category interfaces above
		// receive each category with just its own product.
		phones.addChild(smart.copy());
		// The catalog root gets Phones, now holding a copy of Smartphones, as its "ListOfCatalog
		// Category" child.
		write(bean, "PDS Catalog Interface", list(comp("Product Catalog", "Id", retailId, "Name", retail, "Active", "Y",
				"Catalog Type", "Buying"), phones));
		write(bean, "PDS Catalog Interface", list(comp("Product Catalog", "Id", tag + "-BUS", "Name", business,
				"Active", "N", "Catalog Type", "Buying"), plans));
		bean.logoff();
	}

	private SiebelPropertySet category(String id, String name, String catalogId, String catalogName, String parentId,
			SiebelPropertySet product) {
		return list(comp("Catalog Category", "Id", id, "Name", name, "Display Name", name, "Catalog Id", catalogId,
				"Catalog Name", catalogName,
				"Parent Category Id", parentId == null ? "" : parentId, "Root Category Flag", parentId == null ? "Y" : "N"),
				product);
	}

	private SiebelPropertySet product(String id, String name, String partNumber) {
		// The id goes into both "Id" and "Product Id", and both eligibility flags are "N".
		return comp("Internal Product", "Id", id, "Product Id", id, "Name", name, "Display Name", name, "Part Number",
				partNumber, "Check Eligibility", "N", "Inclusive Eligibility Flag", "N");
	}

	/**
	 * Takes alternating field and value arguments; for example, comp("X", "a", "1") sets a=1 on
	 * type X. An odd count throws ArrayIndexOutOfBoundsException when the last value is read.
	 */
	static SiebelPropertySet comp(String type, String... fieldsAndValues) {
		SiebelPropertySet ps = new SiebelPropertySet();
		ps.setType(type);
		for (int i = 0; i < fieldsAndValues.length; i += 2) {
			ps.setProperty(fieldsAndValues[i], fieldsAndValues[i + 1]);
		}
		return ps;
	}

	/** Adds the child component to the parent's ListOf<child type>; answers the parent. */
	static SiebelPropertySet list(SiebelPropertySet parent, SiebelPropertySet child) {
		SiebelPropertySet list = null;
		// An existing list of the child's type is reused, so the phone ends up with separate
		// "ListOfProduct Attribute" and "ListOfWaterfall" lists.
		for (int i = 0; i < parent.getChildCount() && list == null; i++) {
			if (parent.getChild(i).getType().equals("ListOf" + child.getType())) {
				list = parent.getChild(i);
			}
		}
		if (list == null) {
			list = comp("ListOf" + child.getType());
			parent.addChild(list);
		}
		list.addChild(child);
		return parent;
	}

	/** Writes one integration-object instance through "EAI Siebel Adapter". */
	static void write(SiebelDataBean bean, String io, SiebelPropertySet root) throws Exception {
		SiebelPropertySet message = comp("SiebelMessage", "IntObjectName", io);
		SiebelPropertySet instances = comp("ListOf" + io);
		// A copy is wrapped, so the same root can be written again to another interface, as the
		// loop in catalogData does.
		instances.addChild(root.copy());
		message.addChild(instances);
		SiebelPropertySet input = new SiebelPropertySet();
		input.addChild(message);
		// The output property set is discarded; only an exception from the call would fail the
		// setup.
		bean.getService("EAI Siebel Adapter").invokeMethod("Upsert", input, new SiebelPropertySet());
	}
}
