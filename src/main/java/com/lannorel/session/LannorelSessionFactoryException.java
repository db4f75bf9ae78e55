/*
 * Defines a runtime exception carrying a fixed message resource and error code unless the caller
 * supplies its own error info. Each default constructor wraps the shared key in a new error info.
 */
package com.lannorel.session;

import com.lannorel.common.exceptions.LannorelErrorInfo;
import com.lannorel.common.exceptions.LannorelErrorInfoKey;
import com.lannorel.common.exceptions.LannorelRuntimeException;
import com.lannorel.common.strings.LannorelStringId;

public class LannorelSessionFactoryException extends LannorelRuntimeException{

	/**
	 * Shared key holding the message resource id and error code for instances built without
	 * explicit error info.
	 */
	private static final LannorelErrorInfoKey ERROR = new LannorelErrorInfoKey(
			new LannorelStringId("session.LannorelSessionFactoryException", "com.lannorel.session.resources"), "AMS-SES-1003");
	private static final long serialVersionUID = 8289994424837765623L;

	public LannorelSessionFactoryException(){
		super(new LannorelErrorInfo(ERROR));
	}
	
	public LannorelSessionFactoryException(Throwable ex){
		super(ex, new LannorelErrorInfo(ERROR));
	}
	
	public LannorelSessionFactoryException(LannorelErrorInfo ei){
		super(ei);
	}

	public LannorelSessionFactoryException(Throwable ex, LannorelErrorInfo ei){
		super(ex, ei);
	}


}
