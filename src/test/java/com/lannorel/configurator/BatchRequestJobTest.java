/*
 * Sends several configuration requests as one batch and checks their combined effect on the root
 * component. The first batch adds two phones and one plan and sets Color. A second batch removes
 * the plan again.
 */
package com.lannorel.configurator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannorel.configurator.configuration.Component;
import com.lannorel.configurator.service.CfgContext;
import com.lannorel.configurator.service.IRequestManager;
import com.lannorel.configurator.service.RequestBatch;

import org.junit.Test;

/** A batch of configuration requests submitted at once. */
public class BatchRequestJobTest extends ConfiguratorTestData {

	@Test
	public void submitBatchOfAddSetAttributeAndRemove() throws Exception {
		IRequestManager manager = session.getRequestManager();
		CfgContext context = CfgContext.createNewQuoteContext(rootId, null);
		context.setRunPricing(false);
		assertTrue(manager.startConfiguration(context));
		Component root = manager.getConfiguration().getRoot();

		RequestBatch batch = manager.createBatch();
		batch.addComponent(root.getId(), devicesPortId, phoneId, 2);
		batch.addComponent(root.getId(), plansPortId, planId, 1);
		batch.setComponentAttribute(root.getId(), "Color", "Red");
		// One submit applies all three requests; 2 phones fit the Devices port, whose maximum is
		// 2.
		assertTrue(manager.submitBatch(batch));
		assertEquals(2, root.getPort(devicesPortId).getComponentQuantityByTypeId(phoneId));
		assertEquals("Red", root.getAttributeByName("Color").getStringValue());

		RequestBatch removal = manager.createBatch();
		// Component 0 is the only plan on the Plans port, added by the first batch.
		removal.removeComponent(root.getPort(plansPortId).getComponent(0).getId());
		assertTrue(manager.submitBatch(removal));
		assertTrue(root.getPort(plansPortId).getComponents().isEmpty());
		manager.endConfiguration();
	}
}
