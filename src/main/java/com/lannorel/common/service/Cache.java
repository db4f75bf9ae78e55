/*
 * Contract for keyed object caches: store, fetch, drop one key, or empty the whole cache.
 */
package com.lannorel.common.service;

public interface Cache {
	public abstract void put(String key, Object value);
	public abstract Object get(String key);
	public abstract void clear(String key);
	public abstract void clearAll();
}
