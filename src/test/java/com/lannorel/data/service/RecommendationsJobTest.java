package com.lannorel.data.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannorel.StatefulSessionTest;
import com.siebel.data.SiebelBusComp;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** J19: product recommendations through the recommendations service bean of a session. */
public class RecommendationsJobTest extends StatefulSessionTest {

	private final String tag = "J19-" + System.nanoTime();

	// a recommendation as the Siebel administrator enters it
	private void recommend(String prodId, String relProdId, String type, String score) throws Exception {
		SiebelBusComp bc = session.getDataSource().getBusObject("Product Recommendation").getBusComp("Product Recommendation");
		bc.newRecord(false);
		bc.setFieldValue("Product Id", prodId);
		bc.setFieldValue("Related Product Id", relProdId);
		bc.setFieldValue("Related Product", "Product " + relProdId);
		bc.setFieldValue("Message Type", type);
		bc.setFieldValue("Reason", "goes with " + prodId);
		bc.setFieldValue("Score", score);
		bc.writeRecord();
	}

	@Test
	public void recommendationsForProducts() throws Exception {
		String phone = tag + "-phone";
		String plan = tag + "-plan";
		SiebelRecommendationsService service = (SiebelRecommendationsService) session.getServiceByName("recommendationsService");
		recommend(phone, plan, service.getRecommendationType(), "80");
		recommend(phone, tag + "-case", service.getRecommendationType(), "");
		recommend(phone, tag + "-upsell", "Upsell", "10");
		recommend(plan, phone, service.getRecommendationType(), "50");

		List<Recommendation> recs = service.getRecommendations(phone);
		assertEquals(2, recs.size());
		Recommendation first = recs.get(0);
		assertEquals(plan, first.getRelProductId());
		assertEquals("Product " + plan, first.getName());
		assertEquals(phone, first.getProductId());
		assertEquals(80, first.getScore());
		assertEquals("USD", first.getCurrencyCode());
		assertTrue(first.isEligible());
		assertEquals(0, recs.get(1).getScore());

		// products already chosen are not recommended again
		recs = service.getRecommendations(Arrays.asList(phone, plan));
		assertEquals(1, recs.size());
		assertEquals(tag + "-case", recs.get(0).getRelProductId());
		assertTrue(service.getRecommendations(tag + "-none").isEmpty());
	}
}
