/*
 * Tests the order template manager against templates written straight through the data source. It
 * lists an account's templates, excluding another account's, and reads one template and its two
 * items. It then copies the whole template and then one item onto a fresh quote, counting lines,
 * and copies and renames a template.
 */
package com.lannorel.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lannorel.order.domain.OrderTemplate;
import com.lannorel.order.domain.Quote;
import com.lannorel.order.service.OrderTemplateManager;
import com.siebel.data.SiebelBusComp;
import com.siebel.data.SiebelBusObject;

import java.util.List;

import org.junit.Test;

/** The templates of an account, one template, a template and one of its items copied to a quote, copy and rename. */
public class OrderTemplateManagerJobTest extends OrderTestData {

	// a template of the account with a root item per product (each its own root, as on the host); answers the ids
	private String[] template(String accountId, String... productIds) throws Exception {
		// Slot 0 holds the header id and slot i+1 the item for `productIds[i]`; for phone and plan
		// the result is [header, phone item, plan item].
		String[] ids = new String[productIds.length + 1];
		SiebelBusObject bo = session.getDataSource().getBusObject("Template");
		SiebelBusComp header = bo.getBusComp("Template Header");
		header.newRecord(false);
		header.setFieldValue("Name", tag + " favourites");
		header.setFieldValue("Quote Type", "Template");
		header.setFieldValue("Account Id", accountId);
		header.writeRecord();
		// Items are made in the same business object after the header is written, so they are
		// taken to belong to that header.
		ids[0] = header.getFieldValue("Id");
		SiebelBusComp items = bo.getBusComp("Template Item");
		for (int i = 0; i < productIds.length; i++) {
			items.newRecord(false);
			items.setFieldValue("Product Id", productIds[i]);
			items.setFieldValue("Quantity Requested", "1");
			items.writeRecord();
			// The item must be written once to get its id, then written again with that id as its
			// own root.
			ids[i + 1] = items.getFieldValue("Id");
			items.setFieldValue("Root Quote Item Id", ids[i + 1]);
			items.writeRecord();
		}
		bo.release();
		return ids;
	}

	private int lines(String quoteId) {
		Quote quote = (Quote) session.getDataManager().queryById(Quote.class, quoteId);
		// A quote with no lines reads as null, so it counts as 0.
		return quote.getLineItems() == null ? 0 : quote.getLineItems().size();
	}

	@Test
	public void templatesOfAnAccount() throws Exception {
		String accountId = account("Business");
		String[] ids = template(accountId, phoneId, planId);
		// A template of a second account checks that listing by account id leaves it out.
		String otherTemplate = template(account("Other"), tabletId)[0];
		OrderTemplateManager manager = session.getOrderTemplateManager();

		List<OrderTemplate> templates = manager.getOrderTemplates(accountId);
		boolean found = false;
		for (OrderTemplate t : templates) {
			found |= t.getId().equals(ids[0]);
			assertFalse(t.getId().equals(otherTemplate));
		}
		assertTrue(found);
		OrderTemplate template = manager.getOrderTemplate(ids[0]);
		assertEquals(tag + " favourites", template.getName());
		// The two items are the phone and plan written above.
		assertEquals(2, template.getItems().size());

		Quote quote = new Quote();
		quote.setAccountId(accountId);
		session.getDataManager().create(quote);
		// Copying the whole template onto the empty quote gives one line per item: 2.
		manager.copyOrderTemplateToDestination(quote.getId(), ids[0]);
		assertEquals(2, lines(quote.getId()));
		// Copying only `ids[2]`, the plan item, adds one more line: 2 + 1 = 3.
		manager.copyOrderTemplateItemToDestination(quote.getId(), ids[0], ids[2]);
		assertEquals(3, lines(quote.getId()));

		// With null further arguments, the copy's name is the source name prefixed with "Copy Of
		// ".
		OrderTemplate copy = manager.copyOrderTemplate(ids[0], null, null);
		assertNotNull(copy.getId());
		assertEquals("Copy Of " + tag + " favourites", copy.getName());
		assertTrue(manager.renameOrderTemplate(copy.getId(), tag + " renamed"));
		assertEquals(tag + " renamed", manager.getOrderTemplate(copy.getId()).getName());
	}
}
