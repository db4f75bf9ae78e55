package com.lannorel.runtime;

/**
 * Keys of the Java Data Bean's own settings (siebel.properties) with the
 * Java Data Bean's default values.
 */
public enum JavaDataBeanSettingsKey
{
	// seconds a Siebel session may stay idle
	SIEBEL_SESSION_TIMEOUT("siebel.conmgr.sessiontimeout", "600");

	private final String propertyName;
	private final String defaultValue;

	JavaDataBeanSettingsKey(String propertyName, String defaultValue)
	{
		this.propertyName = propertyName;
		this.defaultValue = defaultValue;
	}

	public String getPropertyName()
	{
		return propertyName;
	}

	public String getDefaultValue()
	{
		return defaultValue;
	}
}
