/*
 * Exercises the stateful session life cycle. Attach logs a data source in and counts one active
 * session, and detach returns the handle by which the same session is found again. Release logs
 * out, lowers the count and makes the handle invalid. The second test backdates one session's
 * private timestamp by reflection, so the scheduled clean-up removes that session and fires its
 * ON_CLEANUP listener, while a second session survives.
 */
package com.lannorel.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;

import org.junit.Test;

public class StatefulSessionFactoryTest
{
	// attach (log in), detach, re-attach by handle, release
	@Test
	public void testAttachDetachReattachRelease()
	{
		StatefulSessionFactory factory = new StatefulSessionFactory();
		Session session = factory.attachSession();
		assertTrue(session.getDataSource().isLoggedIn());
		assertEquals(1, factory.getNumberOfActiveSessions());

		String handle = session.detach();
		assertEquals(session.getHandle(), handle);
		assertSame(session, factory.attachSession(handle));

		session.release();
		assertFalse(session.getDataSource().isLoggedIn());
		assertEquals(0, factory.getNumberOfActiveSessions());
		try
		{
			factory.attachSession(handle);
			fail();
		} catch (InvalidSessionException e)
		{
			assertTrue(e.getErrorStr().endsWith("The session is not valid."));
		}
	}

	// a session idle longer than the Siebel session time-out is removed by the scheduled clean-up
	@Test
	public void testIdleSessionIsCleanedUp() throws Exception
	{
		StatefulSessionFactory factory = new StatefulSessionFactory();
		// A short clean-up period, so that the job runs within the test's five-second poll.
		factory.setCleanUpSessionsPeriod(1);
		StatefulSession idle = (StatefulSession) factory.attachSession();
		Session busy = factory.attachSession();
		final boolean[] cleanedUp = new boolean[1];
		SessionListener listener = new SessionListener()
		{
			public void onEvent(SessionEventType eventType, StatefulSession session)
			{
				cleanedUp[0] = true;
			}
		};
		idle.addListener(SessionEventType.ON_CLEANUP, listener);

		// make the session look idle for longer than siebel.conmgr.sessiontimeout (600 s)
		Field timestamp = SessionImpl.class.getDeclaredField("timestamp");
		timestamp.setAccessible(true);
		// 601 s in the past is just beyond the 600 s time-out; the busy session keeps its fresh
		// timestamp.
		timestamp.setLong(idle, System.currentTimeMillis() - 601 * 1000L);

		// Polls up to 50 x 100 ms for the active count to drop from 2 to 1.
		for (int i = 0; i < 50 && factory.getNumberOfActiveSessions() > 1; i++)
			Thread.sleep(100);
		assertEquals(1, factory.getNumberOfActiveSessions());
		assertTrue(cleanedUp[0]);
		// The surviving session must still be found by its handle after the clean-up.
		assertSame(busy, factory.attachSession(busy.getHandle()));
		busy.release();
		idle.release();
	}
}
