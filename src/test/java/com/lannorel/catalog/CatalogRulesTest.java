/*
 * Checks the edge rules of the catalog data manager on the CatalogTestData catalogs. Null, empty,
 * blank and unknown inputs give empty lists or null rather than errors. Every field in a
 * multi-field match must agree, with a null value matching an empty field. Once a price list
 * context and pricing are set, products carry that list's price.
 */
package com.lannorel.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lannorel.catalog.domain.Product;
import com.siebel.data.SiebelBusComp;
import com.siebel.data.SiebelBusObject;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** Rules of the catalog data manager: empty and unknown inputs, field matches, catalog pricing. */
public class CatalogRulesTest extends CatalogTestData {

	@Test
	public void emptyAndUnknownInputsGiveEmptyResults() throws Exception {
		// A null name list gives an empty result, not an exception.
		assertTrue(catalogs.getCatalogsByNames(null).isEmpty());
		assertTrue(catalogs.getCatalogsByMatchedName("").isEmpty());
		assertNull(catalogs.getCatalogByName(tag + " none"));
		assertNull(catalogs.getCatalogInfoById(""));
		assertTrue(catalogs.getSubCategoryInfo(retailId, null).isEmpty());
		assertTrue(catalogs.getProductInfo(tag + "-none").isEmpty());
		// "Case" was written without attributes, so its attribute list is empty rather than null.
		assertTrue(catalogs.getProductAttributes(tag + "-CA").isEmpty());
		assertNull(catalogs.getCatalog(tag + " none"));
		assertTrue(catalogs.findProductsForTagOrNameContaining(tag + " none", "phone", null, null).isEmpty());
		// A search text of a single blank finds nothing.
		assertTrue(catalogs.findProductsForTagOrNameContaining(retail, " ", null, null).isEmpty());
	}

	@Test
	public void multipleFieldsMustAllMatchAndNullMatchesAnEmptyField() throws Exception {
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("name", retail);
		// Neither catalog was written with a description, so null matches them here.
		fields.put("description", null);
		assertEquals(retailId, catalogs.getCatalogByMultipleFields(fields).get(0).getId());
		// Retail is Active "Y", so adding active "N" leaves no catalog that satisfies every field.
		fields.put("active", "N");
		assertTrue(catalogs.getCatalogByMultipleFields(fields).isEmpty());
		fields.put("name", business);
		// With name switched to the business catalog, which is Active "N" and has no description,
		// all three fields match.
		assertEquals(tag + "-BUS", catalogs.getCatalogInfoByMultipleFields(fields).get(0).getId());
	}

	@Test
	public void pricedCatalogsCarryTheirPriceListPrices() throws Exception {
		// Adds a 499 list price for the phone in price list tag-CPL, which the catalog data never
		// wrote.
		SiebelBusObject bo = session.getDataSource().getBusObject("Price List");
		SiebelBusComp items = bo.getBusComp("Price List Item");
		items.newRecord(false);
		items.setFieldValue("Price List Id", tag + "-CPL");
		items.setFieldValue("Product Id", phoneId);
		items.setFieldValue("List Price", "499");
		items.writeRecord();
		bo.release();
		catalogs.setBasicContext(tag + "-CPL", null, null);
		catalogs.setPerformPricing(true);
		Product phone = catalogs.getCatalogByName(retail).getCategories().get(phonesId).getSubCategories().get(smartId)
				.getProducts().get(phoneId);
		// The priced value, 499 with two decimals, replaces the 500 of the waterfall written in
		// CatalogTestData.
		assertEquals("499.00", phone.getNetPrice().toPlainString());
		assertEquals("499.00", catalogs.getProductInfo(smartId).get(0).getListPrice().toPlainString());
	}
}
