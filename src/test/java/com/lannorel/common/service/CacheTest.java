package com.lannorel.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lannorel.runtime.Application;

import org.junit.Test;

public class CacheTest
{
	private static Thread read(final Cache cache, final String key, final Object[] result)
	{
		// The read runs on its own thread so that a blocking get does not stall the test.
		Thread reader = new Thread()
		{
			public void run()
			{
				result[0] = cache.get(key);
			}
		};
		reader.start();
		return reader;
	}

	// plain cache: put, get, a null value removes the key
	@Test
	public void testPlainCache()
	{
		Cache cache = Application.getInstance().getCatalogSearchTagsCache();
		cache.put("CacheTest-tags", "phone,tablet");
		assertEquals("phone,tablet", cache.get("CacheTest-tags"));
		cache.put("CacheTest-tags", null);
		assertNull(cache.get("CacheTest-tags"));
	}

	// blocking cache: the first reader of a missing key loads it, the others wait for its put or the time-out
	@Test
	public void testBlockingCacheWaitsForLoaderAndTimesOut() throws Exception
	{
		Cache cache = Application.getInstance().getProductInfoCacheFactory().createBlockingCache(0);
		// A missing key answers null at once and makes this thread the loader of "1-P1", so the
		// reader started next waits for the put.
		assertNull(cache.get("1-P1"));
		Object[] read = new Object[1];
		Thread reader = read(cache, "1-P1", read);
		// Gives the reader time to block before the value arrives; join is bounded so a hang fails
		// the test instead of stalling it.
		Thread.sleep(100);
		cache.put("1-P1", "Phone");
		reader.join(5000);
		assertEquals("Phone", read[0]);

		// This thread becomes the loader of "1-P2" and never puts it.
		assertNull(cache.get("1-P2"));
		long start = System.currentTimeMillis();
		// With no put, this second get waits out the time-out, at least 500 ms here, and still
		// answers null.
		assertNull(cache.get("1-P2"));
		assertTrue(System.currentTimeMillis() - start >= 500);
	}

	// synchronized cache: one loader per key, the others wait for it; a cleared value stays readable as dirty
	@Test
	public void testSynchronizedCacheService() throws Exception
	{
		// Answers null without waiting or claiming the key.
		assertNull(SynchronizedCacheService.tryGetCachedObject("CacheTest", "1-M1"));
		final Object[] read = new Object[1];
		Thread reader = new Thread()
		{
			public void run()
			{
				// Blocks until the value for "1-M1" is cached by the main thread.
				read[0] = SynchronizedCacheService.getValidCachedObject("CacheTest", "1-M1");
			}
		};
		reader.start();
		Thread.sleep(100);
		SynchronizedCacheService.cacheObject("model 1", "CacheTest", "1-M1");
		reader.join(5000);
		assertEquals("model 1", read[0]);

		// Clearing answers the value it cleared.
		assertEquals("model 1", SynchronizedCacheService.clearCachedObject("CacheTest", "1-M1"));
		assertNull(SynchronizedCacheService.getValidCachedObject("CacheTest", "1-M1"));
		// The cleared value is still returned by the non-validating get.
		assertEquals("model 1", SynchronizedCacheService.getCachedObject("CacheTest", "1-M1"));
	}
}
