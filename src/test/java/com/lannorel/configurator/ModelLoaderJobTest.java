/*
 * Loads the bundle's product model through the session's model loader and checks what it holds:
 * the ports, domains, attribute values, version and UI option written by the test data. Repeated
 * lookups by id, by name and for the latest version return the same cached instance while its
 * version is current. After a new released version is written, the check fails and a fresh model
 * is loaded. The second test gives a product a later version that starts in the future, and the
 * version in effect today is still the one loaded.
 */
package com.lannorel.configurator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lannorel.common.domain.EntityState;
import com.lannorel.configurator.domain.IssVODVersionChecker;
import com.lannorel.configurator.domain.IssVodVersions;
import com.lannorel.configurator.model.ComponentType;
import com.lannorel.configurator.model.Model;
import com.lannorel.configurator.model.ModelLoader;
import com.lannorel.configurator.model.ModelLoaderImpl;
import com.lannorel.configurator.model.StringDomain;
import com.lannorel.configurator.service.AdminProductInformation;

import java.util.Date;

import org.junit.Test;

/** Load a product model and its admin information from a stateful session. */
public class ModelLoaderJobTest extends ConfiguratorTestData {

	@Test
	public void loadModelByIdAndByNameFromCacheWithVersionCheck() throws Exception {
		ModelLoader loader = session.getModelLoader();
		Model model = loader.getModel(rootId);
		ComponentType root = model.getRootType();
		assertEquals(tag + " Bundle", root.getName());
		assertEquals(2, root.getPortTypes().size());
		assertEquals(2, root.getPortType(devicesPortId).getMaxCardinality());
		assertEquals(2, root.getPortType(devicesPortId).getDomain().getPortProductTypes().size());
		assertEquals(tag + " Plan", model.getComponentType(planId).getName());
		// The "Red,Blue" value list written for Color becomes a string domain printed as "{Red,
		// Blue}".
		assertEquals("{Red, Blue}", ((StringDomain) root.getAttributeType("Color").getDomain()).toString());
		assertEquals("1", root.getProductVersion());
		// "Tabs" is the UI control name passed for the bundle when its product was written.
		assertEquals("Tabs", root.getUiOptionTypeName());

		// These three lookups all return the model cached by the first getModel call.
		assertSame(model, loader.getModel(rootId));
		assertSame(model, loader.getModelByName(tag + " Bundle"));
		assertSame(model, loader.getLatestModel(rootId));
		assertTrue(loader.validateVersionIsCurrent(model));

		// a new released version makes the cached model outdated
		IssVODVersionChecker vod = (IssVODVersionChecker) session.getDataManager().queryByUserKey(IssVODVersionChecker.class,
				"vodObjectNum", rootId);
		IssVodVersions version = (IssVodVersions) vod.getVersions().get(0);
		version.setVersion("2");
		version.setUpdateState(EntityState.UPDATED);
		session.getDataManager().update(vod);
		// Changing the stored version from "1" to "2" makes the cached model's version stale, so
		// getLatestModel builds a new instance.
		assertFalse(loader.validateVersionIsCurrent(model));
		assertNotSame(model, loader.getLatestModel(rootId));

		// The product admin service reads the phone's admin record for the "lannoRelUI" option and
		// reports its released version, "1".
		AdminProductInformation info = ((ModelLoaderImpl) loader).getProductAdminService().loadProductInfo(phoneId, "lannoRelUI");
		assertEquals(tag + " Phone", info.getIssVod().getVodName());
		assertEquals("lannoRelUI", info.getUiOption().getName());
		assertEquals("1", info.getReleasedVersion());
	}

	@Test
	public void versionStartingLaterIsNotCurrentYet() throws Exception {
		// the phone's version "2" is released from in 10 days on, "1" since yesterday
		IssVODVersionChecker vod = (IssVODVersionChecker) session.getDataManager().queryByUserKey(IssVODVersionChecker.class,
				"vodObjectNum", phoneId);
		IssVodVersions next = (IssVodVersions) vod.getVersions().get(0);
		next.setVersion("2");
		// 10 * 86400000L ms is ten days ahead; the added version "1" started one day back.
		next.setRequiredStartDate(new Date(System.currentTimeMillis() + 10 * 86400000L));
		next.setUpdateState(EntityState.UPDATED);
		IssVodVersions current = new IssVodVersions();
		current.setVersion("1");
		current.setReleasedFlag(Boolean.TRUE);
		current.setRequiredStartDate(new Date(System.currentTimeMillis() - 86400000L));
		current.setUpdateState(EntityState.CREATED);
		vod.getVersions().add(current);
		session.getDataManager().update(vod);

		ModelLoader loader = session.getModelLoader();
		Model model = loader.getModel(phoneId);
		// Only the version whose start date has passed is used, so the model is built from "1" and
		// counts as current.
		assertEquals("1", model.getRootType().getProductVersion());
		assertTrue(loader.validateVersionIsCurrent(model));
	}
}
