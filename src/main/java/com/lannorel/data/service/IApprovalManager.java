package com.lannorel.data.service;

import com.lannorel.common.domain.IndboxTask;

import java.util.List;

/**
 * An interface representing a service to handle manage requests for approvals.
 *
 */
public interface IApprovalManager {
	/**
	 * Initialize the object.
	 * @return initialized normally
	 */
	public boolean init();
	/**
	 * End the object.
	 */
	public void exit();

	/**
	 * Query the approvals for a given user and approval type (pricing, discounting, etc.).
	 * @param approvalType - type of approval to query
	 * @param userId - a user for whom to retrieve the pending approvals
	 * @return the list of approvals
	 */
	public List<IndboxTask> queryApprovals(String approvalType, String userId);

	/**
	 * Query the approval inbox tasks for a given user and approval type (pricing, discounting, etc.).
	 * @param approvalType - type of approval to query
	 * @param userId - a user for whom to retrieve the approval inbox tasks
	 * @return the list of approval inbox tasks
	 */
	public List<IndboxTask> queryIndboxTasks(String approvalType, String userId, String approvalStatus);

	/**
	 * Starts approval for an object.
	 * @param objectName   - object to Request approval for
	 * @param methodName   - method to Request approval for
	 * @param userId       - user requesting approval for object
	 * @return approval Id for the object
	 */
	public String generateApproval( String objectName, String methodName, String userId, String approvalId );

	/**
	 * Completes approval action taken on an approval inbox task.
	 * @param approvalId - approval Id corresponding to the inbox task
	 * @param userId     - user taking approval action
	 * @param action     - approval action type we will be doing for current approval task
	 * @param comment    - approver comments
	 */
	public void completeIndboxTask( String approvalId, String userId, String action, String comment );

}
