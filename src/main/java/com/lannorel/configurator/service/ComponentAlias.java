package com.lannorel.configurator.service;

/**
 * Marker interface for component aliases.
 * 
 *
 */
public interface ComponentAlias {
	//Intentionally empty
}
