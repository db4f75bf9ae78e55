/*
 * Creates, updates, completes and queries approval inbox items through a Siebel business service
 * and an injected data manager. init resolves language-dependent status and priority strings from
 * lovService, and generateApproval relies on those values, so init must run first. Login names are
 * mapped to user ids by querying UserInfo through the data manager. Inbox task queries build a
 * search expression from an object id, an owner login and an optional status filter, and return an
 * empty list rather than null.
 */
package com.lannorel.data.service;

import com.lannorel.common.domain.IndboxTask;
import com.lannorel.common.domain.UserInfo;
import com.lannorel.common.service.SiebelClientService;
import com.lannorel.common.util.StringUtils;
import com.siebel.data.SiebelException;
import com.siebel.data.SiebelPropertySet;
import com.siebel.data.SiebelService;

import java.util.ArrayList;
import java.util.List;

/**
 * This class deals with Indbox data objects and Siebel.  It provides the services necessary
 * to create approval requests, send them to the inbox and query the inbox.
 * 
 * 
 */
public class ApprovalService extends SiebelClientService implements IApprovalManager {
	/**
	 * Must be set before init, because initLocalStrings dereferences it.
	 */
	private LOVService lovService;
	
	/** The data manager that handles all communication with the Siebel data. */
	private IDataManager dataManager = null;
	
	/**
	 * Sent as InboxTypeName when an item is created and as InboxName when a task is completed.
	 */
	private String mode = "Quote";
	private String indboxBO = "UInbox Item Task";
	private String approvalValidationRuleSetName = "Quote Approval";
	
	/**
	 * Stays null until init runs; generateApproval sends it as ObjectStatus.
	 */
	private String submitted;
	
	/**
	 * Stays null until init runs; generateApproval sends it as OwnerPriority.
	 */
	private String standard;
	
	
	public ApprovalService() {
	}
	
	/**
	 * init methods
	 */
	@Override
	public boolean init() {
		
		// The localized strings are resolved before delegating to the parent init, using the data
		// source's language.
		initLocalStrings();
		return super.init();
	}
	
	private void initLocalStrings() {
		String lang = dataSource.getLanguage();

		submitted = lovService.getLanguageDependentValue("MKTG_PLAN_APPR_TYPE", "Submitted", lang);
		standard = lovService.getLanguageDependentValue("UINBOX_PRIORITY_TYPE", "Standard", lang);
	}

	/**
	 * Makes two calls on one service: CreateInboxItem yields the item id, and CreateNewTask
	 * assigns a task on that item to the recipient. Both login names go through getUserId, so an
	 * unknown user is sent as an empty string. Returns the inbox item id, not the task id.
	 */
	public String generateApproval(String approvalItemId, String indboxItemName, String fromUserId,
			String toUserId) {

		SiebelPropertySet inputs;
		SiebelPropertySet outputs;
		SiebelService approvalSvc = null;
		SiebelService validationSvc = null;
		String indboxItemId;

		try {

			inputs = new SiebelPropertySet();
			outputs = new SiebelPropertySet();

			// The validation service is acquired and its inputs set, but it is not invoked.
			validationSvc = getDataSource().getService("Data Validation Manager");
			
			inputs.setProperty("Object Id", approvalItemId);
			inputs.setProperty("Rule Set Name", approvalValidationRuleSetName);
			inputs.setProperty("Object Search Type", "Business Object");

			approvalSvc = getDataSource().getService("Marketing Approval Process");

			// Clearing both sets drops the validation properties so they are not sent with
			// CreateInboxItem.
			inputs.reset();
			outputs.reset();
			
			inputs.setProperty("FromEmployeeId", getUserId(fromUserId));
			inputs.setProperty("InboxName", indboxItemName);
			inputs.setProperty("InboxTypeName", this.mode);
			inputs.setProperty("ObjectId", approvalItemId);
			inputs.setProperty("ObjectStatus", submitted);

			dataSource.invokeMethod(approvalSvc, "CreateInboxItem", inputs, outputs);
			// The id returned by the first call is the key that links the new task to the item.
			indboxItemId = outputs.getProperty("InboxItemId");
			inputs.reset();
			outputs.reset();
			inputs.setProperty("InboxItemId", indboxItemId);
			inputs.setProperty("OwnerPriority", this.standard);
			inputs.setProperty("ToEmployeeId", getUserId(toUserId));

			dataSource.invokeMethod(approvalSvc, "CreateNewTask", inputs, outputs);
			outputs.getProperty("InboxTaskId");

		}
		catch (SiebelException ex) {
			// The method declares no checked exception, so SiebelException is wrapped in
			// DataAccessException.
			throw new DataAccessException(ex);
		}
		finally {
			// Runs on success and on failure; a service that was never obtained stays null and is
			// skipped.
			if (approvalSvc != null) {
				approvalSvc.release();
			}
			if (validationSvc != null) {
				validationSvc.release();
			}
		}

		return indboxItemId;

	}

	/**
	 * Records the decision with UpdateInboxItemAndTask, then calls DeactivateTask. If the first
	 * call throws, the task is not deactivated.
	 */
	public void completeIndboxTask(String indboxTaskId, String inboxItemId, String status,
			String comments) {
		SiebelService approvalSvc = null;

		try {
			approvalSvc = getDataSource().getService("Marketing Approval Process");

			SiebelPropertySet inputs = new SiebelPropertySet();
			SiebelPropertySet outputs = new SiebelPropertySet();

			inputs.setProperty("BusObjectName", indboxBO);
			inputs.setProperty("Comments", comments);
			inputs.setProperty("InboxName", this.mode);

			inputs.setProperty("InboxTaskId", indboxTaskId);
			inputs.setProperty("ObjectStatus", status);

			dataSource.invokeMethod(approvalSvc, "UpdateInboxItemAndTask", inputs, outputs);
			inputs.reset();
			outputs.reset();

			inputs.setProperty("InboxItemId", inboxItemId);
			inputs.setProperty("InboxTaskId", indboxTaskId);
			inputs.setProperty("BusObjectName", this.indboxBO);

			dataSource.invokeMethod(approvalSvc, "DeactivateTask", inputs, outputs);

		}
		catch (SiebelException ex) {
			throw new DataAccessException(ex);
		}
		finally {
			if (approvalSvc != null) {
				approvalSvc.release();
			}
		}
	}

	/**
	 * Updates by inbox item id alone, in a single service call.
	 */
	public void updateExistingIndboxTask(String inboxItemId, String status, String comments) {

		SiebelService approvalSvc = null;

		try {
			approvalSvc = getDataSource().getService("Marketing Approval Process");

			SiebelPropertySet inputs = new SiebelPropertySet();
			SiebelPropertySet outputs = new SiebelPropertySet();

			inputs.setProperty("BusObjectName", indboxBO);
			inputs.setProperty("Comments", comments);

			inputs.setProperty("InboxItemId", inboxItemId);
			inputs.setProperty("ObjectStatus", status);

			dataSource.invokeMethod(approvalSvc, "UpdateExistingTask", inputs, outputs);

		}
		catch (SiebelException ex) {
			throw new DataAccessException(ex);
		}
		finally {
			if (approvalSvc != null) {
				approvalSvc.release();
			}
		}
	}

	/**
	 * Returns an empty string if the login is empty, there is no data manager, init fails, or no
	 * UserInfo matches. exit is called only after a successful init.
	 */
	public String getUserId(String loginName) {
		String userId = "";
		if (StringUtils.isEmpty(loginName)) {
			return userId;
		}
		
		// If we don't have a data manager, nothing to do
		if (dataManager == null) {
			return userId;
		}
		
		// If we can't init the data manager, nothing to do
		if (dataManager.init() == false) {
			return userId;
		}
		
		UserInfo userInfo = (UserInfo) dataManager.queryByUserKey(UserInfo.class, "loginName", loginName);
		if (userInfo != null) {
			userId = userInfo.getId();
		}
		
		dataManager.exit();
 
		return userId;
	}
	
	/**
	 * For example, parentId 1-ABC with a null status queries [itemObjectId] = '1-ABC' AND [action]
	 * IS NULL. An empty parentId returns an empty list without querying.
	 */
	public List<IndboxTask> queryApprovals(String parentId, String status) {
		List<IndboxTask> doList = null;
		
		if (StringUtils.isEmpty(parentId)) {
			return new ArrayList<IndboxTask>();
		}
		
		// Build the query string
		String queryString = "[itemObjectId] = '" + quoteLiteral(parentId) + "'";
		queryString += buildStatusSearchSpec(status);
		
		// If we don't have a data manager, nothing to do
		if (dataManager != null) {
			// If we can't init the data manager, don't query
			if (dataManager.init() != false) {
				doList = dataManager.queryBySearchExpression(IndboxTask.class, queryString);
				dataManager.exit();
			}
		}
		
		// Callers never receive null, even with no data manager or a failed init.
		return (doList == null) ? new ArrayList<IndboxTask>() : doList;
	}
	
	

	/**
	 * Filters by task owner login, optionally narrowed to one object; an empty userId returns an
	 * empty list.
	 */
	public List<IndboxTask> queryIndboxTasks(String userId, String parentId, String status) {
		List<IndboxTask> doList = null;
		
		if (StringUtils.isEmpty(userId)) {
			return new ArrayList<IndboxTask>();
		}
		
		// Build the query string
		String queryString = "[taskOwnerLogin] = '" + quoteLiteral(userId) + "'";
		if (! StringUtils.isEmpty(parentId)) {
			queryString += "AND [itemObjectId] = '" + quoteLiteral(parentId) + "'";
		}
		queryString += buildStatusSearchSpec(status);
		
		// If we don't have a data manager, nothing to do
		if (dataManager != null) {
			// If we can't init the data manager, don't query
			if (dataManager.init() != false) {
				doList = dataManager.queryBySearchExpression(IndboxTask.class, queryString);
				dataManager.exit();
			}
		}
		
		return (doList == null) ? new ArrayList<IndboxTask>() : doList;
	}
	
	
	/**
	 * Returns a fragment that is either empty or begins with " AND", so it can be appended to an
	 * existing clause. With no status, completed tasks are excluded. "!Approved" gives " AND
	 * ([action] NOT LIKE 'Approved' OR [action] IS NULL)". "*" or "all" in any case gives an empty
	 * fragment, which matches every action. Any other value is matched exactly.
	 */
	private String buildStatusSearchSpec(String status) {
		// Add in any status argument
		StringBuilder queryString = new StringBuilder();
		if (StringUtils.isEmpty(status)) {
			// Make sure we don't return any completed tasks
			queryString.append(" AND [action] IS NULL");
		} else {
			String trimmedStatus = status.trim();
			if (trimmedStatus.startsWith("!")) {
				queryString.append(" AND ([action] NOT LIKE '");
				queryString.append(quoteLiteral(status.substring(1).trim()));
				queryString.append("' OR [action] IS NULL)");
			} else if ((trimmedStatus.equals("*")) || (trimmedStatus.equalsIgnoreCase("All"))) {
				// Do nothing.
			} else {
				queryString.append(" AND [action] ='" + quoteLiteral(status) + "'");
			}
		}
		
		return queryString.toString();
	}
	
	/**
	 * Double any single quotes so the value stays inside a quoted search expression literal.
	 */
	private static String quoteLiteral(String value) {
		// For example, O'Neil becomes O''Neil; null is returned as null.
		return (value == null) ? null : value.replace("'", "''");
	}
	
	public IDataManager getDataManager() {
		return dataManager;
	}

	/**
	 * When this is left null, getUserId returns an empty string and both query methods return
	 * empty lists.
	 */
	public void setDataManager(IDataManager dataManager) {
		this.dataManager = dataManager;
	}
	public String getMode() {
		return mode;
	}

	/**
	 * Affects the inbox type used by generateApproval and the inbox name used by
	 * completeIndboxTask.
	 */
	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getApprovalValidationRuleSetName() {
		return approvalValidationRuleSetName;
	}

	public void setApprovalValidationRuleSetName(String approvalValidationRuleSetName) {
		this.approvalValidationRuleSetName = approvalValidationRuleSetName;
	}

	/**
	 * Must be called before init.
	 */
	public void setLovService(LOVService lovService) {
		this.lovService = lovService;
	}


}
