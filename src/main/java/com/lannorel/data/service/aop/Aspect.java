package com.lannorel.data.service.aop;

import com.lannorel.data.service.IEntityMapping;
import com.lannorel.data.service.QueryObject;

import java.util.List;
import java.util.Map;

/**
 * Default entity mapping: every mapping property is undefined and the point events
 * pass their values through unchanged.
 */   
public class Aspect implements IEntityMapping 
{
    /**
     * Returns the name of the data source this business object will retrieve data from at runtime, if any.
     * 
     * @return The name of the data source, or null if this is not to be used on top of a data source.
     */    
    @Override
    public String getDataSourceName()
    {
        return null;
    }

    /**
     * Returns the value of a given property in the data source's configuration.
     *
     * @param propName The name of the property whose value needs to be returned.
     * @return The value of the property, as a wrapping object.
     */    
    @Override
    @Deprecated
    public Object getDataSourceProperty(String propName)
    {
        return null;
    }

    /**
     * Returns the name of the Data Source Object which should be used to represent this DO, if any.
     * 
     * @return The name of the Data Source Object mapping to this DO, or null if no such mapping exists.
     */    
    @Override
    public String getDsTargetObjectName()
    {
        return null;
    }

    /**
     * Returns the name of the Data Source Component which should be used to retrieve data for this DO, if any.
     * 
     * @return The name of the Data Source Component mapping to this DO, or null if no such mapping exists.
     */    
    @Override
    public String getDsTargetComponentName()
    {
        return null;
    }

    @Override
    public String getPackageName()
    {
        return null;
    }

    @Override
    public QueryObject callPreUpdatePointEvent(QueryObject inputVal) 
    {
        return inputVal; 
    }

    @Override
    public List callPostQueryPointEvent(List retVal)
    {
        return retVal;
    }

    @Override
    public Map<String, Map<String, String>>getDoJoinDefsMap()
    {
        return null;
    }

    @Deprecated
    public Map<String, Object> getDsPropMap()
    {
        return null;
    }

    /**
     * Returns the map to rename DO fields into DS fields and / or vice-versa.
     * 
     * @return The field name map, or null if no renaming is defined.
     */    
    @Override 
    public Map<String, Map<String, String>> getDoFieldNameToDsFieldNameMap()
    {
        return null;
    }
}
