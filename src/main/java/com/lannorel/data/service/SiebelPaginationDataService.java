package com.lannorel.data.service;

import com.lannorel.common.domain.BaseEntity;
import com.lannorel.common.util.StringUtils;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SiebelPaginationDataService {

	IDataManager dataManager;

	public void setDataManager(IDataManager dataManager) {
		this.dataManager = dataManager;
	}

	
	protected final Log logger = LogFactory.getLog(getClass());

	
	/**
	 * Check to see if a record set has already been selected and its size has not been specified
	 * 
	 * @param currentQueryRequest
	 *            The current search request
	 * @return true if there is an existing pagination record set and its size has not been estabisehd else false
	 * 
	 */
	public boolean hasNextRecordSet(QueryObject currentQueryRequest) {
		return this.dataManager.hasNext(currentQueryRequest);
	}

	/**
	 * Get the next record set for the current search criteria. The set retrieved will be the existing record set for the current search criteria and will
	 * have any sorting criteria previously specified but not yet executed.
	 * 
	 * @param currentQueryRequest
	 *            The current search request
	 * @return the next result set
	 */
	public List<?> getRecordSet(QueryObject currentQueryRequest) {
		return executeQuery(false, currentQueryRequest);
	}

	/**
	 * Sets the size of the record set to be retrieved and performs subsequent sorts. This should be invoked when the user changes the search criteria,
	 * performs and initial query, selects next page, selects previous page or changes sorting criteria.
	 * 
	 * @param currentQueryRequest
	 *            The current search request
	 * @param startRecordIndex
	 *            The index in the overall result set to start returned values.
	 * @param noOfRows
	 *            The number of rows to retrieve
	 * @param sortCriteria
	 *            The sort criteria
	 * @return The record set with size specified by {@code startRecordIndex} and {@code noOfRows}
	 */
	public List<? extends BaseEntity> resetQuerySize(QueryObject currentQueryRequest, Integer startRecordIndex, Integer noOfRows, String sortCriteria) {

		currentQueryRequest.setStartRowIndex(startRecordIndex);
		currentQueryRequest.setNumRows(noOfRows);

		if (StringUtils.isNotBlank(sortCriteria)) {
			currentQueryRequest.setSortString(sortCriteria);
		}
		

			logger.debug("[IN] executeQueryAndGetRecordSet visibilityMode : " + currentQueryRequest.getVisibilityMode());
			logger.debug("[IN] executeQueryAndGetRecordSet searchCriteria : " + currentQueryRequest.getQueryString());
			logger.debug("[IN] executeQueryAndGetRecordSet sortCriteria : " + currentQueryRequest.getSortString());
			logger.debug("[IN] executeQueryAndGetRecordSet firstRecordIndex : " + currentQueryRequest.getStartRowIndex());
			logger.debug("[IN] executeQueryAndGetRecordSet recordSetSize : " + currentQueryRequest.getNumRows());
			
		return executeQuery(true, currentQueryRequest);
	}
	
	private List<? extends BaseEntity> executeQuery(boolean newQueryIndicator, QueryObject currentQueryRequest) {
		List<? extends BaseEntity> resultList = null;

		if (newQueryIndicator) {
			resultList = dataManager.query(currentQueryRequest);
		}
		else {
			resultList = dataManager.queryNext(currentQueryRequest);
		}
		
		return resultList;
	}
	
	
}
