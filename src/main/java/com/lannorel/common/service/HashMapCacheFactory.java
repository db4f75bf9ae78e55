/*
 * Always builds new in-memory caches. The covariant return types narrow Cache to the concrete
 * classes.
 */
package com.lannorel.common.service;

public class HashMapCacheFactory implements CacheFactory {

	@Override
	public BlockingHashMapCache createBlockingCache(long timeout) {
		return new BlockingHashMapCache(timeout);
	}

	@Override
	public HashMapCache createCache() {
		return new HashMapCache();
	}

}
