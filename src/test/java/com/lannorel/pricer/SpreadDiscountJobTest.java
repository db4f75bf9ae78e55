/*
 * Applies three forms of discount in turn to one quote and checks each line's net price. It then
 * checks that money totals add to the cent, and that later price updates use the price list
 * currently set on the manager.
 */
package com.lannorel.pricer;

import static org.junit.Assert.assertEquals;

import com.lannorel.catalog.domain.ProductInfo;
import com.lannorel.common.domain.Money;
import com.lannorel.order.domain.Quote;
import com.lannorel.pricer.service.DiscountInfo;

import java.util.Collections;

import org.junit.Test;

/** Spread a discount over a quote (phone 300 x 1, plan 40 x 2: 380) through PriceManager.spreadDiscount. */
public class SpreadDiscountJobTest extends PricingTestData {

	private void assertNet(Quote quote, String phone, String plan) {
		assertEquals(phone, line(quote, phoneId).getNetPrice().toPlainString());
		assertEquals(plan, line(quote, planId).getNetPrice().toPlainString());
	}

	@Test
	public void spreadsTargetTotalAmountAndPercentage() throws Exception {
		Quote quote = quote(phoneId, 1, planId, 2);
		DiscountInfo discount = new DiscountInfo();
		discount.setTargetTotal("342");
		prices.spreadDiscount(quote, discount);
		// A target of 342 out of 380 is 90%, so each line keeps 90% of its price: 300 becomes 270
		// (a discount of 30) and 40 becomes 36.
		assertNet(quote, "270.00", "36.00");
		assertEquals("30.00", line(quote, phoneId).getDiscountAmount().toPlainString());

		discount = new DiscountInfo();
		discount.setAmountToDiscount("76");
		// 76 is 20% of 380, and it is taken from the list prices rather than from the previous
		// result: 300 x 0.8 = 240 and 40 x 0.8 = 32.
		prices.spreadDiscount(quote, discount);
		assertNet(quote, "240.00", "32.00");

		discount = new DiscountInfo();
		discount.setPercentageToDiscount("50");
		prices.spreadDiscount(quote, discount);
		// 50% is again taken from the list prices, giving 150 and 20, not half of the previous 240
		// and 32.
		assertNet(quote, "150.00", "20.00");
		Quote totals = new Quote();
		totals.setMrcTotal(new Money("345678.90"));
		totals.setNrcTotal(new Money("0.01"));
		// The total is the MRC plus the NRC, kept exact to the cent: 345678.90 + 0.01.
		assertEquals("345678.91", totals.getTotal().toPlainString());

		// a later call prices against the price list set on the manager, not the quote's
		write("Price List Item", "Price List Id", tag + "-PL2", "Product Id", planId, "List Price", "45");
		prices.setPriceListId(tag + "-PL2");
		ProductInfo plan = new ProductInfo();
		plan.setId(planId);
		plan.setProductId(planId);
		prices.updatePricingItemPrices(Collections.singletonList(plan));
		assertEquals("45.00", plan.getNetPrice().toPlainString());
	}
}
