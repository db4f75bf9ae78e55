/*
 * Plain in-memory cache on a ConcurrentHashMap. Unlike BlockingHashMapCache, a miss in get returns
 * null at once and never waits.
 */
package com.lannorel.common.service;

import java.util.concurrent.ConcurrentHashMap;

public class HashMapCache implements Cache {

	private ConcurrentHashMap<String, Object> contentMap = new ConcurrentHashMap<String,Object>();
	
	@Override
	public Object get(String key) {
		return contentMap.get(key);
	}

	@Override
	public void put(String key, Object value){
		if(key==null){
            throw new IllegalArgumentException("Null keys can not be cached.");
		}
		// Storing null removes the key, because ConcurrentHashMap rejects null values.
		if(value==null){
			contentMap.remove(key);
		}else{
			contentMap.put(key, value);
		}

	}

	@Override
	public void clear(String key) {
		if(key==null){
            throw new IllegalArgumentException("Null keys can not be cached.");
        }
			contentMap.remove(key);
	}
	@Override
	public void clearAll() {
		contentMap.clear();
	}

}
