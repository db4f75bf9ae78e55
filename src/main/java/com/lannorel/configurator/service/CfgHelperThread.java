package com.lannorel.configurator.service;

import com.lannorel.configurator.configuration.Attribute;
import com.lannorel.configurator.configuration.Component;
import com.lannorel.configurator.configuration.Port;
import com.lannorel.configurator.model.Model;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A helper thread class used by asynchronous request manager to perform
 * certain actions in one or more separate threads.
 * 
 *
 */
public class CfgHelperThread extends Thread {
	
	/**
	 * This field limits the amount of time, in milliseconds, that end()
	 * will wait for a helper thread to complete its operation.  If
	 * the thread has not finished its operation by then, it is interrupted
	 * and its action is marked as failed.
	 */
	public static long maxThreadTimeout = 300000; // default to 5 minutes
	
	private static final Log logger = LogFactory.getLog(CfgHelperThread.class);
	
	/**
	 * An enumeration of actions that a helper thread can be set to perform.
	 * 
	 * START_CONFIG and START_CONFIG_INIT require that the instance member
	 * cfgCxt be set.  When the thread completes executing one of these
	 * calls, it will set cfgCxt to null.
	 * 
	 * COMPUTE_PORT_DOMAIN requires that the port be set, and
	 * COMPUTE_ATTR_DOMAIN requires that the attribute be set.
	 * 
	 * NO_OP is the action of a helper thread that has not been given one.
	 * 
	 *
	 */
	public enum HelperAction {START_CONFIG, START_CONFIG_INIT, PROCESS_REQUESTS, UNDO_LAST_REQUEST, 
		REMOVE_FAILED_REQUESTS, UNDO_REQUESTS, COMPUTE_ATTR_DOMAIN, 
		COMPUTE_PORT_DOMAIN, FINISH_CONFIG, END_CONFIG, SAVE_CONFIG, 
		CALCULATE_PRICE, CANCEL_CONFIG, DELETE_CONFIG, NO_OP};
	
	private HelperAction action = HelperAction.NO_OP;
	
	private AsyncRequestManager mcpcRequestManager;
	
	private CfgContext cfgCxt;
	private Component instance;
	private Port port;
	private Attribute attribute;
	
	private boolean actionCompletedSuccessfully = true;
	
	/* Log data attributes */
	private String productName; //Name/Id of product being configured 
	private String productId; 
	private String headerId;	
	
	
	
	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}
	

	public String getHeaderId() {
		return headerId;
	}

	public void setHeaderId(String headerId) {
		this.headerId = headerId;
	}

	public CfgHelperThread(AsyncRequestManager reqMgr) {
		super();
		this.mcpcRequestManager = reqMgr;
		
	}
	
	public IRequestManager getRequestManager() {
		return this.mcpcRequestManager.getRequestManager();
	}
	
	/**
	 * Returns true if a thread has not already been started.
	 * Returns false otherwise.
	 * 
	 * @return
	 */
	public boolean isIdle() {
		return !this.isAlive() && this.getState() == Thread.State.NEW;
	}
	
	public boolean isActionCompletedSuccessfully() {
		return actionCompletedSuccessfully;
	}
	
	/**
	 * Sets the completed state of the asynchronous action.
	 * It should be called once, after the thread is finished running
	 * an action, and will be used to let the caller know the
	 * results of the thread.
	 * 
	 * This method resets (to null) all instance fields that were involved
	 * in the action set for the thread prior to the action being initiated.
	 * 
	 * @param completeState The state of completion
	 */
	public void setActionCompletedSuccessfully(boolean completeState) {
		this.actionCompletedSuccessfully = completeState;
		
		//Reset all dependent objects and variables
		cfgCxt = null;
		instance = null;
		port = null;
		attribute = null;
	}
	
	/**
	 * Set the action the helper should perform
	 * 
	 * @param action
	 */
	public void setAction(HelperAction action) {
		this.action = action;
		this.actionCompletedSuccessfully = false;
	}
	
	/**
	 * Set the configuration context to be used
	 * if the action being performed is START_CONFIG
	 * or START_CONFIG_INIT.
	 * 
	 * @param cfgCxt configuration to start
	 */
	public void setCfgCxt(CfgContext cfgCxt) {
		this.cfgCxt = cfgCxt;
	}
	
	/**
	 * Set the attribute to be used to compute domain for,
	 * if the action is COMPUTE_ATTR_DOMAIN.
	 * 
	 * @param attribute attribute to compute domain for
	 */
	public void setAttribute(Attribute attribute) {
		this.attribute = attribute;
	}
	
	/**
	 * Set the component instance involved in a domain computation.
	 * 
	 * @param instance instance involved in the domain computation
	 */
	public void setInstance(Component instance) {
		this.instance = instance;
	}
	
	/**
	 * Set the port to be used to compute domain for,
	 * if the action is COMPUTE_PORT_DOMAIN
	 * 
	 * @param port object to compute domain for
	 */
	public void setPort(Port port) {
		this.port = port;
	}
	
	
	/**
	 * Returns the model name for the current quote being configured. 
	 * Returns 'Unknown' if failed to read model name.
	 */
	private String getCurrentModelName() {
		String curModelName = "Unknown";
		Model curModel = null;
		
		if ( getRequestManager().isStarted() ) {
			curModel = getRequestManager().getConfiguration().getModel();
			
		} else if (cfgCxt != null && cfgCxt.getProdId() != null && getRequestManager().getModelLoader() != null) {
			curModel = getRequestManager().getModelLoader().getModel(cfgCxt.getProdId());
		}
		
		if (curModel != null) curModelName = curModel.getRootType().getName();
		
		return curModelName;
		
	}

	
	/**
	 * Runs the action currently set to perform
	 */
	public void run() {
		boolean isDebug = logger.isDebugEnabled();
		boolean result = true;
		String threadName = getName();
		String modelName = getCurrentModelName();
		String excMsg = null;
		long startTime = 0;
		
		if (logger.isInfoEnabled()) {
			logger.info("|Helper thread|" + threadName +  "|start action|" +  action.toString() + "|" + modelName + "|");
			startTime = System.nanoTime() / 1000000;
		}
		
		try{
			switch(action) {
			case START_CONFIG:
				if(cfgCxt != null) {
					result = getRequestManager().startConfiguration(cfgCxt);
					cfgCxt = null;
				}
				//configuration started without setting configuration context!
				else {
					logger.error("Helper thread '" + threadName + 
							" 'couldn't perform action '" +  action.toString() + "'!");
					result = false;
				}
				break;
			case START_CONFIG_INIT: 
				if(cfgCxt != null) {
					IRequestManager reqMgr = getRequestManager();
					
					if (isDebug) logger.debug("Helper thread '" + threadName + "' starting configuration for " + productName);
					result = reqMgr.startConfiguration(cfgCxt);
					if (isDebug) logger.debug("Helper thread '" + threadName + "' finished starting configuration for " + productName + ". Result = " + result);
					cfgCxt = null;
					
					if (result) {
						if (isDebug) logger.debug("Helper thread '" + threadName + "' setting default values for " + productName);
						if (isDebug) logger.debug("Helper thread '" + threadName + "' finished setting default values for " + productName + ". Result = " + result);
						
						if (result) {
							if (isDebug) logger.debug("Helper thread '" + threadName + "' evaluating math rule set expressions for " + productName);
							
						}
					}
				}
				else {
					logger.error("Helper thread '" + threadName + 
							" 'couldn't perform action '" +  action.toString() + "'!");
					result = false;
				}
				break;
				
			case PROCESS_REQUESTS:
				result = getRequestManager().processRequest();
				break;
			case COMPUTE_PORT_DOMAIN:
				getRequestManager().computeDomain(port);
				instance = null;
				port = null;
				result = true;
				break;
			case COMPUTE_ATTR_DOMAIN:
				getRequestManager().computeDomain(attribute);
				instance = null;
				attribute = null;
				result = true;
				break;
			case UNDO_LAST_REQUEST:
				result = getRequestManager().undoLastRequest(); 
				break;
			case REMOVE_FAILED_REQUESTS:
				result = getRequestManager().removeFailedRequests();
				break;
			case UNDO_REQUESTS:
				result = getRequestManager().undoLastRequest();
				break;
			case SAVE_CONFIG: 
				getRequestManager().saveConfiguration();
				result = true;
				break;
			case FINISH_CONFIG: 
				result = getRequestManager().finishConfiguration(); 
				break;
			case CALCULATE_PRICE: 
				result = getRequestManager().recalculatePrice(); 
				break;
			case END_CONFIG:
				getRequestManager().endConfiguration();
				result = true;
				break;
			case CANCEL_CONFIG:
				getRequestManager().endConfiguration();
				// result keeps its initial value of true
				break;
			case DELETE_CONFIG: 
				result = getRequestManager().deleteConfiguration(); 
				break;
			default: 
				logger.warn("Helper thread '" + threadName + "' started with invalid action!");
				result = false;
			}
		}
		catch(Exception e){
			logger.error("Helper thread '" + threadName + 
					"' encountered an exception while handling action " + action.toString(), e);
			excMsg = e.getMessage();
			result = false;
		}
		
		
		setActionCompletedSuccessfully(result);
		if (logger.isInfoEnabled()) {
			long endTime = System.nanoTime() / 1000000;
			long elapseTime = endTime - startTime;
			logger.info("|Helper thread|" + threadName
								   + "|headerId|" + headerId 
					               + "|end action|" +  action.toString() + "|" + modelName + "|result|" + result 
					               + "|" + elapseTime +"|ms" 
					               + (excMsg != null? "|Exception|" + excMsg : ""));
		}		
	}
	
	/**
	 * Waits for a helper thread to finish, for a maximum of maxThreadTimeout
	 * milliseconds, and interrupts it if it is still running after that.
	 * @param joinThread The thread to join
	 * @return Returns true if the thread has completed its action successfully
	 */
	public static boolean end(CfgHelperThread joinThread) {
		if (joinThread.isAlive()) {
			try{
				joinThread.join(maxThreadTimeout);
				if(joinThread.isAlive()) {
					joinThread.interrupt();
					logger.error("Helper thread '" 
							+ joinThread.getName() 
							+ "' is interrupted because it exceeded the maximum wait time of "
							+ maxThreadTimeout + " ms.");
					joinThread.setActionCompletedSuccessfully(false);
				}
			}
			catch(InterruptedException e) {
				logger.error("Helper thread '" 
						+ joinThread.getName() 
						+ "' was interrupted before it could finish!");
				joinThread.setActionCompletedSuccessfully(false);
				return false;
			}
		}
		
		return joinThread.isActionCompletedSuccessfully(); 
	}
}
