package com.lannorel.configurator.configuration;

/**
 * Handler for post-create component event
 */
public interface ComponentCreationHandler {

	/**
	 * Post-create component handling.
	 * @param component to add additional step to its initialization
	 */
	void handlePostCreateComponentEvent(Component component);
}
