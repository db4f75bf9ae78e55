/*
 * Checks what happens when a request breaks the model: a maximum port count, a value outside an
 * attribute's domain, an invalid batch, and a product outside the model. Each test starts from a
 * new, unpriced quote whose root component is set up in start(). Single requests that fail stay
 * applied until undone. A failing batch leaves nothing behind.
 */
package com.lannorel.configurator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lannorel.configurator.configuration.Component;
import com.lannorel.configurator.service.CfgContext;
import com.lannorel.configurator.service.ConfiguratorServiceException;
import com.lannorel.configurator.service.IRequestManager;
import com.lannorel.configurator.service.RequestBatch;

import org.junit.Before;
import org.junit.Test;

/** The structure checks and failure paths the configuration jobs rest on. */
public class ConfiguratorRulesTest extends ConfiguratorTestData {

	private IRequestManager manager;
	private Component root;

	@Before
	public void start() {
		manager = session.getRequestManager();
		CfgContext context = CfgContext.createNewQuoteContext(rootId, null);
		context.setRunPricing(false);
		assertTrue(manager.startConfiguration(context));
		root = manager.getConfiguration().getRoot();
	}

	@Test
	public void exceedingMaxCardinalityFailsAndIsUndone() {
		manager.addComponent(root.getId(), devicesPortId, phoneId, 2, false);
		// 2 phones plus 1 tablet makes 3 devices against a maximum of 2, so the add returns null
		// and isSuccess reports the failure.
		assertNull(manager.addComponent(root.getId(), devicesPortId, tabletId, 1, false));
		assertFalse(manager.isSuccess());
		// The failed tablet still sits beside the phone line (2 components) until undoLastRequest
		// removes it, leaving 1.
		assertEquals(2, root.getPort(devicesPortId).getComponents().size());
		assertTrue(manager.undoLastRequest());
		assertEquals(1, root.getPort(devicesPortId).getComponents().size());
	}

	@Test
	public void valueOutsideTheDomainIsRefusedAndUndone() {
		String colorId = root.getAttributeByName("Color").getId();
		// "Green" is outside {Red, Blue}, so the request reports false; the value is still set and
		// can be undone, after which Color is back to "".
		assertFalse(manager.setComponentAttribute(root.getId(), colorId, "Green", false));
		assertTrue(manager.isCanUndo());
		assertEquals("Green", root.getAttributeByName("Color").getStringValue());
		assertTrue(manager.undoLastRequest());
		assertEquals("", root.getAttributeByName("Color").getStringValue());
	}

	@Test
	public void failingBatchLeavesTheConfigurationUnchanged() {
		RequestBatch batch = manager.createBatch();
		batch.addComponent(root.getId(), plansPortId, planId, 1);
		batch.addComponent(root.getId(), plansPortId, planId, 1);
		// Two plans of quantity 1 make 2 against the Plans maximum of 1, so the whole batch is
		// refused and neither plan stays.
		assertFalse(manager.submitBatch(batch));
		assertTrue(root.getPort(plansPortId).getComponents().isEmpty());
	}

	@Test
	public void productOutsideTheModelIsReported() {
		try {
			manager.addComponent(root.getId(), devicesPortId, tag + "-Unknown", 1, false);
			fail();
		} catch (ConfiguratorServiceException e) {
			// The message is also passed as the assertion text, so a failure shows what was
			// actually reported.
			assertTrue(e.getMessage(), e.getMessage().contains("is not part of the model " + rootId));
		}
	}
}
