/*
 * Runs one session from start to finish. It creates the Application singleton, attaches a session,
 * creates an Account and reads it back through the data manager, and writes a catalog and a
 * product definition into the session's Siebel data source. It then looks up the catalog by name,
 * loads the model of the product and checks whether a quote item for that product is eligible for
 * the account. The later lookups use the ids and names written earlier in the same session, so the
 * writes have to come first. The session is released in finally, so it is handed back even when a
 * step throws.
 */
package com.lannorel.example;

import com.lannorel.common.domain.Account;
import com.lannorel.common.util.DateTimeUtils;
import com.lannorel.configurator.domain.IssVOD;
import com.lannorel.configurator.domain.IssVodVersions;
import com.lannorel.configurator.domain.UiOption;
import com.lannorel.data.service.IDataManager;
import com.lannorel.order.domain.QuoteItem;
import com.lannorel.order.service.IEligibilityManager;
import com.lannorel.runtime.Application;
import com.lannorel.session.Session;
import com.lannorel.session.StatefulSessionFactory;
import com.siebel.data.SiebelBusComp;
import com.siebel.data.SiebelPropertySet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * The one short example: starts the library the way its users do and works through one session
 * against the Siebel stand-in of stubs/.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		// Called only so that the Application singleton exists before the factory attaches a
		// session; the returned instance is not used.
		Application.getInstance();
		StatefulSessionFactory factory = new StatefulSessionFactory();
		// Every session attached here is released at the end of main, in the finally block below.
		Session session = factory.attachSession();
		try {
			System.out.println("session handle: " + session.getHandle());
			System.out.println("language: " + session.getDataSource().getLanguage());

			// data: an account created and read back
			IDataManager dataManager = session.getDataManager();
			Account account = new Account();
			account.setName("Example Account");
			account.setLocation("Ankara");
			// No id is set on the account before this call, yet the next line queries by
			// account.getId(), so the read-back depends on create filling in the id.
			dataManager.create(account);
			// The cast is needed because the result is used as an Account here, whatever type
			// queryById is declared to return.
			Account read = (Account) dataManager.queryById(Account.class, account.getId());
			System.out.println("account " + read.getId() + ": " + read.getName() + ", " + read.getLocation());

			// host data the Siebel server would hold: a catalog and a product
			writeCatalog(session, "EX-CAT", "Example Catalog");
			// Writes the product row straight into the business component: newRecord opens a row,
			// the fields are set, and writeRecord saves it. "EX-PHONE" is the same id that the
			// VOD, the model load and the quote item use later.
			SiebelBusComp products = session.getDataSource().getBusObject("ISS CP Loader").getBusComp("Cfg ISS Prod Def");
			products.newRecord(false);
			products.setFieldValue("Object Id", "EX-PHONE");
			products.setFieldValue("Name", "Example Phone");
			products.writeRecord();
			IssVodVersions version = new IssVodVersions();
			version.setVersion("1");
			version.setReleasedFlag(Boolean.TRUE);
			// 86400000 ms is 24 × 60 × 60 × 1000, which is one day, so the version's start date is
			// one day before now.
			version.setRequiredStartDate(new Date(System.currentTimeMillis() - 86400000L));
			UiOption option = new UiOption();
			option.setName("lannoRelUI");
			// The UI option gets the same start date as the version, converted to the Siebel
			// string format, because this field is a string rather than a Date.
			option.setRequiredStartDate(DateTimeUtils.getSiebelFormattedDate(version.getRequiredStartDate()));
			IssVOD vod = new IssVOD();
			vod.setVodObjectNum("EX-PHONE");
			vod.setVodName("Example Phone");
			// Copied into an ArrayList because Collections.singletonList is fixed in size, and
			// this gives a list that can be changed.
			vod.setVersions(new ArrayList<IssVodVersions>(Collections.singletonList(version)));
			vod.setUiOptions(new ArrayList<UiOption>(Collections.singletonList(option)));
			dataManager.create(vod);

			// catalog
			System.out.println("catalog: " + session.getCatalogDataManager().getCatalogInfoByName("Example Catalog").getId());

			// configurator
			System.out.println("model: " + session.getModelLoader().getModel("EX-PHONE").getRootType().getName());

			// order
			QuoteItem item = new QuoteItem();
			item.setProductId("EX-PHONE");
			IEligibilityManager eligibility = session.getEligibilityManager();
			// The account id is set before updateEligibility, so the eligibility is computed
			// against the account created above.
			eligibility.setAccountId(account.getId());
			// The eligibility is updated for the one-item list before isEligible asks about that
			// item on the next line.
			eligibility.updateEligibility(Collections.singletonList(item));
			System.out.println("eligible: " + eligibility.isEligible(item));
		} finally {
			factory.releaseSession(session);
		}
	}

	/**
	 * Builds a nested property set for the Upsert call: input, then a SiebelMessage naming the
	 * integration object, then the ListOfPDS Catalog Interface, then the Product Catalog record
	 * with its id, name and Active flag set to "Y".
	 */
	private static void writeCatalog(Session session, String id, String name) throws Exception {
		SiebelPropertySet catalog = new SiebelPropertySet();
		catalog.setType("Product Catalog");
		catalog.setProperty("Id", id);
		catalog.setProperty("Name", name);
		catalog.setProperty("Active", "Y");
		SiebelPropertySet instances = new SiebelPropertySet();
		instances.setType("ListOfPDS Catalog Interface");
		instances.addChild(catalog);
		SiebelPropertySet message = new SiebelPropertySet();
		message.setType("SiebelMessage");
		message.setProperty("IntObjectName", "PDS Catalog Interface");
		message.addChild(instances);
		SiebelPropertySet input = new SiebelPropertySet();
		input.addChild(message);
		// The output property set is a fresh object passed only to fill the argument; nothing
		// reads it afterwards.
		session.getDataSource().getService("EAI Siebel Adapter").invokeMethod("Upsert", input, new SiebelPropertySet());
	}
}
