/*
 * Writes product recommendation, price list item and eligibility rule records directly into
 * business components. It then checks what the session's recommendationsService returns for one
 * product or for a list of products. Only records of the service's own recommendation type are
 * expected back, each with score, price from the price list set on the service, currency and
 * eligibility. write passes field name and value pairs to newRecord, which comes from
 * StatefulSessionTest.
 */
package com.lannorel.data.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannorel.StatefulSessionTest;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Product recommendations, priced and checked for eligibility, through the recommendations service bean of a session. */
public class RecommendationsJobTest extends StatefulSessionTest {

	private final String tag = "J19-" + System.nanoTime();

	// a record as the Siebel administrator enters it
	private void write(String bcName, String... fieldValues) throws Exception {
		newRecord(session.getDataSource().getBusObject(bcName).getBusComp(bcName), fieldValues);
	}

	/**
	 * Recommends relProdId for prodId; the related product is named Product plus its id, which the
	 * test later reads as the recommendation name.
	 */
	private void recommend(String prodId, String relProdId, String type, String score) throws Exception {
		write("Product Recommendation", "Product Id", prodId, "Related Product Id", relProdId, "Related Product", "Product " + relProdId,
				"Message Type", type, "Reason", "goes with " + prodId, "Score", score);
	}

	@Test
	public void recommendationsForProducts() throws Exception {
		String phone = tag + "-phone";
		String plan = tag + "-plan";
		SiebelRecommendationsService service = (SiebelRecommendationsService) session.getServiceByName("recommendationsService");
		recommend(phone, plan, service.getRecommendationType(), "80");
		// An empty score is expected back as 0, and this related product is made ineligible below.
		recommend(phone, tag + "-case", service.getRecommendationType(), "");
		// Upsell is not the service's type, so this record is left out: the phone gets two of its
		// three recommendations.
		recommend(phone, tag + "-upsell", "Upsell", "10");
		recommend(plan, phone, service.getRecommendationType(), "50");
		write("Price List Item", "Price List Id", tag + "-PL", "Product Id", plan, "List Price", "25");
		write("Product Eligibility Rule", "Product Id", tag + "-case", "Reason", "Sold out");
		// Set before querying, so the plan's list price of 25 is returned formatted with two
		// decimals as 25.00.
		service.setPriceListId(tag + "-PL");

		List<Recommendation> recs = service.getRecommendations(phone);
		assertEquals(2, recs.size());
		// The higher score comes first: plan with 80 before case with 0.
		Recommendation first = recs.get(0);
		assertEquals(plan, first.getRelProductId());
		assertEquals("Product " + plan, first.getName());
		assertEquals(phone, first.getProductId());
		assertEquals(80, first.getScore());
		assertEquals("USD", first.getCurrencyCode());
		assertTrue(first.isEligible());
		assertEquals("25.00", first.getPrice());
		assertEquals(0, recs.get(1).getScore());
		assertFalse(recs.get(1).isEligible());
		assertEquals("Sold out", recs.get(1).getEligibilityReason());

		// products already chosen are not recommended again
		recs = service.getRecommendations(Arrays.asList(phone, plan));
		// The phone recommends plan and case, and the plan recommends the phone; phone and plan
		// are already chosen, so only case remains.
		assertEquals(1, recs.size());
		assertEquals(tag + "-case", recs.get(0).getRelProductId());
		// A product with no recommendations gives an empty list, not null.
		assertTrue(service.getRecommendations(tag + "-none").isEmpty());
	}
}
