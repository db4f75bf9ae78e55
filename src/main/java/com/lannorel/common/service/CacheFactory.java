/*
 * Creates either a plain cache or a blocking cache that takes a wait timeout.
 */
package com.lannorel.common.service;

public interface CacheFactory {
	
	public Cache createBlockingCache(long timeout);
	public Cache createCache();
	
}
