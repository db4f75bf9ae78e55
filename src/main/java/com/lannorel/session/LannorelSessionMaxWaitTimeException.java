/*
 * Defines a runtime exception whose default message and error code come from one static key; the
 * two-argument and error-info constructors let callers override that error info.
 */
package com.lannorel.session;

import com.lannorel.common.exceptions.LannorelErrorInfo;
import com.lannorel.common.exceptions.LannorelErrorInfoKey;
import com.lannorel.common.exceptions.LannorelRuntimeException;
import com.lannorel.common.strings.LannorelStringId;

public class LannorelSessionMaxWaitTimeException extends LannorelRuntimeException {
	private static final long serialVersionUID = -6377229262721171799L;
	
	/** 
	 * Error info key for the exception.
	 */
	private static final LannorelErrorInfoKey ERROR = new LannorelErrorInfoKey(
			new LannorelStringId("session.LannorelSessionMaxWaitTimeException", "com.lannorel.session.resources"), "AMS-SES-1004");

	/**
	 * Each call builds a new error info from the shared key, so instances never share one error
	 * info object.
	 */
	public LannorelSessionMaxWaitTimeException(){
		super(new LannorelErrorInfo(ERROR));
	}
	
	public LannorelSessionMaxWaitTimeException(Throwable ex){
		super(ex, new LannorelErrorInfo(ERROR));
	}
	
	public LannorelSessionMaxWaitTimeException(LannorelErrorInfo ei){
		super(ei);
	}

	public LannorelSessionMaxWaitTimeException(Throwable ex, LannorelErrorInfo ei){
		super(ex, ei);
	}

}
