/*
 * Adapts a Spring TaskExecutor to the plain java.util.concurrent Executor interface by passing
 * each task straight through.
 */
package com.lannorel.runtime;

import java.util.concurrent.Executor;

import org.springframework.core.task.TaskExecutor;

public class DaemonExecutor implements Executor
{
	private TaskExecutor taskExecutor;

	public DaemonExecutor(TaskExecutor taskExecutor)
	{
		this.taskExecutor = taskExecutor;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.concurrent.Executor#execute(java.lang.Runnable)
	 */
	@Override
	public void execute(Runnable task)
	{
		taskExecutor.execute(task);
	}
}
