package com.lannorel.common.util;

import com.lannorel.runtime.Application;
import com.lannorel.runtime.SettingsKey;
import com.siebel.data.SiebelException;

import java.util.List;

/**
 * Siebel hatalarını işlemek için kullanılan sınıf.
 */
public class SiebelExceptionUtils {

	private static List<String> networkExceptionCodes = null;
	private static final int TIMEOUT_CODE = 1179754;

	/**
	 * Siebel'den dönen Timeout hata kodunu işlemek için kullanılır.
	 * Timeout hatası alındığında bu metot true döner aksi halde false.
	 */
	public static boolean isTimeoutException(final SiebelException e) {
		return (TIMEOUT_CODE == e.getErrorCode());
	}

	public static boolean isNetworkException(final SiebelException e) {
		if (networkExceptionCodes == null) {
			String errorCodes = Application.getInstance()
			.getSettings().getValue(SettingsKey.SESSION_NETWORK_FAILURE_EXCEPTIONS);
			networkExceptionCodes = StringUtils.parseToList(errorCodes, ",");
		}
		String message = e.getErrorMessage();
		for (String errorCode : networkExceptionCodes) {
			if (message.contains(errorCode)) {
				return true;
			}
		}
		return false;
	}
}
