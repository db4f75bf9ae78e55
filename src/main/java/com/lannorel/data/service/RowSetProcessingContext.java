/*
 * Holds the settings for one workflow procedure run over a row set. These are the procedure name,
 * mode, language, row and cp scopes, a time zone, four name-to-value tables, and an optional row
 * filter. The constructor fills defaults taken from the JVM's default time zone. The time zone
 * display name is derived from the language when the zone id is set, so the language should be set
 * first. Filter conditions build up in lazily created AND and OR tables until resetFilterRowSet
 * clears them. isFilterRowSet reports whether any condition is in force.
 */
package com.lannorel.data.service;

import com.lannorel.common.util.StringUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class RowSetProcessingContext extends ContextInfo {

	/**
	 * Workflow process name
	 */
	private String procedureName;
	
    /**
     * Workflow input properties table
     */
    private HashMap<String, String> procedureInputProperties;
    
    /**
     * Workflow context properties table
     */
    private HashMap<String, String> procedureContextVariables;
    
    /**
     * Workflow rowset input properties table
     */
    private HashMap<String, String> procedureRowSetInputVariables;
    
    /**
     * Workflow rowset output properties table
     */
    private HashMap<String, String> procedureRowSetOutputVariables;
    
    /**
     * Free-form setting strings; the constructor gives each a starting value, for example mode
     * "Product" and row scope "Selected".
     */
    private String procedureMode;
	private String procedureLanguage;
	private String procedureRowScope;
	private String procedureCpScope;
    private String procedureCpCollapseAll;
    private String procedureTimeZoneId;
    private String procedureLocalTimeZone;

    /**
     * Set only by setFilterRowSetCondition once a usable condition arrives; isFilterRowSet also
     * needs a non-empty table before it reports filtering.
     */
    private boolean filterRowSet;
    /**
     * Both filter tables stay null until their first condition, so their getters can return null.
     */
    private HashMap<String, String> procedureFilterAndConditions;
    private HashMap<String, String> procedureFilterORConditions;

	public RowSetProcessingContext() {
		super();
		this.procedureName = "";
		this.procedureInputProperties = new HashMap<String, String>();
		this.procedureContextVariables = new HashMap<String, String>();
		this.procedureRowSetInputVariables = new HashMap<String, String>();
		this.procedureRowSetOutputVariables = new HashMap<String, String>();
		this.procedureMode = "Product";
		this.procedureLanguage = "ENU"; 
		this.procedureRowScope = "Selected";
		this.procedureCpScope = "Whole";
        this.procedureCpCollapseAll = "";
        this.procedureTimeZoneId = TimeZone.getDefault().getID();
        // The starting display name always uses US English, whatever procedureLanguage holds;
        // setProcedureTimeZoneId recomputes it.
        this.procedureLocalTimeZone = TimeZone.getDefault().getDisplayName(new Locale("en", "US"));
        
        this.filterRowSet = false;
		this.procedureFilterAndConditions = null;
		this.procedureFilterORConditions = null;
	}

    public String getProcedureName() {
		return procedureName;
	}

	public void setProcedureName(String procedureName) {
		this.procedureName = procedureName;
	}

	/**
	 * Single-entry setters write into whichever table is currently stored, including one handed in
	 * through the bulk setters below.
	 */
	public void setProcedureInputProperty(String name, String value) {
		this.procedureInputProperties.put(name, value);
	}
	
	public void setProcedureContextVariable(String name, String value) {
		this.procedureContextVariables.put(name, value);
	}
	
	public void setProcedureRowSetInputVariable(String name, String value) {
		this.procedureRowSetInputVariables.put(name, value);
	}
	
	public void setProcedureRowSetOutputVariable(String name, String value) {
		this.procedureRowSetOutputVariables.put(name, value);
	}
	
	public String getProcedureCpCollapseAll() {
		return procedureCpCollapseAll;
	}

	public void setProcedureCpCollapseAll(String procedureCpCollapseAll) {
		this.procedureCpCollapseAll = procedureCpCollapseAll;
	}

	public String getProcedureCpScope() {
		return procedureCpScope;
	}

	public void setProcedureCpScope(String procedureCpScope) {
		this.procedureCpScope = procedureCpScope;
	}

	public String getProcedureLanguage() {
		return procedureLanguage;
	}

	public void setProcedureLanguage(String procedureLanguage) {
		this.procedureLanguage = procedureLanguage;
	}

	public String getProcedureMode() {
		return procedureMode;
	}

	public void setProcedureMode(String procedureMode) {
		this.procedureMode = procedureMode;
	}

	public String getProcedureRowScope() {
		return procedureRowScope;
	}

	public void setProcedureRowScope(String procedureRowScope) {
		this.procedureRowScope = procedureRowScope;
	}

    public void setProcedureTimeZoneId(String localTimeZoneId) {
        if(!StringUtils.isEmpty(localTimeZoneId))
            procedureTimeZoneId = localTimeZoneId;
        else
            procedureTimeZoneId = TimeZone.getDefault().getID();
        // procedureLanguage is read here as the locale language, so a later setProcedureLanguage
        // call does not refresh this name. TimeZone.getTimeZone yields GMT for an unknown id,
        // while the id is still stored as given.
        procedureLocalTimeZone = TimeZone.getTimeZone(procedureTimeZoneId).getDisplayName(new Locale(procedureLanguage, "US"));
    }

	public String getProcedureLocalTimeZone() {
		return procedureLocalTimeZone;
	}

	/**
	 * Returns the stored table itself rather than a copy, so changes made by the caller show up in
	 * this context.
	 */
	public HashMap<String, String> getProcedureInputProperties() {
		return procedureInputProperties;
	}

	/**
	 * Stores the given table as it is; passing null makes setProcedureInputProperty throw.
	 */
	public void setProcedureInputProperties(HashMap<String, String> procedureInputProperties) {
		this.procedureInputProperties = procedureInputProperties;
	}

	public HashMap<String, String> getProcedureContextVariables() {
		return procedureContextVariables;
	}

	public void setProcedureContextVariables(
		HashMap<String, String> procedureContextVariables)
	{
		this.procedureContextVariables = procedureContextVariables;
	}

	public HashMap<String, String> getProcedureRowSetInputVariables() {
		return procedureRowSetInputVariables;
	}

	public void setProcedureRowSetInputVariables(
		HashMap<String, String> procedureRowSetInputVariables)
	{
		this.procedureRowSetInputVariables = procedureRowSetInputVariables;
	}

	public HashMap<String, String> getProcedureRowSetOutputVariables() {
		return procedureRowSetOutputVariables;
	}

	public void setProcedureRowSetOutputVariables(
		HashMap<String, String> procedureRowSetOutputVariables)
	{
		this.procedureRowSetOutputVariables = procedureRowSetOutputVariables;
	}

	/**
	 * True only when the flag is set and at least one table has an entry. Example: after
	 * setFilterRowSetCondition("status", "A", false) the AND table holds one entry and this
	 * returns true; after resetFilterRowSet it returns false.
	 */
	public boolean isFilterRowSet() {
		return this.filterRowSet &&
		  ((this.procedureFilterAndConditions != null &&
		    !this.procedureFilterAndConditions.isEmpty()) ||
		   (this.procedureFilterORConditions != null &&
		    !this.procedureFilterORConditions.isEmpty()));
	}

	/**
	 * Drops both tables, so conditions added afterwards start from fresh tables.
	 */
	public void resetFilterRowSet() {
		this.filterRowSet = false;
		this.procedureFilterAndConditions = null;
		this.procedureFilterORConditions = null;
	}

	public void setFilterRowSetCondition(String evalFieldName,
		String evalValue,
		boolean setAsOrCondition)
	{
		// A condition with an empty field name or a null value is ignored and leaves the flag
		// unchanged; an empty value string is still accepted.
		if (StringUtils.isEmpty(evalFieldName) ||
       evalValue == null)
    {
			return;
		}
		this.filterRowSet = true;
		// The flag chooses the target table: true adds to the OR table, false to the AND table.
		if (setAsOrCondition) {
			if (this.procedureFilterORConditions == null) {
				this.procedureFilterORConditions = new HashMap<String, String>();
			}
			// Keys are field names, so a second condition on the same field replaces the first
			// within the same table.
			this.procedureFilterORConditions.put(evalFieldName, evalValue);
		}
		else {
			if (this.procedureFilterAndConditions == null) {
				this.procedureFilterAndConditions = new HashMap<String, String>();
			}
			this.procedureFilterAndConditions.put(evalFieldName, evalValue);
		}
	}
	
	public HashMap<String, String> getProcedureFilterAndConditions() {
		return procedureFilterAndConditions;
	}

	public HashMap<String, String> getProcedureFilterORConditions() {
		return procedureFilterORConditions;
	}
}
