package com.lannorel.example;

import com.lannorel.runtime.Application;
import com.lannorel.session.Session;
import com.lannorel.session.StatefulSessionFactory;

/**
 * The one short example: starts the library the way its users do and works through one session
 * against the Siebel stand-in of stubs/.
 */
public class Example {

	public static void main(String[] args) {
		Application.getInstance();
		StatefulSessionFactory factory = new StatefulSessionFactory();
		Session session = factory.attachSession();
		try {
			System.out.println("session handle: " + session.getHandle());
			System.out.println("language: " + session.getDataSource().getLanguage());
		} finally {
			factory.releaseSession(session);
		}
	}
}
