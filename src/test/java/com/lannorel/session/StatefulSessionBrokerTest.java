/*
 * Checks the broker's per-process and total session limits. Attaching beyond either limit throws
 * LannorelMaxSessionException, and releasing a session frees its slot. The second test retries the
 * first attach until its login succeeds, then shows that a second process is refused while the
 * only session is held.
 */
package com.lannorel.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lannorel.data.source.LoginException;
import com.lannorel.data.source.LoginInfo;

import org.junit.Test;

public class StatefulSessionBrokerTest
{
	// sessions per process up to their limit; releasing one makes room again
	@Test
	public void testSessionsPerProcess()
	{
		StatefulSessionBroker broker = new StatefulSessionBroker(new StatefulSessionFactory());
		broker.setMaxSessionsPerProcess(3);
		Session first = broker.attachSession("process-1");
		broker.attachSession("process-1");
		broker.attachSession("process-1");
		try
		{
			broker.attachSession("process-1");
			fail();
		} catch (LannorelMaxSessionException e)
		{
			// The exception text starts with the error code and message and continues after a
			// newline, so only that prefix is compared.
			assertTrue(e.getAllStr().startsWith("[AMS-SES-1002] The maximum number of sessions has been reached.\n"));
		}
		// The per-process limit is counted per process id, so process-2 still gets a session while
		// process-1 is at its limit of 3.
		Session other = broker.attachSession("process-2");
		assertEquals(other, broker.findSessionForProcessId("process-2"));

		first.release();
		assertNotNull(broker.attachSession("process-1"));
	}

	// the total limit: a caller waits for a free session and gives up after the wait time;
	// a refused login gives its slot back
	@Test
	public void testMaxSessionsWait() throws Exception
	{
		StatefulSessionBroker broker = new StatefulSessionBroker(new StatefulSessionFactory());
		broker.setMaxSessions(1);
		broker.setMaxSessionsPerProcess(1);
		broker.setWaitTime(200L);
		LoginInfo loginInfo = new LoginInfo();
		loginInfo.setUser("SADMIN");
		loginInfo.setPassword("");
		Session session = null;
		// The loop makes up to 50 tries, 100 ms apart, after a LoginException. Only the first try
		// passes the login details; later tries pass null.
		for (int i = 0; i < 50 && session == null; i++)
		{
			try
			{
				session = broker.attachSession(i == 0 ? loginInfo : null, "process-a");
			} catch (LoginException e)
			{
				Thread.sleep(100);
			}
		}
		try
		{
			broker.attachSession("process-b");
			fail();
		} catch (LannorelMaxSessionException e)
		{
			// expected
		}
		// Releasing the only session frees the total limit of one, so process-b can now attach and
		// release at once.
		session.release();
		broker.attachSession("process-b").release();
	}
}
