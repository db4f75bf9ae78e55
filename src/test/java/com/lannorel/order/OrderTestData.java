package com.lannorel.order;

import com.lannorel.common.domain.Account;
import com.lannorel.configurator.ConfiguratorTestData;
import com.lannorel.configurator.domain.IssPromotion;
import com.lannorel.configurator.domain.IssPromotionItem;
import com.siebel.data.SiebelBusComp;
import com.siebel.data.SiebelBusObject;

import java.util.ArrayList;

/**
 * The configurator's product model (a bundle with the ports "Devices" and "Plans"), an account, and records written
 * through the Siebel API as children of the account (the stand-in keeps one table per business component name).
 */
public abstract class OrderTestData extends ConfiguratorTestData {

	/**
	 * The name is the tag followed by the type; the type is also stored.
	 */
	protected String account(String type) {
		Account account = new Account();
		account.setName(tag + " " + type);
		account.setType(type);
		session.getDataManager().create(account);
		return account.getId();
	}

	/** A record of a business component below the account; answers its id. */
	protected String underAccount(String accountId, String bcName, String... fieldValues) throws Exception {
		// The account is queried and made the current record first, so the new record of bcName is
		// created as its child.
		SiebelBusObject bo = session.getDataSource().getBusObject("Account");
		SiebelBusComp account = bo.getBusComp("Account");
		account.setSearchSpec("Id", accountId);
		account.executeQuery(true);
		account.firstRecord();
		String id = newRecord(bo.getBusComp(bcName), fieldValues);
		bo.release();
		return id;
	}

	/** An active installed asset of the account ("Asset Mgmt - Asset"); answers its id. */
	protected String asset(String accountId, String productId, String rootAssetId, String portId, String... more) throws Exception {
		// Pairs of field name and value. The Integration Id adds System.nanoTime() so two assets
		// of one product get different integration ids. Root and parent are both rootAssetId.
		String[] fields = { "Product Id", productId, "Integration Id", tag + productId + System.nanoTime(), "Owner Account Id",
				accountId, "Status", "Active", "Quantity", "1", "Root Asset Id", rootAssetId, "Parent Asset Id", rootAssetId,
				"Product Port Id", portId };
		// Extra pairs from the caller follow the defaults.
		String[] all = new String[fields.length + more.length];
		System.arraycopy(fields, 0, all, 0, fields.length);
		System.arraycopy(more, 0, all, fields.length, more.length);
		return write("Asset Mgmt - Asset", all);
	}

	/** A promotion taking one of each product by default; answers its id. */
	protected String promotion(String name, String... productIds) {
		ArrayList<IssPromotionItem> items = new ArrayList<IssPromotionItem>();
		for (String productId : productIds) {
			IssPromotionItem item = new IssPromotionItem();
			item.setProductId(productId);
			// Each product may be taken 0 or 1 times and is taken once unless changed.
			item.setMinimumQuantity("0");
			item.setMaxiumQuantity("1");
			item.setDefaultQuantity("1");
			items.add(item);
		}
		IssPromotion promotion = new IssPromotion();
		promotion.setName(tag + " " + name);
		promotion.setPromotionItems(items);
		session.getDataManager().create(promotion);
		return promotion.getId();
	}
}
