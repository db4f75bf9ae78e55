/*
 * Checks error paths of the data layer through the session that StatefulSessionTest supplies. The
 * paths are a class with no mapping, EAI transaction calls out of order, an unknown list-of-values
 * type, an unknown lookup value, and user-key and business-component guards. Each check runs the
 * operation and fails the test if it returns normally. It catches only the expected exception
 * type, so any other exception errors the test.
 */
package com.lannorel.data.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lannorel.StatefulSessionTest;
import com.lannorel.common.domain.Account;
import com.lannorel.common.domain.Contact;
import com.lannorel.common.domain.PredefinedQueryDef;
import com.lannorel.common.exceptions.LannorelIllegalArgumentException;
import com.lannorel.prm.domain.PartnerActivity;

import java.util.HashMap;

import org.junit.Test;

/** Rules and error paths the data jobs rest on. */
public class DataServiceRulesTest extends StatefulSessionTest {

	@Test
	public void classWithoutMappingIsReportedWithItsName() {
		try {
			session.getDataManager().queryById(PartnerActivity.class, "1-X");
			fail();
		} catch (DataAccessException e) {
			// The failure is expected as a DataAccessException whose message ends with the simple
			// class name of the unmapped class.
			assertTrue(e.getLocalizedMessage().endsWith("There is no domain object mapping for PartnerActivity."));
		}
	}

	@Test
	public void eaiTransactionStateIsChecked() {
		IDataManager dataManager = session.getDataManager();
		try {
			// Ending with nothing pending must throw IllegalStateException, and so must a second
			// start while one is pending, so transactions do not nest.
			dataManager.endEaiTransaction(true);
			fail();
		} catch (IllegalStateException expected) {
		}
		dataManager.startEaiTransaction(true);
		try {
			dataManager.startEaiTransaction(true);
			fail();
		} catch (IllegalStateException expected) {
		}
		// Cancelling closes the transaction opened above so the session is not left with one
		// pending when the test ends.
		dataManager.cancelEaiTransaction(true);
	}

	@Test
	public void unknownListOfValuesFailsAndUnknownLookupValueIsRejected() {
		SiebelLOVService lovService = new SiebelLOVService();
		lovService.setDataManager(session.getDataManager());
		try {
			lovService.getLanguageDependentValue("NO_SUCH_LOV", "X", "ENU");
			fail();
		} catch (DataAccessException expected) {
		}
		PredefinedQueryDef pdq = new PredefinedQueryDef();
		pdq.setBusinessObject("Account");
		pdq.setBusinessComponent("Account");
		// An unknown value inside LookupValue must make pre-processing of the search spec throw
		// LannorelIllegalArgumentException.
		pdq.setSearchSpec("[Type] = LookupValue (\"DELTA_ACTION_CODE\", \"Unknown\")");
		try {
			session.getPdqManager().getPreprocessedSearchSpec(pdq);
			fail();
		} catch (LannorelIllegalArgumentException expected) {
		}
	}

	@Test
	public void userKeyQueryAndBcGuards() {
		IDataManager dataManager = session.getDataManager();
		Contact contact = new Contact();
		// System.nanoTime keeps both names unique between runs, so the user-key query can match
		// only this contact.
		contact.setLastName("Rules" + System.nanoTime());
		contact.setLoginName("U" + System.nanoTime());
		dataManager.create(contact);
		HashMap<String, String> keys = new HashMap<String, String>();
		keys.put("loginName", contact.getLoginName());
		keys.put("lastName", contact.getLastName());
		assertEquals(contact.getId(), dataManager.queryByMultipleUserKey(Contact.class, keys).getId());
		// Setting one of the two keys to null is expected to give no match, not a match on the
		// remaining key.
		keys.put("lastName", null);
		assertNull(dataManager.queryByMultipleUserKey(Contact.class, keys));

		// Invoking a method on a row id with no record is expected to return null rather than
		// throw.
		assertNull(dataManager.invokeBCMethod(new InvokeMethodRequest("Account", "Account", "1-NONE", "GetFile", new String[] { "x" })));
		ISiebelBusCompEditingService editing = session.getBcEditingService();
		editing.setupBC(Account.class);
		try {
			// The component was set up for Account, so writing a Contact is rejected, and the
			// editing service is expected to stay initialized afterwards.
			editing.writeRecord(contact);
			fail();
		} catch (LannorelIllegalArgumentException expected) {
			assertTrue(editing.isInitialized());
		}
	}
}
