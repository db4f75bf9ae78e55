/*
 * NamedEntity subtype adding an occurrence id that starts empty rather than null.
 */
package com.lannorel.common.domain;

public class OccurrenceEntity extends NamedEntity {

	String occurrenceId = "";

	public String getOccurrenceId() {
		return occurrenceId;
	}

	public void setOccurrenceId(String occurrenceId) {
		this.occurrenceId = occurrenceId;
	}

}
