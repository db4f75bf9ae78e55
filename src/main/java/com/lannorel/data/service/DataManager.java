/*
 * Routes entity reads and writes to a broker DAO and drives an EAI transaction business service
 * through a Siebel data source. Each query or write wraps its arguments in a QueryObject tagged
 * with an ActionEvent and hands it to the DAO. Writes set the entity's update state first, and
 * create and update reset it afterwards. The transaction methods share one input/output
 * property-set pair for their service calls. Both setters must run before init, since init fetches
 * the service only when a data source is already set; exit releases that service and shuts the DAO
 * down.
 */
package com.lannorel.data.service;

import com.lannorel.common.domain.BaseEntity;
import com.lannorel.common.domain.EntityState;
import com.lannorel.data.source.SiebelDataSource;
import com.siebel.data.SiebelException;
import com.siebel.data.SiebelPropertySet;
import com.siebel.data.SiebelService;

import java.util.HashMap;
import java.util.List;

public class DataManager implements IDataManager{
	
	private SiebelDataSource dataSrc;
	/**
	 * Stays null until init runs with a data source present, and is fetched once.
	 */
	private SiebelService transSvc;
	/**
	 * Shared by every transaction call; each call resets input first, so properties such as the
	 * abort flag don't carry into the next call.
	 */
	private SiebelPropertySet input = new SiebelPropertySet();
	private SiebelPropertySet output = new SiebelPropertySet();
	private IDomainObjBrokerDao domainObjectBrokerDao;
	
	public void setDomainObjectBrokerDao(IDomainObjBrokerDao domainObjectBrokerDao) {
		this.domainObjectBrokerDao = domainObjectBrokerDao;
	}

	public boolean init(){
		// When the DAO fails to initialise, this returns false and the service is never fetched.
		if(domainObjectBrokerDao.init()){
			if(transSvc == null && dataSrc != null){
				transSvc = dataSrc.getService("EAI Transaction Service");
			} 
			return true;
		}
		return false;
	}
	
	public void exit(){
		// The service is released only while the session is logged in, but the DAO is shut down in
		// every case.
		if(dataSrc != null && dataSrc.isLoggedIn() && transSvc != null){
			transSvc.release();
		}
		domainObjectBrokerDao.exit();
	}
	
	public List query(QueryObject queryReq) {
		return domainObjectBrokerDao.query(queryReq);
	}
	
	public List queryNext(QueryObject queryReq) {
		return domainObjectBrokerDao.queryNextPage(queryReq);
	}

	public boolean hasNext(QueryObject queryReq) {
		return domainObjectBrokerDao.hasNext(queryReq);
	}

	public void update(BaseEntity domainObj) {
		QueryObject queryReq = 
			new QueryObject(domainObj.getClass(), ActionEvent.UPDATE);
		// The DAO sees the entity as UPDATED; if the DAO throws, the state is not reset and stays
		// UPDATED.
		domainObj.setUpdateState(EntityState.UPDATED);
		queryReq.setDomainObject(domainObj);
		domainObjectBrokerDao.update(queryReq);
		domainObj.setUpdateState(EntityState.UNCHANGED);
	}

	public void delete(BaseEntity domainObj) {
		QueryObject queryReq = 
			new QueryObject(domainObj.getClass(), ActionEvent.DELETE);
		// Unlike create and update, the state is left as DELETED after the call.
		domainObj.setUpdateState(EntityState.DELETED);
		queryReq.setDomainObject(domainObj);
		domainObjectBrokerDao.update(queryReq);
	}

	public void create(BaseEntity domainObj) {
		QueryObject queryReq = 
			new QueryObject(domainObj.getClass(), ActionEvent.CREATE);
		domainObj.setUpdateState(EntityState.CREATED);
		queryReq.setDomainObject(domainObj);
		domainObjectBrokerDao.update(queryReq);
		domainObj.setUpdateState(EntityState.UNCHANGED);
	}

	/**
	 * Passes a caller-built request through without setting any entity state.
	 */
	public void update(QueryObject updateReq) {
		domainObjectBrokerDao.update(updateReq);
	}

	public BaseEntity queryById(Class doClass, String id){
		return queryById(doClass, id, null);
	}
	
	public BaseEntity queryById(Class doClass, String id, 
			ContextInfo context) {
		// A null or empty id returns null without querying.
		if(id != null && id.length() > 0){
			HashMap<String, String> queryFieldToValMap = 
				new HashMap<String, String>();
			queryFieldToValMap.put("id", id);
	
			QueryObject queryReq = 
				new QueryObject(doClass, ActionEvent.QUERY);
			queryReq.setQueryFieldValMap(queryFieldToValMap);
			
			if(context != null){
				queryReq.setContext(context);
			}
			BaseEntity dObj = null;
			
			List objList = domainObjectBrokerDao.query(queryReq);
						
			if(objList != null){
				// Takes the first entity, and copies the requested id onto it when the DAO left
				// its id unset.
				dObj =  (BaseEntity) objList.get(0);
				if(dObj.getId() == null){
					dObj.setId(id);
				}
			}
			return dObj;
		}
		return null;
	}
	
	public BaseEntity queryByPrimaryId(Class doClass, String primaryId){
		return queryByPrimaryId(doClass, primaryId, null);
	}
	
	public BaseEntity queryByPrimaryId(Class doClass, String primaryId, 
			ContextInfo context) {
		QueryObject queryReq = 
			new QueryObject(doClass, ActionEvent.QUERY);
		// The primary id goes into its own slot rather than into the field map, and it is not
		// screened for null.
		queryReq.setSearchByPrimaryIdVal(primaryId);
		
		if(context != null){
			queryReq.setContext(context);
		}
		BaseEntity dObj = null;
		
		List objList = domainObjectBrokerDao.query(queryReq);
		
		dObj =  (BaseEntity) objList.get(0);
			
		return dObj;
	}

	public List queryByExample(BaseEntity domainObj){
		return queryByExample(domainObj, null);
	}
	
	public List queryByExample(BaseEntity domainObj, ContextInfo context) {
		QueryObject queryReq = 
			new QueryObject(domainObj.getClass(), ActionEvent.QUERY);
		// The example entity itself carries the search criteria.
		queryReq.setDomainObject(domainObj);
		
		if(context != null){
			queryReq.setContext(context);
		}
		
		List objList = null;

		objList = domainObjectBrokerDao.query(queryReq);

		return objList;
	}
	
	public List queryBySearchExpression(Class doClass, String queryExpr){
		return queryBySearchExpression(doClass, queryExpr, null);
	}
	
	public List queryBySearchExpression(Class doClass, String queryExpr, 
			ContextInfo context) {
		QueryObject queryReq = 
			new QueryObject(doClass, ActionEvent.QUERY);
		queryReq.setQueryString(queryExpr);
		
		if(context != null){
			queryReq.setContext(context);
		}
		
		List objList = null;

		objList = domainObjectBrokerDao.query(queryReq);

		return objList;
	}
	
	public List transformFromResultSet(Class doClass, Object resultSet){
		QueryObject queryReq = 
			new QueryObject(doClass, ActionEvent.QUERY);
		
		List objList = null;

		// Converts a result set the caller already holds; the request carries only the class.
		objList = domainObjectBrokerDao.transformFromResultSet(queryReq, resultSet);

		return objList;
	}
	
	public BaseEntity queryByUserKey(Class doClass, String userKeyField, 
			String userKeyFieldValue) {
		return queryByUserKey(doClass, userKeyField, userKeyFieldValue, null);
	}
	
	public BaseEntity queryByUserKey(Class doClass, String userKeyField, 
			String userKeyFieldValue, ContextInfo context) {
		// A single key becomes a one-entry map, so both paths share the null screening and the
		// first-result rule.
		if(userKeyField != null && userKeyFieldValue != null){
				HashMap<String, String> queryFieldToValMap = 
				new HashMap<String, String>();
			queryFieldToValMap.put(userKeyField, userKeyFieldValue);
			return queryByMultipleUserKey(doClass, queryFieldToValMap, context);
		}
		return null;
	}

	public BaseEntity queryByMultipleUserKey(Class doClass, 
			HashMap<String, String> queryFieldToValMap) {
		return queryByMultipleUserKey(doClass, queryFieldToValMap, null);
	}
	
	public BaseEntity queryByMultipleUserKey(Class doClass, 
			HashMap<String, String> queryFieldToValMap, ContextInfo context) {
		// A null key or value returns null without querying; for example, {"Name": null} gives
		// null.
		if(!queryFieldToValMap.containsValue(null) && 
				!queryFieldToValMap.containsKey(null)){
	
			QueryObject queryReq = 
				new QueryObject(doClass, ActionEvent.QUERY);
			queryReq.setQueryFieldValMap(queryFieldToValMap);
			
			if(context != null){
				queryReq.setContext(context);
			}
			
			BaseEntity dObj = null;
			
			List objList = domainObjectBrokerDao.query(queryReq);
			
			if(objList != null){
				dObj = (BaseEntity) objList.get(0);
			}
			return dObj;
		}
		return null;
	}

	public String invokeBCMethod(InvokeMethodRequest request){
		return domainObjectBrokerDao.invokeBCMethod(request);
	}
	
	public void setProfileAttribute(String name, String value){
		domainObjectBrokerDao.setProfileAttribute(name, value);
	}

	public void cancelEaiTransaction(boolean checkForPendingTransaction) {
		// Proceeds when checking is off or a transaction is open; with checking on and none open,
		// the status is queried a second time in the else branch before the exception is thrown.
		if(!checkForPendingTransaction || isEaiTransactionPending()){
			input.reset();
			// This abort flag is the only difference from endEaiTransaction, which sends
			// EndTransaction with an empty input.
			input.setProperty("Is Abort", "True");
			
			try{
				dataSrc.invokeMethod(transSvc, 
							"EndTransaction", 
							input, output);
			}catch(SiebelException se){
				// SiebelException is wrapped so callers only deal with DataAccessException.
				throw new DataAccessException(se);
			}
		}
		else if(checkForPendingTransaction && !isEaiTransactionPending()){
			throw new IllegalStateException(
					"There is no pending transaction.");
		}
	}

	public void endEaiTransaction(boolean checkForPendingTransaction) {
		if(!checkForPendingTransaction || isEaiTransactionPending()){
			input.reset();
			
			try{
				dataSrc.invokeMethod(transSvc, 
							"EndTransaction", 
							input, output);
			}catch(SiebelException se){
				throw new DataAccessException(se);
			}
		}
		else if(checkForPendingTransaction && !isEaiTransactionPending()){
			throw new IllegalStateException(
					"There is no pending transaction.");
		}
	}

	public boolean isEaiTransactionPending(){
		boolean isTransactionPending = false;
		
		input.reset();
		
		try{
			dataSrc.invokeMethod(transSvc, 
						"IsInTransaction", 
						input, output);
			String transactionStatus = 
				output.getProperty("IsInTransaction");
			
			// parseBoolean gives true only for "true" in any letter case, so a missing property
			// reads as not pending.
			isTransactionPending = Boolean.parseBoolean(transactionStatus);
		}catch(SiebelException se){
			throw new DataAccessException(se);
		}

		return isTransactionPending;
	}

	public void startEaiTransaction(boolean checkForPendingTransaction) {
		// A pending transaction is checked for only on request; with checking off,
		// BeginTransaction is sent regardless.
		if(checkForPendingTransaction && isEaiTransactionPending()){
			throw new IllegalStateException(
					"Transaction is already pending.");
		}
		
		input.reset();
		
		try{
			dataSrc.invokeMethod(
					transSvc, "BeginTransaction", 
					input, output);
		}catch(SiebelException se){
			throw new DataAccessException(se);
		}
	}

	public void setDataSrc(SiebelDataSource dataSrc) {
		this.dataSrc = dataSrc;
	}
}
