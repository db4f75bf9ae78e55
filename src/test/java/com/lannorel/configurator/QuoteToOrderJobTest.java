package com.lannorel.configurator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannorel.configurator.service.CfgContext;
import com.lannorel.configurator.service.IRequestManager;
import com.siebel.data.SiebelBusComp;
import com.siebel.data.SiebelBusObject;

import org.junit.Test;

/** J33: a configured quote turned into a completed order holding its lines, by submitOrder and by quoteToOrder. */
public class QuoteToOrderJobTest extends ConfiguratorTestData {

	@Test
	public void quoteToCompletedOrder() throws Exception {
		IRequestManager manager = session.getRequestManager();
		CfgContext context = CfgContext.createNewQuoteContext(rootId, null);
		context.setRunPricing(false);
		assertTrue(manager.startConfiguration(context));
		manager.addComponent(manager.getConfiguration().getRoot().getId(), plansPortId, planId, 1, false);
		assertTrue(manager.saveConfiguration());
		String quoteId = manager.getContextId();

		assertTrue(manager.submitOrder());
		assertTrue(manager.quoteToOrder(quoteId, true));
		manager.endConfiguration();

		SiebelBusObject bo = session.getDataSource().getBusObject("Order Entry (Sales)");
		SiebelBusComp orders = bo.getBusComp("Order Entry - Orders");
		orders.setSearchSpec("Quote Id", quoteId);
		orders.executeQuery(true);
		assertTrue(orders.firstRecord());
		assertEquals("Complete", orders.getFieldValue("Status"));
		SiebelBusComp lines = bo.getBusComp("Order Entry - Line Items");
		lines.setSearchSpec("Product Id", planId);
		lines.executeQuery(true);
		assertTrue(lines.firstRecord());
		assertEquals("Complete", lines.getFieldValue("Status"));
		assertTrue(orders.nextRecord());
		bo.release();
	}
}
