package com.lannorel.pricer;

import com.lannorel.configurator.ConfiguratorTestData;
import com.lannorel.order.domain.Quote;
import com.lannorel.order.domain.QuoteItem;
import com.lannorel.pricer.service.IPriceManager;

import org.junit.Before;

/**
 * The configurator's test model and a price list written through the Siebel API ("Price List Item" records: the
 * bundle 100, the phone 300, the plan 40), with the session's price manager set to that price list.
 */
public abstract class PricingTestData extends ConfiguratorTestData {

	protected IPriceManager prices;
	protected String priceListId;

	@Before
	public void priceList() throws Exception {
		priceListId = tag + "-PL";
		write("Price List Item", "Price List Id", priceListId, "Product Id", rootId, "List Price", "100");
		write("Price List Item", "Price List Id", priceListId, "Product Id", phoneId, "List Price", "300");
		write("Price List Item", "Price List Id", priceListId, "Product Id", planId, "List Price", "40");
		prices = session.getPriceManager();
		prices.setPriceListId(priceListId);
	}

	/** A quote of the price list with one line per product id and quantity pair. */
	protected Quote quote(Object... productsAndQuantities) {
		Quote quote = new Quote();
		quote.setId(tag + "-Q");
		quote.setPriceListId(priceListId);
		for (int i = 0; i < productsAndQuantities.length; i += 2) {
			QuoteItem item = new QuoteItem();
			item.setId(tag + "-QI" + i);
			item.setProductId((String) productsAndQuantities[i]);
			item.setQuantity((Integer) productsAndQuantities[i + 1]);
			item.setCurrencyCode("USD");
			quote.addItem(item, item.getId());
		}
		return quote;
	}

	/**
	 * Answers the first line with the product, or null if there is none. It throws if the quote
	 * has no lines at all (null).
	 */
	protected QuoteItem line(Quote quote, String productId) {
		for (Object item : quote.getLineItems()) {
			if (productId.equals(((QuoteItem) item).getProductId())) {
				return (QuoteItem) item;
			}
		}
		return null;
	}
}
