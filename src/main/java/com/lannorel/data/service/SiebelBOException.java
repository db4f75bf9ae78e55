/*
 * Exception type for failures in business object operations (create, read, update, delete and
 * method invocation), plus a narrower update key, CanNotUpdateMultipleRecords. Each public
 * constant pairs a resource string id with an error code. Each constructor wraps the chosen key,
 * an optional cause and up to two message arguments into a LannorelErrorInfo handed to
 * DataAccessException.
 */
package com.lannorel.data.service;

import com.lannorel.common.exceptions.LannorelErrorInfo;
import com.lannorel.common.exceptions.LannorelErrorInfoKey;
import com.lannorel.common.strings.LannorelStringId;

public final class SiebelBOException extends DataAccessException {

	/**
	 * A fixed serial id keeps serialized instances readable as long as the class shape stays
	 * compatible.
	 */
	private static final long serialVersionUID = 7477073816415307312L;
	
	/**
	 * Default key, used by the no-argument and cause-only constructors.
	 */
	private static final LannorelErrorInfoKey ERROR = new LannorelErrorInfoKey(new LannorelStringId("data-service.SiebelBOException", "com.lannorel.data.service.resources"), "AMS-DS-1100");
	
	
	public static final LannorelErrorInfoKey CreateFailed = new LannorelErrorInfoKey(new LannorelStringId("data-service.SiebelBOException_CreateFailed", "com.lannorel.data.service.resources"), "AMS-DS-1110");
	public static final LannorelErrorInfoKey ReadFailed = new LannorelErrorInfoKey(new LannorelStringId("data-service.SiebelBOException_ReadFailed", "com.lannorel.data.service.resources"), "AMS-DS-1120");
	public static final LannorelErrorInfoKey UpdateFailed = new LannorelErrorInfoKey(new LannorelStringId("data-service.SiebelBOException_UpdateFailed", "com.lannorel.data.service.resources"), "AMS-DS-1130");
	/**
	 * Code 1131 sits beside UpdateFailed's 1130, giving a more specific update error under the
	 * same group.
	 */
	public static final LannorelErrorInfoKey CanNotUpdateMultipleRecords = new LannorelErrorInfoKey(new LannorelStringId("data-service.SiebelBOException_CanNotUpdateMultipleRecords", "com.lannorel.data.service.resources"), "AMS-DS-1131");
	public static final LannorelErrorInfoKey DeleteFailed = new LannorelErrorInfoKey(new LannorelStringId("data-service.SiebelBOException_DeleteFailed", "com.lannorel.data.service.resources"), "AMS-DS-1140");
	public static final LannorelErrorInfoKey InvokeMethodFailed = new LannorelErrorInfoKey(new LannorelStringId("data-service.SiebelBOException_InvokeMethodFailed", "com.lannorel.data.service.resources"), "AMS-DS-1150");
	
	protected SiebelBOException(LannorelErrorInfo ei) {
		super(ei);
	}

	protected SiebelBOException(Throwable ex, LannorelErrorInfo ei) {
		super(ex, ei);
	}

	public SiebelBOException() {
		super(new LannorelErrorInfo(ERROR));
	}
	
	
	/**
	 * Wraps a cause under the default key when no specific failure key applies.
	 */
	public SiebelBOException(Throwable e) {
		super(e, new LannorelErrorInfo(ERROR));
	}
	
	public SiebelBOException(LannorelErrorInfoKey altStringId) {
		super(new LannorelErrorInfo(altStringId));
	}
	
	public SiebelBOException(LannorelErrorInfoKey altStringId, Object arg1) {
		super(new LannorelErrorInfo(altStringId, arg1));
	}
	
	public SiebelBOException(LannorelErrorInfoKey altStringId, Object arg1, Object arg2) {
		super(new LannorelErrorInfo(altStringId, arg1, arg2));
	}
	
	public SiebelBOException(Throwable e, LannorelErrorInfoKey altStringId) {
		super(e, new LannorelErrorInfo(altStringId));
	}
	
	/**
	 * There is no form taking a cause plus one argument; with a cause, pass either no arguments or
	 * two.
	 */
	public SiebelBOException(Throwable e, LannorelErrorInfoKey altStringId, Object arg1, Object arg2) {
		super(e, new LannorelErrorInfo(altStringId, arg1, arg2));
	}
	
	/**
	 * Returns false for every instance.
	 */
	@Override
	public boolean isPrivate() {
		return false;
	}
}
