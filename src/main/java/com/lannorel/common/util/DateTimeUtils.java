/*
 * Formats dates for Siebel with a SimpleDateFormat kept per thread, whose pattern and time zone
 * come from two static settings. Each setting is read lazily from the application settings unless
 * a setter has already given it a value.
 */
package com.lannorel.common.util;

import com.lannorel.runtime.Application;
import com.lannorel.runtime.SettingsKey;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Tarih ve saatin ayarlarını merkezi olarak ayarlayan ve düzenleyen sınıf.
 * Ayarlar setTimeZone ve setDateTimeFormat metodları ile verilmemişse
 * uygulama ayarlarından okunur.
 */
public class DateTimeUtils {	
	
	private volatile static String timeZone;
	private volatile static String dateTimeFormat;
	
	/**
	 * SimpleDateFormat is not thread-safe, so each thread gets its own instance, and get()
	 * re-syncs it with the current settings on every call.
	 */
	private static ThreadLocal<DateFormat> siebelDateFormat = new ThreadLocal<DateFormat>() {
		
		@Override
		public DateFormat get() {
			SimpleDateFormat result = (SimpleDateFormat)super.get();
			// sanity check for date format
			if (!result.toPattern().equals(getDateTimeFormat()))
				result.applyPattern(getDateTimeFormat());
			// sanity check for time zone
			TimeZone tz = result.getTimeZone();
			if (!tz.getID().equalsIgnoreCase(getTimeZone())) {
				TimeZone newTz = TimeZone.getTimeZone(getTimeZone());
				// The zone is swapped only when its rules differ, so an alias ID with the same
				// rules keeps the existing zone.
				if (!tz.hasSameRules(newTz))
					result.setTimeZone(newTz);
			}
			return result;
		}

		@Override
		protected DateFormat initialValue() {
			DateFormat result = new SimpleDateFormat(getDateTimeFormat());
			result.setTimeZone(TimeZone.getTimeZone(getTimeZone()));
			return result;
		}
	};
	
	public static String getTimeZone() {
		// Lazy load; if the settings return null, the next call reads them again.
		if (timeZone == null)
			timeZone = Application.getInstance().getSettings().getValue(SettingsKey.SIEBEL_TIMEZONE);
		return timeZone;
	}
	
	public static String getDateTimeFormat() {
		if (dateTimeFormat == null)
			dateTimeFormat = Application.getInstance().getSettings().getValue(SettingsKey.SIEBEL_DATETIME_FORMAT);
		return dateTimeFormat;
	}
	
	/**
	 * Verilen tarihi Siebel'deki formatına dönüştürür. 
	 */
	public static String getSiebelFormattedDate(final Date date) {
		return siebelDateFormat.get().format(date);
	}
	
	/**
	 * Şu anki tarihi Siebel'deki formatına dönüştürür. 
	 */	
	public static String getSiebelFormattedNowDate() {
		return getSiebelFormattedDate(new Date());
	}
	
	/**
	 * Formatters that already exist pick up the new value on their next get().
	 */
	public static void setTimeZone(String timeZoneId) {
		timeZone = timeZoneId;
	}

	public static void setDateTimeFormat(String newDateFormat) {
		dateTimeFormat = newDateFormat;
	}
	
}
