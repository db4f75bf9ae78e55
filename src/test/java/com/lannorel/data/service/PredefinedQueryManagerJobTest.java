/*
 * Exercises the session's predefined-query manager with a public query stored as a record holding
 * one specification string. It then creates two private queries written with domain field names
 * and checks how their LookupValue calls are expanded. The tag from System.nanoTime makes query
 * names and the list-of-values type unique per run. find picks a query out of a listed context by
 * that name. The public query is read after loadPublicPDQs, and the private ones after
 * reloadPrivatePDQs.
 */
package com.lannorel.data.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannorel.StatefulSessionTest;
import com.lannorel.common.domain.Account;
import com.lannorel.common.domain.ListOfValues;
import com.lannorel.common.domain.PredefinedQueryDef;

import org.junit.Test;

/** Public and private predefined queries and pre-processed search specs, from a session. */
public class PredefinedQueryManagerJobTest extends StatefulSessionTest {

	private final String tag = "J12-" + System.nanoTime();

	/**
	 * Linear scan that returns the first query with an equal name, or null, after which the
	 * calling assertion fails with NullPointerException.
	 */
	private PredefinedQueryDef find(Iterable<PredefinedQueryDef> pdqs, String name) {
		for (PredefinedQueryDef pdq : pdqs) {
			if (pdq.getName().equals(name)) {
				return pdq;
			}
		}
		return null;
	}

	@Test
	public void publicPrivateAndPreprocessed() {
		IDataManager dataManager = session.getDataManager();
		PredefinedQueryDef shared = new PredefinedQueryDef();
		shared.setName(tag + " Ankara");
		shared.setContext("Accounts");
		shared.setHidden(false);
		// One string packs business component, search and sort; after loading, the test expects
		// them split into business component, search spec and sort spec.
		shared.setSpecification("'Account'.Search = \"[Location] = 'Ankara'\" 'Account'.Sort=\"Name\"");
		dataManager.create(shared);
		// A list-of-values entry typed with the tag, so LookupValue(tag, Active) can resolve to
		// the value Aktif in the session language.
		ListOfValues active = new ListOfValues();
		active.setType(tag);
		active.setName("Active");
		active.setValue("Aktif");
		active.setLanguage(session.getDataSource().getLanguage());
		active.setActive(true);
		dataManager.create(active);

		IPredefinedQueryManager pdqManager = session.getPdqManager();
		// Public queries are reloaded here so the record created above reaches the manager's
		// context lists.
		PredefinedQueryManager.loadPublicPDQs(null, dataManager, true);
		PredefinedQueryDef loaded = find(pdqManager.getListOfPublicPDQsByContext("Accounts"), tag + " Ankara");
		assertEquals("Account", loaded.getBusinessComponent());
		assertEquals("[Location] = 'Ankara'", loaded.getSearchSpec());
		assertEquals("Name", loaded.getSortSpec());

		// Private queries use domain field names in brackets; the test expects them translated to
		// component field names, for example [accountStatus] to [Account Status] and [location] to
		// [Location].
		assertTrue(pdqManager.createPrivatePDQ(Account.class, tag + " Mine", "Accounts",
				"[accountStatus]=LookupValue (\"" + tag + "\", \"Active\") AND [location] IS NOT NULL", "name"));
		assertTrue(pdqManager.createPrivatePDQ(Account.class, tag + " From M", "Accounts",
				"[name] >= 'M' AND [accountStatus]=LookupValue(\"" + tag + "\", \"Active\")", "name"));
		assertTrue(pdqManager.reloadPrivatePDQs());
		PredefinedQueryDef mine = find(pdqManager.getListOfPrivatePDQsByContext("Accounts"), tag + " Mine");
		assertEquals("[Account Status] = LookupValue (\"" + tag + "\", \"Active\") AND [Location] IS NOT NULL", mine.getSearchSpec());
		assertEquals("Account", mine.getBusinessObject());
		assertEquals(mine, pdqManager.getPDQ("Accounts", tag + " Mine"));
		// Pre-processing replaces LookupValue(type, name) with the quoted entry value, here
		// 'Aktif', while the stored search spec keeps the call.
		assertEquals("[Account Status] = 'Aktif' AND [Location] IS NOT NULL", pdqManager.getPreprocessedSearchSpec(mine));
		PredefinedQueryDef fromM = find(pdqManager.getListOfPrivatePDQsByContext("Accounts"), tag + " From M");
		// The spacing of the source is kept: no blank before the bracket stays absent, unlike the
		// normalized spacing around the equals sign.
		assertEquals("[Name] >= 'M' AND [Account Status] = LookupValue(\"" + tag + "\", \"Active\")", fromM.getSearchSpec());
		assertEquals("[Name] >= 'M' AND [Account Status] = 'Aktif'", pdqManager.getPreprocessedSearchSpec(fromM));
	}
}
