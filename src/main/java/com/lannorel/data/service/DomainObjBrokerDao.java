/*
 * Routes domain-object queries, updates and method calls to the data service registered for each
 * object type. Each public operation looks up the type's entity mapping through a mapping service
 * held in a static field, so every instance shares it. It then picks the data service whose key
 * equals the mapping's data source name. Queries and updates first run any attached
 * business-component method request, then execute. If a mapping named "aspect" resolves, its hooks
 * filter query results and rewrite update requests. The operations, init and exit all read the map
 * given to setDataServiceMap.
 */
package com.lannorel.data.service;

import com.lannorel.common.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DomainObjBrokerDao implements IDomainObjBrokerDao {

	private Map<String, IFieldValueConverter> fieldValueConverters;
	private HashMap<String, IDataService> dataServiceMap;

	private static IDomainObjMappingService domainObjMappingService;

	/**
	 * Returns mapping of domain object to data source.
	 */
	public static IEntityMapping getMapping(String doType) {
		IEntityMapping mappingObject = null;
		if (domainObjMappingService != null) {
			mappingObject = domainObjMappingService.getMapping(doType);
		}
		// Throws rather than returning null, both when no mapping service is set and when the
		// service has no mapping for the type; isAopEnabled relies on this.
		if (mappingObject == null) {
			throw new DataAccessException(DataAccessException.LoadingDomainObjMappingFailed, doType);
		}
		return mappingObject;
	}

	public boolean init() {
		// Initializes services in map iteration order and stops at the first one that returns
		// false, so the services after it are not initialized.
		for (IDataService dataSource : dataServiceMap.values()) {
			if (dataSource.init() == false) {
				return false;
			}
		}
		return true;
	}

	public void exit() {
		for (IDataService dataSource : dataServiceMap.values()) {
			dataSource.exit();
		}
	}

	@SuppressWarnings("unchecked")
	public List query(QueryObject queryRequest) {
		List queryResults = null;
		IEntityMapping doPamming = getMapping(queryRequest.getDoType());
		IDataService dataService = getDataService(doPamming.getDataSourceName());
		// The attached method request, if any, runs before the query is executed.
		invokeBCMethod(queryRequest, doPamming);
		queryResults = dataService.executeQuery(queryRequest);
		// With an "aspect" mapping present, the raw results are replaced by what its post-query
		// hook returns; DomainObjMapping's hook returns them unchanged.
		if (isAopEnabled()) {
			// Check AOP.
			return getMapping("aspect").callPostQueryPointEvent(queryResults);
		}
		return queryResults;
	}

	@SuppressWarnings("unchecked")
	public List transformFromResultSet(QueryObject queryRequest, Object resultSet) {
		List queryResults = null;
		IEntityMapping doPamming = getMapping(queryRequest.getDoType());
		IDataService dataService = getDataService(doPamming.getDataSourceName());
		queryResults = dataService.transformFromResultSet(queryRequest, resultSet);
		return queryResults;
	}

	@SuppressWarnings("unchecked")
	public List queryNextPage(QueryObject queryRequest) {
		List queryResults = null;
		IEntityMapping doPamming = getMapping(queryRequest.getDoType());
		IDataService dataService = getDataService(doPamming.getDataSourceName());
		queryResults = dataService.nextPage(queryRequest);
		return queryResults;
	}

	@SuppressWarnings("unchecked")
	public boolean hasNext(QueryObject queryRequest) {
		IEntityMapping doPamming = getMapping(queryRequest.getDoType());
		IDataService dataService = getDataService(doPamming.getDataSourceName());
		// The request only selects the service; the answer comes from that service's own last-page
		// state.
		return (dataService.isLastPage() ? false : true);
	}

	public void update(QueryObject updateRequest) {
		IEntityMapping doPamming = getMapping(updateRequest.getDoType());
		IDataService dataService = getDataService(doPamming.getDataSourceName());
		invokeBCMethod(updateRequest, doPamming);
		if (isAopEnabled()) {
			// Check AOP.
			dataService.executeUpdate(getMapping("aspect").callPreUpdatePointEvent(updateRequest));
		} else {
			dataService.executeUpdate(updateRequest);
		}
	}

	/**
	 * AOP counts as enabled exactly when getMapping("aspect") succeeds; any exception, including
	 * one for an unset mapping service, yields false.
	 */
	private boolean isAopEnabled() {
		try {
			getMapping("aspect");
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public String invokeBCMethod(InvokeMethodRequest request) {
		// Always goes to the service registered under "Siebel BO", whatever the request targets.
		IDataService dataService = getDataService("Siebel BO");
		return dataService.invokeBCMethod(request);
	}

	public void setDataServiceMap(HashMap<String, IDataService> argDataServiceMap) {
		dataServiceMap = argDataServiceMap;
		if (dataServiceMap != null) {
			for (IDataService dataService : dataServiceMap.values()) {
				// Gives each concrete DataService a back-reference to this broker; other
				// IDataService implementations and null entries get none.
				if (dataService != null && dataService instanceof DataService) {
					((DataService) dataService).setDomainObjectBrokerDao(this);
				}
			}
		}
	}

	public IDomainObjMappingService getDomainObjectMappingService() {
		return domainObjMappingService;
	}

	/**
	 * Writes the static field, so setting it through one instance changes the mapping used by all
	 * instances and by the static getMapping.
	 */
	public void setDomainObjectMappingService(IDomainObjMappingService domainObjMappingService) {
		DomainObjBrokerDao.domainObjMappingService = domainObjMappingService;
	}

	public static void setDomainObjMappingService(IDomainObjMappingService domainObjMappingService) {
		DomainObjBrokerDao.domainObjMappingService = domainObjMappingService;
	}

	protected Map<String, IFieldValueConverter> getFieldValueConverters() {
		return fieldValueConverters;
	}

	public void setFieldValueConverters(Map<String, IFieldValueConverter> fieldValueConverters) {
		this.fieldValueConverters = fieldValueConverters;
	}

	private IDataService getDataService(String dsName) {
		// Returns null when no service is registered under dsName.
		return dataServiceMap.get(dsName);
	}

	private void invokeBCMethod(QueryObject queryRequest, IEntityMapping doPamming) {
		if (queryRequest.getMethodRequest() == null)
			return;
		// Builds a new InvokeMethodRequest from the query's method request; the defaults below are
		// set on it.
		InvokeMethodRequest request = new InvokeMethodRequest(queryRequest.getMethodRequest());
		// Only Siebel BO mappings get defaults, taken from the mapping for empty business object
		// and component names. The row id is filled from the query's primary-id value only in the
		// branch that fills an empty component name, so a request naming its own component keeps
		// an empty row id.
		if (doPamming.getDataSourceName().equals("Siebel BO")) {
			if (StringUtils.isEmpty(request.getTargetBusObjName())) {
				request.setTargetBusObjName(doPamming.getDsTargetObjectName());
			}
			if (StringUtils.isEmpty(request.getTargetBusCompName())) {
				request.setTargetBusCompName(doPamming.getDsTargetComponentName());
				if (StringUtils.isEmpty(request.getTargetRowId()) && queryRequest.getSearchByPrimaryIdVal() != null) {
					request.setTargetRowId(queryRequest.getSearchByPrimaryIdVal());
				}
			}
		}
		invokeBCMethod(request);
	}

	@Override
	public void setProfileAttribute(String name, String value) {
		// Prefer the Siebel BO data service, fall back to the EAI Siebel Adapter.
		DataService dataService = (DataService) getDataService("Siebel BO");
		// Falls back to the EAI Siebel Adapter service only when no Siebel BO service is
		// registered; a registered service that isn't a DataService fails at the cast.
		if (dataService == null) {
			dataService = (DataService) getDataService("EAI Siebel Adapter");
		}
		if (dataService == null) {
			throw new DataAccessException(DataAccessException.DataServiceNotDefined, "EAI Siebel Adapter");
		}
		// The attribute is set on the underlying data source only while the service reports a
		// login; otherwise an exception is thrown.
		if (dataService.isLogin()) {
			dataService.getDataSource().setProfileAttr(name, value);
		} else {
			throw new DataAccessException(DataAccessException.DataSourceIsNotInitilized);
		}
	}

}
