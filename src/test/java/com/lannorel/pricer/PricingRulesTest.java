/*
 * Tests price manager edge cases and the event hook. These are a discount with no amount or
 * percentage, a quote without lines, a product with no price priced alongside a listed one, and
 * the order in which a `PricingEventHandler` is called.
 */
package com.lannorel.pricer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lannorel.catalog.domain.Product;
import com.lannorel.catalog.domain.ProductInfo;
import com.lannorel.order.domain.Quote;
import com.lannorel.pricer.service.DiscountInfo;
import com.lannorel.pricer.service.PricingEventHandler;
import com.lannorel.pricer.service.PricingItem;
import com.siebel.data.SiebelPropertySet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Test;

/** Rules of the price manager: nothing to price, a product with no price, the pricing event handler. */
public class PricingRulesTest extends PricingTestData {

	@Test
	public void discountWithoutTargetAmountOrPercentageIsNotSpread() {
		Quote quote = quote(phoneId, 1);
		// A `DiscountInfo` with no target amount and no percentage leaves the line's net price
		// unset.
		prices.spreadDiscount(quote, new DiscountInfo());
		assertNull(line(quote, phoneId).getNetPrice());
		Quote empty = quote();
		// Pricing a quote without lines leaves its line list null.
		prices.updatePrices(empty);
		assertNull(empty.getLineItems());
	}

	@Test
	public void productWithoutPriceDoesNotStopThePricingOfTheOthers() {
		Product unlisted = new Product();
		unlisted.setId(tag + "-unlisted");
		unlisted.setProductId(tag + "-unlisted");
		Product phone = new Product();
		phone.setId(phoneId);
		phone.setProductId(phoneId);
		prices.updatePrices(Arrays.asList(unlisted, phone));
		// The unpriced product gets a zero of scale 1 ("0.0"), while the phone in the same call
		// still gets 300.00.
		assertEquals("0.0", unlisted.getNetPrice().toPlainString());
		assertEquals("300.00", phone.getNetPrice().toPlainString());
	}

	@Test
	public void eventHandlerSeesEachPricedItemThenTheCollection() {
		final List<String> events = new ArrayList<String>();
		// Records one string per item as "id=net price" and one for the collection with its size.
		prices.setPricingEventHandler(new PricingEventHandler() {
			public void onPostItemUpdate(PricingItem item, SiebelPropertySet row) {
				events.add(item.getItemId() + "=" + row.getProperty("Net Price"));
			}

			public void onPostCollectionUpdate(Collection<? extends PricingItem> items, SiebelPropertySet rowSet) {
				events.add(items.size() + " items");
			}
		});
		ProductInfo plan = new ProductInfo();
		plan.setId(planId);
		plan.setProductId(planId);
		ProductInfo phone = new ProductInfo();
		phone.setId(phoneId);
		phone.setProductId(phoneId);
		prices.updatePricingItemPrices(Arrays.asList(plan, phone));
		// The item events come in input order, plan then phone, and are followed by a single
		// collection event for both items.
		assertEquals(Arrays.asList(planId + "=40.00", phoneId + "=300.00", "2 items"), events);
	}
}
