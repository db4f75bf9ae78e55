/*
 * Subclass whose no-argument exit always calls the parent's exit(boolean) with false.
 */
package com.lannorel.workflow.service;

import com.lannorel.common.service.WorkflowProcessService;

public class WorkflowProcessManager extends WorkflowProcessService {

	@Override
	public void exit() {
		super.exit(false);
	}
	
}
