/*
 * Catalog header data: active and private flags, type fields, description, a start and end date,
 * and a sequence number. The class exposes only getters.
 */
package com.lannorel.catalog.domain.segregated;

import com.lannorel.common.domain.BaseEntity;

import java.util.Date;

public class Catalog extends BaseEntity {

	/**
	 * active and privateFlag use Boolean rather than boolean, so a flag that was never set reads
	 * as null, not false.
	 */
	private Boolean active;
	private String catalogType;
	private String description;
	private Date startDate;
	private Date endDate;
	private Boolean privateFlag;
	/**
	 * seqNumber is an Integer, so an unset sequence number is null rather than 0.
	 */
	private Integer seqNumber;
	private String type;

	public Boolean getActive() {
		return active;
	}

	public String getCatalogType() {
		return catalogType;
	}

	public String getDescription() {
		return description;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public Boolean getPrivateFlag() {
		return privateFlag;
	}

	public Integer getSeqNumber() {
		return seqNumber;
	}

	public String getType() {
		return type;
	}
}
