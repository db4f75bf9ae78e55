/*
 * Tests asset-based ordering end to end. An installed bundle with a child phone asset is modified
 * into a quote and given a plan, and one delta line is edited to remove the phone. The quote is
 * submitted as an order, and the suspend, resume and disconnect paths are checked. A second test
 * edits a host-written order line of an asset through the order edit manager. Results are checked
 * through the action codes that `actions` collects per product from the stored quote or order.
 */
package com.lannorel.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lannorel.configurator.configuration.Component;
import com.lannorel.configurator.service.CfgContext;
import com.lannorel.configurator.service.IRequestManager;
import com.lannorel.data.service.IDataManager;
import com.lannorel.data.source.SiebelDataSource;
import com.lannorel.order.domain.InstalledAsset;
import com.lannorel.order.domain.OMEntity;
import com.lannorel.order.domain.OMEntityItem;
import com.lannorel.order.domain.Order;
import com.lannorel.order.domain.Quote;
import com.lannorel.order.service.ABOContext;
import com.lannorel.order.service.ABOWorkflowProcessManager;
import com.lannorel.order.service.EditOrderWorkflowProcessManager;
import com.siebel.data.SiebelBusComp;
import com.siebel.data.SiebelBusObject;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * An asset modified into a new quote and configured, a delta line of the quote edited, the quote submitted as an
 * order and its number read; suspend and resume into quotes, disconnect into an order. An order line of an asset
 * edited through EditOrderWorkflowProcessManager.
 */
public class ABOWorkflowProcessManagerJobTest extends OrderTestData {

	/** The action code of each product's line of a quote or order. */
	static Map<String, String> actions(IDataManager dataManager, Class<?> type, String id) {
		// Keyed by product id, so a later line or child with the same product overwrites an
		// earlier one. The queried entity must have a non-null line list, or the loop fails.
		Map<String, String> actions = new HashMap<String, String>();
		for (OMEntityItem item : ((OMEntity) dataManager.queryById(type, id)).getLineItems()) {
			actions.put(item.getProductId(), item.getActionCode());
			// Children held in the denormalised map are flattened into the same map, so nested
			// products such as the phone under the bundle get their own entry.
			if (item.getDenormChildMap() != null) {
				for (Object child : item.getDenormChildMap().values()) {
					actions.put(((OMEntityItem) child).getProductId(), ((OMEntityItem) child).getActionCode());
				}
			}
		}
		return actions;
	}

	@Test
	public void assetBasedOrdering() throws Exception {
		String accountId = account("Residential");
		String bundle = asset(accountId, rootId, "", "");
		String phone = asset(accountId, phoneId, bundle, devicesPortId);
		// Sets the bundle's Color attribute to Red before the modification, so the later change to
		// Blue marks the root line as an Update.
		write("Asset Mgmt - Asset XA", "Object Id", bundle, "Name", "Color", "Value", "Red");
		IDataManager dataManager = session.getDataManager();
		InstalledAsset installed = (InstalledAsset) dataManager.queryById(InstalledAsset.class, bundle);
		ABOWorkflowProcessManager abo = (ABOWorkflowProcessManager) session.getABOManager();
		IRequestManager requests = session.getRequestManager();

		// Starting the modification creates the quote, so its id is read right away as the active
		// document id.
		CfgContext context = abo.beginModifyAsset(ABOContext.createABOContext(installed));
		String quoteId = abo.getActiveDocId();
		assertTrue(requests.startConfiguration(context));
		requests.addComponent(bundle, plansPortId, planId, 1, false);
		Component root = requests.getConfiguration().getRoot();
		assertTrue(requests.setComponentAttribute(bundle, root.getAttributeByName("Color").getId(), "Blue", false));
		// `abo.end` runs before `endConfiguration` here and in every later flow. The quote then
		// holds the delta: root Update, untouched phone "-", new plan Add.
		assertTrue(abo.end(false));
		requests.endConfiguration();
		Map<String, String> actions = actions(dataManager, Quote.class, quoteId);
		assertEquals("Update", actions.get(rootId));
		assertEquals("-", actions.get(phoneId));
		assertEquals("Add", actions.get(planId));

		OMEntityItem bundleLine = null;
		for (OMEntityItem item : ((Quote) dataManager.queryById(Quote.class, quoteId)).getLineItems()) {
			// Keeps the last line whose product is the bundle; stays null if no such line exists.
			bundleLine = rootId.equals(item.getProductId()) ? item : bundleLine;
		}
		// Reopening the bundle's delta line must show the earlier edits, Blue and the added plan,
		// before the phone is removed.
		context = abo.beginEditDeltaQuote(ABOContext.createABOContext(bundleLine, quoteId, accountId, null));
		assertTrue(requests.startConfiguration(context));
		root = requests.getConfiguration().getRoot();
		assertEquals("Blue", root.getAttributeByName("Color").getStringValue());
		assertNotNull(root.getPort(plansPortId).getComponentByTypeId(planId));
		assertTrue(requests.removeComponent(phone, false));
		assertTrue(abo.end(false));
		requests.endConfiguration();
		actions = actions(dataManager, Quote.class, quoteId);
		assertEquals("Delete", actions.get(phoneId));
		assertEquals("Update", actions.get(rootId));
		assertEquals("Add", actions.get(planId));

		// After submitting, the order is looked up by its source quote id to check that the
		// returned number matches and the status is Complete.
		assertTrue(abo.submitOrder(true));
		SiebelBusObject bo = session.getDataSource().getBusObject("Order Entry (Sales)");
		SiebelBusComp orders = bo.getBusComp("Order Entry - Orders");
		orders.setSearchSpec("Quote Id", quoteId);
		orders.executeQuery(true);
		assertTrue(orders.firstRecord());
		assertEquals(orders.getFieldValue("Order Number"), abo.getSubmittedOrderNumber());
		assertEquals("Complete", orders.getFieldValue("Status"));
		// Releases the business object taken for the order query.
		bo.release();

		// The active document is cleared before each suspend/resume call. The quote id each call
		// returns is read at once to get the bundle's action.
		abo.setActiveDocId(null);
		assertEquals("Suspend", actions(dataManager, Quote.class, abo.suspendResume(installed)).get(rootId));
		// Only the asset's status changes between the two calls: Active gives a Suspend line, and
		// the manager's suspended status gives a Resume line.
		installed.setStatus(abo.getAssetSuspendedStatus());
		abo.setActiveDocId(null);
		assertEquals("Resume", actions(dataManager, Quote.class, abo.suspendResume(installed)).get(rootId));
		// `disconnect` returns an order id, and both the bundle and its phone child come back as
		// Delete.
		actions = actions(dataManager, Order.class, abo.disconnect(installed));
		assertEquals("Delete", actions.get(rootId));
		assertEquals("Delete", actions.get(phoneId));
	}

	@Test
	public void editOrderLineOfAnAsset() throws Exception {
		String accountId = account("Business");
		String bundle = asset(accountId, rootId, "", "");
		// Extra field pairs go after the defaults in `asset`. The phone's integration id is given
		// explicitly so the order line below can refer to it.
		asset(accountId, phoneId, bundle, devicesPortId, "Integration Id", tag + "-phone");
		String integrationId = ((InstalledAsset) session.getDataManager().queryById(InstalledAsset.class, bundle)).getIntegrationId();
		// the order's lines of the asset, as the host writes them
		String orderId = write("Order Entry - Orders", "Status", "Pending");
		String rootLineId = write("Order Entry - Line Items", "Order Header Id", orderId, "Product Id", rootId,
				"Asset Integration Id", integrationId, "Action Code", "-");
		write("Order Entry - Line Items", "Order Header Id", orderId, "Product Id", phoneId, "Asset Integration Id", tag + "-phone",
				"Action Code", "-", "Parent Order Item Id", rootLineId, "Root Order Item Id", rootLineId, "Product Port Id",
				devicesPortId);
		EditOrderWorkflowProcessManager edit = new EditOrderWorkflowProcessManager();
		edit.setDataSource((SiebelDataSource) session.getDataSource());
		// `init` is called before any ids are set; `start` then needs the order row, root line,
		// asset id and asset integration id.
		assertTrue(edit.init());
		edit.setRowId(orderId);
		edit.setRootId(rootLineId);
		edit.setAssetId(bundle);
		edit.setAssetIntegrationId(integrationId);
		assertTrue(edit.start());
		IRequestManager requests = session.getRequestManager();
		// A plain asset context is enough for the configurator here. Pricing is switched off, and
		// `edit.resume` writes the change back before the configuration ends.
		CfgContext context = CfgContext.createAssetContext(bundle, rootId);
		context.setRunPricing(false);
		assertTrue(requests.startConfiguration(context));
		requests.addComponent(bundle, plansPortId, planId, 1, false);
		edit.resume(false);
		requests.endConfiguration();
		// The unchanged phone keeps "-" and the added plan is written as Add on the order itself.
		Map<String, String> actions = actions(session.getDataManager(), Order.class, orderId);
		assertEquals("-", actions.get(phoneId));
		assertEquals("Add", actions.get(planId));
	}
}
