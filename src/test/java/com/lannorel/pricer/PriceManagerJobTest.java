/*
 * Checks the price manager on loose pricing items, catalog products with and without a quote, a
 * live configuration and a quote with a manual discount. Each result is compared as a plain
 * decimal string, so the scale matters as well as the value.
 */
package com.lannorel.pricer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannorel.catalog.domain.Product;
import com.lannorel.catalog.domain.ProductAttribute;
import com.lannorel.catalog.domain.ProductInfo;
import com.lannorel.configurator.configuration.Component;
import com.lannorel.configurator.model.PortProduct;
import com.lannorel.configurator.service.CfgContext;
import com.lannorel.configurator.service.IRequestManager;
import com.lannorel.order.domain.Quote;
import com.lannorel.order.domain.QuoteItem;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** Pricing items, a configuration, catalog products and a quote through Session.getPriceManager(). */
public class PriceManagerJobTest extends PricingTestData {

	/**
	 * Sets both the item id and product id to the same value, which is enough for the price
	 * lookups here.
	 */
	private static <P extends ProductInfo> P product(P product, String id) {
		product.setId(id);
		product.setProductId(id);
		return product;
	}

	@Test
	public void pricesItemsConfigurationProductsAndQuote() throws Exception {
		ProductInfo item = product(new ProductInfo(), planId);
		// A loose pricing item gets only a net price filled in; the plan is 40.00.
		prices.updatePricingItemPrices(Collections.singletonList(item));
		assertEquals("40.00", item.getNetPrice().toPlainString());

		Product phone = product(new Product(), phoneId);
		prices.updatePrices(Arrays.asList(phone));
		assertEquals("300.00", phone.getListPrice().toPlainString());
		assertEquals("300.00", phone.getNetPrice().toPlainString());
		Product single = product(new Product(), phoneId);
		// A null quote still yields the list price.
		prices.updatePricesWithQuote(Arrays.asList(single), null);
		assertEquals("300.00", single.getListPrice().toPlainString());
		Product colored = product(new Product(), phoneId);
		ProductAttribute color = new ProductAttribute();
		color.setName("Color");
		colored.addAttribute(color);
		// A product carrying an attribute and priced against a quote holding a plan keeps the
		// phone's list price of 300.00.
		prices.updatePricesWithQuote(Arrays.asList(colored), quote(planId, 1));
		assertEquals("300.00", colored.getListPrice().toPlainString());

		IRequestManager manager = session.getRequestManager();
		CfgContext context = CfgContext.createNewQuoteContext(rootId, null);
		// Pricing is off while configuring, so prices come only from the explicit `updatePrices`
		// call below.
		context.setRunPricing(false);
		assertTrue(manager.startConfiguration(context));
		Component root = manager.getConfiguration().getRoot();
		Component device = manager.addComponent(root.getId(), devicesPortId, phoneId, 1, false);
		// Prices the configured root, the added device and the products in each port's domain; the
		// plan, read from the Plans domain, is 40.00.
		prices.updatePrices(manager.getConfiguration(), true);
		assertEquals("100.00", root.getNetPrice().toPlainString());
		assertEquals("300.00", device.getListPrice().toPlainString());
		PortProduct plan = root.getPort(plansPortId).getFullDomain().getProductList().get(0);
		assertEquals("40.00", plan.getNetPrice().toPlainString());
		manager.endConfiguration();

		Quote quote = quote(phoneId, 2, planId, 1);
		// The discount is set on the line before pricing. Net is per unit: 300 less 10% gives 270
		// with a quantity of 2, and the waterfall's second entry holds the -30.00 adjustment.
		line(quote, phoneId).setDiscountPercent(10f);
		prices.updatePrices(quote);
		QuoteItem line = line(quote, phoneId);
		assertEquals("300.00", line.getListPrice().toPlainString());
		assertEquals("270.00", line.getNetPrice().toPlainString());
		assertEquals("-30.00", line.getPriceWaterfall()[1].getAdjustmentAmount().toPlainString());
		assertEquals("40.00", line(quote, planId).getNetPrice().toPlainString());
	}
}
