/*
 * Creates, reads, updates and deletes a quote with line items and item attributes through EAI
 * integration objects. It also checks that a quote created inside an EAI transaction is gone after
 * cancel and kept after end. quote builds an unsaved quote with a phone line carrying a Color
 * attribute and a plan line. byHeaderId queries by header id, and lineOf picks a line by product
 * id. The tag, ending in a space, keeps quote names unique per run.
 */
package com.lannorel.data.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lannorel.StatefulSessionTest;
import com.lannorel.common.domain.EntityState;
import com.lannorel.order.domain.OMEntityItem;
import com.lannorel.order.domain.OMEntityItemAttribute;
import com.lannorel.order.domain.Quote;
import com.lannorel.order.domain.QuoteItem;
import com.lannorel.order.domain.QuoteItemAttribute;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;

/** Domain-object CRUD through EAI integration objects and EAI transactions, from a session. */
public class SiebelEAIDataServiceJobTest extends StatefulSessionTest {

	private final String tag = "J9-" + System.nanoTime() + " ";

	private QuoteItem item(String productId, int quantity) {
		QuoteItem item = new QuoteItem();
		item.setProductId(productId);
		item.setQuantity(quantity);
		item.setCurrencyCode("USD");
		return item;
	}

	private Quote quote(String name) {
		Quote quote = new Quote();
		quote.setName(tag + name);
		quote.setAccountId("1-ACC");
		quote.setCurrencyCode("USD");
		QuoteItem phone = item("P-PHONE", 2);
		QuoteItemAttribute color = new QuoteItemAttribute();
		color.setName("Color");
		color.setValue("Black");
		HashMap<String, OMEntityItemAttribute> attributes = new HashMap<String, OMEntityItemAttribute>();
		attributes.put("Color", color);
		phone.setAttributesMap(attributes);
		quote.addItem(phone, "1");
		quote.addItem(item("P-PLAN", 1), "2");
		return quote;
	}

	private Quote byHeaderId(IDataManager dataManager, String id) {
		// The query is expected to give null when no header matches, which byHeaderId passes on as
		// null.
		List<?> found = dataManager.queryBySearchExpression(Quote.class, "[Header.Id] = '" + id + "'");
		return found == null ? null : (Quote) found.get(0);
	}

	private QuoteItem lineOf(Quote quote, String productId) {
		for (OMEntityItem item : quote.getLineItems()) {
			// Calling equals on productId avoids a NullPointerException for lines that have no
			// product id.
			if (productId.equals(item.getProductId())) {
				return (QuoteItem) item;
			}
		}
		return null;
	}

	@Test
	public void quoteWithLineItems() {
		IDataManager dataManager = session.getDataManager();
		Quote quote = quote("Q1");
		// A four-decimal discount checks that the float value comes back unchanged after the round
		// trip.
		lineOf(quote, "P-PHONE").setDiscountPercent(12.3456f);
		dataManager.create(quote);
		assertNotNull(quote.getId());

		Quote loaded = byHeaderId(dataManager, quote.getId());
		assertEquals(tag + "Q1", loaded.getName());
		assertEquals(2, loaded.getLineItems().size());
		QuoteItem phone = lineOf(loaded, "P-PHONE");
		// Quantity and discount come back boxed, so they are compared as Integer and Float.
		assertEquals(Integer.valueOf(2), phone.getQuantity());
		assertEquals(Float.valueOf(12.3456f), phone.getDiscountPercent());
		assertEquals("Black", phone.getAttributesMap().values().iterator().next().getValue());
		assertNotNull(phone.getId());

		Quote example = new Quote();
		example.setName(tag + "Q1");
		assertEquals(quote.getId(), ((Quote) dataManager.queryByExample(example).get(0)).getId());

		loaded.setName(tag + "Q1 revised");
		phone.setQuantity(5);
		// The changed line is marked UPDATED before the update; the unmarked plan line is expected
		// to keep its quantity of 1.
		phone.setUpdateState(EntityState.UPDATED);
		dataManager.update(loaded);
		Quote updated = byHeaderId(dataManager, quote.getId());
		assertEquals(tag + "Q1 revised", updated.getName());
		assertEquals(Integer.valueOf(5), lineOf(updated, "P-PHONE").getQuantity());
		assertEquals(Integer.valueOf(1), lineOf(updated, "P-PLAN").getQuantity());

		dataManager.delete(updated);
		// After the delete the header query finds nothing, so byHeaderId returns null.
		assertNull(byHeaderId(dataManager, quote.getId()));
	}

	@Test
	public void eaiTransactions() {
		IDataManager dataManager = session.getDataManager();
		dataManager.startEaiTransaction(true);
		assertTrue(dataManager.isEaiTransactionPending());
		Quote cancelled = quote("cancelled");
		dataManager.create(cancelled);
		dataManager.cancelEaiTransaction(true);
		assertFalse(dataManager.isEaiTransactionPending());
		// After the cancel, no quote is found for the cancelled quote's id.
		assertNull(byHeaderId(dataManager, cancelled.getId()));

		dataManager.startEaiTransaction(true);
		Quote kept = quote("kept");
		dataManager.create(kept);
		dataManager.endEaiTransaction(true);
		// Ending the transaction keeps the quote, which a later query then finds by id with its
		// tagged name.
		assertEquals(tag + "kept", byHeaderId(dataManager, kept.getId()).getName());
	}
}
