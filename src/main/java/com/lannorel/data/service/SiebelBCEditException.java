/*
 * Exception type for edit failures whose reason is picked from a fixed set of keys: new record,
 * set field value, write record, position by id and setup. Callers pass one of the public keys,
 * optionally with a cause and up to two message arguments, and each constructor wraps them into a
 * LannorelErrorInfo handed to DataAccessException.
 */
package com.lannorel.data.service;

import com.lannorel.common.exceptions.LannorelErrorInfo;
import com.lannorel.common.exceptions.LannorelErrorInfoKey;
import com.lannorel.common.strings.LannorelStringId;

public final class SiebelBCEditException extends DataAccessException {

	/**
	 * Fallback key used only by the no-argument constructor; being private, code outside this
	 * class can't pick it directly.
	 */
	private static final LannorelErrorInfoKey ERROR = new LannorelErrorInfoKey(new LannorelStringId("data-service.SiebelBCEditException", "com.lannorel.data.service.resources"), "AMS-DS-1300");
	
	/**
	 * Keys callers pass to the public constructors to choose the message and error code; the code
	 * is the second argument, e.g. NewRecordFailed carries AMS-DS-1310.
	 */
	public static final LannorelErrorInfoKey NewRecordFailed = new LannorelErrorInfoKey(new LannorelStringId("data-service.SiebelBCEditException_CreateFailed", "com.lannorel.data.service.resources"), "AMS-DS-1310");
	public static final LannorelErrorInfoKey SetFieldValueFailed = new LannorelErrorInfoKey(new LannorelStringId("service.SiebelBCEditException_SetFieldValueFailed", "com.lannorel.data.service.resources"), "AMS-DS-1320");
	public static final LannorelErrorInfoKey WriteRecordFailed = new LannorelErrorInfoKey(new LannorelStringId("service.SiebelBCEditException_WriteRecordFailed", "com.lannorel.data.service.resources"), "AMS-DS-1330");
	public static final LannorelErrorInfoKey PositionByIdFailed = new LannorelErrorInfoKey(new LannorelStringId("service.SiebelBCEditException_PositionByIdFailed", "com.lannorel.data.service.resources"), "AMS-DS-1340");
	public static final LannorelErrorInfoKey SetupBCFailed = new LannorelErrorInfoKey(new LannorelStringId("service.SiebelBCEditException_SetupBCFailed", "com.lannorel.data.service.resources"), "AMS-DS-1350");

	/**
	 * Takes an already built LannorelErrorInfo; since the class is final, only code in this
	 * package can use it to supply an error info built elsewhere.
	 */
	protected SiebelBCEditException(LannorelErrorInfo ei) {
		super(ei);
	}

	protected SiebelBCEditException(Throwable ex, LannorelErrorInfo ei) {
		super(ex, ei);
	}

	public SiebelBCEditException() {
		super(new LannorelErrorInfo(ERROR));
	}
	
	public SiebelBCEditException(LannorelErrorInfoKey altStringId) {
		super(new LannorelErrorInfo(altStringId));
	}
	
	/**
	 * The arguments go into LannorelErrorInfo in the order given, together with the chosen key.
	 */
	public SiebelBCEditException(LannorelErrorInfoKey altStringId, Object arg1) {
		super(new LannorelErrorInfo(altStringId, arg1));
	}
	
	public SiebelBCEditException(LannorelErrorInfoKey altStringId, Object arg1, Object arg2) {
		super(new LannorelErrorInfo(altStringId, arg1, arg2));
	}
	
	/**
	 * The Throwable forms keep it as the cause through the parent constructor, so the underlying
	 * failure travels with the chosen key.
	 */
	public SiebelBCEditException(Throwable e, LannorelErrorInfoKey altStringId) {
		super(e, new LannorelErrorInfo(altStringId));
	}
	
	public SiebelBCEditException(Throwable e, LannorelErrorInfoKey altStringId, Object arg1) {
		super(e, new LannorelErrorInfo(altStringId, arg1));
	}
	
	public SiebelBCEditException(Throwable e, LannorelErrorInfoKey altStringId, Object arg1, Object arg2) {
		super(e, new LannorelErrorInfo(altStringId, arg1, arg2));
	}

	/**
	 * Returns false for every instance, whatever key or cause was supplied.
	 */
	@Override
	public boolean isPrivate() {
		return false;
	}
}
