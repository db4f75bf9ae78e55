package com.lannorel;

import com.lannorel.runtime.Application;
import com.lannorel.session.Session;
import com.lannorel.session.StatefulSessionFactory;

import org.junit.After;
import org.junit.Before;

/** A stateful session from the factory, attached before each test and released after it. */
public abstract class StatefulSessionTest {

	protected StatefulSessionFactory factory;
	protected Session session;

	@Before
	public void attach() {
		Application.getInstance();
		factory = new StatefulSessionFactory();
		session = factory.attachSession();
	}

	@After
	public void release() {
		factory.releaseSession(session);
	}
}
