/*
 * Wraps a Spring TaskScheduler so the runtime's named tasks run either at a fixed rate or once at
 * a given time, logging each request at debug level. Both scheduling methods catch any runtime
 * exception from the underlying scheduler. They pass it to failure, which turns it into a
 * LannorelExecutionException carrying the task name, so callers handle a single exception type.
 */
package com.lannorel.runtime;

import com.lannorel.common.exceptions.LannorelErrorInfo;
import com.lannorel.common.exceptions.LannorelErrorInfoKey;

import java.util.Date;
import java.util.concurrent.ScheduledFuture;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.core.task.TaskRejectedException;
import org.springframework.scheduling.TaskScheduler;

public class DaemonScheduler
{
	private static final Log logger = LogFactory.getLog(DaemonScheduler.class);

	private TaskScheduler taskScheduler;

	public DaemonScheduler(TaskScheduler taskScheduler)
	{
		this.taskScheduler = taskScheduler;
	}

	/**
	 * Runs the task every period milliseconds, starting now.
	 */
	public ScheduledFuture<?> scheduleAtFixedRate(Runnable task,
			ScheduledDaemonTaskName taskName, long period)
	{
		// The guard skips building the message string when debug logging is off.
		if (logger.isDebugEnabled())
			logger.debug("Scheduling " + taskName + " every " + period + " ms");
		try
		{
			// The period is in milliseconds: a period of 60000 runs the task once a minute until
			// the returned future is cancelled.
			return taskScheduler.scheduleAtFixedRate(task, period);
		} catch (RuntimeException e)
		{
			throw failure(e, taskName);
		}
	}

	/**
	 * Runs the task once at the given time.
	 */
	public ScheduledFuture<?> schedule(Runnable task,
			ScheduledDaemonTaskName taskName, Date startTime)
	{
		if (logger.isDebugEnabled())
			logger.debug("Scheduling " + taskName + " at " + startTime);
		try
		{
			return taskScheduler.schedule(task, startTime);
		} catch (RuntimeException e)
		{
			throw failure(e, taskName);
		}
	}

	/**
	 * A refused task and any other failure to schedule, each under its own error key.
	 */
	private static LannorelExecutionException failure(RuntimeException e,
			ScheduledDaemonTaskName taskName)
	{
		// Spring throws TaskRejectedException when the scheduler's executor refuses the task, for
		// example after shutdown. That case maps to the can't-schedule key, and every other
		// runtime exception maps to the general failure key.
		LannorelErrorInfoKey key = e instanceof TaskRejectedException
				? LannorelExecutionException.AWF_EXE_SCHEDULER_CANT_SCHEDULE
				: LannorelExecutionException.AWF_EXE_GENERAL_FAILURE;
		return new LannorelExecutionException(e, new LannorelErrorInfo(key, taskName));
	}
}
