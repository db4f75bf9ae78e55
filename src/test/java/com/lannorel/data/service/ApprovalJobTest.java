/*
 * Creates approvals and inbox tasks through the session's approval service and checks how they are
 * queried, filtered and completed. Users and opportunities are first written through the data
 * manager, with a per-run tag in their names. Each approval names the approved record, an item
 * name, the requester's login and the approver's login. The approval's tasks are then looked up by
 * record, by owner, and by status.
 */
package com.lannorel.data.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannorel.StatefulSessionTest;
import com.lannorel.common.domain.IndboxTask;
import com.lannorel.common.domain.Opportunity;
import com.lannorel.common.domain.UserInfo;

import java.util.List;

import org.junit.Test;

/** Approvals and inbox tasks through the ApprovalService bean of a session. */
public class ApprovalJobTest extends StatefulSessionTest {

	/**
	 * System.nanoTime makes logins and names different on each run, so counts are not mixed with
	 * records from earlier runs.
	 */
	private final String tag = "J15-" + System.nanoTime();

	private String create(com.lannorel.common.domain.BaseEntity entity) {
		session.getDataManager().create(entity);
		return entity.getId();
	}

	private String employee(String login) {
		UserInfo user = new UserInfo();
		user.setName(login);
		user.setLoginName(login);
		return create(user);
	}

	private String opportunity(String name) {
		Opportunity oppty = new Opportunity();
		oppty.setName(name);
		return create(oppty);
	}

	@Test
	public void generateQueryAndComplete() {
		String manager = tag + "-mgr";
		String managerId = employee(manager);
		employee(tag + "-rep");
		String discount = opportunity(tag + " discount");
		String terms = opportunity(tag + " terms");

		ApprovalService approvals = (ApprovalService) session.getServiceByName("approvalService");
		// The returned item id is what the task refers to and what completeIndboxTask takes later.
		String itemId = approvals.generateApproval(discount, "Discount 20%", tag + "-rep", manager);
		approvals.generateApproval(terms, "Payment terms", tag + "-rep", manager);

		List<IndboxTask> open = approvals.queryApprovals(discount, null);
		assertEquals(1, open.size());
		IndboxTask task = open.get(0);
		assertEquals(itemId, task.getItemId());
		assertEquals("Discount 20%", task.getItemName());
		assertEquals("Submitted", task.getItemObjectStatus());
		assertEquals("Standard", task.getPriority());
		// The task owner is the manager's user id, resolved from the login passed as approver.
		assertEquals(managerId, task.getTaskOwnerId());
		// The manager owns one task for each of the two opportunities; filtering by the terms
		// opportunity leaves 1.
		assertEquals(2, approvals.queryIndboxTasks(manager, null, null).size());
		assertEquals(1, approvals.queryIndboxTasks(manager, terms, null).size());

		// Completing with "Approved" ends the open task: a status filter of null finds 0, while
		// "Approved" finds it, now inactive and with the comment.
		approvals.completeIndboxTask(task.getId(), itemId, "Approved", "fine");
		assertEquals(0, approvals.queryApprovals(discount, null).size());
		IndboxTask done = approvals.queryApprovals(discount, "Approved").get(0);
		assertEquals("fine", done.getComments());
		assertEquals("Approved", done.getItemObjectStatus());
		assertFalse(done.getActiveFlag());
		assertEquals(1, approvals.queryIndboxTasks(manager, null, null).size());
	}

	@Test
	public void statusFiltersAndUnknownUsers() {
		ApprovalService approvals = (ApprovalService) session.getServiceByName("approvalService");
		String quote = opportunity(tag + " quote");
		String itemId = approvals.generateApproval(quote, "Quote", "nobody", "nobody");
		// A login with no user resolves to "", and the approval is still created.
		assertEquals("", approvals.getUserId("nobody"));
		approvals.updateExistingIndboxTask(itemId, "Rejected", "too low");
		// A "*" status matches every task, and a leading "!" excludes that status: the rejected
		// task is dropped by "!Rejected" but kept by "!Approved".
		assertEquals(1, approvals.queryApprovals(quote, "*").size());
		assertEquals(0, approvals.queryApprovals(quote, "!Rejected").size());
		assertEquals(1, approvals.queryApprovals(quote, "!Approved").size());
		// An empty record id returns an empty list, not every task.
		assertTrue(approvals.queryApprovals("", null).isEmpty());
		assertTrue(approvals.queryIndboxTasks("", quote, null).isEmpty());
	}
}
