package com.lannorel.example;

import com.lannorel.common.domain.Account;
import com.lannorel.data.service.IDataManager;
import com.lannorel.runtime.Application;
import com.lannorel.session.Session;
import com.lannorel.session.StatefulSessionFactory;

/**
 * The one short example: starts the library the way its users do and works through one session
 * against the Siebel stand-in of stubs/.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		Application.getInstance();
		StatefulSessionFactory factory = new StatefulSessionFactory();
		Session session = factory.attachSession();
		try {
			System.out.println("session handle: " + session.getHandle());
			System.out.println("language: " + session.getDataSource().getLanguage());

			IDataManager dataManager = session.getDataManager();
			Account account = new Account();
			account.setName("Example Account");
			account.setLocation("Ankara");
			dataManager.create(account);
			Account read = (Account) dataManager.queryById(Account.class, account.getId());
			System.out.println("account " + read.getId() + ": " + read.getName() + ", " + read.getLocation());
		} finally {
			factory.releaseSession(session);
		}
	}
}
