package com.lannorel.data.service;

import java.util.List;

/**
 * This interface is the main application interface for data loading and querying.  
 *
 */
public interface IDataService {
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
	 * @param queryObject - query object representing the target data object, fields selected, and 
	 *        search specification identifying the data to retrieve.
	 * @return list of objects corresponding to business object data that was retrieved.
	 */
	public List executeQuery(QueryObject queryObject);

	public List transformFromResultSet(QueryObject queryObject, Object resultSet);


	public boolean isLastPage();

	/**
	 * Retrieve the next page of data given a currently selected query active on a query object.
	 * @param queryObject - query object representing the target data object, fields selected, and
	 *        search specification identifying the data to retrieve.
	 * @return list of objects corresponding to business object data that was retrieved in the
	 *         query next operation.
	 */
	public List nextPage(QueryObject queryObject);

	/**
	 * Push changes made to the data held in a query object into the data source.
	 */
	public void executeUpdate(QueryObject queryObject);

	
	public String invokeBCMethod(InvokeMethodRequest request);
}
