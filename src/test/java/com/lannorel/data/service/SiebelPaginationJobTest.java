/*
 * Creates three accounts and pages through them in two ways. The first is
 * SiebelPaginationDataService over a QueryObject. The second is a SiebelDataService subclass set
 * up for the Accounts context, whose queries can add sorting, a private predefined query and a
 * personal view. getRecordCount is read for the last query request or record-count request.
 * factory, used to attach a second user's session, comes from StatefulSessionTest.
 */
package com.lannorel.data.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannorel.StatefulSessionTest;
import com.lannorel.common.domain.Account;
import com.lannorel.data.source.LoginInfo;
import com.lannorel.session.Session;

import java.util.List;

import org.junit.Test;

/** Paged UI queries and record counts, from a session. */
public class SiebelPaginationJobTest extends StatefulSessionTest {

	/** The caller's own data service, as a UI would write it. */
	static class AccountDataService extends SiebelDataService {
	}

	private final String tag = "J18-" + System.nanoTime();

	@Test
	public void pagesAndRecordCount() {
		// Names end in 0, 1 and 2, and two of the three are in Izmir, which the Izmir query later
		// selects.
		String[] locations = { "Izmir", "Van", "Izmir" };
		for (int i = 0; i < locations.length; i++) {
			Account account = new Account();
			account.setName(tag + " " + i);
			account.setLocation(locations[i]);
			session.getDataManager().create(account);
		}
		String search = "[name] LIKE '" + tag + "*'";

		SiebelPaginationDataService pagination = new SiebelPaginationDataService();
		pagination.setDataManager(session.getDataManager());
		QueryObject query = new QueryObject(Account.class, ActionEvent.QUERY);
		query.setQueryString(search);
		// Start 0, page size 2, name descending: tag 2 and tag 1 fill the page, leaving tag 0 for
		// the set starting at row 2.
		List<?> page = pagination.resetQuerySize(query, 0, 2, "name(DESCENDING)");
		assertEquals(2, page.size());
		assertEquals(tag + " 2", ((Account) page.get(0)).getName());
		assertTrue(pagination.hasNextRecordSet(query));
		query.setStartRowIndex(2);
		assertEquals(tag + " 0", ((Account) pagination.getRecordSet(query).get(0)).getName());
		assertFalse(pagination.hasNextRecordSet(query));

		AccountDataService accounts = new AccountDataService();
		accounts.init("Accounts", Account.class, session);
		// In ascending name order starting at row 2 only tag 2 remains, yet the count of the whole
		// query is 3, returned as a string.
		List<?> second = accounts.executeQueryAndGetRecordSet(VisibilityMode.AllView, search, "name", null, 2, 2);
		assertEquals(1, second.size());
		assertEquals(tag + " 2", ((Account) second.get(0)).getName());
		assertEquals("3", accounts.getRecordCount(accounts.getCurrentQueryRequest()));

		session.getPdqManager().createPrivatePDQ(Account.class, tag + " Izmir", "Accounts", "[location]='Izmir'", "");
		// The private query narrows the same search to Izmir, leaving tag 0 and tag 2, and the
		// record-count request follows it.
		assertEquals(2, accounts.executeQueryAndGetRecordSet(VisibilityMode.AllView, search, null, tag + " Izmir", null, null).size());
		assertEquals("2", accounts.getRecordCount(accounts.getCurrentRecordCountRequest()));

		// an account of another user is not in the personal view, nor in its count
		LoginInfo otherUser = new LoginInfo();
		otherUser.setUser("J18USER");
		otherUser.setPassword("J18USER");
		Session other = factory.attachSession(otherUser);
		Account foreign = new Account();
		foreign.setName(tag + " 3");
		other.getDataManager().create(foreign);
		factory.releaseSession(other);
		// Four accounts now match the tag, so a result of 3 shows the one created by J18USER left
		// out.
		assertEquals(3, accounts.executePersonalQueryAndGetRecordSet(search, null, null, null, null).size());
		assertEquals("3", accounts.getRecordCount(accounts.getCurrentRecordCountRequest()));
	}
}
