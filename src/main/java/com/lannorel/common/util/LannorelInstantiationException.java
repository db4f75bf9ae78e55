/*
 * Runtime exception for failures while creating objects dynamically, built from a
 * LannorelErrorInfo that it either receives ready-made or builds from a LannorelErrorInfoKey. A
 * cause may be attached. The three shared keys each pair a message ID in the common util resource
 * bundle with an error code.
 */
package com.lannorel.common.util;

import com.lannorel.common.exceptions.LannorelErrorInfo;
import com.lannorel.common.exceptions.LannorelErrorInfoKey;
import com.lannorel.common.exceptions.LannorelRuntimeException;
import com.lannorel.common.strings.LannorelStringId;

/**
 * Dinamik nesne yaratma işlemlerindeki (fabrikalar, classloader) hatalar için
 * genel hata sınıfı
 */
public class LannorelInstantiationException extends LannorelRuntimeException {

	private static final long serialVersionUID = 6879634672617732200L;

	/**
	 * Wraps the key in a new LannorelErrorInfo and passes the cause along with it.
	 */
	public LannorelInstantiationException(Throwable e, LannorelErrorInfoKey infoKey) {
		super(e, new LannorelErrorInfo(infoKey));
	}

	public LannorelInstantiationException(LannorelErrorInfoKey infoKey) {
		super(new LannorelErrorInfo(infoKey));
	}

	public LannorelInstantiationException(Throwable e, LannorelErrorInfo errorInfo) {
		super(e, errorInfo);
	}

	public LannorelInstantiationException(LannorelErrorInfo errorInfo) {
		super(errorInfo);
	}
	
	/**
	 * Despite its name, the first parameter is a key; it and the single argument are both passed
	 * to the LannorelErrorInfo constructor.
	 */
	public LannorelInstantiationException(LannorelErrorInfoKey errorInfo,
			Object arg1) {
		super(new LannorelErrorInfo(errorInfo, arg1));
	}

	/**
	 * Each key below pairs a message ID with a code; the codes differ only in their final number.
	 */
	public static final LannorelErrorInfoKey CLASS_NOT_FOUND = new LannorelErrorInfoKey(
			new LannorelStringId("common.util.classnotfound",
					"com.lannorel.common.util.resources"), "AMS-UTL-1000");

	public static final LannorelErrorInfoKey CONSTRUCTOR_NOT_FOUND = new LannorelErrorInfoKey(
			new LannorelStringId("common.util.constructornotfound",
					"com.lannorel.common.util.resources"), "AMS-UTL-1001");

	public static final LannorelErrorInfoKey CREATE_FAILED = new LannorelErrorInfoKey(
			new LannorelStringId("common.util.create.failure",
					"com.lannorel.common.util.resources"), "AMS-UTL-1002");
}
