/*
 * Creates a quote with two line items through the business object API. It then checks that the
 * application's line-item cache loader returns them as "Line Item" property sets in creation order
 * and gives back the same list on a second call. Finally it checks that pricing a product against
 * the quote's name yields the plan's list price.
 */
package com.lannorel.pricer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.lannorel.catalog.domain.ProductInfo;
import com.lannorel.data.source.SiebelDataSource;
import com.lannorel.pricer.service.QBDILineItemsCacheLoader;
import com.lannorel.runtime.Application;
import com.siebel.data.SiebelBusObject;
import com.siebel.data.SiebelPropertySet;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** Application.getQBDILineItemsCacheLoader() loads the line items of a quote's records ("MACD Quote") and caches them. */
public class QBDILineItemsCacheJobTest extends PricingTestData {

	@Test
	public void loadsCachesAndPricesQuoteLineItems() throws Exception {
		String quoteName = tag + " MACD";
		SiebelBusObject bo = session.getDataSource().getBusObject("Quote");
		newRecord(bo.getBusComp("Quote"), "Name", quoteName);
		newRecord(bo.getBusComp("Quote Item"), "Product Id", phoneId, "Quantity", "1");
		newRecord(bo.getBusComp("Quote Item"), "Product Id", planId, "Quantity", "2");
		bo.release();
		SiebelDataSource dataSource = (SiebelDataSource) session.getDataSource();

		QBDILineItemsCacheLoader loader = Application.getInstance().getQBDILineItemsCacheLoader();
		List<SiebelPropertySet> lines = loader.getCachedLineItems(dataSource, quoteName);
		assertEquals(2, lines.size());
		assertEquals("Line Item", lines.get(1).getType());
		assertEquals(planId, lines.get(1).getProperty("Product Id"));
		// assertSame, not assertEquals: the second call must be served from the cache rather than
		// by a fresh load.
		assertSame(lines, loader.getCachedLineItems(dataSource, quoteName));

		ProductInfo plan = new ProductInfo();
		plan.setId(planId);
		plan.setProductId(planId);
		prices.updatePrices(Collections.singletonList(plan), quoteName);
		// 40 is the plan's list price from PricingTestData, and the expected value is the unit
		// price, not 2 x 40 for the quote line's quantity of 2.
		assertEquals("40.00", plan.getNetPrice().toPlainString());
	}
}
