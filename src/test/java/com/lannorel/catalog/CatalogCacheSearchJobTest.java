/*
 * Checks, against the catalogs written by CatalogTestData, that loading caches each named catalog
 * so repeated look-ups return the same instance. It also checks that product search matches names
 * and part numbers regardless of case, and that tag look-up lists tags by prefix within one
 * catalog.
 */
package com.lannorel.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lannorel.catalog.domain.Catalog;
import com.lannorel.catalog.service.CatalogSearchManager.SearchResult;

import java.util.ArrayList;
import java.util.Collection;

import org.junit.Test;

/** Catalog cache and product search by tag or name through the CatalogDataManager of a session. */
public class CatalogCacheSearchJobTest extends CatalogTestData {

	@Test
	public void cachesCatalogsAndSearchesProducts() throws Exception {
		catalogs.setSearcEnabled(true);
		// Both catalog names go in as one string separated by a comma and a space.
		catalogs.loadAndCacheCatalogs(retail + ", " + business);
		Catalog cached = catalogs.getCatalog(retail);
		assertSame(cached, catalogs.getCatalog(retail));
		assertEquals(business, catalogs.getCatalog(business).getName());

		// Lowercase "phone x" finds only "Phone X"; its path lists the categories root first, each
		// followed by '>'.
		Collection<SearchResult> found = catalogs.findProductsForTagOrNameContaining(retail, "phone x", null, null);
		assertEquals(1, found.size());
		SearchResult phone = found.iterator().next();
		assertEquals(phoneId, phone.id);
		assertEquals("Phones>Smartphones>", phone.path);
		assertEquals(tag + "-CA", catalogs.findProductsForTagOrNameContaining(retail, "ca-1", null, null).iterator().next().id);

		Collection<String> tags = new ArrayList<String>(catalogs.getSearchTagsStarting(retail, "p"));
		assertTrue(tags.contains("Phone X") && tags.contains("PX-100"));
		// "Case" fails the "p" prefix, and "Plan" belongs to the business catalog, not the retail
		// one.
		assertTrue(!tags.contains("Case") && !tags.contains("Plan"));
	}
}
