/*
 * Runs workflow processes from a stateful session in two ways. The first passes hand-built
 * property sets through the process manager. The second passes domain objects through the workflow
 * data manager, which creates an order for an account and returns a result of the input's class.
 * Account names carry a nanoTime tag, so repeated runs work on their own records.
 */
package com.lannorel.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lannorel.StatefulSessionTest;
import com.lannorel.common.domain.Account;
import com.lannorel.common.domain.ProcessInOutEntity;
import com.lannorel.data.service.ActionEvent;
import com.lannorel.data.service.QueryObject;
import com.lannorel.workflow.domain.AccountNewOrder;
import com.lannorel.workflow.service.IWorkflowDataManager;
import com.siebel.data.SiebelBusComp;
import com.siebel.data.SiebelPropertySet;

import org.junit.Test;

/** Workflow runs with raw property sets and with domain objects in and out (a new order of an account), from a session. */
public class WorkflowJobTest extends StatefulSessionTest {

	private final String tag = "J16-" + System.nanoTime();

	/**
	 * Creates the account through the data manager and returns the id assigned to it on create.
	 */
	private String account(String name) {
		Account account = new Account();
		account.setName(name);
		session.getDataManager().create(account);
		return account.getId();
	}

	@Test
	public void rawPropertySets() throws Exception {
		SiebelPropertySet in = new SiebelPropertySet();
		in.setProperty("ProcessName", "Basic Pricing Procedure");
		SiebelPropertySet rows = new SiebelPropertySet();
		rows.setType("Row Set");
		SiebelPropertySet row = new SiebelPropertySet();
		row.setProperty("List Price", "50");
		row.setProperty("Discount Percent", "10");
		rows.addChild(row);
		in.addChild(rows);
		SiebelPropertySet out = new SiebelPropertySet();
		session.getWorkflowProcessManager().execute(in, out);
		// A net price of 45.00 is 50 less 10%; it is read from the first row of the output's first
		// child.
		assertEquals("45.00", out.getChild(0).getChild(0).getProperty("Net Price"));
	}

	@Test
	public void domainObjectsInAndOut() throws Exception {
		String northId = account(tag + " North");
		account(tag + " South");
		IWorkflowDataManager manager = session.getWorkflowDataManager();

		AccountNewOrder input = new AccountNewOrder();
		input.setOperationObjectId(northId);
		ProcessInOutEntity result = manager.start(input);
		// The result has the input's own class, keeps its object id and carries the queried
		// account.
		assertEquals(AccountNewOrder.class, result.getClass());
		assertEquals(northId, result.getOperationObjectId());
		assertEquals(tag + " North", result.getQueryDomainObject().getName());
		// Reads the new order back by the result's primary row id, to prove it was written with
		// the North account's id.
		SiebelBusComp orders = session.getDataSource().getBusObject("Order Entry (Sales)").getBusComp("Order Entry - Orders");
		orders.setSearchSpec("Id", result.getPrimaryRowId());
		orders.executeQuery(true);
		assertTrue(orders.firstRecord());
		assertEquals(northId, orders.getFieldValue("Account Id"));

		input.setOperationObjectId("1-NONE");
		// An id that matches no account leaves the query domain object null instead of failing the
		// start.
		assertNull(manager.start(input).getQueryDomainObject());

		// a query with no domain object runs the process with no inputs
		assertNotNull(session.getDataManager().query(new QueryObject(AccountNewOrder.class, ActionEvent.QUERY)));
	}
}
