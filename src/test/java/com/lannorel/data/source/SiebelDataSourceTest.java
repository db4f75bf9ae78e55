package com.lannorel.data.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lannorel.common.service.SiebelClientService;
import com.lannorel.session.Session;
import com.lannorel.session.StatefulSessionFactory;

import org.junit.Test;

public class SiebelDataSourceTest
{
	// log in through the connection strategy of siebelcfg, profile attributes, language, liveness, methods
	@Test
	public void testLoginAndCalls()
	{
		// The default factory logs in as configured: local server, ENU, SADMIN.
		Session session = new StatefulSessionFactory().attachSession();
		SiebelDataSource dataSource = (SiebelDataSource) session.getDataSource();

		assertTrue(dataSource.getLoginInfo().getConnectionStrategy() instanceof SimpleConnectionStrategy);
		assertEquals("siebel.tcpip.none.none://localhost:2321/siebel/EAIObjMgr_enu", dataSource.getConnectionString());
		assertEquals("ENU", dataSource.getLanguage());
		assertEquals("Y", dataSource.getProfileAttr("lannoRel_Framework"));
		dataSource.setProfileAttr("Quote Id", "1-ABC");
		assertEquals("1-ABC", dataSource.getProfileAttr("Quote Id"));
		assertEquals("SADMIN", dataSource.invokeSiebelMethod("LoginName", null));
		// The task id must be a plain integer: parsing and printing it gives back the same string.
		assertEquals(Integer.toString(Integer.parseInt(dataSource.getTaskId())), dataSource.getTaskId());
		assertTrue(dataSource.isAlive());

		session.release();
		// Releasing the session logs the data source off.
		assertFalse(dataSource.isAlive());

		// a service on the logged-off data source logs it in again
		SiebelClientService service = new SiebelClientService(){};
		service.setDataSource(dataSource);
		assertTrue(service.init());
		assertTrue(dataSource.isLoggedIn());
		service.exit();
	}

	// an empty password fails every retry; the connection leaves the rotation until the checker logs in again
	@Test
	public void testEmptyPasswordLoginFailsAndConnectionComesBack() throws Exception
	{
		StatefulSessionFactory factory = new StatefulSessionFactory();
		Session session = factory.attachSession();
		// The strategy is taken from a working login so it can still be checked after the failed
		// one.
		ConnectionStrategy strategy = ((SiebelDataSource) session.getDataSource()).getLoginInfo().getConnectionStrategy();
		session.release();

		LoginInfo loginInfo = new LoginInfo();
		loginInfo.setUser("SADMIN");
		loginInfo.setPassword("");
		try
		{
			factory.attachSession(loginInfo);
			fail();
		} catch (LoginException e)
		{
			// The exact error code and text are part of what is checked.
			assertEquals("[AMS-DSR-1050] Could not log in to the Siebel server.", e.getErrorStr());
		}

		// the connection is out of rotation until the scheduled availability check (CONNECTION_CHECK_INTERVAL)
		assertNull(strategy.getConnectionInfo());
		// This polls at most 50 times 100 ms, about 5 seconds, so the availability check must run
		// within that.
		for (int i = 0; i < 50 && strategy.getConnectionInfo() == null; i++)
			Thread.sleep(100);
		assertNotNull(strategy.getConnectionInfo());
		// A normal login works again once the connection is back.
		factory.attachSession().release();
	}
}
