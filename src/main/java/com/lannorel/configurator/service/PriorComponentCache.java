/*
 * Accepts a collection of components when constructed, but keeps none of it and has no other
 * members.
 */
package com.lannorel.configurator.service;

import com.lannorel.configurator.configuration.Component;

import java.util.Collection;

public class PriorComponentCache {

	public PriorComponentCache(Collection<Component> componentsToCache) {
	}
}
