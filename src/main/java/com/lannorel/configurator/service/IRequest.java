/*
 * Contract for a configurator request: processing, status, undo, affected component and key.
 */
package com.lannorel.configurator.service;

public interface IRequest {

	boolean process(RequestManager manager);
	Status getStatus();

	IRequest createUndoRequest();
	String getAffectedComponentId();
    
    public String getRequestKeyId();	
}
