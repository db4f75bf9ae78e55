/*
 * Hands out Cache objects, preferring a bean from a Spring ApplicationContext under the configured
 * name and falling back to new in-memory caches otherwise. Both methods use the same test: the
 * context and the name are non-null and the context contains that bean.
 */
package com.lannorel.common.service;

import org.springframework.context.ApplicationContext;

public class ApplicationCacheFactory implements CacheFactory  {

	protected ApplicationContext applicationContext;
	protected String beanName;
	
	public ApplicationCacheFactory(ApplicationContext applicationContext,
			String beanName) {
		this.applicationContext = applicationContext;
		this.beanName = beanName;
	}
	@Override
	public Cache createBlockingCache(long timeout) {
		Cache cache = null;
		// When the bean is found, the timeout is not applied and the bean is returned as it is. It
		// must implement Cache, or the cast throws ClassCastException.
		if(this.applicationContext!=null && this.beanName!=null && this.applicationContext.containsBean(beanName)){
			cache = (Cache) this.applicationContext.getBean(beanName);
		}else{
			cache = new BlockingHashMapCache(timeout);
		}
		return cache;
	}

	@Override
	public Cache createCache() {
		Cache cache = null;
		if(this.applicationContext!=null && this.beanName!=null && this.applicationContext.containsBean(beanName)){
			cache = (Cache) this.applicationContext.getBean(beanName);
		}else{
			cache = new HashMapCache();
		}
		return cache;
	}

	
}
