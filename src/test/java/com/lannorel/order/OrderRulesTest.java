/*
 * Tests edge and error paths of the order services. These cover a cancelled asset modification, a
 * delta edit with no active document, failing promotion and template calls with their message
 * prefixes, and the find-or-create data helper. They also check the container rule that an entity
 * and a session pair up one to one.
 */
package com.lannorel.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lannorel.common.domain.Account;
import com.lannorel.common.domain.Contact;
import com.lannorel.common.exceptions.LannorelIllegalArgumentException;
import com.lannorel.order.domain.InstalledAsset;
import com.lannorel.order.domain.OMEntity;
import com.lannorel.order.domain.Quote;
import com.lannorel.order.service.ABOContext;
import com.lannorel.order.service.IABOWorkflowProcessManager;
import com.lannorel.order.service.IPromotionManager;
import com.lannorel.order.service.OrderManagmentSessionContainer;
import com.lannorel.order.service.OrderMgmtDataManager;
import com.lannorel.order.service.OrderServiceException;
import com.lannorel.order.service.OrderTemplateManager;
import com.lannorel.order.service.PromoContext;
import com.lannorel.session.Session;
import com.lannorel.session.StatefulSessionBroker;
import com.lannorel.session.StatefulSessionFactory;

import org.junit.Test;

/** The rules and error paths the order jobs rest on. */
public class OrderRulesTest extends OrderTestData {

	@Test
	public void cancelledAssetModificationWritesNoLines() throws Exception {
		String accountId = account("Residential");
		InstalledAsset installed = (InstalledAsset) session.getDataManager().queryById(InstalledAsset.class,
				asset(accountId, rootId, "", ""));
		IABOWorkflowProcessManager abo = session.getABOManager();
		// With nothing begun, `submitOrder` reports false instead of throwing.
		assertFalse(abo.submitOrder());
		assertTrue(session.getRequestManager().startConfiguration(abo.beginModifyAsset(ABOContext.createABOContext(installed))));
		// Passing true to `end` leaves the quote created but with no lines at all, so its line
		// list reads as null.
		assertTrue(abo.end(true));
		session.getRequestManager().endConfiguration();
		assertNull(((OMEntity) session.getDataManager().queryById(Quote.class, abo.getActiveDocId())).getLineItems());
		try {
			// A context whose active document id is null is rejected at once, with a message
			// naming that field.
			abo.beginEditDeltaQuote(ABOContext.createABOContextForEditQuote(null, "1-LINE", "1-ASSET", rootId, accountId, null));
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("aboContext.activeDocId must not be null", e.getMessage());
		}
	}

	@Test
	public void promotionErrors() {
		IPromotionManager manager = session.getPromotionManager();
		manager.initializeContext(PromoContext.createNewQuoteContext("1-NO-SUCH-PROMOTION", null));
		try {
			manager.create(false);
			fail();
		} catch (OrderServiceException e) {
			// The full message is also the assertion's message, so a failing prefix check prints
			// what was received.
			assertTrue(e.getAllStr(), e.getAllStr().startsWith("[AMS-OS-1000] The promotion request failed: ISS Promotion Management Service ApplyPromotion"));
		}
		try {
			// An empty quote id with an unknown promotion surfaces as a plain runtime exception
			// carrying the service's input-validation text.
			manager.remove("", "1-NO-SUCH-PROMOTION");
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().endsWith("'Invalid input argument values detected!'"));
		}
	}

	@Test
	public void templateErrors() {
		OrderTemplateManager manager = session.getOrderTemplateManager();
		// An empty template id answers null instead of throwing.
		assertNull(manager.getOrderTemplate(""));
		// Renaming to an empty name reports false.
		assertFalse(manager.renameOrderTemplate("1-TEMPLATE", ""));
		try {
			manager.copyOrderTemplateToDestination("1-NO-SUCH-QUOTE", "1-NO-SUCH-TEMPLATE");
			fail();
		} catch (OrderServiceException e) {
			assertTrue(e.getAllStr(), e.getAllStr().startsWith("[AMS-OS-2000] The method Copy of the business service ISS Copy Service failed"));
		}
	}

	// find-or-create an account and a contact, a write-in product id, through the caller's helper
	@Test
	public void orderManagementDataHelper() throws Exception {
		OrderMgmtDataManager helper = new OrderMgmtDataManager();
		helper.setDataManager(session.getDataManager());
		// The helper needs its data manager set before `init`.
		helper.init();
		Account account = new Account();
		account.setName(tag + " Web");
		helper.addAccount(account);
		Account again = new Account();
		again.setName(tag + " Web");
		// A second account with the same name is matched, not created, so both objects end up with
		// the same id.
		helper.addAccount(again);
		assertNotNull(account.getId());
		assertEquals(account.getId(), again.getId());
		Contact contact = new Contact();
		contact.setLastName(tag);
		helper.addContact(contact);
		assertNotNull(contact.getId());
		// The write-in product is written with a fixed part number, and the helper must find it by
		// name alone.
		String writeIn = write("Internal Product", "Name", tag + " Write-in", "Part Number", "SEBLRSVWIP1");
		assertEquals(writeIn, helper.getWriteInProductIdByName(tag + " Write-in"));
	}

	@Test
	public void containerKeepsOneSessionPerEntity() {
		OrderManagmentSessionContainer container = new OrderManagmentSessionContainer(
				new StatefulSessionBroker(new StatefulSessionFactory()), "rules-" + tag);
		// `getSession` hands out a session for "1-A", which `assignSession` then binds to that
		// entity.
		Session first = container.getSession("1-A", true);
		container.assignSession("1-A", first);
		try {
			// A session already bound to "1-A" cannot be bound to "1-B".
			container.assignSession("1-B", first);
			fail();
		} catch (LannorelIllegalArgumentException e) {
			// expected: another entity has the session
		}
		try {
			// A fresh session cannot take "1-A" while another session holds it.
			container.assignSession("1-A", container.acquireSession());
			fail();
		} catch (LannorelIllegalArgumentException e) {
			// expected: another session has the entity
		}
		// Release runs even though both assignments failed.
		container.release();
	}
}
