/*
 * Checks the running application singleton: settings read by key, that the executor and the daemon
 * scheduler run tasks on threads with the expected name prefixes, and the types of its caches.
 * Each task is a Runnable that records its thread name and counts down a latch. The test therefore
 * waits up to five seconds for the latch instead of sleeping for a fixed time.
 */
package com.lannorel.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lannorel.common.service.BlockingHashMapCache;
import com.lannorel.common.service.HashMapCache;

import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ApplicationTest
{
	/**
	 * The one-element array carries the thread name back to the test thread. Because countDown
	 * comes after the write and the test reads only after await returns, the value is visible to
	 * the test thread.
	 */
	private static Runnable countDown(final CountDownLatch latch, final String[] threadName)
	{
		return new Runnable()
		{
			public void run()
			{
				threadName[0] = Thread.currentThread().getName();
				latch.countDown();
			}
		};
	}

	// settings, executor, scheduler and caches of the running application
	@Test
	public void testRuntimeStart() throws Exception
	{
		Application application = Application.getInstance();

		Settings settings = application.getSettings();
		assertEquals("ENU", settings.getValue(SettingsKey.LANG));
		assertEquals("EAIObjMgr_enu", settings.getValue(SettingsKey.MULTI_COMPONENT, "localhost"));
		assertEquals(Integer.valueOf(10), settings.getIntegerValue(SettingsKey.SIEBEL_STATEFUL_MAX_CONNECTIONS_PERPROCESS));
		assertEquals(Long.valueOf(2000L), settings.getLongValue(SettingsKey.CONNECTION_CHECK_INTERVAL));
		// SERVER_RETRY is expected to have no value, so the integer getter gives null rather than
		// a number.
		assertNull(settings.getIntegerValue(SettingsKey.SERVER_RETRY));
		assertEquals(Integer.valueOf(600), settings.getJavaDataBeanIntegerValue(JavaDataBeanSettingsKey.SIEBEL_SESSION_TIMEOUT));

		String[] threadName = new String[1];
		CountDownLatch executed = new CountDownLatch(1);
		application.getExecutor().execute(countDown(executed, threadName));
		assertTrue(executed.await(5, TimeUnit.SECONDS));
		assertTrue(threadName[0].startsWith(Application.DEFAULT_DATA_SOURCE_THREAD_PREFIX));

		// A latch of three proves that the task repeats rather than running once; cancel(false)
		// then stops further runs without interrupting one in progress.
		CountDownLatch repeated = new CountDownLatch(3);
		ScheduledFuture<?> future = application.getDaemonScheduler().scheduleAtFixedRate(
				countDown(repeated, threadName), ScheduledDaemonTaskName.STATEFUL_SESSION_CLEANUP, 50);
		assertTrue(repeated.await(5, TimeUnit.SECONDS));
		future.cancel(false);
		// threadName holds the thread of the last scheduled run, which must carry the session
		// prefix, unlike the executor's data-source prefix checked above.
		assertTrue(threadName[0].startsWith(Application.DEFAULT_SESSION_THREAD_PREFIX));

		CountDownLatch once = new CountDownLatch(1);
		application.getDaemonScheduler().schedule(countDown(once, threadName),
				ScheduledDaemonTaskName.AVAILABILITY_CHECK, new Date(System.currentTimeMillis() + 100));
		assertTrue(once.await(5, TimeUnit.SECONDS));

		assertTrue(application.getModelCache() instanceof BlockingHashMapCache);
		assertTrue(application.getCatalogSearchTagsCache() instanceof HashMapCache);
		assertNotNull(application.getQBDILineItemsCacheLoader());
		// Two calls with the same argument must yield different objects, so the factory builds a
		// new cache on every call.
		assertNotSame(application.getProductInfoCacheFactory().createBlockingCache(0),
				application.getProductInfoCacheFactory().createBlockingCache(0));
	}
}
