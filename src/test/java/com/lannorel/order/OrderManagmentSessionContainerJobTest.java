/*
 * Drives three order flows through a session container, where each session is reached by an entity
 * id. The flows are an asset modification keyed by the bundle asset id, a delta quote item edit
 * keyed by the root line id, and a promotion configuration whose line ids are read back from the
 * container. Each start/end pair is checked through the action codes written to the resulting
 * quote.
 */
package com.lannorel.order;

import static org.junit.Assert.assertEquals;

import com.lannorel.order.domain.OMEntityItem;
import com.lannorel.order.domain.Quote;
import com.lannorel.order.service.OrderManagmentSessionContainer;
import com.lannorel.session.StatefulSessionBroker;
import com.lannorel.session.StatefulSessionFactory;

import java.util.Map;

import org.junit.Test;

/** An asset modification, a delta quote item configuration and a quote promotion configuration through a container. */
public class OrderManagmentSessionContainerJobTest extends OrderTestData {

	@Test
	public void orderManagementSessions() throws Exception {
		String accountId = account("Business");
		String bundle = asset(accountId, rootId, "", "");
		String phone = asset(accountId, phoneId, bundle, devicesPortId);
		// The bundle's integration id is needed both to start the asset modification and to start
		// the delta edit.
		String bundleIntegrationId = session.getDataManager().queryById(com.lannorel.order.domain.InstalledAsset.class, bundle)
				.getIntegrationId();
		StatefulSessionBroker broker = new StatefulSessionBroker(new StatefulSessionFactory());
		// The string is the requestor name the container passes to the broker; the promotion flow
		// later uses its own container and name.
		OrderManagmentSessionContainer container = new OrderManagmentSessionContainer(broker, "J38-" + tag);

		String quoteId = container.startAssetModification(bundle, bundleIntegrationId, rootId, accountId, null, null);
		// The session for the modification is looked up by the bundle asset id, the same key
		// passed to `startAssetModification` and `endAssetModification`.
		container.getSession(bundle).getRequestManager().addComponent(bundle, plansPortId, planId, 1, false);
		container.endAssetModification(bundle, false);
		Map<String, String> actions = ABOWorkflowProcessManagerJobTest.actions(session.getDataManager(), Quote.class, quoteId);
		assertEquals("Add", actions.get(planId));

		String rootLineId = null;
		for (OMEntityItem item : ((Quote) session.getDataManager().queryById(Quote.class, quoteId)).getLineItems()) {
			// Keeps the id of the last line whose product is the bundle; this id is the key for
			// the delta edit's session.
			rootLineId = rootId.equals(item.getProductId()) ? item.getId() : rootLineId;
		}
		container.startDeltaQuoteItemConfiguration(quoteId, rootLineId, bundleIntegrationId, rootId, accountId, null);
		// Removing the phone in the session keyed by the root line must show up as Delete on the
		// quote after the end call.
		container.getSession(rootLineId).getRequestManager().removeComponent(phone, false);
		container.endDeltaQuoteItemConfiguration(rootLineId, false);
		assertEquals("Delete", ABOWorkflowProcessManagerJobTest.actions(session.getDataManager(), Quote.class, quoteId).get(phoneId));

		// Releases the first container's sessions before a second container is made on the same
		// broker.
		container.release();

		// a container per process: its entities are the lines of one document, a session each; the promotion manager's is
		// given back before them and the re-pricing's taken after: at most n sessions of one requestor, none left at the end
		container = new OrderManagmentSessionContainer(broker, "J38-promotion-" + tag);
		// The promotion lists the bundle product twice, so the new quote gets more than one line
		// for it.
		String promoId = promotion("Pair", rootId, rootId);
		String promoQuoteId = container.startQuotePromotionConfiguration(null, promoId, null, null);
		// Takes whichever entity id the container iterates first and adds the plan under that
		// line.
		String lineId = container.getEntityIds().iterator().next();
		container.getSession(lineId).getRequestManager().addComponent(lineId, plansPortId, planId, 1, false);
		container.endQuotePromotionConfiguration(promoQuoteId, false);
		// After the end call the container holds no sessions, though the written plan is still
		// found as Add.
		assertEquals(0, container.getSessionsCount());
		assertEquals("Add", ABOWorkflowProcessManagerJobTest.actions(session.getDataManager(), Quote.class, promoQuoteId).get(planId));
		container.release();
	}
}
