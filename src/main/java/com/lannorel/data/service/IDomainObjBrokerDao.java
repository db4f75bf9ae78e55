package com.lannorel.data.service;

import java.util.List;

/**
 * This interface represents a Domain Object Data Manager interface to back end data that these
 * objects are based on, e.g. is wrapping.  The methods provided are:
 * <li> query - perform a query using a QueryObject
 * <li> queryNextPage - retrieve the next page of data new to a QueryObject
 * <li> update - update previously queried data with changes done, any changes made in a QueryObject
 *
 */
public interface IDomainObjBrokerDao {
	
	// construction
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
	 * @return list of queried objects.
	 */
	public List query(QueryObject queryObject);

	public List transformFromResultSet(QueryObject queryObject, Object resultSet);

	/**
	 * Retrieve the next page of data given a currently selected query active on a query object.
	 * @param queryObject - object representing the target data object, fields selected, and
	 *        search specification identifying the data to retrieve.
	 * @return list of queried objects in the querynext operation.
	 */
	public List queryNextPage(QueryObject queryObject);
	
	/**
	 * If there is more data to be returned from a query.
	 * @param queryObject - object representing the target data object, fields selected, and
	 *        search specification identifying the data to retrieve.
	 * @return true if there is more data
	 */
	public boolean hasNext(QueryObject queryObject);

	/**
	 * Update any changes to data that had been previously queried.  
	 * @param queryObject - object representing the target data object, fields selected, search specification identifying the data to retrieve, and any changes to domain object collection to push into the data source.
	 */
	public void update(QueryObject queryObject);

	// Execute a method on the data source
	public String invokeBCMethod(InvokeMethodRequest request);
	
	// Set a profile attribute	
	public void setProfileAttribute(String name, String value);
}
