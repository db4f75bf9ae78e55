/*
 * Unchecked exception that pairs a cause with an error key and up to three message arguments. Each
 * constructor wraps the key and arguments in a LannorelErrorInfo and passes it to the superclass.
 * The class is final and its constructors are protected, so only code in this package can create
 * it. The proxy builds it from a failed business service call.
 */
package com.lannorel.common.service;

import com.lannorel.common.exceptions.LannorelErrorInfo;
import com.lannorel.common.exceptions.LannorelErrorInfoKey;
import com.lannorel.common.exceptions.LannorelRuntimeException;
import com.lannorel.common.strings.LannorelStringId;

public final class CommonServiceException extends LannorelRuntimeException{
	
	private static final long serialVersionUID = -325255343220245145L;
	
	protected CommonServiceException(Throwable e, LannorelErrorInfoKey altStringId) {
		super(e, new LannorelErrorInfo(altStringId));
	}

	protected CommonServiceException(Throwable e, LannorelErrorInfoKey altStringId, Object arg) {		
		super(e, new LannorelErrorInfo(altStringId, arg));
	}

	protected CommonServiceException(Throwable e, LannorelErrorInfoKey altStringId, Object arg1, Object arg2) {		
		super(e, new LannorelErrorInfo(altStringId, arg1, arg2));
	}

	protected CommonServiceException(Throwable e, LannorelErrorInfoKey altStringId, Object arg1, Object arg2, Object arg3) {		
		super(e, new LannorelErrorInfo(altStringId, arg1, arg2, arg3));
	}

	/**
	 * The key combines a message id, the resource bundle base name and an error code.
	 * SiebelBusinessServiceProxy supplies three arguments: service name, method name and the
	 * detailed Siebel message.
	 */
	public static final LannorelErrorInfoKey SIEBEL_BUSINESS_SERVICE_CALL_FAILED = new LannorelErrorInfoKey(new LannorelStringId("common-service.SiebelBusinessServiceProxy_GeneralError", 
			"com.lannorel.common.service.resources"), "AMS-CS-1000");
}
