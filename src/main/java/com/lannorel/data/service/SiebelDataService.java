/*
 * Builds and runs data-layer queries for one domain entity class, and asks a record-count business
 * service for the number of matching records. init or the setters must supply the context, entity
 * class and managers before any query. Each query merges the caller's search text with an optional
 * predefined query's search and sort spec, then passes it to the data manager. The last query
 * built is kept, so the query-string and record-count helpers can read it afterwards.
 */
package com.lannorel.data.service;

import com.lannorel.common.domain.BaseEntity;
import com.lannorel.common.domain.PredefinedQueryDef;
import com.lannorel.common.service.SiebelBusinessServiceProxy;
import com.lannorel.common.util.StringUtils;
import com.lannorel.session.Session;
import com.siebel.data.SiebelPropertySet;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class SiebelDataService
{
	/**
	 * Ready-made sort criteria that callers can pass as sortCriteria, ordering by the Created
	 * field.
	 */
	public static final String SORT_STRING_DESCENDING = "Created(DESCENDING)";
	public static final String SORT_STRING_ASCENDING = "Created(ASCENDING)";

	protected final Log logger = LogFactory.getLog(getClass());

	protected IDataManager dataManager;
	protected SiebelBusinessServiceProxy siebBS;
	protected IPredefinedQueryManager pdqManager;

	/**
	 * Entity type every query is built for; executeQueryAndGetRecordSet calls newInstance on it,
	 * so it must be set and must have an accessible no-argument constructor.
	 */
	private Class <? extends BaseEntity> doClass = null;
	/**
	 * Key under which predefined queries are looked up and listed.
	 */
	protected String context="";

	/**
	 * Replaced by each executeQueryAndGetRecordSet call, so getCurrentQueryString and
	 * getCurrentRecordCountRequest reflect only the most recent query on this instance.
	 */
	private QueryObject currentQueryRequest;

	/**
	 * Business service called by getRecordCount; setRecordCountServiceName can override this
	 * default.
	 */
	private String recordCountServiceName = "AWF Record Count Service";
	
	public void setRecordCountServiceName(String recordCountServiceName)
	{
		this.recordCountServiceName = recordCountServiceName;
	}

	public void setDataManager(IDataManager dataManager)
	{
		this.dataManager = dataManager;
	}

	public void setPdqManager(IPredefinedQueryManager pdqManager)
	{
		this.pdqManager = pdqManager;
	}

	public void setDoClass(Class <? extends BaseEntity> doClass)
	{
		this.doClass = doClass;
	}

	public void setContext(String context)
	{
		this.context = context;
	}

	public void initStateless(String context, Class <? extends BaseEntity> doClass, Session session)
	{
		init(context, doClass, session, false);
	}

	public void init(String context, Class <? extends BaseEntity> doClass, Session session)
	{
		init(context, doClass, session, true);
	}

	/**
	 * The stateful flag only decides whether a predefined query manager is taken from the session;
	 * the other collaborators are always replaced.
	 */
	private void init(String context, Class <? extends BaseEntity> doClass, Session session, boolean stateful)
	{
		this.context = context;
		this.doClass = doClass;
		// A stateless service has no predefined query manager, so pdqName is ignored and
		// getListOfPDQs returns null.
		pdqManager = stateful ? session.getPdqManager(): null;
		dataManager = session.getDataManager();
		siebBS = session.getSiebelBusServiceProxy();
	}


	public List <? extends BaseEntity> executePersonalQueryAndGetRecordSet(String searchCriteria, String sortCriteria, String pdqName, Integer recordSetSize, Integer firstRecordIndex)
	{
		return executeQueryAndGetRecordSet(VisibilityMode.PersonalView, searchCriteria, sortCriteria, pdqName, recordSetSize, firstRecordIndex);
	}

	public List <? extends BaseEntity> executeManagerQueryAndGetRecordSet(String searchCriteria, String sortCriteria, String pdqName, Integer recordSetSize, Integer firstRecordIndex)
	{
		return executeQueryAndGetRecordSet(VisibilityMode.ManagerView, searchCriteria, sortCriteria, pdqName, recordSetSize, firstRecordIndex);
	}

	public BaseEntity executeQueryById(String idValue)
	{
		// The id is wrapped in single quotes after escaping, e.g. O'Neil becomes [id] = 'O''Neil';
		// the query runs in AllView without paging, and only the first match is returned, or null
		// if none.
		List <? extends BaseEntity> list = executeQuery("[id] = '" + quoteSearchLiteral(idValue) +"'");

		return (list != null  && !list.isEmpty()) ? list.get(0) : null;
	}

	private static String quoteSearchLiteral(String value)
	{
		// Doubling each single quote keeps the value inside the quoted literal of the search
		// expression.
		return value == null ? null : value.replace("'", "''");
	}


	public List <? extends BaseEntity> executeQuery(String searchCriteria)
	{
		return executeQueryAndGetRecordSet(VisibilityMode.AllView, searchCriteria, null, null, null, null);
	}

	public List <? extends BaseEntity> executeQueryAndGetRecordSet(VisibilityMode visibilityMode, String searchCriteria, String sortCriteria, String pdqName, Integer recordSetSize, Integer firstRecordIndex)
	{
		logger.debug("[IN] executeQueryAndGetRecordSet visibilityMode : "+visibilityMode);
		logger.debug("[IN] executeQueryAndGetRecordSet searchCriteria : "+searchCriteria);
		logger.debug("[IN] executeQueryAndGetRecordSet sortCriteria : "+sortCriteria);
		logger.debug("[IN] executeQueryAndGetRecordSet pdqName : "+pdqName);
		logger.debug("[IN] executeQueryAndGetRecordSet firstRecordIndex : "+firstRecordIndex);
		logger.debug("[IN] executeQueryAndGetRecordSet recordSetSize : "+recordSetSize);
		
		// A fresh request object replaces the previous one before anything else, so a failure
		// below still leaves the new, incomplete request as current.
		currentQueryRequest = new QueryObject(doClass, ActionEvent.QUERY);

		try
		{
			// A failed instantiation is logged and rethrown unchecked, so no query is sent.
			currentQueryRequest.setDomainObject(doClass.newInstance());
		}
		catch (Exception e)
		{
			logger.error(e);
			throw new RuntimeException(e);
		}


		StringBuilder queryStringBuilder = new StringBuilder();

		if(searchCriteria != null)
			queryStringBuilder.append(searchCriteria);


		PredefinedQueryDef pdq = null;
		if(pdqManager != null && pdqName != null && ! pdqName.isEmpty())
			pdq = pdqManager.getPDQ(context, pdqName);


		// When both parts are present they are joined with AND, e.g. [Status]='Open' and a
		// predefined spec [Type]='A' give ([Status]='Open') AND ([Type]='A'); with no caller text
		// the predefined spec is used alone.
		if(pdq != null && pdq.getSearchSpec() != null && ! pdq.getSearchSpec().isEmpty() )
		{
			String pdqSearchSpec = pdqManager.getPreprocessedSearchSpec(pdq);
			if(queryStringBuilder.length() == 0)
				queryStringBuilder.append(pdqSearchSpec);
			else
			{
				queryStringBuilder.insert(0, "(");
				queryStringBuilder.append(") AND ("+ pdqSearchSpec + ")");
			}
		}


		currentQueryRequest.setQueryString(queryStringBuilder.toString());


		// A non-empty sort spec from the predefined query takes precedence over the caller's
		// sortCriteria.
		if(pdq != null && pdq.getSortSpec() != null && ! pdq.getSortSpec().isEmpty() )
		{
			currentQueryRequest.setSortString(pdq.getSortSpec());
		}
		else
		{
			if(sortCriteria!= null && !sortCriteria.isEmpty())
				currentQueryRequest.setSortString(sortCriteria);
		}

		// Paging applies only to a positive page size; firstRecordIndex is ignored otherwise, and
		// the request then keeps its default execution mode.
		if(recordSetSize != null && recordSetSize > 0)
		{
			currentQueryRequest.setNumRows(recordSetSize);
			if(firstRecordIndex != null)
				currentQueryRequest.setStartRowIndex(firstRecordIndex);
			currentQueryRequest.setExecutionMode(ExecutionMode.BiDirectional);
		}

		// A null mode leaves the request's default visibility in place.
		if(visibilityMode != null)
			currentQueryRequest.setVisibilityMode(visibilityMode);

		logger.debug("[IN] executeQueryAndGetRecordSet Query : "+currentQueryRequest.getQueryString());
		
		return dataManager.query(currentQueryRequest);
	}

	public void updateRecord(BaseEntity doRecord)
	{
		// A null, empty or "tmp" id marks a record not yet stored, so it is created; any other id
		// updates the existing record.
		if (doRecord.getId() == null || doRecord.getId().isEmpty() || "tmp".equals(doRecord.getId()))
		{	
			logger.debug("[IN] updateRecord dataManager.create");
			dataManager.create(doRecord);
		}
		else
		{
			logger.debug("[IN] updateRecord dataManager.update");
			dataManager.update(doRecord);
		}
	}

	public void deleteRecord(BaseEntity doRecord)
	{
		dataManager.delete(doRecord);
	}

	public List<PredefinedQueryDef> getListOfPDQs()
	{
		return pdqManager == null ? null : pdqManager.getListOfPDQsByContext(context);
	}

	public QueryObject getCurrentQueryRequest()
	{
		return currentQueryRequest;
	}

	/**
	 * With bcFormated set, the domain field names in the stored query are translated to
	 * data-source field names through the entity mapping; an empty string is returned when no
	 * query has run yet.
	 */
	public String getCurrentQueryString(boolean bcFormated)
	{
		String qString = "";

		if(currentQueryRequest != null)
		{
			qString = currentQueryRequest.getQueryString();
			if(bcFormated)
			{
				IEntityMapping mapping = DomainObjBrokerDao.getMapping(currentQueryRequest.getDoType());
				qString = PredefinedQueryManager.processQueryFieldName(qString, mapping.getDoFieldNameToDsFieldNameMap());
			}
		}

		return qString;
	}

	/**
	 * Inputs for the record-count service, mapped one to one onto its property names in
	 * getRecordCount.
	 */
	public static class RecordCountRequest implements Serializable
	{
		private static final long serialVersionUID = 1L;
			public String boName;
			public String bcName;
			public String searchSpec;
			public String viewMode;
	}

	/**
	 * Returns null when no query has run yet; otherwise the search spec uses data-source field
	 * names and the business object name is resolved through PredefinedQueryManager.
	 */
	public RecordCountRequest getCurrentRecordCountRequest()
	{
		RecordCountRequest rcr = null;
		String qString = "";

		if(currentQueryRequest != null)
		{
			rcr = new RecordCountRequest();

			qString = currentQueryRequest.getQueryString();

			IEntityMapping mapping = DomainObjBrokerDao.getMapping(currentQueryRequest.getDoType());

			rcr.searchSpec = PredefinedQueryManager.processQueryFieldName(qString, mapping.getDoFieldNameToDsFieldNameMap());
			rcr.boName = PredefinedQueryManager.getMappedBoName(mapping.getDsTargetObjectName());
			rcr.bcName = mapping.getDsTargetComponentName();
			rcr.viewMode = currentQueryRequest.getVisibilityMode() != null ? currentQueryRequest.getVisibilityMode().recordCountStrVal() : null;
		}

		return rcr;
	}


	/**
	 * Works from any request, not only the current one; a null query string leaves searchSpec
	 * null, which getRecordCount sends as an empty expression.
	 */
	public static RecordCountRequest buildRecordCountRequest(QueryObject queryRequest)
	{
		RecordCountRequest rcr = null;
		String qString = "";

		if(queryRequest != null)
		{
			rcr = new RecordCountRequest();
			qString = queryRequest.getQueryString();
			IEntityMapping mapping = DomainObjBrokerDao.getMapping(queryRequest.getDoType());
			
			if(qString != null)
				rcr.searchSpec = PredefinedQueryManager.processQueryFieldName(qString, mapping.getDoFieldNameToDsFieldNameMap());
			rcr.boName = PredefinedQueryManager.getMappedBoName(mapping.getDsTargetObjectName());
			rcr.bcName = mapping.getDsTargetComponentName();
			
			rcr.viewMode = queryRequest.getVisibilityMode() != null ? queryRequest.getVisibilityMode().recordCountStrVal() : null;
		}
		return rcr;
	}
	
	public String getRecordCount(RecordCountRequest rcReq)
	{
		return getRecordCount(rcReq.boName, rcReq.bcName, rcReq.searchSpec, rcReq.viewMode);
	}

	public String getRecordCount(QueryObject queryRequest)
	{
		return getRecordCount(buildRecordCountRequest(queryRequest));
	}


	public String getRecordCount(String boName, String bcName, String searchSepc)
	{
		return getRecordCount(boName, bcName, searchSepc, null);
	}

	/**
	 * A blank search expression is sent as an empty string, and View Mode is sent only when
	 * non-blank. GetTotalCount is called on the configured service and its Count property is
	 * returned; any exception is logged and the empty string is returned instead.
	 */
	public String getRecordCount(String boName, String bcName, String searchSepc, String viewMode)
	{
		String recordCount = "";

		SiebelPropertySet outputs = null;

		try
		{
			SiebelPropertySet inputs = new SiebelPropertySet();

			inputs.setProperty("Business Object", boName);
			inputs.setProperty("Business Component", bcName);
			inputs.setProperty("Search Expression", StringUtils.isBlank(searchSepc) ? "" : searchSepc);

			if(StringUtils.isNotBlank(viewMode))
				inputs.setProperty("View Mode", viewMode);

			logger.debug("Record Count Inputs"+ inputs);

			outputs = siebBS.InvokeMethod(recordCountServiceName, "GetTotalCount",inputs, true);

			logger.debug("Record Count Output"+outputs);

			recordCount = outputs.getProperty("Count");
		}
		catch (Exception e)
		{
			logger.error("Error executing ", e);
		}
		return recordCount;
	}

}
