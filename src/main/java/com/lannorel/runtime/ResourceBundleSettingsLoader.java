package com.lannorel.runtime;

import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Loads the settings from a resource bundle on the class path (e.g. siebelcfg.properties).
 */
public class ResourceBundleSettingsLoader
{
	private final String baseName;

	public ResourceBundleSettingsLoader(String baseName)
	{
		this.baseName = baseName;
	}

	public Properties load(ClassLoader classLoader)
	{
		ResourceBundle bundle = ResourceBundle.getBundle(baseName, Locale.getDefault(), classLoader);
		Properties properties = new Properties();
		for (String key : bundle.keySet())
		{
			properties.setProperty(key, bundle.getString(key));
		}
		return properties;
	}
}
