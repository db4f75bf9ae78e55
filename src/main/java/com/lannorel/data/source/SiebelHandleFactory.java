/*
 * Produces a SiebelHandle pairing a session handle string with a decimal task id parsed from it.
 * setSessionParams sets how many network-failure retries create makes and how long it sleeps
 * between them; until it is called both are 0, so any SiebelException yields an "Unknown" task id.
 */
package com.lannorel.data.source;

import com.lannorel.common.util.SiebelExceptionUtils;
import com.siebel.data.SiebelDataBean;
import com.siebel.data.SiebelException;

public class SiebelHandleFactory {
	
	private int sessionNetworkFailureRetryCount;
	private int sessionNetworkFailureRetryWait;

	public void setSessionParams(int sessionNetworkFailureRetryCount,
			int sessionNetworkFailureRetryWait) {
		
		this.sessionNetworkFailureRetryCount = sessionNetworkFailureRetryCount;
		this.sessionNetworkFailureRetryWait = sessionNetworkFailureRetryWait;
	}
	
	/**
	 * Method returns the session handle including the task id.
	 *
	 * @return SiebelHandle
	 * @throws SiebelException
	 */
	public SiebelHandle create(SiebelDataBean dataBean) throws SiebelException{
        String taskId = null;
        String sessionHandle = null;
        
        try{
	        // Detaching yields the handle string, and the attach right after restores the session
	        // on the data bean. The task id is the second-to-last dot-separated segment, read as
	        // hex, so a segment "1f" becomes "31". Only SiebelException is caught, so a malformed
	        // handle throws out of create.
	        sessionHandle = dataBean.detach();
	        dataBean.attach(sessionHandle);
	        String[] handle = sessionHandle.split("\\.");
	        String taskIdInHex = handle[handle.length - 2];
	        int taskIdInt = Integer.parseInt(taskIdInHex, 16);
	        taskId = String.valueOf(taskIdInt);
        } catch (SiebelException se) {
        	//on a network error, retry fetching the taskId
        	if (sessionNetworkFailureRetryCount > 0 && SiebelExceptionUtils.isNetworkException(se)){
        			for (int i=0; i<sessionNetworkFailureRetryCount ; i++){
        	    		try{
        	    			if (sessionHandle == null){
        	    				sessionHandle = dataBean.detach();
        	    			}
        			        dataBean.attach(sessionHandle);
        			        String[] handle = sessionHandle.split("\\.");
        			        String taskIdInHex = handle[handle.length - 2];
        			        int taskIdInt = Integer.parseInt(taskIdInHex, 16);
        			        taskId = String.valueOf(taskIdInt);
        			        break;
        	    		}
        	    		catch (SiebelException ex){
        	    			try{
								if (i == sessionNetworkFailureRetryCount - 1) {
									taskId = "Unknown";
								} else {
									Thread.sleep(sessionNetworkFailureRetryWait);
								}
        	    			} catch (InterruptedException e1) {
        		    			taskId = "Unknown";
							}
        	    		}
        	    	}
        	} else {
        		taskId = "Unknown";
        	}
        }
        
        // If detach never succeeded, sessionHandle is still null when passed here.
        SiebelHandle siebelHandle = new SiebelHandleImpl(taskId, sessionHandle);
        
		return siebelHandle;
	}	
}
