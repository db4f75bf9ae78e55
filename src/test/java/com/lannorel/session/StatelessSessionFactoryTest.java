/*
 * Exercises a stateless pool limited to one connection. A detached session is handed out again,
 * and a caller blocked on the full pool receives the session once it is detached. A caller that
 * waits past the wait time gets LannorelSessionMaxWaitTimeException. A free session older than its
 * time-out is replaced by a new one, and the scheduled clean-up logs the old one off.
 */
package com.lannorel.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class StatelessSessionFactoryTest
{
	// attach, detach, the pool hands the free session out again; a waiting caller gets a detached session
	@Test
	public void testPoolAttachDetachAndHandOver() throws Exception
	{
		final StatelessSessionFactory factory = new StatelessSessionFactory();
		factory.setMaxConnections(1);
		final Session first = factory.attachSession();
		assertTrue(first.getDataSource().isLoggedIn());
		first.detach();
		// assertSame: with one connection allowed, the detached session is reused instead of a
		// second login.
		assertSame(first, factory.attachSession());

		// the pool is full: a second caller waits until the session is detached
		final Session[] handedOver = new Session[1];
		Thread waiter = new Thread()
		{
			public void run()
			{
				handedOver[0] = factory.attachSession();
			}
		};
		waiter.start();
		// The 300 ms sleep lets the waiter block inside attachSession before the detach. If no
		// hand-over happens, handedOver[0] stays null after join's five-second limit.
		Thread.sleep(300);
		first.detach();
		waiter.join(5000);
		assertSame(first, handedOver[0]);
		// The waiter's attach took the session again, so it is detached before the pool is
		// released.
		first.detach();
		factory.releaseAllStatelessSessions();
		assertFalse(first.getDataSource().isLoggedIn());
	}

	@Test
	public void testWaitLimit()
	{
		StatelessSessionFactory factory = new StatelessSessionFactory();
		factory.setMaxConnections(1);
		factory.setStatelessWaitTime(200);
		Session session = factory.attachSession();
		long start = System.currentTimeMillis();
		try
		{
			factory.attachSession();
			fail();
		} catch (LannorelSessionMaxWaitTimeException e)
		{
			// The call must block for at least the 200 ms wait time before throwing.
			assertTrue(System.currentTimeMillis() - start >= 200);
			assertEquals("[AMS-SES-1004] No session became free within the wait time.", e.getErrorStr());
		}
		session.detach();
		factory.releaseAllStatelessSessions();
	}

	// pool clean-up: a timed-out free session is replaced and logged off by the scheduled clean-up
	@Test
	public void testTimedOutSessionReplacedAndLoggedOff() throws Exception
	{
		StatelessSessionFactory factory = new StatelessSessionFactory();
		factory.setCleanUpSessionsPeriod(1);
		factory.setStatelessSessionTimeout(200);
		Session old = factory.attachSession();
		old.detach();
		// 300 ms exceeds the 200 ms time-out, so the free session counts as expired at the next
		// attach.
		Thread.sleep(300);

		Session fresh = factory.attachSession();
		assertNotSame(old, fresh);
		// The old session is logged off by the clean-up job, not inside attachSession, so the test
		// polls for up to 3 s.
		for (int i = 0; i < 30 && old.getDataSource().isLoggedIn(); i++)
			Thread.sleep(100);
		assertFalse(old.getDataSource().isLoggedIn());
		assertTrue(fresh.getDataSource().isLoggedIn());
		fresh.detach();
	}
}
