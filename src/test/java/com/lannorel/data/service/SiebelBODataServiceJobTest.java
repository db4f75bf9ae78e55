/*
 * Runs create, read, update and delete of Account objects through the session's data manager. It
 * looks accounts up by id, search expression, example and user key, and runs a paged query. It
 * also updates one account, deletes another and calls a business-component method that attaches a
 * file. The tag, ending in a space, prefixes every name so LIKE tag* matches only the accounts
 * this run creates.
 */
package com.lannorel.data.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lannorel.StatefulSessionTest;
import com.lannorel.common.domain.Account;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/** Domain-object CRUD through business components, from a session. */
public class SiebelBODataServiceJobTest extends StatefulSessionTest {

	private final String tag = "J8-" + System.nanoTime() + " ";

	/**
	 * Builds an unsaved account named tag plus name; create assigns its id.
	 */
	private Account account(String name, String location) {
		Account account = new Account();
		account.setName(tag + name);
		account.setLocation(location);
		account.setType("Customer");
		return account;
	}

	@Test
	public void crudOnTwoAccounts() throws Exception {
		IDataManager dataManager = session.getDataManager();
		Account alpha = account("Alpha", "Ankara");
		Account beta = account("Beta", "Izmir");
		dataManager.create(alpha);
		dataManager.create(beta);
		assertNotNull(alpha.getId());

		Account byId = (Account) dataManager.queryById(Account.class, alpha.getId());
		assertEquals(tag + "Alpha", byId.getName());
		assertEquals("Ankara", byId.getLocation());

		// Search expressions use domain field names in brackets and * as the LIKE wildcard; only
		// beta is in Izmir.
		List<?> found = dataManager.queryBySearchExpression(Account.class, "[name] LIKE '" + tag + "*' AND [location] = 'Izmir'");
		assertEquals(1, found.size());
		assertEquals(beta.getId(), ((Account) found.get(0)).getId());

		Account example = new Account();
		example.setName(tag + "Beta");
		assertEquals(beta.getId(), ((Account) dataManager.queryByExample(example).get(0)).getId());
		assertEquals(alpha.getId(), dataManager.queryByUserKey(Account.class, "name", tag + "Alpha").getId());

		QueryObject paged = new QueryObject(Account.class, ActionEvent.QUERY);
		paged.setQueryString("[name] LIKE '" + tag + "*'");
		paged.setSortString("location(DESCENDING)");
		// Two matches sorted by location descending give Izmir at row 0; with the start row moved
		// to 1 the next query gives Ankara, and hasNext then reports no more rows.
		paged.setPagingMode(1);
		assertEquals("Izmir", ((Account) dataManager.query(paged).get(0)).getLocation());
		assertTrue(dataManager.hasNext(paged));
		paged.setStartRowIndex(1);
		assertEquals("Ankara", ((Account) dataManager.queryNext(paged).get(0)).getLocation());
		assertFalse(dataManager.hasNext(paged));

		byId.setLocation("Bursa");
		// The update goes through byId, the instance read back, and a fresh queryById must show
		// the new location.
		dataManager.update(byId);
		assertEquals("Bursa", ((Account) dataManager.queryById(Account.class, alpha.getId())).getLocation());

		// After the delete, queryById returns null rather than throwing, and only alpha still
		// matches the tag.
		dataManager.delete(beta);
		assertNull(dataManager.queryById(Account.class, beta.getId()));
		assertEquals(1, dataManager.queryBySearchExpression(Account.class, "[name] LIKE '" + tag + "*'").size());

		File file = File.createTempFile("job8", ".txt");
		Files.write(file.toPath(), "contract".getBytes("UTF-8"));
		// CreateFile on the Account component attaches the temporary file to alpha's row and
		// returns the string Success.
		String result = dataManager.invokeBCMethod(new InvokeMethodRequest("Account", "Account", alpha.getId(), "CreateFile",
				new String[] { file.getAbsolutePath(), "AccountFileName", "NO", "contract.txt" }));
		assertEquals("Success", result);
		file.delete();
	}
}
