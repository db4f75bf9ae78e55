/*
 * Implements the data manager by delegating to an injected broker DAO. init and exit pass straight
 * through, and start builds a QUERY request from the input and returns the first matching row. The
 * DAO must be set through the setter before any method runs, since each one dereferences it.
 */
package com.lannorel.workflow.service;

import com.lannorel.common.domain.ProcessInOutEntity;
import com.lannorel.data.service.ActionEvent;
import com.lannorel.data.service.DataAccessException;
import com.lannorel.data.service.IDomainObjBrokerDao;
import com.lannorel.data.service.QueryObject;

import java.util.List;

public class WorkflowDataManager implements IWorkflowDataManager {

	private IDomainObjBrokerDao domainObjectBrokerDao;

	public void setDomainObjectBrokerDao(
			IDomainObjBrokerDao domainObjectBrokerDao) {
		this.domainObjectBrokerDao = domainObjectBrokerDao;
	}

	@Override
	public boolean init() {
		return domainObjectBrokerDao.init();
	}

	@Override
	public void exit() {
		domainObjectBrokerDao.exit();
	}

	// Queries with the given entity as template and returns the first match, or null if none.
	@Override
	public ProcessInOutEntity start(ProcessInOutEntity input) throws DataAccessException {
		// Uses the runtime class rather than the declared type, so a subtype such as
		// AccountNewOrder is queried under its own class.
		QueryObject queryRequest = new QueryObject(input.getClass(), ActionEvent.QUERY); 
	    queryRequest.setDomainObject(input);
	    List inputs = domainObjectBrokerDao.query( queryRequest );
	    ProcessInOutEntity result = null;
	    // A null list and an empty list both leave the result null, and any matches after the
	    // first are ignored.
	    if( inputs != null && !inputs.isEmpty() ) {
	    	result = (ProcessInOutEntity)inputs.get( 0 );
	    }
	    return result;
	}

}
