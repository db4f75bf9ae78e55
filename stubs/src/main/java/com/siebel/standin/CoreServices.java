// Stand-in for Siebel's Java Data Bean / server, written from the library's callers.
package com.siebel.standin;

import com.siebel.data.SiebelException;
import com.siebel.data.SiebelPropertySet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The stand-in's own small services: EAI transactions, record counts, approval inbox items. */
final class CoreServices {
	private CoreServices() {
	}

	/** "EAI Transaction Service": BeginTransaction, EndTransaction ("Is Abort" = "True" undoes the writes), IsInTransaction. */
	static class Transaction implements ServiceHandler {
		public boolean invoke(Session session, String method, SiebelPropertySet in, SiebelPropertySet out) throws SiebelException {
			if (method.equals("BeginTransaction")) {
				if (session.isInTransaction()) {
					throw new SiebelException(4220, "A transaction is already open.");
				}
				session.beginTransaction();
			} else if (method.equals("EndTransaction")) {
				session.endTransaction("true".equalsIgnoreCase(in.getProperty("Is Abort")));
			} else if (method.equals("IsInTransaction")) {
				out.setProperty("IsInTransaction", String.valueOf(session.isInTransaction()));
			} else {
				throw new SiebelException(4211, "EAI Transaction Service has no method " + method);
			}
			return true;
		}
	}

	/** "AWF Record Count Service" GetTotalCount: the records of a business component for a search expression. */
	static class RecordCount implements ServiceHandler {
		public boolean invoke(Session session, String method, SiebelPropertySet in, SiebelPropertySet out) throws SiebelException {
			if (!method.equals("GetTotalCount")) {
				throw new SiebelException(4211, "AWF Record Count Service has no method " + method);
			}
			String bc = in.getProperty("Business Component");
			List<Record> rows = SearchExpr.filter(Server.get().select(bc), SearchExpr.parse(in.getProperty("Search Expression")), bc);
			String viewMode = in.getProperty("View Mode");
			int count = 0;
			for (Record r : rows) {
				if (!viewMode.equals("SalesRepView") || r.get("Created By").equals(session.getUser())) {
					count++;
				}
			}
			out.setProperty("Count", String.valueOf(count));
			return true;
		}
	}

	/**
	 * "Marketing Approval Process": inbox items ("UInbox Item") and their tasks ("UInbox Item Task", carrying the
	 * item's fields as Siebel's task component joins them; the owner's login comes from "Employee"."Login Name").
	 */
	static class Approval implements ServiceHandler {
		private static final String ITEM = "UInbox Item";
		private static final String TASK = "UInbox Item Task";

		public boolean invoke(Session session, String method, SiebelPropertySet in, SiebelPropertySet out) throws SiebelException {
			Server server = Server.get();
			Map<String, String> f = new HashMap<String, String>();
			if (method.equals("CreateInboxItem")) {
				f.put("Name", in.getProperty("InboxName"));
				f.put("Type Name", in.getProperty("InboxTypeName"));
				f.put("Object Id", in.getProperty("ObjectId"));
				f.put("Status", in.getProperty("ObjectStatus"));
				f.put("From Employee Id", in.getProperty("FromEmployeeId"));
				f.put("Active Flag", "Y");
				out.setProperty("InboxItemId", server.insert(session, ITEM, f));
			} else if (method.equals("CreateNewTask")) {
				Record item = one(ITEM, in.getProperty("InboxItemId"));
				f.put("Item Id", item.getId());
				f.put("Item Name", item.get("Name"));
				f.put("Item Type Name", item.get("Type Name"));
				f.put("Item Object Id", item.get("Object Id"));
				f.put("Item Object Status", item.get("Status"));
				f.put("Priority", in.getProperty("OwnerPriority"));
				f.put("Task Owner Id", in.getProperty("ToEmployeeId"));
				f.put("Task Owner Login", login(in.getProperty("ToEmployeeId")));
				f.put("Active Flag", "Y");
				f.put("Action", "");
				out.setProperty("InboxTaskId", server.insert(session, TASK, f));
			} else if (method.equals("UpdateInboxItemAndTask")) {
				Record task = one(TASK, in.getProperty("InboxTaskId"));
				setStatus(session, task.get("Item Id"), in.getProperty("ObjectStatus"));
				f.put("Action", in.getProperty("ObjectStatus"));
				f.put("Comments", in.getProperty("Comments"));
				server.update(session, TASK, task.getId(), f);
			} else if (method.equals("DeactivateTask")) {
				f.put("Active Flag", "N");
				server.update(session, TASK, one(TASK, in.getProperty("InboxTaskId")).getId(), f);
			} else if (method.equals("UpdateExistingTask")) {
				String itemId = one(ITEM, in.getProperty("InboxItemId")).getId();
				setStatus(session, itemId, in.getProperty("ObjectStatus"));
				f.put("Action", in.getProperty("ObjectStatus"));
				f.put("Comments", in.getProperty("Comments"));
				for (Record task : server.select(TASK)) {
					if (task.get("Item Id").equals(itemId) && task.get("Active Flag").equals("Y")) {
						server.update(session, TASK, task.getId(), f);
					}
				}
			} else {
				return Services.COPY_INPUT.invoke(session, method, in, out);
			}
			return true;
		}

		private static Record one(String bc, String id) throws SiebelException {
			for (Record r : Server.get().select(bc)) {
				if (r.getId().equals(id)) {
					return r;
				}
			}
			throw new SiebelException(4230, "No " + bc + " record with Id '" + id + "'.");
		}

		private static void setStatus(Session session, String itemId, String status) {
			Map<String, String> f = new HashMap<String, String>();
			f.put("Status", status);
			Server.get().update(session, ITEM, itemId, f);
			f.clear();
			f.put("Item Object Status", status);
			for (Record task : Server.get().select(TASK)) {
				if (task.get("Item Id").equals(itemId)) {
					Server.get().update(session, TASK, task.getId(), f);
				}
			}
		}

		private static String login(String employeeId) {
			for (Record r : Server.get().select("Employee")) {
				if (r.getId().equals(employeeId)) {
					return r.get("Login Name");
				}
			}
			return employeeId;
		}
	}
}
