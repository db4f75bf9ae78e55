package com.lannorel.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class StatefulSessionBrokerTest
{
	// J4: sessions per process up to the limit of siebelcfg (3); releasing one makes room again
	@Test
	public void testSessionsPerProcess()
	{
		StatefulSessionBroker broker = new StatefulSessionBroker(new StatefulSessionFactory());
		Session first = broker.attachSession("process-1");
		broker.attachSession("process-1");
		broker.attachSession("process-1");
		assertEquals(3, broker.getMaxSessionsPerProcess());
		try
		{
			broker.attachSession("process-1");
			fail();
		} catch (LannorelMaxSessionException e)
		{
			assertTrue(e.getAllStr().startsWith("[AMS-SES-1002] The maximum number of sessions has been reached.\n"));
		}
		Session other = broker.attachSession("process-2");
		assertEquals(other, broker.findSessionForProcessId("process-2"));

		first.release();
		assertNotNull(broker.attachSession("process-1"));
	}

	// the total limit: a caller waits for a free session and gives up after the wait time
	@Test
	public void testMaxSessionsWait()
	{
		StatefulSessionBroker broker = new StatefulSessionBroker(new StatefulSessionFactory());
		broker.setMaxSessions(1);
		broker.setWaitTime(200L);
		Session session = broker.attachSession("process-a");
		try
		{
			broker.attachSession("process-b");
			fail();
		} catch (LannorelMaxSessionException e)
		{
			// expected
		}
		session.release();
		broker.attachSession("process-b").release();
	}
}
