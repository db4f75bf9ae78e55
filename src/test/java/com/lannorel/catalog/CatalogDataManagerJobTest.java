/*
 * Reads the data written by CatalogTestData through each look-up of the catalog data manager:
 * catalogs by name, id and name match, the category tree with products, and the lighter info
 * objects. It ends by checking that look-ups leave eligibility checking off when it was off.
 */
package com.lannorel.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannorel.catalog.domain.Catalog;
import com.lannorel.catalog.domain.CatalogInfo;
import com.lannorel.catalog.domain.Category;
import com.lannorel.catalog.domain.CategoryInfo;
import com.lannorel.catalog.domain.Product;
import com.lannorel.catalog.domain.ProductAttribute;
import com.lannorel.catalog.domain.ProductInfo;
import com.lannorel.catalog.service.CatalogDataManager;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Catalogs, categories, products and product attributes through Session.getCatalogDataManager(). */
public class CatalogDataManagerJobTest extends CatalogTestData {

	@Test
	public void readsCatalogsCategoriesProductsAndAttributes() throws Exception {
		// At least two, not exactly two, because the database can hold catalogs from other runs;
		// only this run's tagged catalogs are counted exactly below.
		int all = catalogs.getAllCatalogs().size();
		assertTrue(all >= 2);
		// The run tag occurs in both catalog names, so a name match on it finds exactly those two.
		assertEquals(2, catalogs.getCatalogsByMatchedName(tag).size());
		assertEquals(2, catalogs.getCatalogsByNames(Arrays.asList(retail, business)).size());
		assertEquals(business, catalogs.getCatalogById(tag + "-BUS").getName());

		Catalog catalog = catalogs.getCatalogByName(retail);
		assertEquals(retailId, catalog.getId());
		assertEquals(Boolean.TRUE, catalog.getActive());
		// getCategories holds root categories keyed by id, and sub-categories are reached through
		// their parent.
		Category phones = catalog.getCategories().get(phonesId);
		assertEquals("Case", phones.getProducts().get(tag + "-CA").getName());
		Product phone = phones.getSubCategories().get(smartId).getProducts().get(phoneId);
		assertEquals("PX-100", phone.getPartNumber());
		assertEquals("Black", phone.getAttributesMap().get("Color").getStringValue());
		// The first waterfall step is the "Start Price" row written with Price 500.
		assertEquals("500", phone.getPriceWaterfall()[0].getPrice().toPlainString());
		assertEquals(Boolean.TRUE, phone.getEligibilityStatus());

		CatalogInfo info = catalogs.getCatalogInfoByName(business);
		// The business catalog was written with Active "N".
		assertEquals(Boolean.FALSE, info.getActive());
		assertEquals(retail, catalogs.getCatalogInfoById(retailId).getName());
		assertEquals(all, catalogs.getAllCatalogInfo().size());

		List<CategoryInfo> roots = catalogs.getRootCategoryInfo(retailId);
		assertEquals(1, roots.size());
		assertEquals("Phones", roots.get(0).getName());
		List<CategoryInfo> subs = catalogs.getSubCategoryInfo(retailId, phonesId);
		assertEquals("Smartphones", subs.get(0).getName());
		// The retail catalog has two categories in all: the root "Phones" and its child
		// "Smartphones".
		assertEquals(2, catalogs.getCategoryInfo(retailId).size());

		List<ProductInfo> products = catalogs.getProductInfo(smartId);
		assertEquals(phoneId, products.get(0).getProductId());
		List<ProductAttribute> attributes = catalogs.getProductAttributes(phoneId);
		assertEquals("Colour", attributes.get(0).getDisplayName());
		// The data type comes back as the plain string written into "Data Type".
		assertEquals("Text", attributes.get(0).getDataType());

		// a look-up that turns eligibility off for its duration gives back the setting it found: off stays off
		catalogs.setCheckEligibility(false);
		catalogs.getProductAttributes(phoneId);
		catalogs.getCatalogInfoById(retailId);
		catalogs.getRootCategoryInfo(retailId);
		assertFalse(((CatalogDataManager) catalogs).isCheckEligibility());
	}
}
