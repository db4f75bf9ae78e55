package com.lannorel.runtime;

/**
 * Names of the tasks run on the daemon scheduler.
 */
public enum ScheduledDaemonTaskName
{
	AVAILABILITY_CHECK,
	STATEFUL_SESSION_CLEANUP,
	STATELESS_SESSON_POOL_CLEANUP
}
