package com.lannorel.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannorel.StatefulSessionTest;
import com.lannorel.common.domain.Account;
import com.lannorel.workflow.domain.AccountNewOrder;
import com.siebel.data.SiebelBusComp;

import org.junit.Test;

/** J16: the workflow "Account - New Order", run with a domain object, makes an order for the account. */
public class AccountNewOrderJobTest extends StatefulSessionTest {

	@Test
	public void newOrderOfAnAccount() throws Exception {
		Account account = new Account();
		account.setName("J16-" + System.nanoTime());
		session.getDataManager().create(account);
		AccountNewOrder input = new AccountNewOrder();
		input.setOperationObjectId(account.getId());
		String orderId = session.getWorkflowDataManager().start(input).getPrimaryRowId();

		SiebelBusComp orders = session.getDataSource().getBusObject("Order Entry (Sales)").getBusComp("Order Entry - Orders");
		orders.setSearchSpec("Id", orderId);
		orders.executeQuery(true);
		assertTrue(orders.firstRecord());
		assertEquals(account.getId(), orders.getFieldValue("Account Id"));
	}
}
