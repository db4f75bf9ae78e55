/*
 * Exception for the runtime package that carries a cause together with a LannorelErrorInfo; the
 * constants supply the error keys for general, rejected-scheduling and reflection-execution
 * failures.
 */
package com.lannorel.runtime;

import com.lannorel.common.exceptions.LannorelErrorInfo;
import com.lannorel.common.exceptions.LannorelErrorInfoKey;
import com.lannorel.common.exceptions.LannorelRuntimeException;
import com.lannorel.common.strings.LannorelStringId;

public class LannorelExecutionException extends LannorelRuntimeException
{
	private static final long serialVersionUID = -1126484444708009078L;
	
	/**
	 * Each key pairs a string id under the com.lannorel.runtime package with an error code; the
	 * codes in this class run from 1000 to 1002.
	 */
	public static final LannorelErrorInfoKey AWF_EXE_GENERAL_FAILURE = new LannorelErrorInfoKey(
			new LannorelStringId("runtime.scheduler.general.failure",
					"com.lannorel.runtime"), "AMS-EXE-1000");
	public static final LannorelErrorInfoKey AWF_EXE_SCHEDULER_CANT_SCHEDULE = new LannorelErrorInfoKey(
			new LannorelStringId("runtime.scheduler.rejected-execution.failure",
					"com.lannorel.runtime"), "AMS-EXE-1001");
	public static final LannorelErrorInfoKey AWF_EXE_REFLECTION_EXECUTE_FAILURE = new LannorelErrorInfoKey(
			new LannorelStringId("runtime.scheduler.reflection-execution.failure",
					"com.lannorel.runtime"), "AMS-EXE-1002");

	/**
	 * Both arguments go to the superclass unchanged; this class adds no state of its own.
	 */
	public LannorelExecutionException(final Throwable e,
			final LannorelErrorInfo lannorelErrorInfo)
	{
		super(e, lannorelErrorInfo);
	}
}
