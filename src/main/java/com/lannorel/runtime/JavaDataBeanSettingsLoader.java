package com.lannorel.runtime;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Loads the Java Data Bean settings from siebel.properties when it is on the
 * class path; keys it does not set keep the Java Data Bean's defaults.
 */
public class JavaDataBeanSettingsLoader
{
	private static final Log logger = LogFactory.getLog(JavaDataBeanSettingsLoader.class);
	private static final String JAVA_DATA_BEAN_PROPERTIES = "siebel.properties";

	public Properties load(ClassLoader classLoader)
	{
		Properties defaults = new Properties();
		for (JavaDataBeanSettingsKey key : JavaDataBeanSettingsKey.values())
		{
			defaults.setProperty(key.getPropertyName(), key.getDefaultValue());
		}
		Properties properties = new Properties(defaults);
		InputStream stream = classLoader.getResourceAsStream(JAVA_DATA_BEAN_PROPERTIES);
		if (stream != null)
		{
			try
			{
				properties.load(stream);
				stream.close();
			} catch (IOException e)
			{
				logger.error("Could not read " + JAVA_DATA_BEAN_PROPERTIES, e);
			}
		}
		return properties;
	}
}
