/*
 * Defines a runtime exception for an invalid session; its public constructors always use the
 * shared error info, while subclasses can pass their own.
 */
package com.lannorel.session;

import com.lannorel.common.exceptions.LannorelErrorInfo;
import com.lannorel.common.exceptions.LannorelRuntimeException;
import com.lannorel.common.strings.LannorelStringId;

public class InvalidSessionException extends LannorelRuntimeException {
		
	public InvalidSessionException(){
		super(SESSION_INVALID_ERROR_INFO);
	}
	
	public InvalidSessionException(Throwable ex){
		super(ex, SESSION_INVALID_ERROR_INFO);
	}
	
	protected InvalidSessionException(LannorelErrorInfo ei){
		super(ei);
	}

	protected InvalidSessionException(Throwable ex, LannorelErrorInfo ei){
		super(ex, ei);
	}

	/**
	 * Static, so it is already set when any constructor passes it to the superclass.
	 */
	public static final LannorelErrorInfo SESSION_INVALID_ERROR_INFO = new LannorelErrorInfo(new LannorelStringId("session.invalid", "com.lannorel.session.resources"));

}
