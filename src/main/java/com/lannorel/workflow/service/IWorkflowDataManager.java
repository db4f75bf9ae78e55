/*
 * Declares init, exit and start for a workflow data manager; start maps one ProcessInOutEntity to
 * another and may raise DataAccessException.
 */
package com.lannorel.workflow.service;

import com.lannorel.common.domain.ProcessInOutEntity;
import com.lannorel.data.service.DataAccessException;

public interface IWorkflowDataManager {

	public abstract boolean init();

	public abstract void exit();

	public abstract ProcessInOutEntity start(ProcessInOutEntity accountNewOrder)
			throws DataAccessException;
}
