/*
 * Settings of a linked item's definition: the business object, component and field names, the
 * search and sort specs, an expression, a keyword, a context variable name, a default value, a
 * description and two flags. This class only stores these values; it does not interpret any of
 * them.
 */
package com.lannorel.configurator.domain;

import com.lannorel.common.domain.BaseEntity;

/**
 * Persisted definition of a linked item of a product.
 */
public class LinkedItemDefinition extends BaseEntity {
	/**
	 * The field, component and object names are three separate strings; nothing here checks that
	 * they fit together.
	 */
	private String busCompFieldName;
	private String busCompName;
	private String busObjName;
	private String contextVariableName;
	/**
	 * inClass is a Boolean, so an unset value reads as null, not false.
	 */
	private Boolean inClass;
	private String defaultValue;
	private String description;
	private String expression;
	private String keyword;
	/**
	 * needsExecution is held as a String, not a boolean, and this class does no conversion on it.
	 */
	private String needsExecution;
	/**
	 * The search and sort specs are stored exactly as given and are not parsed here.
	 */
	private String searchSpec;
	private String sortSpec;

	public String getBusCompFieldName() {
		return busCompFieldName;
	}

	public void setBusCompFieldName(String busCompFieldName) {
		this.busCompFieldName = busCompFieldName;
	}

	public String getBusCompName() {
		return busCompName;
	}

	public void setBusCompName(String busCompName) {
		this.busCompName = busCompName;
	}

	public String getBusObjName() {
		return busObjName;
	}

	public void setBusObjName(String busObjName) {
		this.busObjName = busObjName;
	}

	public String getContextVariableName() {
		return contextVariableName;
	}

	public void setContextVariableName(String contextVariableName) {
		this.contextVariableName = contextVariableName;
	}

	public Boolean getInClass() {
		return inClass;
	}

	public void setInClass(Boolean inClass) {
		this.inClass = inClass;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getNeedsExecution() {
		return needsExecution;
	}

	public void setNeedsExecution(String needsExecution) {
		this.needsExecution = needsExecution;
	}

	public String getSearchSpec() {
		return searchSpec;
	}

	public void setSearchSpec(String searchSpec) {
		this.searchSpec = searchSpec;
	}

	public String getSortSpec() {
		return sortSpec;
	}

	public void setSortSpec(String sortSpec) {
		this.sortSpec = sortSpec;
	}
}
