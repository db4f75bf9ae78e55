/*
 * Carries the data of a process step: an operation object id, a primary row id, the name of the
 * update parameter, and two domain objects, one used for an update and one for a query.
 */
package com.lannorel.common.domain;

public class ProcessInOutEntity extends BaseEntity {

	private String operationObjectId;
	private String primaryRowId;
	private String updateParamName;
	/**
	 * Both objects are typed as BaseEntity, so any subclass can be stored; they are held by
	 * reference, and the getters return the same instances.
	 */
	private BaseEntity updateDomainObject;
	private BaseEntity queryDomainObject;

	public String getOperationObjectId() {
		return operationObjectId;
	}

	public void setOperationObjectId(String operationObjectId) {
		this.operationObjectId = operationObjectId;
	}

	public String getPrimaryRowId() {
		return primaryRowId;
	}

	public void setPrimaryRowId(String primaryRowId) {
		this.primaryRowId = primaryRowId;
	}

	public String getUpdateParamName() {
		return updateParamName;
	}

	public void setUpdateParamName(String updateParamName) {
		this.updateParamName = updateParamName;
	}

	public BaseEntity getUpdateDomainObject() {
		return updateDomainObject;
	}

	public void setUpdateDomainObject(BaseEntity updateDomainObject) {
		this.updateDomainObject = updateDomainObject;
	}

	public BaseEntity getQueryDomainObject() {
		return queryDomainObject;
	}

	public void setQueryDomainObject(BaseEntity queryDomainObject) {
		this.queryDomainObject = queryDomainObject;
	}
}
