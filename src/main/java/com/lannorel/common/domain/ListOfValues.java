/*
 * One entry of a list of values: the value, its type and language, an active flag and an ordering
 * number.
 */
package com.lannorel.common.domain;

public class ListOfValues extends BaseEntity {

	private String value;
	private String type;
	private String language;
	/**
	 * active and orderBy are wrapper types, so an entry that never had them set returns null
	 * rather than false or 0.
	 */
	private Boolean active;
	private Integer orderBy;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public Integer getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(Integer orderBy) {
		this.orderBy = orderBy;
	}
}
