/*
 * Holds one domain object type's mapping to a data source: the source name, target object and
 * component names, per-field settings, join definitions and a deprecated property map. The broker
 * reads the source name and targets to route requests. The two event hooks pass their input
 * through unchanged.
 */
package com.lannorel.data.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @see IEntityMapping
 *
 */
public class DomainObjMapping implements IEntityMapping {

	private String dataSourceName;
	private String dsTargetObjectName;
	private String dsTargetComponentName;
	@Deprecated
	private Map<String, Object> dsPropMap;
	/**
	 * Keyed by domain field name, with a map of settings for each field as the value; it is filled
	 * only through setDoFieldNameToDsFieldNameMap.
	 */
	private Map<String, Map<String, String>> processdDoFieldNameToDsFieldNameMap = new HashMap<String, Map<String, String>>();
	private String packageName;
	private Map<String, Map<String, String>> doJoinDefsMap;

	public String getDataSourceName() {
		return dataSourceName;
	}

	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	public String getDsTargetObjectName() {
		return dsTargetObjectName;
	}

	public void setDsTargetObjectName(String dsTargetObjectName) {
		this.dsTargetObjectName = dsTargetObjectName;
	}

	public String getDsTargetComponentName() {
		return dsTargetComponentName;
	}

	public void setDsTargetComponentName(String dsTargetComponentName) {
		this.dsTargetComponentName = dsTargetComponentName;
	}

	public Map<String, Map<String, String>> getDoFieldNameToDsFieldNameMap() {
		return processdDoFieldNameToDsFieldNameMap;
	}

	public void setDoFieldNameToDsFieldNameMap(final Map<String, Object> doFieldNameToDsFieldNameMap) {
		// Normalizes each entry: a Map value is kept as the field's settings, and any other value
		// is cast to String and wrapped as the single entry dsFieldName. For example, {"name":
		// "FULL_NAME"} becomes {"name": {"dsFieldName": "FULL_NAME"}}. Entries are added to the
		// existing map, so a repeated key replaces the earlier settings.
		for (final Map.Entry<String, Object> entry : doFieldNameToDsFieldNameMap.entrySet()) {
			if (entry.getValue() instanceof Map) {
				processdDoFieldNameToDsFieldNameMap.put(entry.getKey(), (Map<String, String>) entry.getValue());
			} else {
				processdDoFieldNameToDsFieldNameMap.put(entry.getKey(), new HashMap<String, String>() {
					{
						put("dsFieldName", (String) entry.getValue());
					}
				});
			}
		}
	}

	@Deprecated
	public Map<String, Object> getDsPropMap() {
		return dsPropMap;
	}

	@Deprecated
	public void setDsPropMap(Map<String, Object> dsPropMap) {
		this.dsPropMap = dsPropMap;
	}

	@Deprecated
	public Object getDataSourceProperty(String propName) {
		Object propObj = null;
		// Returns null both when the map is unset and when the property is absent.
		if (dsPropMap != null && dsPropMap.containsKey(propName)) {
			propObj = dsPropMap.get(propName);
		}
		return propObj;
	}

	/**
	 * @return the doJoinDefsMap
	 */
	public Map<String, Map<String, String>> getDoJoinDefsMap() {
		return doJoinDefsMap;
	}

	/**
	 * @param doJoinDefsMap
	 *            the doJoinDefsMap to set
	 */
	public void setDoJoinDefsMap(Map<String, Map<String, String>> doJoinDefsMap) {
		this.doJoinDefsMap = doJoinDefsMap;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	@Override
	public List callPostQueryPointEvent(List retVal) {
		// The broker calls this on the "aspect" mapping after a query and returns its result in
		// place of the query results.
		return retVal;
	}

	@Override
	public QueryObject callPreUpdatePointEvent(QueryObject inputVal) {
		return inputVal;
	}
}
