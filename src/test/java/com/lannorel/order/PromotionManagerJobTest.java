/*
 * Checks the promotion manager on a new quote and on an installed asset. A quote is created from
 * the Duo promotion. A replace with an empty target is then expected to throw and leave the lines
 * unchanged. After that, Duo is replaced by Trio and Trio is removed. Each step is checked by
 * counting line items of the quote re-read from the data manager. For the asset part, the test
 * sets up a promotion asset, a phone asset linked to it by integration id, and extra account
 * records. Modify and upgrade are then checked through the action that each returned quote gives
 * per product.
 */
package com.lannorel.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.lannorel.order.domain.InstalledAsset;
import com.lannorel.order.domain.OMEntityItem;
import com.lannorel.order.domain.Quote;
import com.lannorel.order.service.IPromotionManager;
import com.lannorel.order.service.PromoContext;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** A promotion created on a new quote, its items and instances loaded, replaced, removed; an asset promotion upgraded and modified. */
public class PromotionManagerJobTest extends OrderTestData {

	/**
	 * An item counts once if its promotion id equals promoId or its product id equals productId.
	 * The callers pass the promotion id for both, so this matches the promotion's own line and the
	 * lines it owns.
	 */
	private static int count(Collection<OMEntityItem> items, String promoId, String productId) {
		int n = 0;
		for (OMEntityItem item : items) {
			n += promoId.equals(item.getPromotionId()) || productId.equals(item.getProductId()) ? 1 : 0;
		}
		return n;
	}

	/**
	 * The quote is queried again on every call, so counts reflect the stored lines, not a list
	 * held from an earlier call.
	 */
	private Collection<OMEntityItem> lines(String quoteId) {
		return ((Quote) session.getDataManager().queryById(Quote.class, quoteId)).getLineItems();
	}

	@Test
	public void promotionsOfAQuoteAndAnAsset() throws Exception {
		String accountId = account("Residential");
		String duo = promotion("Duo", phoneId, planId);
		String trio = promotion("Trio", phoneId, tabletId, planId);
		IPromotionManager manager = session.getPromotionManager();

		manager.initializeContext(PromoContext.createNewQuoteContext(duo, null));
		List<OMEntityItem> items = manager.create(false);
		String quoteId = manager.getContextId();
		assertEquals(2, count(items, duo, duo));
		assertEquals(2, manager.loadPromotionItems(quoteId, duo).size());
		assertEquals(1, manager.loadPromotionInstances(quoteId, duo).size());

		try {
			// An empty target id must raise a RuntimeException; the catch block then confirms the
			// quote still holds its three Duo matches.
			manager.replace(quoteId, "", duo);
			fail();
		} catch (RuntimeException e) {
			assertEquals(3, count(lines(quoteId), duo, duo));
		}
		manager.replace(quoteId, trio, duo);
		// After the replace, no line refers to Duo and four lines match Trio.
		assertEquals(0, count(lines(quoteId), duo, duo));
		assertEquals(4, count(lines(quoteId), trio, trio));
		manager.remove(quoteId, trio);
		assertEquals(0, count(lines(quoteId), trio, trio));

		String promoAsset = asset(accountId, duo, "", "");
		String promoIntegrationId = session.getDataManager().queryById(InstalledAsset.class, promoAsset).getIntegrationId();
		asset(accountId, phoneId, "", "", "Prod Prom Instance Id", promoIntegrationId, "Prod Prom Id", duo);
		underAccount(accountId, "Asset Mgmt - Asset (Order Mgmt)", "Integration Id", promoIntegrationId);
		underAccount(accountId, "ISS Promotion Upgrade", "Target Promotion Id", trio);
		manager.initializeContext(PromoContext.createAssetContext(promoAsset, duo));
		assertEquals(2, manager.loadPromotionItems(promoAsset, duo).size());
		Map<String, String> actions = ABOWorkflowProcessManagerJobTest.actions(session.getDataManager(), Quote.class,
				manager.modifyAsset(promoAsset));
		// A "-" for both the promotion and the phone means that modifying the asset produced no
		// change action for either.
		assertEquals("-", actions.get(duo));
		assertEquals("-", actions.get(phoneId));
		manager.reset();
		// Upgrading the Duo asset to Trio is expected to mark Duo as Delete and Trio as Add in the
		// returned quote.
		actions = ABOWorkflowProcessManagerJobTest.actions(session.getDataManager(), Quote.class, manager.upgrade(promoAsset, trio));
		assertEquals("Delete", actions.get(duo));
		assertEquals("Add", actions.get(trio));
	}
}
