package com.lannorel.data.service;

import com.lannorel.common.domain.BaseEntity;

import java.util.HashMap;
import java.util.List;

/**
 * This interface represents the functions that are required to query and update the back end data.  
 *
 */
public interface IDataManager {
	/**
	 * Initialize the object.
	 * @return initialized normally
	 */
	public boolean init();
	/**
	 * End the object.
	 */
	public void exit();

	/**
	 * Retrieve data based on the data selected in a query object.
	 * @param queryObject - object representing the target data object, fields selected, and 
	 *        search specification identifying the data to retrieve.
	 * @return list of objects corresponding to business object data that was retrieved.
	 */
	public List query(QueryObject queryObject);

	/**
	 * Retrieve the next page of data given a currently selected query active on a query object.
	 * @param queryObject - object representing the target data object, fields selected, and
	 *        search specification identifying the data to retrieve.
	 * @return list of objects corresponding to business object data that was retrieved in the
	 *         queryNext operation.
	 */
	public List queryNext(QueryObject queryObject);

	public boolean hasNext(QueryObject queryObject);

	/**
	 * Update a set of records.  The QueryObject would typically have been populated as a result 
	 * of a query operation, may have had a page of data retrieved using queryNext, and
	 * finally may have had an update to the data rows.  The changes to that data can then
	 * be used to populate these records back into the data store.
	 * @param queryObject - QueryObject with data to be refreshed into the data store.
	 */
	public void update(QueryObject queryObject);

	public BaseEntity queryById(Class boClass, String boId);
	public BaseEntity queryById(Class boClass, String boId, ContextInfo contextInfo);
	public BaseEntity queryByPrimaryId(Class boClass, String boId);
	public BaseEntity queryByPrimaryId(Class boClass, String boId, ContextInfo contextInfo);
	public BaseEntity queryByUserKey(Class boClass, String uKeyName, String uKeyVal);
	public BaseEntity queryByUserKey(Class boClass, String uKeyName, String uKeyVal, ContextInfo contextInfo);
	public BaseEntity queryByMultipleUserKey(Class boClass, HashMap<String, String> uKeys);
	public BaseEntity queryByMultipleUserKey(Class boClass, HashMap<String, String> uKeys, ContextInfo contextInfo);
	public List queryBySearchExpression(Class resultObjectClass, String searchExpr);
	public List queryBySearchExpression(Class resultObjectClass, String searchExpr, ContextInfo contextInfo);
	
	
	/**
	 * Returns a list of objects of type resultClass transformed from resultSet.
	 * @param resultObjectClass
	 * @param resultSet
	 * @return 
	 */
	public List transformFromResultSet(Class resultObjectClass, Object resultSet);

	/**
	 * QBE search - Construction the query where clause statement by conditions of example object's filed with non-null value;
	 * @param exampleObject
	 * @return 
	 */
	public List queryByExample(BaseEntity exampleObject); 
	public List queryByExample(BaseEntity exampleObject, ContextInfo contextInfo); 

	
	// object method for data manager access
	
	// Persist a BO record to the underlying data source
	public void create(BaseEntity domainObj);

	
	// Update a BO record in the underlying datasource
	public void update(BaseEntity domainObj);

	// Delete a BO record in the underlying datasource	
	public void delete(BaseEntity domainObj);

	// Execute a method on the data source
	public String invokeBCMethod(InvokeMethodRequest request);
	
	// Set a profile attribute	
	public void setProfileAttribute(String name, String value);

	// Start pending EAI transaction
	public void startEaiTransaction(boolean forCreate);

	// Cancel started EAI transaction
	public void cancelEaiTransaction(boolean forCreate);

	// Complete started start EAI transaction
	public void endEaiTransaction(boolean forCreate);
	public boolean isEaiTransactionPending();

}
