/*
 * Runtime exception for the order service that packs an error key and up to three message
 * arguments into a LannorelErrorInfo and hands it to the common runtime exception base. The
 * constructors that take a Throwable also keep that cause. Two error keys are declared, each
 * pairing a string id and its resources package with a code string: one for promotion calls and
 * one for template copy calls.
 */
package com.lannorel.order.service;

import com.lannorel.common.exceptions.LannorelErrorInfo;
import com.lannorel.common.exceptions.LannorelErrorInfoKey;
import com.lannorel.common.exceptions.LannorelRuntimeException;
import com.lannorel.common.strings.LannorelStringId;

public final class OrderServiceException extends LannorelRuntimeException {
	private static final long serialVersionUID = -325255343220245145L;

	/**
	 * This is the only public constructor; the protected ones can be reached from code in this
	 * package, such as the template manager.
	 */
	public OrderServiceException(LannorelErrorInfoKey altStringId, Object arg1) {

		super(new LannorelErrorInfo(altStringId, arg1));
	}
	protected OrderServiceException(LannorelErrorInfoKey altStringId, Object arg1,Object arg2,Object arg3) {
		super(new LannorelErrorInfo(altStringId, arg1,arg2,arg3));
	}
	/**
	 * These variants keep the cause, so the original library exception stays in the chain.
	 */
	protected OrderServiceException(Throwable e,LannorelErrorInfoKey altStringId) {
		super(e,new LannorelErrorInfo(altStringId));
	}
	protected OrderServiceException(Throwable e,LannorelErrorInfoKey altStringId, Object arg) {
		super(e,new LannorelErrorInfo(altStringId, arg));
	}
	protected OrderServiceException(Throwable e,LannorelErrorInfoKey altStringId, Object arg1,Object arg2) {
		super(e,new LannorelErrorInfo(altStringId, arg1,arg2));
	}
	protected OrderServiceException(Throwable e,LannorelErrorInfoKey altStringId, Object arg1,Object arg2,Object arg3) {
		super(e,new LannorelErrorInfo(altStringId, arg1,arg2,arg3));
	}

	/**
	 * Error key for failed promotion service calls.
	 */
	public static final LannorelErrorInfoKey SIEBEL_PROMOTION_SERVICE_CALL_FAILED =  new LannorelErrorInfoKey(new LannorelStringId("order-service.PromotionManagerService_GeneralError",
			"com.lannorel.order.service.resources"), "AMS-OS-1000");

	/**
	 * Key thrown by OrderTemplateManager when a load or copy call on the copy service fails.
	 */
	public static final LannorelErrorInfoKey SIEBEL_FAVORITES_SERVICE_CALL_FAILED =  new LannorelErrorInfoKey(new LannorelStringId("order-service.OrderTemplateManager_GeneralError",
			"com.lannorel.order.service.resources"), "AMS-OS-2000");

}
