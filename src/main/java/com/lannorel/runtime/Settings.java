/*
 * Reads string, Integer and Long settings from two Properties sets given by the caller. The
 * numeric getters trim the text and give null when it is absent or blank.
 */
package com.lannorel.runtime;

import com.lannorel.common.util.StringUtils;

import java.util.Properties;

/**
 * Read-only view of the settings (siebelcfg) and of the Java Data Bean settings.
 * A key that is not set gives null.
 */
public class Settings
{
	private final Properties values;
	private final Properties javaDataBeanValues;

	public Settings(Properties values, Properties javaDataBeanValues)
	{
		this.values = values;
		this.javaDataBeanValues = javaDataBeanValues;
	}

	public String getValue(SettingsKey key)
	{
		return values.getProperty(key.toString());
	}

	public String getValue(SettingsKey key, String suffix)
	{
		// The key text and suffix are joined with a dot: a key whose text is pool.size with suffix
		// main reads pool.size.main.
		return values.getProperty(key.toString() + "." + suffix);
	}

	public Integer getIntegerValue(SettingsKey key)
	{
		String value = getValue(key);
		// A value of " 30 " gives 30, while non-numeric text makes Integer.valueOf throw
		// NumberFormatException.
		return StringUtils.isBlank(value) ? null : Integer.valueOf(value.trim());
	}

	public Long getLongValue(SettingsKey key)
	{
		String value = getValue(key);
		return StringUtils.isBlank(value) ? null : Long.valueOf(value.trim());
	}

	public Integer getJavaDataBeanIntegerValue(JavaDataBeanSettingsKey key)
	{
		// Looks up by property name, so when the Properties come from JavaDataBeanSettingsLoader,
		// an unset key falls back to its default value.
		String value = javaDataBeanValues.getProperty(key.getPropertyName());
		return StringUtils.isBlank(value) ? null : Integer.valueOf(value.trim());
	}
}
