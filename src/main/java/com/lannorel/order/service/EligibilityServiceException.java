/*
 * Runtime exception for eligibility service failures, carrying error info and an optional cause;
 * it also defines the error key that EligibilityManager uses when the eligibility workflow call
 * fails.
 */
package com.lannorel.order.service;

import com.lannorel.common.exceptions.LannorelErrorInfo;
import com.lannorel.common.exceptions.LannorelErrorInfoKey;
import com.lannorel.common.exceptions.LannorelRuntimeException;
import com.lannorel.common.strings.LannorelStringId;

public class EligibilityServiceException extends LannorelRuntimeException {

	/**
	 * The key-based constructors wrap the key in new error info before passing it to the base
	 * exception, and the others pass the given error info on.
	 */
	public EligibilityServiceException(Throwable e, LannorelErrorInfoKey infoKey)
	{
		super(e, new LannorelErrorInfo(infoKey));
	}

	public EligibilityServiceException(LannorelErrorInfoKey infoKey)
	{
		super(new LannorelErrorInfo(infoKey));
	}

	public EligibilityServiceException(Throwable e, LannorelErrorInfo errorInfo)
	{
		super(e, errorInfo);
	}

	public EligibilityServiceException(LannorelErrorInfo errorInfo)
	{
		super(errorInfo);
	}

	// -------------------------------------------------------------------------
	// error codes
	// -------------------------------------------------------------------------
	/**
	* The eligibility workflow call failed.
	*/
	public static final LannorelErrorInfoKey AWF_ELIGIBILITY_FAILURE = new LannorelErrorInfoKey(new LannorelStringId("eligibility.service.failure", "com.lannorel.order.service.resources"), "AMS-ELG-1000");

}
