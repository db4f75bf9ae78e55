/*
 * Formats dates as text in the JVM default locale and returns null for a null date.
 */
package com.lannorel.common.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Lokalizasyon işlemleri için kullanılan sınıf.
 */
public class LocaleUtils {
	public static String getCustomShortDate(Date date) {
		// A new formatter is built on every call, so no SimpleDateFormat instance is shared
		// between threads.
		SimpleDateFormat df = new SimpleDateFormat("E MMM dd yyyy");
		if (date == null)
			return null;
		else
			return df.format(date).toUpperCase();
	}
        
        public static String getMediumDate(Date date) {
                // Uses the locale's MEDIUM date style instead of a fixed pattern.
                return date == null ? null : DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
        }
}
