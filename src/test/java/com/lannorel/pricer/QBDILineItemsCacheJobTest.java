package com.lannorel.pricer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.lannorel.catalog.domain.ProductInfo;
import com.lannorel.data.source.SiebelDataSource;
import com.lannorel.pricer.service.QBDILineItemsCacheLoader;
import com.lannorel.runtime.Application;
import com.siebel.data.SiebelPropertySet;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** J27: Application.getQBDILineItemsCacheLoader() loads a quote's line items ("MACD Quote") and caches them. */
public class QBDILineItemsCacheJobTest extends PricingTestData {

	private static SiebelPropertySet ps(String type, String... fieldsAndValues) {
		SiebelPropertySet ps = new SiebelPropertySet();
		ps.setType(type);
		for (int i = 0; i < fieldsAndValues.length; i += 2) {
			ps.setProperty(fieldsAndValues[i], fieldsAndValues[i + 1]);
		}
		return ps;
	}

	@Test
	public void loadsCachesAndPricesQuoteLineItems() throws Exception {
		String quoteName = tag + " MACD";
		SiebelPropertySet items = ps("ListOfQuote Item");
		items.addChild(ps("Quote Item", "Id", tag + "-MQ1", "Product Id", phoneId, "Quantity", "1"));
		items.addChild(ps("Quote Item", "Id", tag + "-MQ2", "Product Id", planId, "Quantity", "2"));
		SiebelPropertySet quote = ps("Quote", "Id", tag + "-MQ", "Name", quoteName);
		quote.addChild(items);
		SiebelPropertySet quotes = ps("ListOfMACD Quote");
		quotes.addChild(quote);
		SiebelPropertySet input = new SiebelPropertySet();
		input.addChild(ps("SiebelMessage", "IntObjectName", "MACD Quote"));
		input.getChild(0).addChild(quotes);
		SiebelDataSource dataSource = (SiebelDataSource) session.getDataSource();
		dataSource.invokeMethod(dataSource.getService("EAI Siebel Adapter"), "Upsert", input, new SiebelPropertySet());

		QBDILineItemsCacheLoader loader = Application.getInstance().getQBDILineItemsCacheLoader();
		List<SiebelPropertySet> lines = loader.getCachedLineItems(dataSource, quoteName);
		assertEquals(2, lines.size());
		assertEquals("Line Item", lines.get(1).getType());
		assertEquals(planId, lines.get(1).getProperty("Product Id"));
		assertSame(lines, loader.getCachedLineItems(dataSource, quoteName));

		ProductInfo plan = new ProductInfo();
		plan.setId(planId);
		plan.setProductId(planId);
		prices.updatePrices(Collections.singletonList(plan), quoteName);
		assertEquals("40.00", plan.getNetPrice().toPlainString());
	}
}
