/*
 * Declares the contract of a session: a string handle identifying it, accessors for the
 * per-session data, catalog, pricing, order, workflow and configuration services, and the calls
 * that end it. AbstractSessionContainer keys its maps by getHandle and calls release on the
 * sessions it manages.
 */
package com.lannorel.session;

import com.lannorel.catalog.service.ICatalogDataManager;
import com.lannorel.common.service.ISiebelClientService;
import com.lannorel.common.service.SiebelBusinessServiceProxy;
import com.lannorel.common.service.SiebelProductInfoService;
import com.lannorel.configurator.model.ModelLoader;
import com.lannorel.configurator.model.PromotionLoader;
import com.lannorel.configurator.service.IAsyncRequestManager;
import com.lannorel.configurator.service.IRequestManager;
import com.lannorel.data.service.IAttachmentManager;
import com.lannorel.data.service.IDataManager;
import com.lannorel.data.service.IPredefinedQueryManager;
import com.lannorel.data.service.IProposalManager;
import com.lannorel.data.service.ISiebelBusCompEditingService;
import com.lannorel.data.source.ISiebelDataSource;
import com.lannorel.order.service.IABOWorkflowProcessManager;
import com.lannorel.order.service.IEligibilityManager;
import com.lannorel.order.service.IPromotionManager;
import com.lannorel.order.service.OrderTemplateManager;
import com.lannorel.pricer.service.IPriceManager;
import com.lannorel.workflow.service.IWorkflowDataManager;
import com.lannorel.workflow.service.WorkflowProcessManager;

public interface Session {

	/**
	 * Used as the map key by AbstractSessionContainer, so two sessions with the same handle
	 * overwrite each other there.
	 */
	public abstract String getHandle();

	public abstract ICatalogDataManager getCatalogDataManager() ;

	public abstract IProposalManager getProposalManager();

	public abstract IDataManager getDataManager();

	public abstract IPredefinedQueryManager getPdqManager();

	public abstract ISiebelBusCompEditingService getBcEditingService();

	public abstract ISiebelDataSource getDataSource();

	public abstract SiebelBusinessServiceProxy getSiebelBusServiceProxy();

	public abstract IEligibilityManager getEligibilityManager();

	public abstract IPriceManager getPriceManager();

	public abstract IPromotionManager getPromotionManager();

	public abstract IRequestManager getRequestManager();

	public abstract IAsyncRequestManager getAsyncRequestManager();

	public abstract IABOWorkflowProcessManager getABOManager();

	public abstract ModelLoader getModelLoader();

	public abstract PromotionLoader getPromotionLoader();

	public abstract WorkflowProcessManager getWorkflowProcessManager();

	public abstract IWorkflowDataManager getWorkflowDataManager();

	public abstract SiebelProductInfoService getProductInfoService();

	public abstract OrderTemplateManager getOrderTemplateManager();

	/**
	 * Looks a client service up by name, unlike the typed getters above.
	 */
	public abstract ISiebelClientService getServiceByName(String siebClientServiceName);

	public abstract IAttachmentManager getAttachmentManager();

	/**
	 * One of two ways to end use of a session, the other being release; SessionFactory offers
	 * both, as detachSession and releaseSession.
	 */
	public abstract String detach();

	/**
	 * Called by AbstractSessionContainer on each session it manages when releasing them.
	 */
	public abstract void release();

}
