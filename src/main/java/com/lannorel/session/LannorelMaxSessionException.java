/*
 * Defines a runtime exception whose message and error code come from a fixed key; the constructors
 * without error info build a fresh error info from that key, and the others take the caller's.
 */
package com.lannorel.session;

import com.lannorel.common.exceptions.LannorelErrorInfo;
import com.lannorel.common.exceptions.LannorelErrorInfoKey;
import com.lannorel.common.exceptions.LannorelRuntimeException;
import com.lannorel.common.strings.LannorelStringId;

public class LannorelMaxSessionException extends LannorelRuntimeException{

	/**
	 * Pairs the message resource id with the error code used by every instance built without
	 * explicit error info.
	 */
	private static final LannorelErrorInfoKey ERROR = new LannorelErrorInfoKey(
			new LannorelStringId("session.LannorelMaxSessionException", "com.lannorel.session.resources"), "AMS-SES-1002");
	private static final long serialVersionUID = -4348276723759382031L;

	public LannorelMaxSessionException(){
		super(new LannorelErrorInfo(ERROR));
	}
	
	public LannorelMaxSessionException(Throwable ex){
		super(ex, new LannorelErrorInfo(ERROR));
	}
	
	public LannorelMaxSessionException(LannorelErrorInfo ei){
		super(ei);
	}

	public LannorelMaxSessionException(Throwable ex, LannorelErrorInfo ei){
		super(ex, ei);
	}

}
