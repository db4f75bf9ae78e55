package com.lannorel.data.service;

import com.lannorel.common.domain.BaseEntity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 *
 * Encapsulates search criteria for a data service query.
 *
 */
public class QueryObject {

    private boolean prepared;
    private List<String> parameters = new LinkedList<String>();
    private BaseEntity domainObject;
    private Class<?> doClass;
    private String doType;
    private ActionEvent action;
    private String queryString = null;
    private HashMap<String, String> queryFieldValMap = null;
    private String sortString = null;
    private String searchByPrimaryIdVal = null;
    private int numRows = -1;
    private int startRowIndex = 0;

    private InvokeMethodRequest methodRequest;
    
    private VisibilityMode visibilityMode = VisibilityMode.AllView;

    //custom search spec per component class specified by key
    private Map<Class<?>, String> componentSearchSpecMap = new LinkedHashMap<Class<?>, String>();

    private ExecutionMode executionMode = ExecutionMode.ForwardOnly;
    
    public ExecutionMode getExecutionMode() {
		return executionMode;
	}

	public void setExecutionMode(ExecutionMode executionMode) {
		if(executionMode == null) {
			throw new IllegalArgumentException("ExecutionMode can not be null");
		}
		this.executionMode = executionMode;
	}	
	
    /**
     * @return the componentSearchSpecMap
     */
    public Map<Class<?>, String> getComponentSearchSpecMap() {
        return componentSearchSpecMap;
    }

    /**
     * Allows custom search per child component, indicated by its class.
     * @param domainObjectClass - component Class
     * @param searchSpec - component search expression, i.e. "Name LIKE 'O*'"
     */
    public void addComponentSearchSpec(Class<?> domainObjectClass, String searchSpec) {
    	
    	componentSearchSpecMap.put(domainObjectClass, searchSpec);
    }

    //return custom search spec value associated with the component class
    public String getComponentSearchSpec(Class<?> domainObjectClass) {
    	
        String searchSpec = componentSearchSpecMap.get(domainObjectClass);
        return searchSpec;
    }
    
    public void clearComponentSearchSpecMap() {
    	
    	componentSearchSpecMap.clear();
    }

    /**
     * @return the visibilityMode
     */
    public VisibilityMode getVisibilityMode() {
        return visibilityMode;
    }

    /**
     * @param visibilityMode the visibilityMode to set
     */
    public void setVisibilityMode(VisibilityMode visibilityMode) {
        this.visibilityMode = visibilityMode;
    }

    /**
     * Convenient constructor
     * @param doClass - Domain Object class type - for retrieving primary id field
     * @param action - action to be performed
     */
    public QueryObject(Class<?> doClass, ActionEvent action) {
        this.action = action;
        if (doClass != null) {
            this.doClass = doClass;
            this.doType = getDoTypeFromClassName(doClass.getName());
        }
        this.queryFieldValMap = null;
    }

    /**
     * Convenient constructor
     * @param doClass - Domain Object class type - for retrieving primary id field
     * @param action  - optional action to specify data manipulation method in DS
     * @param methodRequest - invoke request method
     */
    public QueryObject(Class<?> doClass, ActionEvent action, InvokeMethodRequest methodRequest) {
        this.action = action;
        if (doClass != null) {
            this.doClass = doClass;
            this.doType = getDoTypeFromClassName(doClass.getName());
        }
        this.methodRequest = methodRequest;
        this.queryFieldValMap = null;
    }

    /**
     * Parse doClassName and return trimmed type name
     * @param doClassName  - Domain Object class type - for retrieving primary id field
     * @return - trimmed type name
     */
    static public String getDoTypeFromClassName(String doClassName) {
        return doClassName.substring(doClassName.lastIndexOf('.') + 1);
    }

    /**
     * Add Filed and Value as substitution values in queryCriteria
     * @param fieldName - field name to search for
     * @param fieldValue - field value to query
     */
    public void addFieldConstraint(String fieldName, String fieldValue) {
        if (this.queryFieldValMap == null) {
            this.queryFieldValMap = new HashMap<String, String>();
        }
        this.queryFieldValMap.put(fieldName, fieldValue);
    }

    /**
     * Check whether custom paging is set
     * @return - true if custom paging provided
     */
    public boolean isPagingMode() {
        return (this.numRows != -1);
    }

    /**
     * Setup custom paging for searched result
     * @param pageSize
     * @param startIndex
     */
    public void setPagingMode(int pageSize, int startIndex) {
        this.numRows = pageSize;
        this.startRowIndex = startIndex;
    }

    /**
     * Set paging size, use default page offset 0
     * @param pageSize
     */
    public void setPagingMode(int pageSize) {
        //use defatult startIndex = 0 for the first search
        setPagingMode(pageSize, 0);
    }

    /**
     * Retrieve flag indicating sort settings are required for this query
     * @return
     */
    public boolean hasSort() {
        return (this.sortString != null && this.sortString.length() > 0);
    }

    /**
     * @return the doClass
     */
    public Class<?> getDoClass() {
        return doClass;
    }

    /**
     * @param doClass the doClass to set
     */
    public void setDoClass(Class<?> doClass) {
        this.doClass = doClass;
        this.doType = getDoTypeFromClassName(doClass.getName());
    }

    /**
     * @return the domainObject
     */
    public BaseEntity getDomainObject() {
        return domainObject;
    }

    /**
     * @param domainObject the domainObject to set
     */
    public void setDomainObject(BaseEntity domainObject) {
        this.domainObject = domainObject;
    }

    /**
     * Retrieve applicable query string
     * @return -query string applicable to active business object
     */
    public String getQueryString() {
    	if(queryString != null && !queryString.isEmpty() && !prepared) {
    		prepareStatement();
    	}
        return queryString;
    }
    
	//replaces each '?' placeholder in order with the quoted parameter
	private void prepareStatement() {
		
		prepared = true;
		if(!parameters.isEmpty()) {
			StringBuilder builder = new StringBuilder(queryString);
			int from = 0;              
			for(String parameter : parameters) {
				int index = builder.indexOf("?", from);
				
				builder.deleteCharAt(index);
				builder.insert(index, "'"+parameter+"'");
				from = index + parameter.length() + 2;
			}
			queryString = builder.toString();
		}
	}
    
	public void addParameter(String parameter) {
		parameters.add(validateParameter(parameter));
	}
	
	private String validateParameter(String parameter) {
		
		return parameter.replaceAll("'", "");
	}

    /**
     * @param queryString the queryString to set
     */
    public void setQueryString(String queryString) {
    	prepared = false;
        this.queryString = queryString;
    }

    /**
     * @return the doType
     */
    public String getDoType() {
        return doType;
    }

    /**
     * @return the queryFieldValMap
     */
    public HashMap<String, String> getQueryFieldValMap() {
        return queryFieldValMap;
    }

    /**
     * @param queryFieldValMap the queryFieldValMap to set
     */
    public void setQueryFieldValMap(HashMap<String, String> queryFieldValMap) {
        this.queryFieldValMap = queryFieldValMap;
    }

    /**
     * @return the action
     */
    public ActionEvent getAction() {
        return action;
    }

    /**
     * @param action the action to set
     */
    public void setAction(ActionEvent action) {
        this.action = action;
    }

    /**
     * @return the numRows
     */
    public int getNumRows() {
        return numRows;
    }

    /**
     * @param numRows the numRows to set
     */
    public void setNumRows(int numRows) {
        this.numRows = numRows;
    }

    /**
     * @return the startRowIndex
     */
    public int getStartRowIndex() {
        return startRowIndex;
    }

    /**
     * @param startRowIndex the startRowIndex to set
     */
    public void setStartRowIndex(int startRowIndex) {
        this.startRowIndex = startRowIndex;
    }

    /**
     * @return the searchByPrimaryIdVal
     */
    public String getSearchByPrimaryIdVal() {
        return searchByPrimaryIdVal;
    }

    /**
     * @param searchByPrimaryIdVal the searchByPrimaryIdVal to set
     */
    public void setSearchByPrimaryIdVal(String searchByPrimaryIdVal) {
        this.searchByPrimaryIdVal = searchByPrimaryIdVal;
    }

    /**
     * @return the sortString
     */
    public String getSortString() {
        return sortString;
    }

    /**
     * @param sortString the sortString to set
     */
    public void setSortString(String sortString) {
        this.sortString = sortString;
    }

    /**
     * @return the methodRequest
     */
    public InvokeMethodRequest getMethodRequest() {
        return methodRequest;
    }

    /**
     * @param methodRequest the methodRequest to set
     */
    public void setMethodRequest(InvokeMethodRequest methodRequest) {
        this.methodRequest = methodRequest;
    }
    

    //environment settings used for requests
    protected ContextInfo context = null;

    /**
     * Retrieve environment settings
     * @return - 
     */
    public ContextInfo getContext() {
        return context;
    }

    /**
     * Set key environment settings
     * @param context - key environment settings to be used for all requests
     */
    public void setContext(ContextInfo context) {
        this.context = context;
    }

    /**
     * Set default Siebel context
     * @param contextRowId
     */
    public void setDefaultSiebelContext(String contextRowId) {
    	
        setContext(new SiebelContextInfo(contextRowId));
    }

    public static ContextInfo createDefaultSiebelContext(String contextRowId) {
    	
    	return new SiebelContextInfo(contextRowId);
    }
    /**
     * For ESB and other external content except Siebel CRM
     * set default context
     */
    public void setDefaultExternalContext() {
    	
        setContext(new ExternalContextInfo());
    }

    /**
     * Default content for ESB
     * @return
     */
    public static ContextInfo createDefaultExternalContext() {
    	
    	ExternalContextInfo contextInfo = new ExternalContextInfo();
    	contextInfo.setDefaults();
    	
        return contextInfo;
    }
    
    /**
     * Content for ESB
     * @return
     */
    public static ContextInfo createDefaultExternalContext(String priceListId, String zipCode) {
    	
    	ExternalContextInfo contextInfo = new ExternalContextInfo();
    	contextInfo.setDefaults();
    	
    	contextInfo.setEligibilityContextVariable("Price List Id", priceListId == null ? "" : priceListId);
    	contextInfo.setEligibilityContextVariable("Postal Code", zipCode == null ? "" : zipCode);
    	
        contextInfo.setPricingContextVariable("Price List Id", priceListId == null ? "" : priceListId);
        
        return contextInfo;
    }

}
