/*
 * Drives one configuration session from start to finish through the asynchronous manager. It
 * starts a new quote, adds a phone, changes its quantity and undoes that change, sets two
 * promotions and undoes the second, adds a plan, saves, and ends the session. It then reopens the
 * saved quote and line to check that the plan was kept. Requests that queue work are followed by
 * waitForCompletion before their results are read, and pricing is turned off in both contexts.
 */
package com.lannorel.configurator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lannorel.configurator.configuration.Component;
import com.lannorel.configurator.service.AsyncRequestManager;
import com.lannorel.configurator.service.CfgContext;
import com.lannorel.configurator.service.IAsyncRequestManager;

import org.junit.Test;

/** Start, add and save a configuration through the asynchronous request manager. */
public class AsyncRequestManagerJobTest extends ConfiguratorTestData {

	@Test
	public void startAddSaveAsynchronously() throws Exception {
		IAsyncRequestManager manager = session.getAsyncRequestManager();
		CfgContext context = CfgContext.createNewQuoteContext(rootId, null);
		context.setRunPricing(false);
		assertTrue(manager.startConfiguration(context));
		// Waiting here makes sure the started configuration exists before getConfiguration is
		// asked for its root.
		assertTrue(manager.waitForCompletion());
		Component root = manager.getConfiguration().getRoot();
		Component phone = manager.addComponent(root.getId(), devicesPortId, phoneId, 1, false);
		assertTrue(manager.changeComponentQuantity(phone.getId(), 2, false));
		// Undoing the last successful request reverts the quantity change, so the devices port is
		// expected to hold 1 again, not 2.
		assertTrue(((AsyncRequestManager) manager).undoLastSuccessRequest());
		assertTrue(manager.waitForCompletion());
		assertEquals(1, root.getPort(devicesPortId).getComponentQuantity());
		manager.setComponentPromotion(phone.getId(), "P1", "Promo 1", false);
		manager.setComponentPromotion(phone.getId(), "P2", "Promo 2", false);
		// Only the second promotion is undone, so P1 and its name are expected to remain on the
		// phone.
		assertTrue(((AsyncRequestManager) manager).undoLastSuccessRequest());
		assertTrue(manager.waitForCompletion());
		assertEquals("P1", manager.getConfiguration().getComponent(phone.getId()).getProductPromotionId());
		assertEquals("Promo 1", manager.getConfiguration().getComponent(phone.getId()).getProductPromotionName());
		assertNotNull(manager.addComponent(root.getId(), plansPortId, planId, 1, false));
		assertTrue(manager.saveConfiguration());
		assertTrue(manager.waitForCompletion());
		// Both ids are read before the session ends because they identify the saved quote and line
		// that the reload opens.
		String quoteId = manager.getContextId();
		String lineId = manager.getRootId();
		manager.endConfiguration();
		assertTrue(manager.waitForCompletion());

		CfgContext reload = CfgContext.createQuoteContext(quoteId, lineId);
		reload.setRunPricing(false);
		assertTrue(manager.startConfiguration(reload));
		assertEquals(1, manager.getConfiguration().getRoot().getPort(plansPortId).getComponentQuantity());
		manager.endConfiguration();
		assertTrue(manager.waitForCompletion());
	}
}
