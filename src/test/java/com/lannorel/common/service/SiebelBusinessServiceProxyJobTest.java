package com.lannorel.common.service;

import static org.junit.Assert.assertEquals;

import com.lannorel.StatefulSessionTest;
import com.lannorel.data.service.IDataManager;
import com.lannorel.order.domain.Quote;
import com.lannorel.order.domain.QuoteItem;
import com.siebel.data.SiebelPropertySet;

import java.util.List;

import org.junit.Test;

/** Calling a business service and turning its result into domain objects, from a session. */
public class SiebelBusinessServiceProxyJobTest extends StatefulSessionTest {

	@Test
	public void invokeAndConvert() {
		// The nanoTime suffix keeps quotes from earlier runs out of the query below.
		String tag = "J17-" + System.nanoTime();
		IDataManager dataManager = session.getDataManager();
		for (String name : new String[] { "first", "second" }) {
			Quote quote = new Quote();
			quote.setName(tag + " " + name);
			QuoteItem item = new QuoteItem();
			item.setProductId("P-" + name);
			item.setCurrencyCode("EUR");
			quote.addItem(item, name);
			dataManager.create(quote);
		}

		SiebelBusinessServiceProxy proxy = session.getSiebelBusServiceProxy();
		SiebelPropertySet inputs = new SiebelPropertySet();
		inputs.setProperty("OutputIntObjectName", "SIS OM Quote");
		// '*' is the Siebel wildcard, so the LIKE finds every quote whose name starts with the
		// tag.
		inputs.setProperty("SearchSpec", "[Header.Name] LIKE '" + tag + "*'");
		// Sorting by name puts "first" before "second", so index 1 below is the second quote.
		inputs.setProperty("SortSpec", "Name");
		SiebelPropertySet outputs = proxy.InvokeMethod("EAI Siebel Adapter", "Query", inputs);
		// The count comes back as a string property, not a number.
		assertEquals("2", outputs.getProperty("NumOutputObjects"));

		List<?> quotes = proxy.toDomainObjectsList(Quote.class, outputs);
		assertEquals(2, quotes.size());
		Quote second = (Quote) quotes.get(1);
		assertEquals(tag + " second", second.getName());
		assertEquals("P-second", second.getLineItems().iterator().next().getProductId());
	}
}
