/*
 * Writes one eligibility rule and one compatibility rule for a residential account. It then checks
 * that the eligibility manager flags the tablet as ineligible and the plan as incompatible, and
 * reports each rule's reason text.
 */
package com.lannorel.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannorel.order.domain.QuoteItem;
import com.lannorel.order.service.IEligibilityManager;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Eligibility and compatibility of three products for an account, with the reasons. */
public class EligibilityManagerJobTest extends OrderTestData {

	/**
	 * A quote item carrying only a product id is enough input for both checks.
	 */
	static QuoteItem candidate(String productId) {
		QuoteItem item = new QuoteItem();
		item.setProductId(productId);
		return item;
	}

	@Test
	public void eligibilityAndCompatibility() throws Exception {
		String accountId = account("Residential");
		// The rule names the tablet and the Residential account type; the account is Residential,
		// so the tablet fails while the unruled phone passes.
		write("Product Eligibility Rule", "Product Id", tabletId, "Account Type", "Residential", "Reason", "Business accounts only");
		// The plan is the subject and the phone the object. With both in the candidate list, the
		// plan is incompatible while the phone itself stays compatible.
		write("Product Compatibility Rule", "Subject Product Id", planId, "Object Product Id", phoneId, "Reason", "Not with a phone");
		QuoteItem phone = candidate(phoneId), tablet = candidate(tabletId), plan = candidate(planId);
		List<QuoteItem> candidates = Arrays.asList(phone, tablet, plan);

		IEligibilityManager manager = session.getEligibilityManager();
		manager.setAccountId(accountId);
		manager.updateEligibility(candidates);
		assertTrue(manager.isEligible(phone));
		assertFalse(manager.isEligible(tablet));
		assertEquals("Business accounts only", manager.getEligibilityReason(tablet));

		// Compatibility is computed on the same candidate list, after eligibility.
		manager.updateCompatibility(candidates);
		assertFalse(manager.isProductCompatible(plan));
		assertEquals("Not with a phone", manager.getCompatibilityReason(plan));
		assertTrue(manager.isProductCompatible(phone));
	}
}
