package com.lannorel;

import com.lannorel.runtime.Application;
import com.lannorel.session.Session;
import com.lannorel.session.StatefulSessionFactory;
import com.siebel.data.SiebelBusComp;

import org.junit.After;
import org.junit.Before;

/** A stateful session from the factory, attached before each test and released after it. */
public abstract class StatefulSessionTest {

	protected StatefulSessionFactory factory;
	protected Session session;

	@Before
	public void attach() {
		// Called for its side effect only; the returned instance is not kept.
		Application.getInstance();
		factory = new StatefulSessionFactory();
		session = factory.attachSession();
	}

	@After
	public void release() {
		// Runs after every test, failed ones included.
		factory.releaseSession(session);
	}

	/** A new record of the business component with the fields set, written; answers its id. */
	protected static String newRecord(SiebelBusComp bc, String... fieldValues) throws Exception {
		bc.newRecord(false);
		// Arguments come as name/value pairs; an odd count throws ArrayIndexOutOfBoundsException
		// on the last name.
		for (int i = 0; i < fieldValues.length; i += 2) {
			bc.setFieldValue(fieldValues[i], fieldValues[i + 1]);
		}
		bc.writeRecord();
		return bc.getFieldValue("Id");
	}
}
