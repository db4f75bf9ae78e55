package com.lannorel.data.service;

import java.util.List;
import java.util.Map;

/**
 * A mapping of a business component to the BO Domain Object components.  This handles
 * mapping of:
 * <li> BC field name to BO field name
 * <li> BC joins and their fields to BO instantiations of the join BC's, which are
 * 	    embedded within the DO instance.
 * 
 * EntityMapping also includes event points called after a query and before an update.
 */
public interface IEntityMapping {
    // name of the datasource wrapped by object
    String getDataSourceName();
    
    // name of the target object wrapped by object
    String getDsTargetObjectName();
    
    String getDsTargetComponentName();
    
    @Deprecated
    Object getDataSourceProperty(String propertyName);
    
    // java class name
    String getPackageName();

    // a map of map -- 
    // bo field name to DS field name and datasourcetype
    Map<String, Map<String, String>> getDoFieldNameToDsFieldNameMap();

    // a map of map -- 
    // bo join name to business component join name and other join info
    Map<String, Map<String, String>> getDoJoinDefsMap();

    // a map of datasource properties
    @Deprecated
    Map<String, Object> getDsPropMap(); 

	/**
	 * Called after a query is done and the query data is retrieved.
	 * @param queryRows - rows returned from the query with source data
	 * @return list of objects corresponding to business object data that was retrieved.
	 */
	public List callPostQueryPointEvent( List queryRows );

	/**
	 * Called before an update is done.
	 * @param queryObject - the update of data to be applied to the underlying data store.
	 * @return updated QueryObject to be used for the update
	 */
	public QueryObject callPreUpdatePointEvent( QueryObject queryObject );
}
