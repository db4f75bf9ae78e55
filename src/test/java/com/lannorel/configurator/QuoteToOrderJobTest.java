/*
 * Configures a quote with a plan and a blue Color, saves it, and turns it into orders by both
 * submitOrder and quoteToOrder. It then queries the order business components by the quote id. It
 * checks the order and plan line status, the plan line's action code, and the Color value stored
 * as an extended attribute of the root line.
 */
package com.lannorel.configurator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannorel.configurator.configuration.Component;
import com.lannorel.configurator.service.CfgContext;
import com.lannorel.configurator.service.IRequestManager;
import com.siebel.data.SiebelBusComp;
import com.siebel.data.SiebelBusObject;

import org.junit.Test;

/**
 * A configured quote turned into a completed order holding its lines with their actions and attributes, by
 * submitOrder and by quoteToOrder.
 */
public class QuoteToOrderJobTest extends ConfiguratorTestData {

	@Test
	public void quoteToCompletedOrder() throws Exception {
		IRequestManager manager = session.getRequestManager();
		CfgContext context = CfgContext.createNewQuoteContext(rootId, null);
		context.setRunPricing(false);
		assertTrue(manager.startConfiguration(context));
		Component root = manager.getConfiguration().getRoot();
		manager.addComponent(root.getId(), plansPortId, planId, 1, false);
		assertTrue(manager.setComponentAttribute(root.getId(), root.getAttributeByName("Color").getId(), "Blue", false));
		// The quote id is only read after saving, and it is the key used to find the orders below.
		assertTrue(manager.saveConfiguration());
		String quoteId = manager.getContextId();

		assertTrue(manager.submitOrder());
		assertTrue(manager.quoteToOrder(quoteId, true));
		manager.endConfiguration();

		SiebelBusObject bo = session.getDataSource().getBusObject("Order Entry (Sales)");
		SiebelBusComp orders = bo.getBusComp("Order Entry - Orders");
		// The search spec must be set before executeQuery; firstRecord fails if no order refers to
		// the quote.
		orders.setSearchSpec("Quote Id", quoteId);
		orders.executeQuery(true);
		assertTrue(orders.firstRecord());
		assertEquals("Complete", orders.getFieldValue("Status"));
		SiebelBusComp lines = bo.getBusComp("Order Entry - Line Items");
		lines.setSearchSpec("Product Id", planId);
		lines.executeQuery(true);
		assertTrue(lines.firstRecord());
		assertEquals("Complete", lines.getFieldValue("Status"));
		assertEquals("Add", lines.getFieldValue("Action Code"));
		// The same line component is searched again, now for the root line, whose Id is the key
		// for its attribute records.
		lines.setSearchSpec("Product Id", rootId);
		lines.executeQuery(true);
		assertTrue(lines.firstRecord());
		// Attribute values of order lines live in a separate business component, found by the
		// line's Id as Object Id.
		SiebelBusComp xa = session.getDataSource().getBusObject("Order Item XA").getBusComp("Order Item XA");
		xa.setSearchSpec("Object Id", lines.getFieldValue("Id"));
		xa.executeQuery(true);
		assertTrue(xa.firstRecord());
		assertEquals("Blue", xa.getFieldValue("Value"));
		// A second order must match the same quote, since it went through both submitOrder and
		// quoteToOrder.
		assertTrue(orders.nextRecord());
		bo.release();
	}
}
