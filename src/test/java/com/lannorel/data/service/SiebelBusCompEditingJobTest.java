/*
 * Edits accounts row by row through the session's business-component editing service. setupBC
 * binds the service to the Account mapping, newRecord opens a row from an object, and
 * setFieldValue copies one changed field. writeRecord saves the row and sets the object's id, and
 * positionById moves back to an earlier row and reads it into a fresh object. The test calls
 * setupBC before any other call.
 */
package com.lannorel.data.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lannorel.StatefulSessionTest;
import com.lannorel.common.domain.Account;

import org.junit.Test;

/** Row-by-row business-component editing, from a session. */
public class SiebelBusCompEditingJobTest extends StatefulSessionTest {

	@Test
	public void newRecordSetFieldsWriteAndPosition() {
		String tag = "J10-" + System.nanoTime();
		ISiebelBusCompEditingService editing = session.getBcEditingService();
		editing.setupBC(Account.class);
		assertTrue(editing.isInitialized());

		Account first = new Account();
		first.setName(tag + " first");
		first.setLocation("Konya");
		editing.newRecord(first, true);
		// The new row stays dirty until writeRecord; type, set on the object after newRecord, is
		// copied to the row with setFieldValue.
		assertTrue(editing.isDirty());
		first.setType("Partner");
		editing.setFieldValue(first, "type");
		assertNotNull(editing.writeRecord(first));
		assertFalse(editing.isDirty());
		// After writing, the current row is the written one, and its id is also set on the object.
		String firstId = editing.getCurrentRowId();
		assertEquals(firstId, first.getId());

		Account second = new Account();
		second.setName(tag + " second");
		editing.newRecord(second, true);
		editing.writeRecord(second);
		assertEquals(second.getId(), editing.getCurrentRowId());

		// positionById fills the passed empty Account and makes that row current; the Partner type
		// is expected both there and in a separate queryById.
		Account positioned = (Account) editing.positionById(new Account(), firstId);
		assertEquals("Konya", positioned.getLocation());
		assertEquals("Partner", positioned.getType());
		assertEquals(firstId, editing.getCurrentRowId());
		assertEquals("Partner", ((Account) session.getDataManager().queryById(Account.class, firstId)).getType());
	}
}
