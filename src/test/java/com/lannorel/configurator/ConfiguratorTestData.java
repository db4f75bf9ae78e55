package com.lannorel.configurator;

import com.lannorel.StatefulSessionTest;
import com.lannorel.common.util.DateTimeUtils;
import com.lannorel.configurator.domain.IssVOD;
import com.lannorel.configurator.domain.IssVodVersions;
import com.lannorel.configurator.domain.UiOption;
import com.siebel.data.SiebelBusComp;
import com.siebel.data.SiebelBusObject;

import java.util.ArrayList;
import java.util.Date;

import org.junit.Before;

/**
 * A stateful session and a product model written through the Siebel API: a root product with the ports "Devices"
 * (0..2 of two devices) and "Plans" (0..1 of a plan) and the attribute "Color" (Red, Blue); every product has a
 * released version and a UI option in the admin data (IssVOD).
 */
public abstract class ConfiguratorTestData extends StatefulSessionTest {

	/**
	 * The tag differs for each test instance, so the product ids and names written here do not
	 * clash with records left by earlier runs.
	 */
	protected final String tag = "C" + Long.toString(System.nanoTime(), 36);
	protected String rootId, phoneId, tabletId, planId, devicesPortId, plansPortId;

	@Before
	public void model() throws Exception {
		// The products come first because the ports below refer to their ids. Only the root gets
		// the UI control "Tabs", which the model loader test checks.
		rootId = product("Bundle", "Tabs");
		phoneId = product("Phone", null);
		tabletId = product("Tablet", null);
		planId = product("Plan", null);
		devicesPortId = port(rootId, "Devices", 2, phoneId, tabletId);
		plansPortId = port(rootId, "Plans", 1, planId);
		write("Cfg ISS Prod Attribute", "Product Id", rootId, "Name", "Color", "Type", "Text", "Values", "Red,Blue");
	}

	/** A product of the model and its admin data; answers its id. */
	protected String product(String name, String uiControlName) throws Exception {
		// The id is made from the tag, so it is known before the write. For example, the tag
		// "C1x9" and the name "Phone" give "C1x9-Phone".
		String id = tag + "-" + name;
		write("Cfg ISS Prod Def", "Object Id", id, "Name", tag + " " + name);
		IssVodVersions version = new IssVodVersions();
		version.setVersion("1");
		version.setReleasedFlag(Boolean.TRUE);
		// The start date is one day back (86400000 ms), so the version has already started when
		// the model loads.
		version.setRequiredStartDate(new Date(System.currentTimeMillis() - 86400000L));
		UiOption option = new UiOption();
		option.setName("lannoRelUI");
		option.setUiControlName(uiControlName);
		// The UI option takes its start date as a Siebel-formatted string, one day back like the
		// version's.
		option.setRequiredStartDate(DateTimeUtils.getSiebelFormattedDate(new Date(System.currentTimeMillis() - 86400000L)));
		IssVOD vod = new IssVOD();
		vod.setVodObjectNum(id);
		vod.setVodName(tag + " " + name);
		vod.setVersions(new ArrayList<IssVodVersions>(java.util.Collections.singletonList(version)));
		vod.setUiOptions(new ArrayList<UiOption>(java.util.Collections.singletonList(option)));
		session.getDataManager().create(vod);
		return id;
	}

	/** A port of the product taking at most max of the domain products; answers its id. */
	protected String port(String productId, String name, int max, String... domain) throws Exception {
		// Min and Default Card 0 mean every port starts empty. Only Max Card varies.
		String portId = write("Cfg ISS Prod Port", "Product Id", productId, "Name", name, "Min Card", "0", "Max Card",
				Integer.toString(max), "Default Card", "0");
		for (String d : domain) {
			write("Cfg ISS Port Domain", "Port Id", portId, "Product Id", d);
		}
		return portId;
	}

	/** Writes a record through the Siebel API; answers its id. */
	protected String write(String bcName, String... fieldValues) throws Exception {
		SiebelBusObject bo = session.getDataSource().getBusObject("ISS CP Loader");
		SiebelBusComp bc = bo.getBusComp(bcName);
		String id = newRecord(bc, fieldValues);
		// The business component is released before the business object that owns it.
		bc.release();
		bo.release();
		return id;
	}
}
