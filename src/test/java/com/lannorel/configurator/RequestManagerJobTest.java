/*
 * Configures a new quote line through the synchronous request manager, then checks it in the
 * stored quote items and by reloading it. The first test adds a phone and a plan, raises the phone
 * to quantity 2, and replaces the phone with a tablet. It then removes the plan, sets Color, and
 * writes a field on the tablet before computing domains and saving. The second test swaps the root
 * product of an open configuration for a newly written one.
 */
package com.lannorel.configurator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lannorel.configurator.configuration.Attribute;
import com.lannorel.configurator.configuration.Component;
import com.lannorel.configurator.configuration.Port;
import com.lannorel.configurator.service.CfgContext;
import com.lannorel.configurator.service.IRequestManager;
import com.siebel.data.SiebelBusComp;
import com.siebel.data.SiebelBusObject;

import org.junit.Test;

/** Configure a new quote line from a stateful session. */
public class RequestManagerJobTest extends ConfiguratorTestData {

	@Test
	public void configureNewQuoteLineSaveAndReload() throws Exception {
		IRequestManager manager = session.getRequestManager();
		CfgContext context = CfgContext.createNewQuoteContext(rootId, null);
		context.setRunPricing(false);
		assertTrue(manager.startConfiguration(context));
		String quoteId = manager.getContextId();
		String lineId = manager.getRootId();
		Component root = manager.getConfiguration().getRoot();
		// The manager's root id and the root component's id are the same quote line.
		assertEquals(lineId, root.getId());

		Component phone = manager.addComponent(root.getId(), devicesPortId, phoneId, 1, false);
		Component plan = manager.addComponent(root.getId(), plansPortId, planId, 1, false);
		// Quantity goes from 1 to 2, which the Devices port reports as its total quantity.
		assertTrue(manager.changeComponentQuantity(phone.getId(), 2, false));
		assertEquals(2, root.getPort(devicesPortId).getComponentQuantity());
		// Replacing returns the new tablet component; the phone line is gone afterwards, so
		// looking up the phone type gives null.
		Component tablet = manager.replaceComponent(phone.getId(), tabletId, 1, false);
		assertNull(root.getPort(devicesPortId).getComponentByTypeId(phoneId));
		assertTrue(manager.removeComponent(plan.getId(), false));
		assertTrue(root.getPort(plansPortId).getComponents().isEmpty());
		Attribute color = root.getAttributeByName("Color");
		assertTrue(manager.setComponentAttribute(root.getId(), color.getId(), "Blue", false));
		assertEquals("Blue", root.getAttributeByName("Color").getStringValue());
		// Field values are set on a component inside a port, so the Devices port id is passed
		// along with the tablet id.
		assertTrue(manager.setComponentFieldValue(tablet.getId(), devicesPortId, "Description", "gift wrapped", false));

		Port devices = root.getPort(devicesPortId);
		manager.computeDomain(devices);
		// The Devices domain lists both products allowed on the port, the phone and the tablet.
		assertEquals(2, devices.getDomainList().size());
		manager.computeDomain(color);
		assertEquals("{Red, Blue}", color.getDomain().toString());
		assertTrue(manager.saveAndEndConfiguration());

		// the quote's line items hold the configured lines
		SiebelBusObject quote = session.getDataSource().getBusObject("Quote");
		SiebelBusComp items = quote.getBusComp("Quote Item");
		// Requiring both root and parent to be the configured line finds only its direct children;
		// with the plan removed, only the tablet line is left.
		items.setSearchExpr("[Root Quote Item Id] = '" + lineId + "' AND [Parent Quote Item Id] = '" + lineId + "'");
		items.executeQuery(true);
		assertTrue(items.firstRecord());
		assertEquals(tabletId, items.getFieldValue("Product Id"));
		assertEquals(quoteId, items.getFieldValue("Quote Id"));
		assertEquals("gift wrapped", items.getFieldValue("Description"));
		// No second child line may exist.
		assertTrue(!items.nextRecord());
		quote.release();

		// and reload as they were saved
		CfgContext reload = CfgContext.createQuoteContext(quoteId, lineId);
		reload.setRunPricing(false);
		// A quote context built from the saved ids reloads the line, so the tablet and the Blue
		// color must come back.
		assertTrue(manager.startConfiguration(reload));
		root = manager.getConfiguration().getRoot();
		assertNotNull(root.getPort(devicesPortId).getComponentByTypeId(tabletId));
		assertEquals("Blue", root.getAttributeByName("Color").getStringValue());
		manager.endConfiguration();
	}

	@Test
	public void replaceRootProduct() throws Exception {
		IRequestManager manager = session.getRequestManager();
		CfgContext context = CfgContext.createNewQuoteContext(rootId, null);
		context.setRunPricing(false);
		assertTrue(manager.startConfiguration(context));
		// A second product is written while the configuration is open, and the root is swapped to
		// it.
		String otherId = product("Other", "Tabs");
		assertTrue(manager.replaceRootProduct(otherId));
		assertEquals(otherId, manager.getConfiguration().getRoot().getType().getId());
		manager.endConfiguration();
	}
}
