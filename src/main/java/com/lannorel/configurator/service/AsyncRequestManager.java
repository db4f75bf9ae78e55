/*
 * Wraps a RequestManager so that long configuration steps (start, finish, save, pricing, end,
 * cancel, queued processing, undo) run on a CfgHelperThread worker while the caller's thread
 * returns at once. Nearly every call first goes through waitForCompletion, which lets the running
 * worker action finish, records whether it succeeded and installs a new worker for the next
 * action. The component editing methods run on the caller's thread instead. Each queues one
 * request in the RequestManager, remembers it in lastRequest for undo, and processes the queue
 * right away unless the caller defers the update.
 */
package com.lannorel.configurator.service;

import com.lannorel.common.context.ContextType;
import com.lannorel.common.domain.Account;
import com.lannorel.common.domain.Contact;
import com.lannorel.common.exceptions.LannorelIllegalArgumentException;
import com.lannorel.configurator.configuration.Attribute;
import com.lannorel.configurator.configuration.Component;
import com.lannorel.configurator.configuration.Configuration;
import com.lannorel.configurator.configuration.Port;
import com.lannorel.configurator.model.ModelLoader;
import com.lannorel.configurator.model.PortProduct;
import com.lannorel.configurator.model.Promotion;
import com.lannorel.order.service.EligibilityCandidate;
import com.siebel.data.SiebelPropertySet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

/**
 * {@link IAsyncRequestManager} implementation which processes requests asynchronously on a
 * {@link CfgHelperThread}, delegating the actual work to a {@link RequestManager}.
 *
 * Most methods wait for the currently running action to complete before they queue or
 * execute a new request.
 *
 * @see RequestManager
 *
 */

public class AsyncRequestManager implements IAsyncRequestManager {

	/**
	 * Only the RequestManager class is accepted: setRequestManager casts to it, so passing another
	 * IRequestManager implementation fails with a ClassCastException.
	 */
	private RequestManager requestManager;
	/**
	 * A Java thread can be started only once, so each worker action needs its own instance.
	 * startConfiguration and waitForCompletion create the new instances; every other method sets
	 * an action on the current one and starts it.
	 */
	private CfgHelperThread workerThread = new CfgHelperThread(this);
	/**
	 * Holds the request most recently queued by a component editing method, so
	 * undoLastSuccessRequest can build its reverse; a later edit overwrites it.
	 */
	private IRequest lastRequest;

	public IRequestManager getRequestManager() {
		return requestManager;
	}

	public void setRequestManager(IRequestManager requestManager) {
		this.requestManager = (RequestManager)requestManager;
	}

	/**
	 * The result of the previous action is ignored here, and the worker is replaced even when it
	 * was idle. Priority 6 is one step above Thread.NORM_PRIORITY (5). Returning true only means
	 * the worker was launched; success is learned later through isTaskSuccessful or the next
	 * waitForCompletion.
	 */
	public boolean startConfiguration(CfgContext cfgCxt, boolean highPriority) {
		waitForCompletion();
		workerThread = new CfgHelperThread(this); // clear previous
		if(highPriority) {
			workerThread.setPriority(6);
		}
		workerThread.setAction(CfgHelperThread.HelperAction.START_CONFIG);
		workerThread.setCfgCxt(cfgCxt);
		workerThread.start();
		return true;
	}

	public boolean startConfiguration(CfgContext cfgCxt) {
		return startConfiguration(cfgCxt, false);
	}

	public Component replaceComponent(String componentId, String prodId, int qty, boolean deferUpdate) {

		// Looks up the component in the current configuration before waiting; the overload it
		// calls does the waiting.
		Component component = requestManager.getConfiguration().getComponent(componentId);
		return replaceComponent(component, prodId, qty, deferUpdate);
	}

	public Component replaceComponent(Component existingComponent, String prodId, int qty, boolean deferUpdate) {

		// Passing true as deferUpdate makes RequestManager only queue the request. Processing then
		// happens here, on the caller's thread, when the caller did not defer it. A failed
		// previous action or failed processing gives null, even when a replacement component was
		// built.
		boolean result = waitForCompletion();
		Component addedComponent = null;
		if(result) {
			addedComponent = requestManager.replaceComponent(existingComponent, prodId, qty, true);
			lastRequest = requestManager.getLastRequest();
			if(addedComponent != null && ! deferUpdate) {
				result = requestManager.processRequest();
			}
		}

		return result ? addedComponent: null;

	}

	public Component addComponent(PortProduct product, int quantity, boolean deferUpdate) {

		// The parent id, port id and product id all come from the PortProduct and its parent port.
		return addComponent(product.getParentId(), product.getParentPort().getId(), product
				.getProductId(), quantity, deferUpdate);
	}

	public Component addComponent(String parentId, String portId, String prodId, int qty,
			boolean deferUpdate) {

		boolean result = waitForCompletion();
		Component addedComponent = null;
		if(result) {
			// Follows the same queue-then-process pattern as replaceComponent: with deferUpdate
			// false, a successful addComponent is followed by processRequest, and null is returned
			// if that processing fails.
			addedComponent = requestManager.addComponent(parentId, portId, prodId, qty, true);
			lastRequest = requestManager.getLastRequest();
			if(addedComponent != null && ! deferUpdate) {
				result = requestManager.processRequest();
			}
		}

		return result ? addedComponent: null;
	}

	public boolean addMultipleComponents(String parentId, String portId, String prodId, int qty, boolean deferUpdate)
	{
		// A failed previous action leaves added at false, so nothing is queued and the method
		// returns false.
		boolean result = waitForCompletion();
		boolean added = false;

		if(result) {
			added = requestManager.addMultipleComponents(parentId, portId, prodId, qty, true);
			lastRequest = requestManager.getLastRequest();
			if(added && ! deferUpdate) {
				added = requestManager.processRequest();
			}
		}

		return added;

	}

    @Override
	public Component addOrReplaceComponent(String existingComponentId, String parentId,
			String portId, String prodId, int qty, boolean autoResolve, boolean deferUpdate) {

		boolean result = waitForCompletion();
		Component addedComponent = null;
		if(result) {
			// Unlike the other editing methods, the caller's autoResolve and deferUpdate values
			// are passed through as given instead of forcing deferUpdate to true.
			addedComponent = requestManager.addOrReplaceComponent(existingComponentId, parentId, portId, prodId, qty, autoResolve, deferUpdate);
			lastRequest = requestManager.getLastRequest();
			if(addedComponent != null && ! deferUpdate) {
				result = requestManager.processRequest();
			}
		}

		return result ? addedComponent: null;

	}

	public boolean removeComponent(String compId, boolean deferUpdate) {
		boolean result = waitForCompletion();

		if(result) {
			// The boolean result of queuing the removal decides whether processing runs; a false
			// result skips processRequest.
			result = requestManager.removeComponent(compId, true);
			lastRequest = requestManager.getLastRequest();
			if(result && ! deferUpdate) {
				result = requestManager.processRequest();
			}
		}
		return result;
	}

	public boolean changeComponentQuantity(String compId, int qty, boolean deferUpdate) {

		boolean result = waitForCompletion();

		if(result) {
			result = requestManager.changeComponentQuantity(compId, qty, true);
			lastRequest = requestManager.getLastRequest();
			if(result && ! deferUpdate) {
				result = requestManager.processRequest();
			}
		}

		return result;
	}

	public boolean setComponentAttribute(String compId, String attrId,
			String attrValue, boolean deferUpdate) {

		boolean result = waitForCompletion();
		if(result) {
			result = requestManager.setComponentAttribute(compId, attrId, attrValue, true);
			lastRequest = requestManager.getLastRequest();
			if(result && ! deferUpdate) {
				result = requestManager.processRequest();
			}
		}

		return result;
	}

	public void setComponentPromotion(String componentId, String promotionId, String promotionName,
			boolean deferUpdate) {

		// Unlike the other editors, a failed previous action is reported by throwing
		// ConfiguratorServiceException rather than by a return value, and the result of
		// processRequest is not returned.
		boolean result = waitForCompletion();
		if (! result) {
			throw new ConfiguratorServiceException(new RuntimeException ("Error occured while processing request to set component promotion. The prior request was not successful."), ConfiguratorServiceException.AWF_CFG_RUNTIME_ERROR);
		}
		if(result) {
			requestManager.setComponentPromotion(componentId, promotionId, promotionName, true);
			lastRequest = requestManager.getLastRequest();
			if(! deferUpdate) {
				result = requestManager.processRequest();
			}
		}
	}

	public void setComponentPromotion(Component component, Promotion promotion, boolean deferUpdate) {
		// A null promotion is rejected before any waiting or queuing. The component is only read
		// for its id.
		if (promotion == null) {
			throw new LannorelIllegalArgumentException("Parameter 'promotion' cannot be null.");
		}
		setComponentPromotion(component.getId(), promotion.getId(), promotion.getName(), deferUpdate);
	}

	public boolean setComponentFieldValue(String compId, String portItemId,
			String fieldName, String fieldValue, boolean deferUpdate) {
		boolean result = waitForCompletion();

		if(result) {
			result = requestManager.setComponentFieldValue(compId, portItemId, fieldName, fieldValue, true);
			lastRequest = requestManager.getLastRequest();
			if(result && ! deferUpdate) {
				result = requestManager.processRequest();
			}
		}

		return result;
	}

	public boolean setComponentFieldValues(String compId, String portItemId,
			Map<String,String> filedValues, boolean deferUpdate) {
		boolean result = waitForCompletion();

		if(result) {
			result = requestManager.setComponentFieldValues(compId, portItemId, filedValues, true);
			lastRequest = requestManager.getLastRequest();
			if(result && ! deferUpdate) {
				result = requestManager.processRequest();
			}
		}

		return result;
	}

	public boolean processRequest() {

		boolean result = false;
		// The worker is started only when requests are waiting; an empty queue returns false. True
		// means processing was launched, not that it finished.
		if(waitForCompletion() && ! requestManager.isRequestsQueueEmpty()) {
			result = true;
			workerThread.setAction(CfgHelperThread.HelperAction.PROCESS_REQUESTS);
			workerThread.start();
		}
		return result;
	}

    /**
     * May <b>WAIT</b> for completion of potential pending actions,
     * therefore will return safe value no matter if value is available at the moment of method call.
     */
    @Deprecated
    @Override
    public String getSignals(String compId) {
        // Returns null instead of signals when the action that was waited for failed.
        if(waitForCompletion()) {
            return getRequestManager().getSignals(compId);
        }
        return null;
    }

    /**
     * May <b>WAIT</b> for completion of potential pending actions,
     * therefore will return safe value no matter if value is available at the moment of method call.
     */
    @Override
    public List<String> getSignalList(String compId) {
       if(waitForCompletion()) {
           return getRequestManager().getSignalList(compId);
       }
       return null;
    }

    /**
     * May <b>WAIT</b> for completion of potential pending actions,
     * therefore will return safe value no matter if value is available at the moment of method call.
     */
    @Override
    public boolean getGeneric(String assetId, String configurationReference) {
        if(waitForCompletion()) {
            return getRequestManager().getGeneric(assetId, configurationReference);
        }
        return false;
    }

    public boolean undoLastSuccessRequest() {
		boolean result = false;
		// Needs a successful state and a recorded request. The undo request is queued and
		// processRequest runs it on the worker, so the method returns before the undo is done.
		// Because lastRequest is not cleared, a second call queues another undo of the same
		// request.
		if(waitForCompletion() && requestManager.isSuccess() && lastRequest != null) {
			result = true;
			requestManager.submitRequest(lastRequest.createUndoRequest());
			processRequest();
		}
		return result;
	}

	public boolean undoLastRequest() {
		boolean result = false;
		// Runs only after a failed action; the worker performs UNDO_LAST_REQUEST asynchronously.
		if(waitForCompletion() && ! requestManager.isSuccess()) {
			result = true;
			workerThread.setAction(CfgHelperThread.HelperAction.UNDO_LAST_REQUEST);
			workerThread.start();
		}
		return result;
	}

	public boolean removeFailedRequests() {
		// Removal is attempted only when the previous action succeeded and the RequestManager
		// still reports failure.
		if(waitForCompletion() && ! requestManager.isSuccess()) {
			boolean result = getRequestManager().removeFailedRequests();
			return result;
		}
		return false;
	}

	public List<String> getFailureExplanationStrings() {
		// These explanation getters do not wait, so they read whatever state the RequestManager
		// has while an action may still be running. A successful state gives an empty list or an
		// empty string.
		if(requestManager.isSuccess()) {
			return new ArrayList<String>();
		}
		return requestManager.getFailureExplanationStrings();
	}

	public String getFailureExplanation() {
		if(requestManager.isSuccess()) {
			return "";
		}
		return requestManager.getFailureExplanation();

	}

	public void computeDomain(Port port) {
		// The domain is computed on the caller's thread, and only after a successful wait.
		boolean result = waitForCompletion();
		if(result) {
			getRequestManager().computeDomain(port);
		}
	}

	public void computeDomain(Attribute attr) {
		boolean result = waitForCompletion();
		if(result) {
			getRequestManager().computeDomain(attr);
		}
	}

	public boolean finishConfiguration() {

		boolean result = waitForCompletion();
		if(result) {
			// Returns as soon as FINISH_CONFIG is started; the same holds for saveConfiguration,
			// calculatePrice and endConfiguration below.
			workerThread.setAction(CfgHelperThread.HelperAction.FINISH_CONFIG);
			workerThread.start();
			return true;
		}
		return false;
	}

	public boolean saveConfiguration() {

		boolean result = waitForCompletion();

		if(result) {
			workerThread.setAction(CfgHelperThread.HelperAction.SAVE_CONFIG);
			workerThread.start();
			return true;
		}
		return false;
	}

	public boolean calculatePrice() {
		boolean result = waitForCompletion();
		if(result) {
			workerThread.setAction(CfgHelperThread.HelperAction.CALCULATE_PRICE);
			workerThread.start();
			return true;
		}
		return false;

	}

	public void endConfiguration() {

		boolean result = waitForCompletion();

		if(result) {
			workerThread.setAction(CfgHelperThread.HelperAction.END_CONFIG);
			workerThread.start();
		}
	}

	public void cancelConfiguration() {

		// The cancel action starts even when the action it waited for failed.
		waitForCompletion();
		workerThread.setAction(CfgHelperThread.HelperAction.CANCEL_CONFIG);
		workerThread.start();
	}

	public Configuration getConfiguration() {
		// The wait result is ignored, so the configuration is returned even after a failed action.
		waitForCompletion();
		return requestManager.getConfiguration();
	}

	public SiebelPropertySet getConfigurationInstance() {
		waitForCompletion();
		return requestManager.getConfigurationInstance();
	}

	/**
	 * The getters from here to isRequestsQueueEmpty read the RequestManager without waiting and
	 * may see state from an action that is still running.
	 */
	public Contact getContact() {
		return requestManager.getContact();
	}

	@Override
	public Account getContactAccount() {
		return requestManager.getContactAccount();
	}

	public String getContextName() {
		return requestManager.getContextName();
	}

	public String getContextId() {
		return requestManager.getContextId();
	}

	public String getRootId() {
		return requestManager.getRootId();
	}

	public String getEligibliblityReason(EligibilityCandidate candidate) {
		return requestManager.getEligibliblityReason(candidate);
	}

	public boolean isAsset() {
		return requestManager.isAsset();
	}

	public boolean isCurrent(Component comp) {
		return requestManager.isCurrent(comp);
	}

	public boolean isEligible(EligibilityCandidate candidate) {
		return requestManager.isEligible(candidate);
	}

	public boolean isOrder() {
		return requestManager.isOrder();
	}

	public boolean isQuote() {
		return requestManager.isQuote();
	}

	public boolean isRequestsQueueEmpty() {
		return requestManager.isRequestsQueueEmpty();
	}

	public boolean isStarted() {
		// Waiting first makes the flag reflect the finished action, not one still in progress.
		waitForCompletion();
		return requestManager.isStarted();
	}

    @Override
    public boolean isGeneric() {
        waitForCompletion();
        return getRequestManager().isGeneric();
    }

	public boolean isSuccess() {

		waitForCompletion();
		return requestManager.isSuccess();
	}

	public void setContact(Contact contact) {
		requestManager.setContact(contact);
	}

	public boolean setContactAccount(Account account, boolean associate) {
		// The account is associated on the caller's thread once the worker is done; a failed
		// previous action does not stop it.
		waitForCompletion();
		return requestManager.setContactAccount(account, associate);
	}
	public String submitAndGetOrderNumber() {

		waitForCompletion();
		return requestManager.submitAndGetOrderNumber();
	}

	public boolean submitOrder() {

		waitForCompletion();
		return requestManager.submitOrder();
	}

	public void updateContactAccount(Contact contact, Account account,
			String opptyId) {
		waitForCompletion();
		requestManager.updateContactAccount(contact, account, opptyId);
	}

	public void updatePrices() {
		waitForCompletion();
		requestManager.updatePrices();
	}

	/**
	 * An idle worker returns true without any blocking or replacement. Otherwise the worker is
	 * handed to CfgHelperThread.end, its success is read, and a new worker takes its place.
	 * Example: if FINISH_CONFIG fails and addComponent is called next, this returns false, nothing
	 * is queued and addComponent returns null.
	 */
	public boolean waitForCompletion() {
		if(workerThread.isIdle()) {
			return true;
		}
		CfgHelperThread.end(workerThread);
		boolean result = workerThread.isActionCompletedSuccessfully();
		workerThread = new CfgHelperThread(this);
		return result;
	}


	/**
	 * These two checks never block, so callers can poll the worker's progress instead of waiting.
	 */
	public boolean isTaskComplete() {
		return workerThread.isIdle();
	}

	public boolean isTaskSuccessful() {
		return workerThread.isActionCompletedSuccessfully();
	}

	public boolean deleteConfiguration() {
		boolean result = waitForCompletion();

		if(result) {
			workerThread.setAction(CfgHelperThread.HelperAction.DELETE_CONFIG);
			// run() is used instead of start(), so the delete executes on the caller's thread and
			// has finished when this returns true.
			workerThread.run();
			return true;
		}
		return false;
	}

	public void clearRequestQueue() {

		boolean result = waitForCompletion();
		if(result) {
			// The queue is cleared only after a successful wait, so a failed action leaves its
			// requests in place.
			getRequestManager().clearRequestQueue();
		}
	}

	public Enumeration<String> getFailedConfigItems() {
		// These failure queries return null rather than reaching the RequestManager when the
		// action that was waited for failed.
		if(waitForCompletion()) {
			return requestManager.getFailedConfigItems();
		}
		return null;
	}

	public Collection<String> getFailureExplanations() {
		if(waitForCompletion()) {
			return requestManager.getFailureExplanations();
		}
		return null;
	}

	public String getFailureExplanation(String configItemId) {
		if(waitForCompletion()) {
			return requestManager.getFailureExplanation(configItemId);
		}
		return null;
	}

	public boolean isConfigurationValid() {
		waitForCompletion();
		return requestManager.isConfigurationValid();
	}

	public boolean quoteToOrder(String quoteId, boolean autoComplete) {
		if(waitForCompletion()) {
			return requestManager.isConfigurationValid();
		}
		return false;
	}

	public boolean saveAndEndConfiguration() {
		// The save-and-end step runs synchronously on the caller's thread, while saveConfiguration
		// and endConfiguration each run on the worker.
		if(waitForCompletion()) {
			return requestManager.saveAndEndConfiguration();
		}
		return false;
	}

    @Deprecated
	public boolean recalculatePrice() {
		if(waitForCompletion()) {
			return requestManager.recalculatePrice();
		}
		return false;
	}

	@Override
	public boolean recalculatePrice(ContextType objectType, String objectId) {
		if(waitForCompletion()) {
			return requestManager.recalculatePrice(objectType, objectId);
		}
		return false;
	}

	public boolean updateEligibility() {
		if(waitForCompletion()) {
			return requestManager.updateEligibility();
		}
		return false;
	}

	public boolean updateEligibility(ContextType modType, String modId) {
		if(waitForCompletion()) {
			return requestManager.updateEligibility(modType, modId);
		}
		return false;
	}

	/**
	 * When the wait reports a failed action, this returns null instead of the RequestManager's
	 * last exception.
	 */
	public Throwable getLastErrorException() {
		if(waitForCompletion()) {
			return requestManager.getLastErrorException();
		}
		return null;
	}

	public boolean replaceRootProduct(String newProductId) {
		// Root replacement and reparenting run directly on the caller's thread, and only after a
		// successful wait.
		if(waitForCompletion()) {
			return requestManager.replaceRootProduct(newProductId);
		}
		return false;
	}

	public boolean reparentRootItem(String newRootRefId) {
		if(waitForCompletion()) {
			return requestManager.reparentRootItem(newRootRefId);
		}
		return false;
	}


	/**
	 * These line-number, document-id and user-key setters act on the RequestManager right away,
	 * without waiting for a running action.
	 */
	public void setStartLineNumber(int startLineNumber) {
		requestManager.setStartLineNumber(startLineNumber);
	}

	public int getEndLineNumber() {
		return requestManager.getEndLineNumber();
	}

	public void setTargetDocId(String targetDocId) {
		requestManager.setTargetDocId(targetDocId);
	}

	@Override
	public void addUserKeyField(String fieldName, String fieldValue) {
		requestManager.addUserKeyField(fieldName, fieldValue);
	}

	public boolean isCanUndo() {
		// Waiting first means the undo and removal flags describe the state after the running
		// action, which the undo and removal methods above also require.
		waitForCompletion();
		return requestManager.isCanUndo();
	}

	public boolean isCanRemoveFailedRequests() {
		waitForCompletion();
		return requestManager.isCanRemoveFailedRequests();
	}

    @Override
    public boolean init() {
        return true;
    }

    @Override
    public void exit() {
    }

    @Override
    public RequestBatch createBatch() {
        return null;
    }

    @Override
    public boolean submitBatch(RequestBatch requestBatch){
        return false;
    }

    @Override
    public ModelLoader getModelLoader() {
        // Gives the RequestManager's model loader directly, without waiting.
        return requestManager.getModelLoader();
    }

}
