package com.lannorel.configurator.configuration;

/**
 * Handler for post-create configuration event
 */
public interface ConfigurationCreationHandler {

	/**
	 * Post-create configuration handling.
	 * @param configuration to add some additional information to
	 */
	void handlePostCreateConfigurationEvent(Configuration configuration);
}
