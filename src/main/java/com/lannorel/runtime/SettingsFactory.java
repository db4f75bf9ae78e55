/*
 * Builds Settings by running both loaders against one class loader. That is the application
 * context's class loader, or, when there is no context or it gives none, the class loader that
 * loaded SettingsFactory.
 */
package com.lannorel.runtime;

import org.springframework.context.ApplicationContext;

public class SettingsFactory
{
	private final ResourceBundleSettingsLoader settingsLoader;
	private final JavaDataBeanSettingsLoader javaDataBeanSettingsLoader;

	public SettingsFactory(ResourceBundleSettingsLoader settingsLoader,
			JavaDataBeanSettingsLoader javaDataBeanSettingsLoader)
	{
		this.settingsLoader = settingsLoader;
		this.javaDataBeanSettingsLoader = javaDataBeanSettingsLoader;
	}

	public Settings create(ApplicationContext applicationContext)
	{
		ClassLoader classLoader = null;
		if (applicationContext != null)
			classLoader = applicationContext.getClassLoader();

		// Fall back to the class loader of the library when no context is configured
		if (classLoader == null)
			classLoader = SettingsFactory.class.getClassLoader();

		// ResourceBundle.getBundle throws MissingResourceException when the bundle cannot be
		// found, so create fails then. A missing siebel.properties only leaves the defaults.
		return new Settings(settingsLoader.load(classLoader),
				javaDataBeanSettingsLoader.load(classLoader));
	}
}
